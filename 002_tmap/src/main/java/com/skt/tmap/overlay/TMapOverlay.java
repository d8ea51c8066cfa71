package com.skt.tmap.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.skt.tmap.MapUtils;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.data.VSMMapBounds;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerGround;

/**
 * 이미지 지도 레이어에서 사용하는 데이터 클래스
 */
public class TMapOverlay {
	/** 마커 ID */
	private String id;
	/** 이미지 지도 표시 상단 좌표 */
	private TMapPoint leftTopPoint;
	/** 이미지 지도 표시 하단 좌표 */
	private TMapPoint rightBottomPoint;
	/** 이미지 지도 정보 */
	private MarkerImage overlayImage;
	/** 이미지 투명도 */
	private int alpha;
	/** 이미지 지도 표시 우선순위 */
	private float priority;


	/**
	 * 생성자
	 */
	public TMapOverlay() {
		// With alpha left at 255, createMarker uses the image unchanged. id stays null until setId
		// is called.
		overlayImage = null;
		alpha = 255; // 100%
		leftTopPoint = null;
		rightBottomPoint = null;
		priority = 9999.0f;
	}

	/**
	 * 마커 ID 설정
	 * @param id 마커 ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 마커 ID 반환
	 * @return 마커 ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 이미지 지도 상단좌표 설정하는 메서드
	 * @param leftTopPoint 상단좌표
	 */
	public void setLeftTopPoint(TMapPoint leftTopPoint) {
		this.leftTopPoint = leftTopPoint;
	}

	/**
	 * 이미지 지도 상단좌표 반환하는 메서드
	 * @return 상단좌표
	 */
	public TMapPoint getLeftTopPoint() {
		return leftTopPoint;
	}

	/**
	 * 이미지 지도 하단좌표 설정하는 메서드
	 * @param rightBottomPoint 하단좌표
	 */
	public void setRightBottomPoint(TMapPoint rightBottomPoint) {
		this.rightBottomPoint = rightBottomPoint;
	}

	/**
	 * 이미지 지도 하단좌표 반환하는 메서드
	 * @return 하단좌표
	 */
	public TMapPoint getRightBottomPoint() {
		return rightBottomPoint;
	}

	/**
	 * 이미지 지도 표시 이미지를 반환
	 * @return 뷰 마커 이미지
	 */
	public Bitmap getOverlayImage() {
		// Throws NullPointerException if no image has been set.
		return overlayImage.mBitmap;
	}

	/**
	 * 이미지 지도 표시 이미지를 비트맵 타입으로 설정
	 * @param bitmap 뷰 마커 이미지
	 */
	public void setOverlayImage(Bitmap bitmap) {
		this.overlayImage = MarkerImage.fromBitmap(bitmap);
	}

	/**
	 * 이미지 지도 표시 이미지를 레이아웃 형식으로 설정
	 * @param layoutView 레이아웃형 이미지
	 */
	public void setOverlayImage(View layoutView) {
		this.overlayImage = MarkerImage.fromLayout(layoutView);
	}

	/**
	 * 이미지 지도 표시 이미지를 리소스 형식으로 설정. 이미지 리소스를 넣는 경우 Context와 리소스 아이디가 모두
	 * 필요하다.
	 * @param context 설정 context
	 * @param resId 뷰 마커 이미지 리소스 아이디
	 */
	public void setOverlayImage(Context context, int resId) {
		this.overlayImage = MarkerImage.fromResource(context, resId);
	}

	/**
	 * 이미지 지도 알파(투명도) 값을 설정하는 메서드(0~255, 0:완전히 투명,255:불투명)
	 * @param alpha 알파값
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * 이미지 지도 알파(투명도) 값을 반환
	 * @return 알파값
	 */
	public int getAlpha() {
		return alpha;
	}


	/**
	 * 이미지 지도 표시 우선순위를 반환
	 * @return 이미지 지도 표시 우선순위
	 */
	public float getPriority() {
		return priority;
	}

	/**
	 * 이미지 지도 표시 우선순위를 설정
	 * @param priority 이미지 지도 표시 우선순위
	 */
	public void setPriority(float priority) {
		this.priority = priority;
	}

	/**
	 * 마커를 생성하는 메서드
	 * @return VSMMarkerGround
	 */
	public VSMMarkerGround createMarker() {
		// Both corner points must be set first. Arguments are left longitude, bottom latitude,
		// right longitude and top latitude, taken from the two corners.
		VSMMapBounds bounds = new VSMMapBounds(this.leftTopPoint.getLongitude(),
				this.rightBottomPoint.getLatitude(),
				this.rightBottomPoint.getLongitude(),
				this.leftTopPoint.getLatitude());

		// Any alpha other than 255 builds a faded copy of the image's bitmap with that alpha for the
		// marker. The stored image stays as it was set.
		MarkerImage image = this.overlayImage;
		if (alpha != 255) {
			image = MarkerImage.fromBitmap(MapUtils.getInstance().setBitmapAlpha(this.overlayImage.mBitmap, alpha));
		}

		VSMMarkerGround.Builder markerBuilder = new VSMMarkerGround.Builder(id);
		markerBuilder.visible(true)
				.image(image)
				.bounds(bounds)
				.showPriority(this.priority);

		return markerBuilder.create();
	}
}
