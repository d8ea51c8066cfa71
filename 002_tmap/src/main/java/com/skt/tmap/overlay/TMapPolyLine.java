package com.skt.tmap.overlay;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.skt.tmap.MapUtils;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * 지도위에 선을 그릴때 사용하는 데이터 클래스
 */
public class TMapPolyLine {
	/**폴리라인 식별 ID*/
	private String id;
	/**선 색*/
	private int lineColor;
	/**선의 두께*/
	private float width;
	/**선의 투명도*/
	private int lineAlpha;
	/**선의 Dash Style */
	private int [] dashStyle;
	/**선의 OutLine(외곽선) 선 색*/
	private int outLineColor;
	/**선의 OutLine(외곽선) 두께*/
	private float outLineWidth;
	/**선의 OutLine(외곽선) 투명도*/
	private int outLineAlpha;
	/**선의 OutLine(외곽선) Dash Style */
	private int [] outLineDashStyle;
	/**폴리라인을 그리기위한 좌표 배열*/
	private ArrayList<TMapPoint> pointList;
	/** 폴리라인 표시 우선순위 */
	private float priority = 9999.0f;
	/** 지나온 길 좌표 */
	private ArrayList<TMapPoint> passPointList;
	/** 폴리라인 아이콘 비트맵 */
	private Bitmap icon;

	/**
	 * 생성자
	 */
	public TMapPolyLine() {
		// Only the lists are set here. The numeric fields stay 0, so until they are set the line
		// has zero width and alpha 0 (fully transparent), and id stays null.
		pointList = new ArrayList<TMapPoint>();
		passPointList = new ArrayList<TMapPoint>();
	}

	/**
	 * 생성자
	 *
	 * @param id 폴리라인 식별 ID
	 * @param pointList 폴리라인을 그리기위한 좌표 배열
	 */
	public TMapPolyLine(@NonNull String id, ArrayList<TMapPoint> pointList) {
		this.id = id;
		this.lineColor = Color.RED;
		this.lineAlpha = 255; // 100%
		this.width = 3;
		this.dashStyle = null;
		this.outLineColor = Color.BLUE;
		this.outLineAlpha = 255; // 100%
		this.outLineWidth = 5;
		this.outLineDashStyle = null;

		this.pointList = pointList;

		// A null list is replaced with an empty one so that addLinePoint and both builders can
		// iterate it.
		if (this.pointList == null) {
			this.pointList = new ArrayList<TMapPoint>();
		}
		passPointList = new ArrayList<TMapPoint>();
	}

	/**
	 * 폴리라인 식별 ID를 설정하는 메서드
	 *
	 * @param id 폴리라인 식별 ID
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * 폴리라인 식별 ID를 반환하는 메서드
	 *
	 * @return 폴리라인 식별 ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 폴리라인을 그리기위한 좌표를 추가하는 메서드
	 *
	 * @param point 좌표 배열에 추가할 좌표
	 */
	public void addLinePoint(TMapPoint point) {
		this.pointList.add(point);
	}

	/**
	 * 폴리라인을 그리기위한 전체 좌표 배열을 반환하는 메서드
	 *
	 * @return 폴리라인을 그리기위한 전체 좌표 배열
	 */
	public ArrayList<TMapPoint> getLinePointList() {
		// Returns the live list, so changes to it affect the next polyline built.
		return pointList;
	}

	/**
	 * 폴리라인의 전체 길이를 반환하는 메서드 (이웃한 좌표 사이 거리의 합)
	 *
	 * @return 폴리라인의 전체 길이 (단위 : 미터)
	 */
	public double getDistance() {
		double distance = 0;
		for (int i = 1; i < pointList.size(); i++) {
			distance += MapUtils.getDistance(pointList.get(i - 1), pointList.get(i));
		}
		return distance;
	}

	/**
	 * 폴리라인 컬러를 설정하는 메서드
	 *
	 * @param color 폴리라인 컬러
	 */
	public void setLineColor(int color) {
		lineColor = color;
	}

	/**
	 * 폴리라인 컬러를 반환하는 메서드
	 *
	 * @return 폴리라인 컬러
	 */
	public int getLineColor() {
		return lineColor;
	}

	/**
	 * 폴리라인의 두께를 설정하는 메서드
	 *
	 * @param width 폴리라인의 두께
	 */
	public void setLineWidth(float width) {
		this.width = width;
	}

	/**
	 * 폴리라인의 두께를 반환하는 메서드
	 *
	 * @return 폴리라인의 두께
	 */
	public float getLineWidth() {
		return width;
	}

	/**
	 * 폴리라인 알파(투명도) 값을 설정하는 메서드(0~255, 0:완전히 투명,255:불투명)
	 *
	 * @param alpha 폴리라인 알파 값
	 */
	public void setLineAlpha(int alpha) {
		lineAlpha = alpha;
	}

	/**
	 * 폴리라인 알파(투명도) 값을 반환하는 메서드
	 *
	 * @return 폴리라인 알파 값
	 */
	public int getLineAlpha() {
		return lineAlpha;
	}

	/**
	 * 폴리라인의 Dash Style을 설정하는 메서드
	 *
	 * @param style 폴리라인의 Dash Style config
	 */
	public void setPathEffect(int[] style) {
		dashStyle = style;
	}

	/**
	 * 폴리라인의 Dash Style을 반환하는 메서드
	 *
	 * @return 폴리라인의 Dash Style
	 */
	public int[] getPathEffect() {
		return dashStyle;
	}

	/**
	 * 폴리라인 OutLine(외곽선) 컬러를 설정하는 메서드
	 *
	 * @param color 폴리라인 컬러
	 */
	public void setOutLineColor(int color) {
		outLineColor = color;
	}

	/**
	 * 폴리라인 OutLine(외곽선) 컬러를 반환하는 메서드
	 *
	 * @return 폴리라인 컬러
	 */
	public int getOutLineColor() {
		return outLineColor;
	}

	/**
	 * 폴리라인 OutLine(외곽선) 알파(투명도) 값을 설정하는 메서드(0~255, 0:완전히 투명,255:불투명)
	 *
	 * @param alpha 폴리라인 OutLine(외곽선) 알파 값
	 */
	public void setOutLineAlpha(int alpha) {
		outLineAlpha = alpha;
	}

	/**
	 * 폴리라인 OutLine(외곽선) 알파(투명도) 값을 반환하는 메서드
	 *
	 * @return 폴리라인 OutLine(외곽선) 알파 값
	 */
	public int getOutLineAlpha() {
		return outLineAlpha;
	}

	/**
	 * 폴리라인의 OutLine(외곽선) 두께를 설정하는 메서드
	 *
	 * @param width 폴리라인의 OutLine(외곽선) 두께
	 */
	public void setOutLineWidth(float width) {
		outLineWidth = width;
	}

	/**
	 * 폴리라인의 OutLine(외곽선) 두께를 반환하는 메서드
	 *
	 * @return 폴리라인의 OutLine(외곽선) 두께
	 */
	public float getOutLineWidth() {
		return outLineWidth;
	}

	/**
	 * 폴리라인의 OutLine(외곽선) Dash Style을 설정하는 메서드
	 *
	 * @param style 폴리라인의 OutLine(외곽선) Dash Style config
	 */
	public void setOutLinePathEffect(int[] style) {
		outLineDashStyle = style;
	}

	/**
	 * 폴리라인의 OutLine(외곽선) Dash Style을 반환하는 메서드
	 *
	 * @return 폴리라인의 OutLine(외곽선) Dash Style
	 */
	public int[] getOutLinePathEffect() {
		return outLineDashStyle;
	}

	/**
	 * 폴리라인 표시 우선순위를 반환
	 *
	 * @return 폴리라인 표시 우선순위
	 */
	public float getPriority() {
		return priority;
	}

	/**
	 * 폴리라인 표시 우선순위를 설정
	 *
	 * @param priority 폴리라인 표시 우선순위
	 */
	public void setPriority(float priority) {
		this.priority = priority;
	}

	/**
	 * 폴리라인을 생성
	 *
	 * @return VSMMarkerPolyline
	 */
	public VSMMarkerPolyline createInVSMPolyLine() {
		// The suffixes keep the inner and outline markers apart: id "route" gives "route_in" and
		// "route_out".
		String vsmLineId = this.id + "_in";
		// Alpha comes only from lineAlpha and the alpha byte of lineColor is dropped. For example,
		// color 0x80FF0000 with lineAlpha 255 yields 0xFFFF0000.
		int vsmLineColor = Color.argb(this.lineAlpha, Color.red(this.lineColor), Color.green(this.lineColor), Color.blue(this.lineColor));
		List<VSMMapPoint> linePointList = new ArrayList<VSMMapPoint>();
		for (TMapPoint mapPoint : this.pointList) {
			// VSMMapPoint takes longitude first.
			linePointList.add(new VSMMapPoint(mapPoint.getLongitude(), mapPoint.getLatitude()));
		}
		VSMMarkerPolyline.Builder lineBuilder = new VSMMarkerPolyline.Builder(vsmLineId);
		// The line color goes in as the fill. The stroke is made transparent with width 0.
		lineBuilder.fillColor(vsmLineColor);
		lineBuilder.lineWidth(this.width);
		lineBuilder.lineDashStyle(this.dashStyle);
		lineBuilder.strokeColor(Color.TRANSPARENT);
		lineBuilder.strokeWidth(0);
		lineBuilder.showPriority(this.priority);
		lineBuilder.addAll(linePointList);
		// Only the inner line carries the icon.
		if (this.icon != null) {
			lineBuilder.icon(MarkerImage.fromBitmap(this.icon));
		}

		return lineBuilder.create();
	}

	/**
	 * Create OutLine VSMMarkerPolyline
	 * @return VSMMarkerPolyline
	 */
	public VSMMarkerPolyline createOutVSMPolyLine() {
		String vsmLineId = this.id + "_out";
		// Same alpha rule as the inner line, using outLineAlpha.
		int vsmLineColor = Color.argb(this.outLineAlpha, Color.red(this.outLineColor),
                Color.green(this.outLineColor), Color.blue(this.outLineColor));


		List<VSMMapPoint> linePointList = new ArrayList<VSMMapPoint>();
		for (TMapPoint mapPoint : this.pointList) {
			linePointList.add(new VSMMapPoint(mapPoint.getLongitude(), mapPoint.getLatitude()));
		}
		VSMMarkerPolyline.Builder outLineBuilder = new VSMMarkerPolyline.Builder(vsmLineId);
		outLineBuilder.fillColor(vsmLineColor);
		outLineBuilder.lineWidth(this.outLineWidth);
		outLineBuilder.lineDashStyle(this.outLineDashStyle);
		outLineBuilder.strokeColor(Color.TRANSPARENT);
		outLineBuilder.strokeWidth(0);
		// The inner line and the outline share the same priority.
		outLineBuilder.showPriority(this.priority);
		outLineBuilder.addAll(linePointList);

		return outLineBuilder.create();
	}

	/**
	 * 지나온길 좌표 배열
	 * @return 지나온길 좌표 배열
	 */
	public ArrayList<TMapPoint> getPassPointList() {
		// Returns the live list. Neither builder uses these points.
		return passPointList;
	}

	/**
	 * 좌표 추가<br>
	 * - 지나온 길로 추가한다.
	 * @param passPoint 지나온길 좌표
	 */
	public void addPassPoint(TMapPoint passPoint) {
		this.passPointList.add(passPoint);
	}

	/**
	 * 폴리라인에 사용할 아이콘 이미지
	 *
	 * @return 폴리라인 아이콘
	 */
	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * 폴리라인에 사용할 아이콘 이미지 설정
	 * @param icon 폴리라인 아이콘
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
