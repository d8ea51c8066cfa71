package com.skt.tmap.overlay;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * 지도위에 다각형을 그릴때 사용하는 데이터 클래스
 */
public class TMapPolygon {
	/** 폴리곤 식별 ID */
	private String id;
	/** 영역색 */
	private int areaColor;
	/** 선 색 */
	private int lineColor;
	/** 선의 두께 */
	private float width;
	/** 영역 투명도 */
	private int areaAlpha;
	/** 선 투명도 */
	private int lineAlpha;
	/** 폴리곤을 그리기위한 좌표 배열 */
	private ArrayList<TMapPoint> pointList;
	/** 폴리곤 표시 우선순위 */
	private float priority = 9999.0f;

	/**
	 * 생성자
	 */
	public TMapPolygon() {
		// Colors and alphas stay 0 here, so the polygon is transparent until they are set, and id
		// stays null.
		pointList = new ArrayList<TMapPoint>();
	}

	/**
	 * 생성자
	 *
	 * @param id 폴리곤 식별 ID
	 * @param pointList 폴리곤을 그리기위한 좌표 배열
	 */
	public TMapPolygon(@NonNull String id, ArrayList<TMapPoint> pointList) {
		this.id = id;
		this.pointList = pointList;

		if (this.pointList == null) {
			this.pointList = new ArrayList<TMapPoint>();
		}

		// Color.argb keeps only the RGB of these colors, and TRANSPARENT has RGB 0,0,0. With alpha
		// 255 the built fill and stroke are therefore opaque black (0xFF000000) until a color is
		// set.
		areaColor = Color.TRANSPARENT;
		lineColor = Color.TRANSPARENT;
		areaAlpha = 255; // 100%
		lineAlpha = 255; // 100%
		width = 0;
	}

	/**
	 * 폴리곤 영역 계산
	 *
	 * @param pointList 폴리곤 배열
	 * @return 면적
	 */
	private long getArea(ArrayList<TMapPoint> pointList) {
		// KATEC 좌표로 신발끈 공식(shoelace)을 적용해 면적을 계산한다
		long area = 0;
		// After this loop X0 and Y0 hold the minimum over the last pair it visits, points size-3
		// and size-2. With fewer than three points they stay 0.
		double X0 = 0;
		double Y0 = 0;

		for (int i = 0; i < pointList.size() - 2; i++) {
			TMapPoint pointA = pointList.get(i);
			TMapPoint pointB = pointList.get(i + 1);

			X0 = Math.min(pointA.getKatecLat(), pointB.getKatecLat());
			Y0 = Math.min(pointA.getKatecLon(), pointB.getKatecLon());
		}

		// The sum includes the edge from the last point back to the first, so an open list and one
		// that repeats its first point at the end give the same outline. Points (0,0), (4,0),
		// (4,3), (0,0) give X0=4 and Y0=0, terms 0, 0, 12 and 0, and area 6. Offsets are cut to int
		// before multiplying, and the products are long.
		for (int i = 0; i < pointList.size(); i++) {
			area = area + (long) (int) (pointList.get(i).getKatecLat() - X0)
					* (int) (pointList.get((i + 1) % pointList.size()).getKatecLon() - Y0)
					- (long) (int) (pointList.get((i + 1) % pointList.size()).getKatecLat() - X0)
					* (int) (pointList.get(i).getKatecLon() - Y0);
		}
		// Integer division rounds toward zero, so a sum of 13 gives 6. An empty or one-point list
		// gives 0.
		area = area / 2;

		// The sign follows the winding order; taking the absolute value gives the same area for
		// clockwise and counterclockwise lists.
		if (area < 0) {
			area = -area;
		}
		return area;
	}

	/**
	 * 폴리곤 식별 ID를 설정
	 *
	 * @param id 폴리곤 식별 ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 폴리곤 식별 ID를 반환
	 *
	 * @return 폴리곤 식별 ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 폴리곤을 그리기위한 좌표를 추가하는 메서드
	 *
	 * @param point 좌표 배열에 추가할 좌표
	 */
	public void addPolygonPoint(TMapPoint point) {
		this.pointList.add(point);
	}

	/**
	 * 폴리곤을 그리기위한 전체 좌표 배열을 반환하는 메서드
	 *
	 * @return 폴리곤을 그리기위한 전체 좌표 배열
	 */
	public ArrayList<TMapPoint> getPolygonPoint() {
		return pointList;
	}

	/**
	 * 폴리곤 영역색을 설정
	 *
	 * @param color 폴리곤 영역색
	 */
	public void setAreaColor(int color) {
		this.areaColor = color;
	}

	/**
	 * 폴리곤 영역색을 반환
	 *
	 * @return 폴리곤 영역색
	 */
	public int getAreaColor() {
		return areaColor;
	}

	/**
	 * 폴리곤 선 색을 설정
	 *
	 * @param color 폴리곤 선 색
	 */
	public void setLineColor(int color) {
		this.lineColor = color;
	}

	/**
	 * 폴리곤 선 색을 반환
	 *
	 * @return 폴리곤 선 색
	 */
	public int getLineColor() {
		return lineColor;
	}

	/**
	 * 폴리곤 선의 두께를 설정
	 *
	 * @param width 폴리곤 선의 두께
	 */
	public void setPolygonWidth(float width) {
		this.width = width;
	}

	/**
	 * 폴리곤 선의 두께를 반환
	 *
	 * @return 폴리곤 선의 두께
	 */
	public float getPolygonWidth() {
		return width;
	}

	/**
	 * 폴리곤 내부 알파(투명도) 값을 설정 (0~255, 0:완전히 투명,255:불투명)
	 *
	 * @param alpha 폴리곤 내부 알파 값
	 */
	public void setAreaAlpha(int alpha) {
		this.areaAlpha = alpha;
	}

	/**
	 * 폴리곤 내부 알파(투명도) 값을 반환
	 *
	 * @return 폴리곤 내부 알파 값
	 */
	public int getAreaAlpha() {
		return areaAlpha;
	}

	/**
	 * 폴리곤 외곽선 알파(투명도) 값을 설정 (0~255, 0:완전히 투명,255:불투명)
	 *
	 * @param alpha 폴리곤 외곽선 알파 값
	 */
	public void setLineAlpha(int alpha) {
		this.lineAlpha = alpha;
	}

	/**
	 * 폴리곤 외곽선 알파(투명도) 값을 반환
	 *
	 * @return 폴리곤 외곽선 알파 값
	 */
	public int getLineAlpha() {
		return lineAlpha;
	}

	/**
	 * 폴리곤의 면적을 반환하는 메서드
	 *
	 * @return 폴리곤의 면적
	 */
	public long getPolygonArea() {
		return getArea(pointList);
	}

	/**
	 * 폴리곤의 우선순위를 반환
	 *
	 * @return 폴리곤의 우선순위
	 */
	public float getPriority() {
		return priority;
	}

	/**
	 * 폴리곤의 우선순위를 설정
	 *
	 * @param priority 폴리곤의 우선순위
	 */
	public void setPriority(float priority) {
		this.priority = priority;
	}

	/**
	 * 폴리곤 생성
	 *
	 * @return VSMMarkerPolygon
	 */
	public VSMMarkerBase createVSMPolygon() {
		// Alpha comes only from areaAlpha and lineAlpha. The alpha byte of each color is dropped.
		int vsmFillColor = Color.argb(this.areaAlpha, Color.red(this.areaColor), Color.green(this.areaColor), Color.blue(this.areaColor));
		int vsmLineColor = Color.argb(this.lineAlpha, Color.red(this.lineColor), Color.green(this.lineColor), Color.blue(this.lineColor));

		List<VSMMapPoint> linePointList = new ArrayList<VSMMapPoint>();
		for (TMapPoint mapPoint : this.pointList) {
			linePointList.add(new VSMMapPoint(mapPoint.getLongitude(), mapPoint.getLatitude()));
		}

		VSMMarkerPolygon.Builder polygonBuilder = new VSMMarkerPolygon.Builder(id);
		polygonBuilder.fillColor(vsmFillColor)
				.strokeColor(vsmLineColor)
				.strokeWidth(this.width)
				.showPriority(priority)
				.addAll(linePointList);

		return polygonBuilder.create();
	}
};
