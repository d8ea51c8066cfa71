package com.skt.tmap.overlay;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.skt.tmap.MapUtils;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import java.util.ArrayList;

/**
 * 마커 레이어에 사용하는 데이터 클래스
 */
public class TMapMarkerItem2 implements Parcelable {
	/** Animation Handler Message Number */
	private static final int MSG_WHAT_ANIMATION	= 1;

	/** 애니메이션 여부 */
	private boolean isAnimation;
	/** 애니메이션 delay time */
	private long animationDuration;
	/** 현재 애니메이션 Icon Index (iconList의 Index)*/
	private int animationCount;

	/** 마커 ID */
	private String id;
	/**	위도 */
	private double latitude;
	/**	경도 */
	private double longitude;
	/**	화면에 표시되는 마커 x축 위치 */
	private float positionX;
	/**	화면에 표시되는 마커 y축 위치 */
	private float positionY;
	/** 마커 표시 우선순위 */
	private float priority = 9999.0f;
	/** 마커 아이콘 이미지 */
	private View iconView;

	/** Animation Icon List */
	private ArrayList<Bitmap> iconList;

	/**	생성자 */
	public TMapMarkerItem2(String id) {
		this.id = id;
		positionX = 0.5f;
		positionY = 1.0f;
		iconList = new ArrayList<Bitmap>();
		// Default frame delay is 1000 ms. Animation starts off, at the first icon.
		animationDuration = 1000;
		isAnimation = false;
		animationCount = 0;
	}


	/* Animation 관련 get, set 함수 */
	/**
	 * 애니메이션 상태
	 * @return 애니메이션 여부(참 or 거짓)
	 */
	public boolean isAnimation() {
		return isAnimation;
	}
	/**
	 * 애니메이션 상태 설정
	 * @param animation 애니메이션 재생 여부(참 or 거짓)
	 */
	public void setAnimation(boolean animation) {
		this.isAnimation = animation;
	}
	/**
	 * 애니메이션 delay time
	 * @return 아이템 Animation Delay time (ms)
	 */
	public long getAnimationDuration() {
		return animationDuration;
	}
	/**
	 * 아이템 Animation Delay time 설정
	 * @param animationDelay 아이템 Animation Delay time (ms)
	 */
	public void setAnimationDuration(long animationDelay) {
		this.animationDuration = animationDelay;
	}
	/**
	 * 애니메이션 아이콘 설정
	 * @param bitmaps 아이템으로 표시될 애니메이션 아이콘 리스트
	 */
	public void setIconList(ArrayList<Bitmap> bitmaps) {
		// Keeps the caller's list itself rather than a copy, so later changes by the caller show
		// up in the next marker built.
		this.iconList = bitmaps;
	}
	/**
	 * @return 아이템으로 표시될 애니메이션 아이콘 리스트
	 */
	public ArrayList<Bitmap> getIconList() {
		return iconList;
	}
	/**
	 * 애니메이션 아이콘 추가
	 * @param bitmap 아이템으로 표시될 애니메이션 아이콘
	 */
	public void addIcon(Bitmap bitmap) {
		this.iconList.add(bitmap);
	}


	/**
	 * 생성자
	 * @param in 읽을 Parcel 개체
	 */
	public TMapMarkerItem2(Parcel in) {
		id = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		positionX = in.readFloat();
		positionY = in.readFloat();
		// A list that was written as null comes back as null here, after which addIcon and
		// getCurrentIcon throw NullPointerException.
		iconList = in.createTypedArrayList(Bitmap.CREATOR);
		animationDuration = in.readLong();
		isAnimation = in.readByte() != 0;
		animationCount = in.readInt();
		priority = in.readFloat();
	}

	/**
	 * 마커 ID 설정
	 * @param id 마커 아이디
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 마커 ID 반환
	 * @return 마커 아이디
	 */
	public String getId() {
		return id;
	}

	/**
	 * 마커의 TMapPoint 설정
	 * @param point 마커를 표시하고 싶은 지도 상의 위치
	 */
	public void setTMapPoint (TMapPoint point) {
		this.latitude = point.getLatitude();
		this.longitude = point.getLongitude();
	}

	/**
	 * 마커의 TMapPoint 반환
	 * @return 마커를 표시하고 있는 지도 상의 위치
	 */
	public TMapPoint getTMapPoint () {
		return new TMapPoint(latitude, longitude);
	}

	/**
	 * 화면에 표시되는 마커 x축 위치
	 * @return 마커의 x축 기준
	 */
	public float getPositionX() {
		return positionX;
	}

	/**
	 * 화면에 표시되는 마커 x축 위치 설정
	 * @param positionX 마커의 x축 기준
	 */
	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	/**
	 * 화면에 표시되는 마커 y축 위치
	 * @return 마커의 y축 기준
	 */
	public float getPositionY() {
		return positionY;
	}

	/**
	 * 화면에 표시되는 마커 y축 위치 설정
	 * @param positionY 마커의 y축 기준
	 */
	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}


	public View getIconView() {
		return iconView;
	}

	public void setIconView(View icon) {
		this.iconView = icon;
	}

	/**
	 * 마커 아이콘을 화면에 표시할 우선순위를 반환
	 * @return 마커 표시 우선순위
	 */
	public float getPriority() {
		return priority;
	}

	/**
	 * 마커 아이콘을 화면에 표시할 우선순위를 설정
	 * @param priority 마커 표시 우선순위
	 */
	public void setPriority(float priority) {
		this.priority = priority;
	}

	/**
	 * 뷰 아이콘으로 마커 생성
	 * @return VSMMarkerPoint
	 */
	public VSMMarkerPoint createMarkerView() {
		// The image comes from iconView. VSMMapPoint takes longitude before latitude.
		VSMMarkerPoint.Builder markerBuilder = new VSMMarkerPoint.Builder(this.id);
		markerBuilder.iconAnchor(this.positionX, this.positionY)
				.position(new VSMMapPoint(this.longitude, this.latitude))
				.icon(MarkerImage.fromLayout(this.iconView))
				.grade(1)
				.animationEnabled(false)
				.renderType(0)
				.visible(true)
				.showPriority(this.priority);

		return markerBuilder.create();
	}

	/**
	 * Create Marker Icon Data
	 * @return VSMMarkerPoint
	 */
	public VSMMarkerPoint createMarkerIcon() {
		// get throws IndexOutOfBoundsException when the list is empty. A null entry makes this
		// method return null and build no marker.
		Bitmap bitmap = iconList.get(animationCount); // null 체크
		if (bitmap == null)
			return null;

		MapUtils.getInstance();

		VSMMarkerPoint.Builder markerBuilder = new VSMMarkerPoint.Builder(this.id);
		markerBuilder.iconAnchor(this.positionX, this.positionY)
				.position(new VSMMapPoint(this.longitude, this.latitude))
				.icon(MarkerImage.fromBitmap(bitmap))
				.renderType(0)
				.visible(true)
				.showPriority(this.priority);

		return markerBuilder.create();
	}

	/**
	 * Return Current Marker Bitmap Icon
	 * @return Bitmap
	 */
	public Bitmap getCurrentIcon() {
		// Same index rule as createMarkerIcon: throws when the list is empty.
		return iconList.get(animationCount);
	}
	/**
	 * Increase animation bitmap index
	 */
	public void increaseAnimationCount() {
		// Wraps to 0 when the index reaches the list size. With three icons the index runs 0, 1,
		// 2, 0.
		this.animationCount = animationCount + 1;
		if (animationCount == iconList.size())
			animationCount = 0;
	}

	/**
	 * 이 Parcel 개체에 일련화할 특수한 개체 클래스의 혼합 설명을 설명합니다.
	 * @return 0
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel에 Item 객체의 각 필드의 정보를 기록한다.
	 * @param dest dest
	 * @param flags flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order defines the parcel layout that the Parcel constructor reads back.
		dest.writeString(id);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(positionX);
		dest.writeFloat(positionY);
		dest.writeTypedList(iconList);
		dest.writeLong(animationDuration);
		dest.writeByte((byte) (isAnimation ? 1 : 0));
		dest.writeInt(animationCount);
		dest.writeFloat(priority);
	}

	/**
	 * Parcelable 인터페이스를 사용하려면 CREATOR 정적 필드를 구현해야 한다. <br>
	 * 이 객체는 intent의 장착된 객체에서 객체를 얻는데 사용 <br>
	 */
	public static final Creator<TMapMarkerItem2> CREATOR = new Creator<TMapMarkerItem2>() {
		@Override
		public TMapMarkerItem2[] newArray(int size) {
			return new TMapMarkerItem2[size];
		}

		@Override
		public TMapMarkerItem2 createFromParcel(Parcel in) {
			return new TMapMarkerItem2(in);
		}
	};

}
