package com.skt.tmap;

/**
 * <p>
 * TMap에 대한 정보를 제공하는 클래스 <br>
 * 해당 TMap의 TMapPoint 정보와 줌레벨 정보를 가진다
 * </p>
 *
 * @see TMapPoint
 */
public class TMapInfo {

    /**
     * The no-arg constructor leaves point null and zoom 0.
     */
    private TMapPoint point;
    private int zoom;

    /**
     * Instantiates a new t map info.
     */
    public TMapInfo() {
    }

    /**
     * 좌표와 줌 레벨로 TMapInfo 객체를 생성한다
     *
     * @param point    The point
     * @param zoomLevel The zoom level
     */
    public TMapInfo(TMapPoint point, int zoomLevel) {
        // The point reference is stored as given; zoomLevel is not range-checked.
        this.point = point;
        this.zoom = zoomLevel;
    }

    /**
     * Current TMapPoint
     *
     * @return the point
     */
    public TMapPoint getPoint() {
        return point;
    }

    /**
     * Sets the point.
     *
     * @param point the point
     */
    public void setPoint(TMapPoint point) {
        this.point = point;
    }

    /**
     * Current Zoom Level 값을 가져온다
     *
     * @return the zoom
     */
    public int getZoom() {
        return zoom;
    }

    /**
     * Sets the zoom.
     *
     * @param zoom the zoom
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

}
