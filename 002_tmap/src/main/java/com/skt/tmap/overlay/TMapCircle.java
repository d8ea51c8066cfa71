/*
 * Holds a circle overlay's id, center and style, and turns them into an engine VSMMarkerCircle in
 * createVSMCircle. Setters only store values; nothing reaches the map until createVSMCircle is
 * called, and there each color's own alpha is replaced by the matching alpha field.
 */
package com.skt.tmap.overlay;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerCircle;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

public class TMapCircle {
    /**
     * Used as the builder id of the created VSMMarkerCircle.
     */
    private String id;  // id (중복 X)
    public double longitude; // 경도
    public double latitude; // 위도
    private float radius;   // 반경
    private int areaColor;  // 서클 영역 칼라
    private int lineColor;  // 서클 선 칼라
    private int areaAlpha;  // 서클 영역 투명도
    private int lineAlpha;  // 서클 선 투명도
    private float width;    // 선굵기
    private boolean radiusVisible;  // 반경 표시 유무
    /**
     * The only field with a non-zero initializer, so circles from either constructor start at
     * priority 9999.
     */
    private float priority = 9999f; // 우선 순위 (숫자가 클 수록 높음)

    /**
     *  TMapCircle 생성
     */
    public TMapCircle() {
    }


    /**
     * TMapCircle 생성
     * @param id
     * @param latitude 위도
     * @param longitude 경도
     */
    public TMapCircle(@NonNull String id, double latitude, double longitude) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;

        // With both alphas at 255 and transparent colors, createVSMCircle builds opaque black fill
        // and stroke: Color.TRANSPARENT has RGB 0, 0, 0 and its own alpha is discarded, giving
        // Color.argb(255, 0, 0, 0). Width and radius stay 0 until set.
        this.radius = 0;
        this.areaColor = Color.TRANSPARENT;
        this.lineColor = Color.TRANSPARENT;
        this.areaAlpha = 255;
        this.lineAlpha = 255;
        this.width = 0f;
        this.radiusVisible = true;
    }

    /**
     * Id 설정
     * @param id Id 정보
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Id 가져오기
     * @return Id 가져오기
     */
    public String getId() {
        return this.id;
    }

    /**
     * 중심점 설정
     * @param point 원의 중심점
     */

    public void setCenterPoint(TMapPoint point) {
        // Copies the coordinates, so later changes to point do not move the circle.
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();
    }

    /**
     * 중심점 가져오기
     * @return 원의 중심점
     */
    public TMapPoint getCenterPoint() {
        // Returns a new TMapPoint on each call; changing it does not move the circle.
        return new TMapPoint(latitude, longitude);
    }

    /**
     * 원의 반경 설정
     * @param radius 원의 반경
     */

    public void setRadius(double radius) {
        // Narrowed to float, so getRadius returns the widened float: setRadius(0.1) reads back as
        // about 0.10000000149011612.
        this.radius = (float) radius;
    }

    /**
     * 원의 반경 가져오기
     * @return 원의 반경
     */
    public double getRadius() {
        return this.radius;
    }

    /**
     * 원 배경 색상 설정
     * @param areaColor 원 배경 색상
     */
    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    /**
     * 원 배경 색상 가져오기
     * @return 원 배경 색상
     */
    public int getAreaColor() {
        return this.areaColor;
    }

    /**
     * 원 선 색상 설정
     * @param lineColor 원 선 색상
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 원 선 색상 가져오기
     * @return 원 선 색상
     */
    public int getLineColor() {
        return this.lineColor;
    }

    /**
     * 원 선 굵기 설정
     * @param width 원 선 굵기
     */
    public void setCircleWidth(float width) {
        this.width = width;
    }

    /**
     * 원 선 굵기 가져오기
     * @return 원 선 굵기
     */
    public float getCircleWidth() {
        return this.width;
    }

    /**
     * 원 배경 투명도 설정
     * @param areaAlpha
     * [0-255]
     *     0 — 투명도 100%
     *     255 — 불투명
     */
    public void setAreaAlpha(int areaAlpha) {
        this.areaAlpha = areaAlpha;
    }

    /**
     * 원 배경 투명도 가져오기
     * @return [0-255]
     *     0 — 투명도 100%
     *     255 — 불투명
     */
    public int getAreaAlpha() {
        return this.areaAlpha;
    }

    /**
     * 원 선 투명도 설정
     * @param lineAlpha
     * [0-255]
     *     0 — 투명도 100%
     *     255 — 불투명
     */
    public void setLineAlpha(int lineAlpha) {
        this.lineAlpha = lineAlpha;
    }

    /**
     * 원 선 투명도 가져오기
     * @return [0-255]
     *     0 — 투명도 100%
     *     255 — 불투명
     */
    public int getLineAlpha() {
        return this.lineAlpha;
    }

    /**
     * 원 반경 메시지 표시 유무 옵션
     * @param visible
     */
    public void setRadiusVisible(boolean visible) {
        this.radiusVisible = visible;
    }

    /**
     * 원 반경 메시지 표시 유무 옵션 가져오기
     * @return
     */
    public boolean getRadiusVisible() {
        return this.radiusVisible;
    }

    /**
     * Circle 우선 순위 (숫자가 클 수록 높음)
     * @param priority
     */
    public void setPriority(float priority) {
        this.priority = priority;
    }

    public float getPriority() {
        return priority;
    }

    public VSMMarkerCircle createVSMCircle() {
        // Alpha comes from areaAlpha and RGB from areaColor; for example areaColor 0x80FF0000 with
        // areaAlpha 255 gives fill 0xFFFF0000. The stroke is built the same way from lineColor and
        // lineAlpha.
        int fillColor = Color.argb(areaAlpha, Color.red(areaColor) , Color.green(areaColor) , Color.blue(areaColor));
        int strokeColor = Color.argb(lineAlpha, Color.red(lineColor) , Color.green(lineColor) , Color.blue(lineColor));

        // VSMMapPoint takes longitude first, the reverse of the constructor's latitude, longitude
        // order.
        VSMMarkerCircle.Builder markerCircle = new VSMMarkerCircle.Builder(id)
                .position(new VSMMapPoint(longitude, latitude))
                .fillColor(fillColor)
                .radius(radius)
                .strokeColor(strokeColor)
                .strokeWidth(width)
                .showPriority(priority)
                .visibleRadius(radiusVisible);

        new VSMMarkerPoint.Builder("TEST_TEST_TEST")
                .position(new VSMMapPoint(longitude, latitude))
                .strokeWidth(1.0f)
                .strokeColor(Color.WHITE)
                .fillColor(Color.BLACK)
                .textOffset(0.0f, 0.0f) // 중앙
                .text("안녕하세요.")
                .fontSize(15f)
                .create();

        // Each call builds a new marker from the current field values, so later setter calls do
        // not change markers already created.
        return markerCircle.create();
    }
}
