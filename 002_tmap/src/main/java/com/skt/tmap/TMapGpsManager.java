package com.skt.tmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * SKT GPS 관리자 클래스<br>
 * GPS Manager를 사용하기 위해서는 Manifest에 아래의 permission 설정이 필요하다
 * <p>
 * uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" <br>
 * uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"
 * </p>
 */
public class TMapGpsManager {

    /** 위치 시스템 서비스 이름 */
    public static final String LOCATION_SERVICE = Context.LOCATION_SERVICE;

    /** 위치 제공자: GPS */
    public static final String PROVIDER_GPS = LocationManager.GPS_PROVIDER;

    /** 위치 제공자: NETWORK */
    public static final String PROVIDER_NETWORK = LocationManager.NETWORK_PROVIDER;

    private Context context;
    private LocationManager locationManager;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnLocationChangedListener callback;
    private long minTime;
    private float minDistance;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private float heading = 0.0f;
    private String providerType;
    private int satellite = 0;
    /** The NMEA listener openGps registered; the next openGps and closeGps remove it. */
    private Object nmeaListener;

    /**
     * SKT GPS 관리자 객체를 생성한다.
     * 인자로 주어진 Context 객체를 OnLocationChangedListener 로 설정한다.
     * Context는 Activity 또는 Application 객체가 될 수 있다.
     *
     * @param context the context
     */
    public TMapGpsManager(Context context) {
        // Defaults: updates at most every 1000 ms and every 5 m, using the GPS provider.
        // setMinTime, setMinDistance and setProvider only take effect at the next openGps.
        this.context = context;
        this.minTime = 1000;
        this.minDistance = 5.0f;
        this.providerType = PROVIDER_GPS;
        this.locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a rotation vector sensor.
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        try {
            // The cast throws ClassCastException unless the context implements
            // OnLocationChangedListener.
            this.callback = (OnLocationChangedListener) context;
        } catch (Exception e) {
            // the context does not implement the listener; the callback stays unset
        }
    }

    /**
     * 주기적으로 시스템이 GPS 상태 정보를 알려줄 OnLocationChangedListener 를 설정한다.
     *
     * @param callback OnLocationChangedListener 객체
     */
    public void setOnLocationChangeListener(OnLocationChangedListener callback) {
        // Clearing the listener also stops location and heading updates, since both listeners do
        // nothing while callback is null.
        this.callback = callback;
        if (callback == null) {
            closeGps();
        }
    }

    /**
     * GPS Location Provider 종류를 설정한다.
     *
     * @param type Location Provider 종류(TMapGpsManager.PROVIDER_GPS, TMapGpsManager.PROVIDER_NETWORK)
     */
    public void setProvider(String type) {
        providerType = type;
    }

    /**
     * GPS Location Provider를 반환한다.
     *
     * @return 현재 GPS의 Location Provider 종류(TMapGpsManager.PROVIDER_GPS, TMapGpsManager.PROVIDER_NETWORK)
     */
    public String getProvider() {
        return providerType;
    }

    /**
     * GPS의 상태변경 시간을 설정한다
     *
     * @param minTime milliseconds의 단위로 지정 milliseconds 값은 하드웨어 상태 변경에 대한 최대 갱신 빈도를 의미하며, 0이면 가능한한 자주 갱신한다는 의미이다.
     */
    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    /***
     * GPS의 상태변경 시간을 반환한다
     *
     * @return milliseconds의 단위
     */
    public long getMinTime() {
        return minTime;
    }

    /**
     * GPS의 상태변경 거리를 설정한다
     *
     * @param minDistance meters의 단위로 지정 meters 값은 위치변경에 대한 최대 갱신 빈도를 의미하며, 0이면 가능한한 자주 갱신한다는 의미이다.
     */
    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    /***
     * 마지막으로 수신한 $GPGGA 문장의 위성 수를 반환한다
     *
     * @return satellite 값
     */
    public int getSatellite() {
        return satellite;
    }

    /***
     * GPS의 상태변경 거리를 반환한다
     *
     * @return 지정한 meters 변경값
     */
    public float getMinDistance() {
        return minDistance;
    }

    /**
     * 가지고 있는 최근 좌표를 반환한다.
     *
     * @return 가지고 있는 최근 좌표
     */
    @SuppressLint("MissingPermission")
    public TMapPoint getLastKnownLocation() {
        // Returns null when the provider has no cached fix.
        Location location = locationManager.getLastKnownLocation(getProvider());
        if (location != null) {
            return new TMapPoint(location.getLatitude(), location.getLongitude());
        }
        return null;
    }

    /**
     * GPS를 동작시킨다.
     */
    @SuppressLint("MissingPermission")
    public void openGps() {
        // With the provider disabled, nothing is registered: no location, heading or NMEA updates
        // follow.
        if (!locationManager.isProviderEnabled(getProvider())) {
            Log.w(getClass().getName(), getProvider() + " Provider가 지원되지 않습니다.");
            return;
        }

        locationManager.requestLocationUpdates(providerType, minTime, minDistance, gpsListener);
        // Heading comes from the rotation vector sensor at UI rate, independent of minTime and
        // minDistance.
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
        // Seeds the stored position so heading callbacks sent before the first fix carry the last
        // known position rather than 0,0.
        Location location = locationManager.getLastKnownLocation(providerType);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // OnNmeaMessageListener exists from API 24; older releases take GpsStatus.NmeaListener.
        // Both parse the same way.
        removeNmeaListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            nmeaListener = (OnNmeaMessageListener) (message, timestamp) -> {
                try {
                    // In a GGA sentence, field 7 is the number of satellites in use. Only "$GPGGA"
                    // is read; other talker IDs leave the count unchanged. "08.0" is cut at the
                    // dot and parsed as 8. An empty field keeps the previous count.
                    String[] beforeNmea = message.split(",");
                    if (beforeNmea[0].equals("$GPGGA")) {
                        if (!beforeNmea[7].trim().isEmpty()) {
                            if (!beforeNmea[7].contains(".")) {
                                satellite = Integer.parseInt(beforeNmea[7]);
                            } else {
                                satellite = Integer.parseInt(beforeNmea[7].substring(0, beforeNmea[7].indexOf(".")));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A short sentence or a non-numeric field lands here and resets the count to
                    // 0.
                    e.printStackTrace();
                    satellite = 0;
                }
            };
            locationManager.addNmeaListener((OnNmeaMessageListener) nmeaListener);
        } else {
            nmeaListener = (GpsStatus.NmeaListener) (timestamp, nmea) -> {
                try {
                    String[] beforeNmea = nmea.split(",");
                    if (beforeNmea[0].equals("$GPGGA")) {
                        if (!beforeNmea[7].trim().isEmpty()) {
                            if (!beforeNmea[7].contains(".")) {
                                satellite = Integer.parseInt(beforeNmea[7]);
                            } else {
                                satellite = Integer.parseInt(beforeNmea[7].substring(0, beforeNmea[7].indexOf(".")));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Same fallback as above, without logging.
                    satellite = 0;
                }
            };
            locationManager.addNmeaListener((GpsStatus.NmeaListener) nmeaListener);
        }
    }

    private void removeNmeaListener() {
        if (nmeaListener instanceof OnNmeaMessageListener) {
            locationManager.removeNmeaListener((OnNmeaMessageListener) nmeaListener);
        } else if (nmeaListener != null) {
            locationManager.removeNmeaListener((GpsStatus.NmeaListener) nmeaListener);
        }
        nmeaListener = null;
    }

    /**
     * GPS를 멈춘다.
     */
    @SuppressLint("MissingPermission")
    public void closeGps() {
        // Removes the location, sensor and NMEA listeners registered by openGps.
        locationManager.removeUpdates(gpsListener);
        sensorManager.unregisterListener(sensorEventListener);
        removeNmeaListener();
    }

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Fixes that arrive with no callback are dropped and do not update the stored
            // position.
            if (callback != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                callback.onLocationChange(new TMapPoint(latitude, longitude, heading));
            }
        }
    };

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (callback != null) {
                if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
                    return;
                }
                float[] rotationMatrix = new float[9];
                float[] orientationValues = new float[3];
                // getOrientation gives the azimuth in radians, -π..π.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                SensorManager.getOrientation(rotationMatrix, orientationValues);
                heading = (float) Math.toDegrees(orientationValues[0]);
                // Maps -180..180 degrees onto 0..360, so -90 becomes 270.
                if (heading < 0) {
                    heading = 360 + heading;
                }
                // Every sensor event reports the last stored position with the heading, and every
                // fix reports its position with the stored heading.
                callback.onLocationChange(new TMapPoint(latitude, longitude, heading));
            }
        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * GPS 정보가 수신될 시 호출되는 인터페이스 정의한다.
     *
     */
    public interface OnLocationChangedListener {
        /**
         * GPS 정보가 수신될 시 호출됨.
         *
         * @param point the point
         */
        void onLocationChange(TMapPoint point);
    }

}
