package com.skt.tmap;

import com.skt.tmap.overlay.TMapLocationLayer;

/**
 * 단말의 현재 위치를 주기적으로 지도에 표현하기 위한 Thread
 * <p>
 * 사용 방법<br>
 * - TrackingThread 객체 생성<br>
 * - setDelay()에 위치 업데이트 갱신(Thread Sleep) 시간 설정<br>
 * - startTracking() 실행<br>
 * - stopTracking()에 위치 업데이트 종료
 */
public class TrackingThread extends Thread {

    /**
     * isTracking is set by startTracking and stopTracking on the caller's thread and read by
     * run(); both flags are volatile so that run() sees the caller's changes.
     */
    private volatile boolean isTracking;
    private volatile boolean centerOnLocation;
    private long delay = 1000;

    private TMapView tMapView;
    private TMapLocationLayer layer;

    /**
     * the Tracking Thread 객체 생성<br>
     * 객체 생성 시 tracking 설정
     *
     * @param tMapView the tmap view
     * @param layer    the layer
     */
    public TrackingThread(TMapView tMapView, TMapLocationLayer layer) {
        this.tMapView = tMapView;
        this.layer = layer;
        isTracking = false;
        centerOnLocation = false;
    }

    /**
     * Sets the center on location.
     *
     * @param centerOnLocation the center location
     */
    public void setCenterOnLocation(final boolean centerOnLocation) {
        this.centerOnLocation = centerOnLocation;
    }

    /**
     * 위치 갱신 간격을 설정한다
     * (default 1초로 설정)
     * <p>
     * Delay를 설정하려면 정수형으로 ms(5000 -> 5초) 설정
     * </p>
     *
     * @param delay this.delay 를 설정
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * tracking 시작
     */
    public void startTracking() {
        // isTracking must be true before start(), or run() exits at once. A Thread can be started
        // only once, so a second startTracking on the same object throws
        // IllegalThreadStateException.
        isTracking = true;
        layer.startLocationMarker();
        start();
    }

    /**
     * tracking 종료
     */
    public void stopTracking() {
        // Only clears the flag. The loop exits after the current sleep, up to delay ms later.
        isTracking = false;
        centerOnLocation = false;
        layer.stopLocationMarker();
    }

    /**
     * Whether is tracking.
     *
     * @return the true - 트래킹중, false - 트래킹중이지 않음
     */
    public boolean isTracking() {
        return isTracking;
    }

    @Override
    public void run() {
        while (isTracking) {
            try {
                // Each pass reads the view's location, recenters if requested, moves the marker,
                // then sleeps for delay ms.
                TMapPoint point = tMapView.getLocationPoint();
                if (centerOnLocation) {
                    tMapView.setCenterPoint(point.getLatitude(), point.getLongitude());
                }
                layer.setLocationPosition(point);
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
