package com.skt.tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Map 유틸.
 * <p>
 * 각종 유틸리티 함수를 모아놓음.
 */
public class MapUtils {

    /**
     * Process-wide settings read by HttpConnect. appName is sent only when non-null and non-empty;
     * apiKey is always sent.
     */
    public static boolean isVerifyApiKey = false;
    public static String appName = "";
    public static String apiKey = "";

    private static MapUtils instance;
    private Context context;


    /**
     * 싱글톤 get 함수
     *
     * @param context : Context
     * @return MapUtils : this
     */
    public static MapUtils getInstance(Context context) {
        // Only the first call's context is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new MapUtils(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static MapUtils getInstance() {
        return instance;
    }

    /**
     * 생성자
     *
     * @param context : Context
     */
    public MapUtils(Context context) {
        this.context = context;

        // Loads the bundled asset and points TMapData at its restUrl.
        Properties properties = getProperties();

        String tileUrl = properties.getProperty("tileUrl");
        String restUrl = properties.getProperty("restUrl");
        String version = properties.getProperty("version");

        TMapData.setBaseUrl(restUrl);

    }

    /**
     * 경위도의 거리를 계산
     *
     * @param startPoint : 시작 경위도
     * @param endPoint   : 끝 경위도
     * @return : 두 경위도의 거리 (단위 : 미터)
     */
    public static double getDistance(TMapPoint startPoint, TMapPoint endPoint) {
        return getDistance(startPoint.getLatitude(), startPoint.getLongitude(), endPoint.getLatitude(), endPoint.getLongitude());
    }

    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula. One degree of latitude gives 6371 km × π/180 ≈ 111,195 m.
        int r = 6371; // average radius of the earth in km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = r * c;
        return d * 1000; // meters
    }

    /**
     * 2^zoom 의 값을 double type으로 변환하여 리턴한다.
     * 정수에 가까운 zoom 값은 비트 연산으로 계산한다.
     *
     * @param zoom 지도 zoom level 값
     * @return
     */
    public static double getPowZoom(float zoom) {
        // A fraction under 0.05 is dropped: zoom 10.03 gives 1024, not about 1045.5. Zoom must
        // stay below 31 on the shift path because the shift is done on an int.
        if (zoom < 0 || (zoom - Math.floor(zoom) >= 0.05f)) {
            return Math.pow(2, zoom);
        } else {
            return (1 << (int) zoom);
        }
    }

    /**
     * 경도 값을 -180~180 으로 변경
     *
     * @param lon
     * @return
     */
    public static double checkLongitude(double lon) {

        // Wraps by whole turns: 190 becomes -170 and -200 becomes 160. ±180 is returned unchanged.
        while (lon < -180 || lon > 180) {
            if (lon < 0)
                lon = 360 + lon;
            else
                lon = lon - 360;
        }

        return lon;
    }

    /**
     * 위도 값을 -90~90 으로 변경
     *
     * @param lat
     * @return
     */
    public static double checkLatitude(double lat) {

        // Shifts by 180 rather than reflecting at the poles: 100 becomes -80 and -95 becomes 85.
        while (lat < -90 || lat > 90) {
            if (lat < 0)
                lat = 180 + lat;
            else
                lat = lat - 180;
        }

        return lat;
    }

    /**
     * Returns null if the asset can't be read. The stream is closed in every case.
     */
    private Properties getProperties() {

        InputStream inputStream = null;
        Properties properties = null;

        try {

            inputStream = context.getAssets().open("properties/config.properties");
            properties = new Properties();
            properties.load(inputStream);

        } catch (IOException e) {
            Log.e("IOException occur", e.toString());
            properties = null;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("IOException occur", e.toString());
                }

            }

        }

        return properties;


    }

    /**
     * 스트림 닫기
     *
     * @param closeable
     */
    public static void closeStream(Closeable closeable) {
        // Any failure, including a null argument, is printed and swallowed.
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Context 객체를 호출
     *
     * @return Context : this
     */
    public Context getContext() {
        return context;
    }

    /**
     * x(경도)에서분안의 픽셀값을 미터로 계산
     *
     * @param zoom      : 확대 정도
     * @param latitude  : 위도
     * @param longitude : 경도
     * @param distance  : km/h의 속도
     * @param tileSize  : 타일 사이즈
     * @param minutes   : 분
     * @return : x 좌표 길이
     */
    public int getLengthXMeters(float zoom, double latitude, double longitude, double distance, float tileSize, int minutes) {
        // The two longitudes lie minutes/tileSize tiles apart, that is, minutes pixels at tileSize
        // pixels per tile. The result is minutes divided by their ground distance in metres, times
        // distance, truncated to an int.
        double center = getTileNumberX(zoom, longitude);
        double centerTemp = getTileNumberY(zoom, latitude);
        double left = getLongitudeFromTile(zoom, center - minutes / ((double) tileSize * 2));
        double right = getLongitudeFromTile(zoom, center + minutes / ((double) tileSize * 2));
        return (int) (minutes / getDistance(latitude, left, latitude, right) * distance);
    }

    /**
     * 타일의 경도 계산
     *
     * @param zoom      : 확대 정도
     * @param longitude : 경도
     * @return : 경도
     */
    public double getLongitudeFromTile(float zoom, double longitude) {
        // Takes a tile X coordinate despite the parameter name; it is the inverse of
        // getTileNumberX. Zoom 1, tile 1 gives 0°.
        return longitude / getPowZoom(zoom) * 360 - 180;
    }

    /**
     * 타일의 x값을 계산
     *
     * @param zoom      : 확대 정도
     * @param longitude : 경도
     * @return : x 값
     */
    public double getTileNumberX(float zoom, double longitude) {
        double xMax = getPowZoom(zoom);

        // Zoom 1: longitude 0 gives 1.0 and longitude 90 gives 1.5.
        return ((checkLongitude(longitude) + 180) / 360 * xMax);
    }

    /**
     * 타일의 y 값을 계산
     *
     * @param zoom     : 확대 정도
     * @param latitude : 위도
     * @return : y 값
     */
    public double getTileNumberY(float zoom, double latitude) {
        double ymax = getPowZoom(zoom);
        double lat = checkLatitude(latitude);
        double mercatorN = 0;
        double yTile = 0;

        // Mercator y: latitude 0 gives 0, so yTile = ymax / 2. North maps toward 0.
        mercatorN = Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat)));
        // A non-finite result is retried at ±89.9. NaN input falls to the +89.9 branch.
        if (Double.isInfinite(mercatorN) || Double.isNaN(mercatorN)) {
            if (lat < 0) {
                lat = -89.9;
            } else {
                lat = 89.9;
            }
            mercatorN = Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat)));
        }
        yTile = ymax * (1 - (mercatorN / Math.PI)) / 2;

        return yTile;
    }

    /**
     * 타일의 y 값을 접경 계산
     *
     * @param zoom : 확대 정도
     * @param tile : 타일 Y 값
     * @return : y 값
     */
    public double getLatitudeTile(int zoom, float tile) {
        // Inverse of getTileNumberY: tile = 2^zoom / 2 gives 0°.
        return Math.atan(Math.sinh(Math.PI * (1 - (2 * tile) / getPowZoom(zoom)))) * 180.0 / Math.PI;
    }

    /**
     * Asset 파일에서 이미지 파일 구함
     *
     * @param resId
     * @return
     */
    public Bitmap getBitmapFromAsset(int resId) {
        // Takes a resource id, not an asset path. Returns null if the resource can't be decoded.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
        return icon;
    }

    /**
     * 비트맵 이미지 투명도 주기
     *
     * @param original
     * @param alpha
     * @return
     */
    public Bitmap setBitmapAlpha(Bitmap original, int alpha) {

        // Draws into a new ARGB_8888 bitmap and leaves the original unchanged. alpha is 0–255.
        Bitmap result = Bitmap.createBitmap(original.getWidth(),
                original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(original, 0, 0, paint);
        return result;
    }

    /**
     * DP 를 PX 형식으로 변환
     *
     * @param dp : DP 픽셀
     * @return : PX 픽셀
     */
    public int convertDpToPx(int dp) {
        // Density 2.0 turns 10 dp into 20 px. Density 1.5 turns 3 dp into 4.5, which rounds to 5.
        int pixel = Math.round(dp * context.getResources().getDisplayMetrics().density);
        return pixel;
    }

    public static void setAppKey() {
        // Only sets the flag; apiKey is left as it is.
        MapUtils.isVerifyApiKey = true;
    }

}
