package com.skt.tmap;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.skt.tmap.helper.VSMHelper;
import com.skt.tmap.overlay.TMapCircle;
import com.skt.tmap.overlay.TMapLayer;
import com.skt.tmap.overlay.TMapLocationLayer;
import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.overlay.TMapMarkerItem2;
import com.skt.tmap.overlay.TMapOverlay;
import com.skt.tmap.overlay.TMapPolyLine;
import com.skt.tmap.overlay.TMapPolygon;
import com.skt.tmap.overlay.TMapTrafficLine;
import com.skt.tmap.poi.TMapPOIItem;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.MapTouchEventHandler;
import com.skt.tmap.vsm.map.VSMMapView;
import com.skt.tmap.vsm.map.VSMMapViewSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * TMapView Class
 * 지도와 관련된 동작을 선언할수 있는 클래스입니다.
 * */
public class TMapView extends FrameLayout {
    /**
     * The view works in two phases. Until the VSM engine reports that the map has loaded, map
     * operations are queued through runWhenReady. After that they run at once, on the thread that
     * calls them. Readers that cannot wait fall back to fixed values instead, such as
     * defaultPoint, zoom 13, -1 or a fixed bounds box.
     */
    private static final String LOG_TAG = "TMapView";

    // 대한민국 최소 위도, 경도 (위도, 경도)
    public static final double MIN_LAT = 32.814978;
    public static final double MIN_LON = 124.661865;

    // 대한민국 최대 위도, 경도 (위도, 경도)
    public static final double MAX_LAT = 39.036253;
    public static final double MAX_LON = 132.550049;

    // VSM Map Style Mode 값
    private static final String MAP_STYLE_MODE_DEFAULT = "TMAP:DEFAULT";
    private static final String MAP_STYLE_MODE_NIGHT = "TMAP:NIGHT";
    private static final String MAP_STYLE_MODE_SATELLITE = "SAM:DEFAULT";
    private static final String MAP_STYLE_MODE_PUBLIC = "TMAP:PUBLIC_POI";

    /**
     * VSMMapView의 초기 로드 상태를 나타냅니다.
     * true의 경우 VSMMapView가 모든 준비가 완료되어 지도 조작이 가능한 상태를 의미하며,
     * true일 경우 MapEngine이 null이 아닙니다.
     */
    private boolean isMapInitialized = false;
    /** Set when the engine reports that the map failed to load; initTMap then stops retrying. */
    private boolean isMapLoadFailed;
    private final TMapPoint defaultPoint = new TMapPoint(37.566474, 126.985022);
    private TMapPoint initializeCenter;
    private Context context;
    private VSMMapView vsmMapView;
    MapEngine vsmMapEngine;
    private MapUtils mapUtils;
    private Handler handler;
    private TMapPoint locationPoint;
    TMapLayer tMapLayer;
    private TMapLocationLayer locationLayer;
    private ImageView logoImageView;
    private boolean isClustering;
    private float fullHDSizeUp;
    public float density;

    private SensorManager sensorManager;
    private Sensor accelSensor;
    private Sensor magneticSensor;
    private boolean isCompass;
    private float lastAngle;
    private float offsetAngleRange;
    public float[] accelData;
    public float[] magneticData;
    public float[] prevAccelData;
    private TrackingThread trackingThread;

    private MapType mapType;

    private OnMapReadyListener onMapReadyListener;
    private OnConfigLoadedListener onConfigLoadedListener;
    private OnApiKeyListenerCallback onApiKeyListenerCallback;
    OnLongClickListenerCallBack onLongClickListener;
    OnClickBasePOIListenerCallback onClickBasePOIListener;
    OnClickShapeListenerCallback onClickShapeListener;
    OnClickListenerCallback onClickListener;
    private OnCallOutRightButtonClickCallback onCalloutRightbuttonClickCallback;
    private OnEnableScrollWithZoomLevelCallback onEnableScrollWithZoomLevelCallback;
    private OnDisableScrollWithZoomLevelCallback onDisableScrollWithZoomLevelCallback;
    private OnClickReverseLabelListenerCallback onClickReverseLabelListener;
    private OnPanChangedListenerCallback onPanChangedListenerCallback;
    private OnZoomChangedListenerCallback onZoomChangedListenerCallback;
    private OnRotationChangedListenerCallback onRotationChangedListenerCallback;
    private OnPinchListenerCallback onPinchListenerCallback;
    OnMapGestureListenerCallback onMapGestureListenerCallback;

    private double lastLatitude, lastLongitude;
    private double lastRotate;
    private double lastZoom;

    private ScaleGestureDetector scaleGestureDetector;

    public TMapView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TMapView(@NonNull Context context, TMapPoint mapPoint) {
        super(context);
        this.initializeCenter = mapPoint;
        init(context);
    }

    /**
     * 지도가 준비되었으면 작업을 즉시 실행하고, 아니면 대기 큐에 추가하는 메서드
     */
    private void runWhenReady(Runnable task) {
        // Both flags are checked because isMapInitialized is set only from the engine's load
        // callback, after vsmMapEngine has been assigned. Once true, the task runs immediately on
        // the caller's thread, unless tasks are still waiting in pendingTasks (drained one every
        // 100 ms): then it joins them, so calls take effect in the order they were made. A call
        // made by a queued task while it runs still runs at once.
        if (isMapInitialized && vsmMapEngine != null && (pendingTasks.isEmpty() || isRunningTask)) {
            task.run(); // 준비됐으면 즉시 실행
        } else {
            pendingTasks.add(task); // 아니면 큐에 추가
        }
    }

    private void init(Context context) {
        this.context = context;
        mapUtils = MapUtils.getInstance(context);
        handler = new Handler();
        // locationPoint is a separate object copied from defaultPoint. Later in-place updates by
        // setLocationPoint(double, double) therefore leave defaultPoint untouched.
        locationPoint = new TMapPoint();
        locationPoint.setLatitude(defaultPoint.getLatitude());
        locationPoint.setLongitude(defaultPoint.getLongitude());

        // The compass and clustering defaults are set here, before any request the app makes.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        isCompass = false;
        lastAngle = 0.0f;
        offsetAngleRange = 4;
        accelData = null;
        magneticData = null;
        prevAccelData = null;
        isClustering = false;

        try {
            onApiKeyListenerCallback = (OnApiKeyListenerCallback) context;
        } catch (Exception ignored) {
        }
    }

    private final VSMHelper.InitializeListener vsmInitListener = new VSMHelper.InitializeListener() {
        /**
         * VSM 리소스 로더가 시작될 때 호출됩니다.
         */
        @Override
        public void onStart() {
            Log.d(LOG_TAG, "▶ VSM [START] | Resource Loader started.");
        }

        /**
         * VSM 초기화 흐름이 끝났을 때 호출됩니다.
         */
        @Override
        public void onFinished() {
            Log.d(LOG_TAG, "▶ VSM [FINISHED] | Initialization flow complete.");
        }

        /**
         * VSM 리소스 로더의 진행 상황을 전달받습니다.
         */
        @Override
        public void onProgress(int downloaded, int total) {
            int percent = (int) (((float)downloaded / total) * 100);
            String progressMsg = String.format(Locale.US, "[PROGRESS] | Resource Loader in Progress: %,d / %,d (%d%%)", downloaded, total, percent);
            Log.d(LOG_TAG, "▶ VSM " + progressMsg);
        }

        /**
         * VSM 리소스 로드가 성공적으로 끝난 후 실행됩니다.
         */
        @Override
        public void onSuccess() {
            Log.d(LOG_TAG, "▶ VSM [SUCCESS] | Resource Loader completed successfully.");
            // The resource loader's callback thread is not guaranteed, so map creation is posted
            // to handler. handler is bound to the Looper of the thread that constructed the view.
            // onReady fires before the VSMMapView exists.
            handler.post(() -> {
                if (onConfigLoadedListener != null) {
                    onConfigLoadedListener.onReady();
                }
                initVsmMap();
            });
        }

        /**
         * VSM 리소스 로드가 실패했을 때 실행됩니다.
         * @param errorCode 오류 코드
         * @param errorMessage 오류 메시지
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
            String errorMsg = String.format(Locale.US, "[ERROR] | Code:%d | Message:%s", errorCode, errorMessage);
            Log.e(LOG_TAG, "▶ VSM " + errorMsg);
        }
    };

    /**
     * 지도 제스처 핸들러를 설정합니다.
     * 1. onClickListener        : 지도 누르기 이벤트 처리 (OnClickListenerCallback)
     * 2. onLongClickListener    : 지도 길게 누르기 이벤트 처리 (OnLongClickListenerCallBack)
     * 3. onClickShapeListener   : 지도 Shape(원, 폴리라인) 클릭 이벤트 처리 (OnClickShapeListenerCallback)
     */
    private final MapTouchEventHandler.OnGestureListener onGestureListener = new MapTouchEventHandler.OnGestureListener() {
        /**
         * 사용자가 지도를 눌렀을 때 호출합니다.
         * @param event Android에서 입력 시작 즉, touch 이벤트를 의미함.
         * */
        @Override
        public boolean onDown(MotionEvent event) {
            // The copy is given ACTION_UP so the layer hit tests see a release at the press
            // position. The copy must be recycled below, while the original event stays owned by
            // the caller.
            MotionEvent tempEvent = MotionEvent.obtain(event);
            tempEvent.setAction(MotionEvent.ACTION_UP);

            if (onClickListener != null) {
                onClickListener.onPressDown(tMapLayer.onClickMarker(new PointF(tempEvent.getX(), tempEvent.getY())), tMapLayer.onClickPOI(new PointF(tempEvent.getX(), tempEvent.getY())), getTMapPointFromScreenPoint(tempEvent.getX(), tempEvent.getY()), new PointF(tempEvent.getX(), tempEvent.getY()));
            }

            if (tMapLayer.onClickCircle(new PointF(tempEvent.getX(), tempEvent.getY())) != null) {
                if (onClickShapeListener != null) {
                    onClickShapeListener.onClickCircle(tMapLayer.onClickCircle(new PointF(tempEvent.getX(), tempEvent.getY())));
                }
            }

            if (tMapLayer.onClickPolyline(new PointF(tempEvent.getX(), tempEvent.getY())) != null) {
                if (onClickShapeListener != null) {
                    onClickShapeListener.onClickPolyLine(tMapLayer.onClickPolyline(new PointF(tempEvent.getX(), tempEvent.getY())));
                }
            }
            tempEvent.recycle();

            if (onMapGestureListenerCallback != null) {
                // When a gesture callback is set, its return value decides whether the engine
                // treats the event as consumed. Without one, this always returns false.
                return onMapGestureListenerCallback.onDown(event);
            }
            return false;
        }

        /**
         * 사용자가 지도를 길게 눌렀을 경우 호출합니다.
         * @param event Android LongPress가 발생한 event를 의미함.
         * */
        @Override
        public boolean onLongPress(MotionEvent event) {
            if (onLongClickListener != null) {
                PointF pixel = new PointF(event.getX(), event.getY());
                onLongClickListener.onLongPressEvent(tMapLayer.onClickMarker(pixel), tMapLayer.onClickPOI(pixel), getTMapPointFromScreenPoint(event.getX(), event.getY()));
            }
            reverseLabel(event);

            if (onMapGestureListenerCallback != null) {
                return onMapGestureListenerCallback.onLongPress(event);
            }
            return false;
        }

        /**
         * 사용자가 지도를 튕기듯 drag시 호출합니다.
         * @param e1 drag 시작 이벤트
         * @param e2 drag 종료 이벤트
         * @param velocityX 가로축 속력
         * @param velocityY 세로축 속력
         * */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (onMapGestureListenerCallback != null) {
                return onMapGestureListenerCallback.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }

        /**
         * 지도가 클릭되었을 때 호출합니다.
         * @param event Android에서 입력 시작 즉, touch 이벤트를 의미함.
         * */
        @Override
        public boolean onSingleTap(MotionEvent event) {
            showMarkerCallOut(event);

            if (onMapGestureListenerCallback != null) {
                return onMapGestureListenerCallback.onSingleTap(event);
            }
            return false;
        }

        /**
         * 사용자가 마커 및 지도 Object를 클릭(press, release) 하였을 경우 호출합니다.
         * @param markers 클릭한 좌표내의 전체 마커 목록
         * @param pois    클릭한 좌표내의 전체 POI 마커 목록
         * @param point   클릭한 좌표의 위경도
         * @param pixel   클릭한 좌표
         * */
        @Override
        public boolean onSingleTapMapObject(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF pixel) {
            if (onMapGestureListenerCallback != null) {
                return onMapGestureListenerCallback.onSingleTapMapObject(markers, pois, point, pixel);
            }
            return false;
        }

        /**
         * 화면이 더블 클릭되었을 경우 호출합니다.
         * @param event Android에서 입력 시작 즉, touch 이벤트를 의미함.
         * */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (onMapGestureListenerCallback != null) {
                return onMapGestureListenerCallback.onDoubleTap(event);
            }
            return false;
        }
    };

    /**
     * 터치 이벤트 콜백 정의.
     * Scale Gesture 처리를 위함
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The scale detector sees every event, including ones the switch below ignores, so
            // pinch callbacks fire independently of move and up handling.
            if (scaleGestureDetector != null)
                scaleGestureDetector.onTouchEvent(event);

            boolean ret = false;
            // ACTION_MASK strips the pointer index, so secondary pointer events do not match MOVE
            // or UP here.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    ret = touchActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    ret = touchActionUp(event);
                    // performClick on release keeps the view's click and accessibility handling
                    // consistent with the custom touch handling.
                    view.performClick();
                    break;
            }
            return ret;
        }
    };

    private boolean touchActionMove(MotionEvent event) {
        if (onEnableScrollWithZoomLevelCallback != null) {
            onEnableScrollWithZoomLevelCallback.onEnableScrollWidthZoomLevel((float) vsmMapEngine.getCameraPosition().zoom,
                    new TMapPoint(vsmMapEngine.getMapCenterGEO().getLatitude(), vsmMapEngine.getMapCenterGEO().getLongitude()));
        }

        return false;
    }

    private boolean touchActionUp(MotionEvent event) {
        float clickX = event.getX();
        float clickY = event.getY();

        // 맵의 모든 클릭 이벤트 콜백 호출.
        if (onClickListener != null) {
            TMapPoint mapPoint = getTMapPointFromScreenPoint(clickX, clickY);
            PointF pixel = new PointF(clickX, clickY);
            ArrayList<TMapMarkerItem> markers = tMapLayer.onClickMarker(pixel);
            ArrayList<TMapPOIItem> pois = tMapLayer.onClickPOI(pixel);
            onClickListener.onPressUp(markers, pois, mapPoint, pixel);
        }
        return false;
    }

    final void showMarkerCallOut(MotionEvent event) {
        PointF pixel = new PointF(event.getX(), event.getY());
        tMapLayer.showCallOut(pixel);
    }

    final void reverseLabel(MotionEvent event) {
        if (onClickReverseLabelListener != null) {
            TMapData.findReverseLabel(getTMapPointFromScreenPoint(event.getX(), event.getY()), getZoomLevel(),
                    new TMapData.OnFindReverseLabelListener() {
                @Override
                public void onFindReverseLabel(TMapLabelInfo labelInfo) {
                    onClickReverseLabelListener.onClickReverseLabel(labelInfo);
                }
            });
        }
    }

    /**
     * VSM Map Event 모니터링 핸들러를 설정합니다.
     * 1. onMapChangeListener    : 지도 조작(Pan, Zoom, Rotate, Tilt) 이벤트 처리 (OnMapViewInfoChangeListener)
     */
    private final MapEngine.OnMapViewInfoChangeListener onMapChangeListener = new MapEngine.OnMapViewInfoChangeListener() {
        @Override
        public void OnMapLoadComplete() {

        }

        /**
         * 지도 중심의 위치 정보가 변경되었을 때 호출됩니다.
         * @param position 엔진이 전달하는 위치 (사용하지 않음)
         * */
        @Override
        public void OnUpdateMyPosition(VSMMapPoint position) {
            // 지도 Pan 변경 이벤트 전달
            double currentLatitude = vsmMapEngine.getMapCenterGEO().getLatitude();
            double currentLongitude = vsmMapEngine.getMapCenterGEO().getLongitude();
            if (onPanChangedListenerCallback != null) {
                // last* values are updated on every engine callback, even without a listener. A
                // change is therefore measured against the previous engine update, not the
                // previous notification.
                if (currentLatitude != lastLatitude || currentLongitude != lastLongitude) {
                    handler.post(() -> {
                        onPanChangedListenerCallback.onPanChangedListener(new TMapPoint(currentLatitude, currentLongitude));
                    });
                }
            }
            // Listener notifications are posted to handler. Layer rect and callout position are
            // updated on every position change.
            lastLatitude = currentLatitude;
            lastLongitude = currentLongitude;
            tMapLayer.setRect();
            post(() -> tMapLayer.setCallOutPosition());
        }

        /**
         * 지도의 Zoom Level 정보가 변경되었을 때 호출됩니다.
         * @param level 변경된 줌 레벨
         * */
        @Override
        public void OnUpdateViewLevel(int level) {
            // 지도 Zoom 변경 이벤트 전달
            double currentZoom = vsmMapEngine.getCameraPosition().zoom;
            if (onZoomChangedListenerCallback != null) {
                if (currentZoom != lastZoom) {
                    handler.post(() -> {
                        onZoomChangedListenerCallback.onZoomChangedListener(currentZoom);
                    });
                }
            }
            lastZoom = currentZoom;
        }

        /**
         * 지도의 기울기 정보가 변경되었을 때 호출됩니다.
         * @param angle 변경된 Tilt 각도
         * */
        @Override
        public void OnUpdateTiltAngle(float angle) {

        }

        /**
         * 지도의 회전 각도 정보가 변경되었을 때 호출됩니다.
         * @param angle 변경된 회전각
         * */
        @Override
        public void OnUpdateRotationAngle(float angle) {
            // 지도 Rotate 변경 이벤트 전달
            if (onRotationChangedListenerCallback != null) {
                if (angle != lastRotate) {
                    handler.post(() -> {
                        onRotationChangedListenerCallback.onRotateChangedListener(angle);
                    });
                }
            }
            // Markers, POIs and path icons are turned by the negative of the map angle. This runs
            // whether or not a rotation listener is set.
            tMapLayer.rotateMarker(-angle);
            tMapLayer.rotatePOI(-angle);
            tMapLayer.rotatePath(-angle);
            lastRotate = angle;
        }

        /**
         * 지도 사용자 제스처(팬, 줌, 회전, 기울기)가 시작될 시 호출됩니다.
         * */
        @Override
        public void OnUserGestureBegan() {

        }

        /**
         * 지도 사용자 제스처(팬, 줌, 회전, 기울기)가 종료될 시 호출됩니다.
         * @param animation 애니메이션 여부
         * */
        @Override
        public void OnUserGestureEnded(boolean animation) {
            // 지도 Zoom Scroll 이벤트 전달
            if (onDisableScrollWithZoomLevelCallback != null) {
                double currentLatitude = vsmMapEngine.getMapCenterGEO().getLatitude();
                double currentLongitude = vsmMapEngine.getMapCenterGEO().getLongitude();

                TMapPoint mapPoint = new TMapPoint(currentLatitude, currentLongitude);
                onDisableScrollWithZoomLevelCallback.onDisableScrollWidthZoomLevel((float) vsmMapEngine.getCameraPosition().zoom, mapPoint);
            }
        }

        /**
         * 애니메이션이 시작될 시 호출됩니다.
         * */
        @Override
        public void OnCameraAnimationBegan() {

        }

        /**
         * 애니메이션이 종료될 시 호출됩니다.
         * */
        @Override
        public void OnCameraAnimationEnded() {
            if(tMapLayer != null) {
                tMapLayer.setRect();
            }
        }
    };

    /*
     * Handle pending tasks after VSMMapEngine initialize.
     */
    private final Queue<Runnable> pendingTasks = new LinkedList<>();
    private boolean isRunningTask;
    /**
     * This drains pendingTasks one task per run, each 100 ms after the previous one. The first run
     * is scheduled 100 ms after onMapLoadComplete. When poll returns null the chain stops, and
     * only another onMapLoadComplete starts it again.
     */
    private final Runnable executeNextTaskRunnable = new Runnable() {
        @Override
        public void run() {
            Runnable task = pendingTasks.poll();
            if (task != null) {
                try {
                    isRunningTask = true;
                    task.run();
                } catch (Exception e) {
                    Log.e(LOG_TAG, String.format(Locale.US, "Error while executing task: %s", e.getMessage()));
                } finally {
                    isRunningTask = false;
                }
                // A task that throws is logged and dropped, and draining continues with the next
                // task. A single failing request does not block the ones queued behind it.
                handler.postDelayed(this, 100);
            } else {
                Log.i(LOG_TAG, "All pending tasks have been executed.");
            }
        }
    };

    /**
     * VSM Engine 을 초기화합니다.
     */
    private void initVSMHelper() {
        VSMHelper helper = VSMHelper.getInstance(mapUtils.getContext());
        helper.addInitializeListener(vsmInitListener);
        helper.initialize();
    }

    private void initVsmMap() {
        // VSM Engine & View 준비
        vsmMapView = new VSMMapView(context);
        vsmMapEngine = vsmMapView.mapEngine();
        if (this.initializeCenter != null && isValidTMapPoint(this.initializeCenter)) {
            // VSMMapPoint and setMapCenter take longitude first, then latitude. TMapPoint is the
            // reverse.
            vsmMapEngine.setMapCenter(initializeCenter.getLongitude(), initializeCenter.getLatitude(), false);
        }

        // The layers depend on the engine and on its marker manager, so they can only be created
        // after mapEngine() has returned.
        tMapLayer = new TMapLayer(context, this, vsmMapEngine.getMarkerManager());
        locationLayer = new TMapLocationLayer(context, this, vsmMapEngine);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // The engine is given the display's density dpi before the view is added.
        vsmMapEngine.getViewSetting().setDensityDpi(densityDpi);

        vsmMapEngine.setMapInfoChangeListener(onMapChangeListener);

        vsmMapView.setBackgroundColor(Color.TRANSPARENT);
        vsmMapView.setOnGestureListener(new TMapViewGestureHandler(this));
        vsmMapView.setOnTouchListener(onTouchListener);

        // POI 사이즈, 맵 타입 상수값 지정 후 VSM View 추가
        // These defaults and the logo go through runWhenReady. They are queued ahead of every
        // request made earlier, so those requests run after, and replace, them.
        Queue<Runnable> requestedTasks = new LinkedList<>(pendingTasks);
        pendingTasks.clear();
        setPOIScale(POIScale.NORMAL);
        if (mapType == null) {
            setMapType(MapType.DEFAULT);
        }
        initLogo();
        pendingTasks.addAll(requestedTasks);
        addView(vsmMapView);

        vsmMapView.post(() -> {
            // onDestroy may have cleared vsmMapView before this runs.
            if (vsmMapView != null) {
                vsmMapView.requestLayout();
                vsmMapView.invalidate();
            }
        });

        // Load completion is the only place that sets isMapInitialized and starts draining queued
        // requests.
        vsmMapEngine.setMapLoadedListener(new MapEngine.OnMapLoadedListener() {
            /**
             * VSM 지도가 모두 로드되었을 때 호출됩니다.
             * */
            @Override
            public void onMapLoadComplete() {
                isMapInitialized = true;
                // The flag is set before the drain is scheduled. Requests made from now on run
                // directly in runWhenReady and no longer join the queue.
                handler.postDelayed(executeNextTaskRunnable, 100);
            }

            /**
             * VSM 지도가 로드되지 않았을 때 호출됩니다.
             * */
            @Override
            public void onMapLoadFail() {
                Log.e(LOG_TAG, "VSM MapEngine Load Fail");
                isMapLoadFailed = true;
            }
        });

        initTMap();
    }

    private void initTMap() {
        /**
         * VSMMapView가 완벽하게 초기화가 완료되었는지 체크하고,
         * 준비되지 않았다면 잠시 후 다시 시도합니다.
         */
        if (vsmMapView == null || vsmMapEngine == null || !isMapInitialized) {
            Log.i(LOG_TAG, String.format("Map is not yet ready. Retrying... (mapView: %s, engine: %s, listener: %s)",
                    vsmMapView != null, vsmMapEngine != null, isMapInitialized));
            // initVsmMap calls this right after creating the engine, and load completion is
            // asynchronous. The normal path is therefore to retry here every 500 ms until
            // onMapLoadComplete has set isMapInitialized. onMapReady fires only after a pass gets
            // past this check. The retries stop once the load has failed or onDestroy has
            // cleared vsmMapView.
            if (vsmMapView != null && !isMapLoadFailed) {
                new Handler(Looper.getMainLooper()).postDelayed(this::initTMap, 500);
            }
            return;
        }

        initListener();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // Half the screen density, floored at 1. For example, density 3.0 gives 1.5, and density
        // 1.5 gives 0.75, which is raised to 1.
        density = dm.density / 2;
        if (density < 1) {
            density = 1;
        }

        // xdpi / 256 is rounded down to a half step. For example, xdpi 440 gives 1.72 and then
        // 1.5. Any result above 1.0 is then capped, and the branch never produces one below 1.0,
        // so fullHDSizeUp ends up 1.0 for every display.
        fullHDSizeUp = 1.0f;
        if (dm.xdpi / 256 > 1) {
            float xdpi = dm.xdpi / 256;
            float iXdpi = (int) (xdpi);
            if (xdpi - iXdpi >= 0.5) {
                iXdpi += 0.5f;
            }
            fullHDSizeUp = iXdpi;
        }

        if (fullHDSizeUp > 1.0f)
            fullHDSizeUp = 1.0f;

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (onPinchListenerCallback != null) {
                    float scale = detector.getScaleFactor();
                    if (scale > 1) {
                        onPinchListenerCallback.onPinchOut();
                    } else if (scale < 1) {
                        onPinchListenerCallback.onPinchIn();
                    }
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (onPinchListenerCallback != null) {
                    onPinchListenerCallback.onPinchStart();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (onPinchListenerCallback != null) {
                    onPinchListenerCallback.onPinchEnd();
                }
            }
        });

        Log.i(LOG_TAG, "Map fully initialized. Calling onMapReadyListener.");
        if (onMapReadyListener != null) {
            onMapReadyListener.onMapReady();
        }
    }

    private void initListener() {
        // Context(Activity 등)가 각각의 콜백 인터페이스를 구현했다면
        // 해당 콜백으로 이벤트 전달
        try {
            // Each cast succeeds only when the Context implements that interface. A failed cast
            // throws ClassCastException, which is swallowed, so the field keeps whatever a setter
            // stored. When the cast succeeds, it replaces any listener set through a setter before
            // the map became ready.
            onMapReadyListener = (OnMapReadyListener) context;
        } catch (Exception ignored) {
        }

        try {
            onLongClickListener = (OnLongClickListenerCallBack) context;
        } catch (Exception ignored) {
        }

        try {
            onClickListener = (OnClickListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onCalloutRightbuttonClickCallback = (OnCallOutRightButtonClickCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onEnableScrollWithZoomLevelCallback = (OnEnableScrollWithZoomLevelCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onDisableScrollWithZoomLevelCallback = (OnDisableScrollWithZoomLevelCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onClickReverseLabelListener = (OnClickReverseLabelListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onClickBasePOIListener = (OnClickBasePOIListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onZoomChangedListenerCallback = (OnZoomChangedListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onPanChangedListenerCallback = (OnPanChangedListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onRotationChangedListenerCallback = (OnRotationChangedListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onPinchListenerCallback = (OnPinchListenerCallback) context;
        } catch (Exception ignored) {
        }

        try {
            onClickShapeListener = (OnClickShapeListenerCallback) context;
        } catch (Exception ignored) {
        }
    }


    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (isCompass) {
                float azimuth = calcAngle(event.sensor.getType(), event.values);
                // calcAngle returns -1 until both an accelerometer and a magnetic reading have
                // arrived. The -1 check below skips rotation in that case.
                float rAngle = getRangeInAngle(lastAngle, azimuth);
                if (azimuth != -1) {
                    // The map is rotated only when the heading moves past offsetAngleRange, which
                    // starts at 4. Smaller jitter leaves the map and lastAngle unchanged.
                    if (rAngle > offsetAngleRange) {
                        runWhenReady(() -> {
                            vsmMapEngine.setRotationAngle(azimuth, true);
                        });
                        // While the device is moving, the threshold drops back to 4. While it is
                        // still, the threshold grows to just above the latest change, but only for
                        // changes under 8. For example, a 5.3 change sets it to 6, so the
                        // threshold never exceeds 8.
                        if (isDeviceMoving()) {
                            offsetAngleRange = 4;
                        } else {
                            if (offsetAngleRange < rAngle) {
                                if (rAngle < 8) {
                                    offsetAngleRange = (int) rAngle + 1;
                                }
                            }
                        }
                        lastAngle = azimuth;
                    }
                    // This stores the same array reference as accelData. calcAngle replaces
                    // accelData with a new clone on each accelerometer event, so the next
                    // comparison is between two consecutive readings.
                    prevAccelData = accelData;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void initLogo() {
        runWhenReady(() -> {
            logoImageView = new ImageView(mapUtils.getContext());
            logoImageView.setImageBitmap(mapUtils.getBitmapFromAsset(R.drawable.poweredby));
            setTMapLogoPosition(TMapLogoPosition.POSITION_BOTTOM_RIGHT);
        });
    }

    /**
     * Fractional pixel positions are truncated to int before projection.
     */
    final TMapPoint getTMapPointFromScreenPoint(float x, float y) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getTMapPointFromScreenPoint: Map engine is not initialized.");
            return defaultPoint;
        }
        VSMMapPoint mapPoint = vsmMapEngine.screenToWgs84((int) x, (int) y);
        return new TMapPoint(mapPoint.getLatitude(), mapPoint.getLongitude());
    }

    private int getScreenCenterPointX() {
        return getWidth() / 2;
    }

    private int getScreenCenterPointY() {
        return getHeight() / 2;
    }

    /**
     * Any non-zero difference on any axis counts as moving, with no tolerance. Until two readings
     * exist, the device is treated as still.
     */
    private boolean isDeviceMoving() {
        if (accelData != null && prevAccelData != null) {
            if (Math.abs(accelData[0] - prevAccelData[0]) > 0 ||
                    Math.abs(accelData[1] - prevAccelData[1]) > 0 ||
                    Math.abs(accelData[2] - prevAccelData[2]) > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    private int findZoomLevel(TMapPoint p1, TMapPoint p2, TMapPoint p3, TMapPoint p4) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "findZoomLevel: Map engine is not initialized.");
            return 13;
        }

        final double dist1 = MapUtils.getDistance(p1, p2);
        final double dist2 = MapUtils.getDistance(p3, p4);

        // Entries are indexed by zoom level, each half the one before, for levels 0 to 19.
        // getMaxZoomLevel must not exceed 19, or the loop below indexes past the array.
        final double zoomLevelDegree[] = new double[]{156543.033928041, 78271.51696402048, 39135.75848201023, 19567.87924100512,
                9783.93962050256, 4891.96981025128, 2445.98490512564, 1222.99245256282, 611.49622628141, 305.7481131407048,
                152.8740565703525, 76.43702828517624, 38.21851414258813, 19.10925707129406, 9.554628535647032,
                4.777314267823516, 2.388657133911758, 1.194328566955879, 0.5971642834779395, 0.2985821417389698};

        final int maxZoom = vsmMapEngine.getMaxZoomLevel();
        final int minZoom = vsmMapEngine.getMinZoomLevel();
        int zoom = 0;

        for (int i = maxZoom; i >= minZoom; i--) {
            // A zoom fits when both distances are shorter than 512 times that level's entry. At
            // level 13 the limit is 19.109 × 512, about 9,784. The loop walks from the highest
            // zoom down, so the first match is the closest zoom that still fits.
            if ((dist1 < zoomLevelDegree[i] * 512) && (dist2 < zoomLevelDegree[i] * 512)) {
                zoom = i;
                break;
            }
        }

        // This is 0 when no level between min and max fits both distances.
        return zoom;
    }

    public void onResume() {
        if (vsmMapView != null) {
            vsmMapView.onResume();
        }
    }

    public void onPause() {
        if (vsmMapView != null) {
            vsmMapView.onPause();
        }
    }

    /**
     * The engine is destroyed before the view. Clearing vsmMapView turns later onResume and
     * onPause calls into no-ops. Compass mode and tracking, which hold this view, end first.
     */
    public void onDestroy() {
        setCompassModeFix(false);
        setTrackingMode(false);
        if (vsmMapEngine != null) {
            vsmMapEngine.onDestroy();
        }

        if (vsmMapView != null) {
            vsmMapView.onDestroy();
            removeView(vsmMapView);
            vsmMapView = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The map view may not exist yet on attach. In that case onViewAdded resumes it once it is
        // added.
        onResume();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // VSMMapView가 추가되면 다음 프레임에서 재개합니다.
        if (child == vsmMapView) {
            // The resume is posted, so it runs on the next frame after the view joins the
            // hierarchy.
            child.post(() -> ((VSMMapView) child).onResume());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The map is paused before the superclass detaches the view.
        onPause();
        super.onDetachedFromWindow();
    }

    private float getRangeInAngle(float angle1, float angle2) {
        // This is the angular distance between two headings. Differences above 180 are measured
        // the other way around the circle.
        float result = Math.abs(angle2 - angle1);
        if (result > 180) {
            if (angle2 > angle1) {
                result = 360 - angle2 + angle1;
            } else {
                result = 360 - angle1 + angle2;
            }
        }
        return result;
    }

    private float calcAngle(int sensorType, float[] values) {
        float[] R = new float[9];
        float[] I = null;
        float[] orientation = new float[3];
        // All three slots start at -1, so -1 is returned as the "no heading yet" marker until both
        // sensor arrays are present.
        orientation[0] = orientation[1] = orientation[2] = -1;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            accelData = values.clone();
        } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticData = values.clone();
        }

        if (accelData != null && magneticData != null) {
            SensorManager.getRotationMatrix(R, I, accelData, magneticData);
            SensorManager.getOrientation(R, orientation);
            orientation[0] = (float) Math.toDegrees(orientation[0]);

            if (orientation[0] < 0) {
                orientation[0] += 360;
            }

            int current = getResources().getConfiguration().orientation;
            if (current == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, 90 is added and the heading wrapped back into 0 to 360.
                orientation[0] = (orientation[0] + 90) % 360;
            }
        }
        return orientation[0];
    }

    /**
     * VSM API Key 설정
     *
     * @param apiKey : API Key 정보
     * @param appName : Application Name 정보
     */
    public void setSKTMapApiKey(String apiKey, String appName) {
        // The key and app name are static on MapUtils, so they are shared by every TMapView. VSM
        // initialization starts only after the key check succeeds.
        MapUtils.apiKey = apiKey;
        MapUtils.appName = appName;

        TMapData.checkApiKey(new TMapData.OnCheckApiKeyListener() {
            @Override
            public void SKTMapApikeySucceed() {
                initVSMHelper();
                if (onApiKeyListenerCallback != null) {
                    onApiKeyListenerCallback.onSKTMapApikeySucceed();
                }
            }

            @Override
            public void SKTMapApikeyFailed(String error) {
                if (onApiKeyListenerCallback != null) {
                    onApiKeyListenerCallback.onSKTMapApikeyFailed(error);
                }
            }
        });
    }

    /**
     * VSM App Key 설정
     *
     * @param apiKey : API Key 정보
     */
    public void setSKTMapApiKey(String apiKey) {
        // This overload leaves MapUtils.appName at whatever it held before.
        MapUtils.apiKey = apiKey;

        TMapData.checkApiKey(new TMapData.OnCheckApiKeyListener() {
            @Override
            public void SKTMapApikeySucceed() {
                initVSMHelper();
                if (onApiKeyListenerCallback != null) {
                    onApiKeyListenerCallback.onSKTMapApikeySucceed();
                }
            }

            @Override
            public void SKTMapApikeyFailed(String error) {
                if (onApiKeyListenerCallback != null) {
                    onApiKeyListenerCallback.onSKTMapApikeyFailed(error);
                }
            }
        });
    }

    /**
     * 지도 중심점을 설정합니다.
     *
     * @param latitude  : 위도값
     * @param longitude : 경도값
     * @param animation : 애니메이션 여부
     */
    public void setCenterPoint(double latitude, double longitude, boolean animation) {
        if (!isValidTMapPoint(latitude, longitude)) {
            return;
        }

        runWhenReady(() -> {
            // Longitude comes first in the VSMMapPoint constructor. Points outside the Korea range
            // are dropped before anything is queued.
            vsmMapEngine.setMapCenter(new VSMMapPoint(longitude, latitude), animation);
        });
    }

    /**
     * 지도 중심점을 설정합니다.
     *
     * @param latitude  : 위도값
     * @param longitude : 경도값
     */
    public void setCenterPoint(double latitude, double longitude) {
        setCenterPoint(latitude, longitude, true);
    }

    /**
     * 지도 중심점을 가져옵니다.
     *
     * @return 지도 중심점의 카메라가 바라보는 위,경도 좌표값 반환
     */
    public TMapPoint getCenterPoint() {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getCenterPoint: Map engine is not initialized.");
            // This returns the shared defaultPoint instance. TMapPoint has setters, so a caller
            // that modifies the result changes the fallback for every later call.
            return defaultPoint;
        }
        return new TMapPoint(vsmMapEngine.getMapCenterGEO().getLatitude(), vsmMapEngine.getMapCenterGEO().getLongitude());
    }

    /**
     * 현재 위치 좌표를 설정합니다.
     *
     * @param latitude  : 위도값
     * @param longitude : 경도값
     */
    public void setLocationPoint(double latitude, double longitude) {
        // This updates the current point in place. If the TMapPoint overload stored a caller's
        // object, that object is modified too.
        locationPoint.setLatitude(latitude);
        locationPoint.setLongitude(longitude);
    }

    /**
     * 현재 위치 좌표를 설정합니다.
     *
     * @param locationPoint : 위,경도값
     */
    public void setLocationPoint(TMapPoint locationPoint) {
        this.locationPoint = locationPoint;
    }

    /**
     * 현재 위치 좌표를 반환합니다.
     *
     * @return 현재 위치의 위,경도값 반환
     */
    public TMapPoint getLocationPoint() {
        return this.locationPoint;
    }

    /**
     * 지도 현재 위치 마커 이미지를 변경합니다.
     */
    public void setIcon(Bitmap icon) {
        runWhenReady(() -> {
            locationLayer.setIcon(icon);
        });
    }

    /**
     * 지도 현재 위치 마커 가시성을 변경합니다.
     */
    public void setIconVisibility(boolean visibility) {
        runWhenReady(() -> {
            locationLayer.setVisibleIcon(visibility);
        });
    }

    /**
     * 지도 Zoom Level을 설정합니다.
     *
     * @param zoomLevel 설정할 Zoom 값
     */
    public void setZoomLevel(int zoomLevel) {
        runWhenReady(() -> {
            vsmMapEngine.setViewLevel(zoomLevel, false);
        });
    }

    /**
     * 지도 Zoom Level 를 반환합니다.
     *
     * @return 지도의 줌 레벨 값
     */
    public int getZoomLevel() {
        // Zoom 13 is returned until the engine exists. reverseLabel and getMetersToPixel also rely
        // on this value.
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getZoomLevel: Map engine is not initialized.");
            return 13;
        }
        return vsmMapEngine.getViewLevel();
    }
    
    /**
     * 지도 Zoom Level을 1만큼 증가시킵니다.
     */
    public void mapZoomIn() {
        runWhenReady(() -> {
            vsmMapEngine.ZoomIn();
        });
    }

    /**
     * 지도 Zoom Level을 1만큼 감소시킵니다.
     */
    public void mapZoomOut() {
        runWhenReady(() -> {
            vsmMapEngine.ZoomOut();
        });
    }

    /**
     * 지도의 회전 각도를 설정합니다.
     *
     * @param angle 설정할 회전 각도 값
     */
    public void setRotationAngle(double angle) {
        runWhenReady(() -> {
            vsmMapEngine.setRotationAngle((float) angle, true);
        });
    }

    /**
     * [ T Map ] style 지도 활성화.
     * [ SAM ] style 위성 지도 활성화.
     * [ T Map Night ] style 야간 지도 활성화.
     * [ T Map Public POI ] style 대중교통 지도 활성화.
     *
     * @param mapType 지도 모드 타입 설정 (MapType.DEFAULT, MapType.SATELLITE, MapType.NIGHT, MapType.PUBLIC)
     */
    public void setMapType(MapType mapType) {
        runWhenReady(() -> {
            // mapType is recorded only when the task runs. Before the map is ready, getMapType
            // still returns the previous value.
            this.mapType = mapType;
            vsmMapEngine.setMapStyle(mapType.toString());
        });
    }

    /**
     * 현재 적용된 [Map Style Mode] 값을 반환합니다.
     *
     * @return 현재 적용된 Map Type (MapType.DEFAULT, MapType.SATELLITE, MapType.NIGHT, MapType.PUBLIC)
     */
    public MapType getMapType() {
        return mapType;
    }

    /**
     * Compass 모드를 설정합니다.
     *
     * @param isCompass Compass 모드 설정
     */
    public void setCompassMode(boolean isCompass) {
        runWhenReady(() -> {
            this.isCompass = isCompass;
            if (this.isCompass) {
                // Both sensors feed the same listener at SENSOR_DELAY_UI. calcAngle keeps the
                // latest array from each sensor, so a heading needs at least one event from both.
                sensorManager.registerListener(sensorEventListener, accelSensor, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(sensorEventListener, magneticSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                sensorManager.unregisterListener(sensorEventListener, accelSensor);
                sensorManager.unregisterListener(sensorEventListener, magneticSensor);
                vsmMapEngine.setRotationAngle(0, true);
            }
        });
    }

    /**
     * Compass 모드를 설정합니다. 해제 시 현재 회전 각도를 유지합니다.
     *
     * @param isCompass Compass 모드 설정
     */
    public void setCompassModeFix(boolean isCompass) {
        if (isCompass) {
            setCompassMode(isCompass);
        } else {
            // Unlike setCompassMode(false), this path does not queue and does not reset rotation,
            // so the map keeps its current angle.
            this.isCompass = false;
            sensorManager.unregisterListener(sensorEventListener, accelSensor);
            sensorManager.unregisterListener(sensorEventListener, magneticSensor);
        }
    }

    /**
     * Compass 모드가 활성화되었는지 확인합니다.
     *
     * @return true : Compass 모드 활성화 시 true, 비활성화 시 false를 반환합니다.
     */
    public boolean isCompassMode() {
        return isCompass;
    }

    /**
     * 지도의 회전을 허용하거나 금지합니다.
     *
     * @param value 회전 허용 여부 설정
     */
    public void setRotateEnable(boolean value) {
        runWhenReady(() -> {
            vsmMapView.touchEventHandler().setRotateGesturesEnabled(value);
        });
    }

    /**
     * 지도의 기울기를 허용하거나 금지합니다.
     *
     * @param value 기울기 허용 여부 설정
     */
    public void setTiltEnable(boolean value) {
        runWhenReady(() -> {
            vsmMapView.touchEventHandler().setTiltGesturesEnabled(value);
        });
    }

    /**
     * 현재 위치의 시야(Sight) 표시 여부를 설정합니다.
     *
     * @param value : true 일 경우 표시, false 일 경우 미표시.
     */
    public void setSightVisible(boolean value) {
        runWhenReady(() -> {
            locationLayer.setSightVisible(value);
        });
    }

    /**
     * 현재 위치의 시야(Sight) 이미지를 변경합니다.
     *
     * @param icon : 변경할 Sight Bitmap object
     */
    public void setSightImage(Bitmap icon) {
        runWhenReady(() -> {
            locationLayer.setSightIcon(icon);
        });
    }

    /**
     * 지도 Tracking 모드를 설정합니다.
     *
     * @param mode : true 면 트래킹 모드 활성화, false 일 경우 트래킹 모드 비활성화.
     */
    public void setTrackingMode(boolean mode) {
        // A new TrackingThread is created on every true call, using the current locationLayer,
        // which exists only after initVsmMap. A thread still tracking is stopped first.
        if (mode) {
            if (trackingThread != null && trackingThread.isTracking()) {
                trackingThread.stopTracking();
            }
            trackingThread = new TrackingThread(TMapView.this, locationLayer);
            trackingThread.startTracking();
        } else {
            if (trackingThread != null && trackingThread.isTracking()) {
                trackingThread.stopTracking();
            }
            // The field is cleared 1500 ms later, unless a new thread has replaced it by then. Until
            // then, isTrackingMode and the tracking setters still reach the stopped thread.
            TrackingThread stoppedThread = trackingThread;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (trackingThread == stoppedThread) {
                        trackingThread = null;
                    }
                }
            }, 1500);
        }
    }

    /**
     * 트래킹 중 현재 위치를 지도 중심으로 둘지 설정합니다.
     *
     * @param mode 현재 위치를 지도 중심으로 둘지 여부
     */
    public void setCenterOnLocation(boolean mode) {
        if (trackingThread != null) {
            trackingThread.setCenterOnLocation(mode);
        }
    }

    /**
     * 트래킹 시 지도를 갱신시킬 시간의 딜레이를 설정합니다.
     *
     * @param delay 딜레이 값
     */
    public void setTrackingDelay(long delay) {
        if (trackingThread != null) {
            trackingThread.setDelay(delay);
        }
    }

    /**
     * 지도 Tracking 모드 상태를 반환합니다.
     *
     * @return true 면 트래킹 모드가 활성화, false 일 경우 트래킹 모드 비활성화
     */
    public boolean isTrackingMode() {
        if (trackingThread != null) {
            return trackingThread.isTracking();
        }
        return false;
    }

    /**
     * 지도 원을 추가합니다.(TMapCircle)
     *
     * @param circle : 추가할 원 객체
     */
    public void addTMapCircle(TMapCircle circle) {
        runWhenReady(() -> {
            tMapLayer.addCircle(circle);
        });
    }

    /**
     * 지도에서 원을 삭제합니다.(TMapCircle)
     *
     * @param id : 삭제할 원의 ID
     */
    public void removeTMapCircle(String id) {
        runWhenReady(() -> {
            tMapLayer.removeCircle(id);
        });
    }

    /**
     * 모든 원을 삭제합니다.(TMapCircle)
     */
    public void removeAllTMapCircle() {
        runWhenReady(() -> {
            tMapLayer.removeAllCircle();
        });
    }

    /**
     * 다각형을 추가합니다.(TMapPolygon)
     *
     * @param polygon : 추가할 다각형 객체
     */
    public void addTMapPolygon(TMapPolygon polygon) {
        runWhenReady(() -> {
            tMapLayer.addPolygon(polygon);
        });
    }

    /**
     * 다각형을 삭제합니다.(TMapPolygon)
     *
     * @param id : 삭제할 다각형의 ID
     */
    public void removeTMapPolygon(String id) {
        runWhenReady(() -> {
            tMapLayer.removePolygon(id);
        });

    }

    /**
     * 모든 다각형을 삭제합니다.(TMapPolygon)
     */
    public void removeAllTMapPolygon() {
        runWhenReady(() -> {
            tMapLayer.removeAllPolygon();
        });
    }

    /**
     * 선을 추가합니다.(TMapPolyLine)
     *
     * @param polyLine : 추가할 선 객체
     */
    public void addTMapPolyLine(TMapPolyLine polyLine) {
        runWhenReady(() -> {
            tMapLayer.addPolyLine(polyLine);
        });
    }

    /**
     * 선을 삭제합니다.(TMapPolyLine)
     *
     * @param id : 삭제할 선의 ID
     */
    public void removeTMapPolyLine(String id) {
        runWhenReady(() -> {
            tMapLayer.removePolyLine(id);
        });
    }

    /**
     * 모든 선을 삭제합니다.(TMapPolyLine)
     */
    public void removeAllTMapPolyLine() {
        runWhenReady(() -> {
            tMapLayer.removeAllPolyLine();
        });
    }

    /**
     * 선을 추가합니다.(TMapTrafficLine)
     *
     * @param TrafficLine : 추가할 교통정보 선 객체
     */
    public void addTrafficLine(TMapTrafficLine trafficLine) {
        runWhenReady(() -> {
            tMapLayer.addTrafficLine(trafficLine);
        });
    }

    /**
     * 선을 삭제합니다.(TMapTrafficLine)
     *
     * @param id : 삭제할 교통정보 선의 ID
     */
    public void removeTrafficLine(String id) {
        runWhenReady(() -> {
            tMapLayer.removeTrafficLine(id);
        });
    }

    /**
     * 모든 선을 삭제합니다.(TMapTrafficLine)
     */
    public void removeAllTMapTrafficLine() {
        runWhenReady(() -> {
            tMapLayer.removeAllTrafficLine();
        });
    }

    /**
     * 지도에 마커를 추가할 수 있습니다.
     *
     * @param markerItem : 추가할 마커 객체
     */
    public void addTMapMarkerItem(TMapMarkerItem markerItem) {
        runWhenReady(() -> {
            tMapLayer.addMarker(markerItem);
        });
    }

    /**
     * 마커를 삭제합니다.
     *
     * @param id : 삭제할 마커의 ID
     */
    public void removeTMapMarkerItem(String id) {
        runWhenReady(() -> {
            tMapLayer.removeMarker(id);
        });
    }

    /**
     * 모든 마커를 삭제합니다.
     */
    public void removeAllTMapMarkerItem() {
        runWhenReady(() -> {
            tMapLayer.removeAllMarkerItem();
        });
    }

    /**
     * 마커를 갱신합니다.
     *
     * @param markerItem : 갱신할 마커 객체
     */
    public void updateTMapMarkerItem(TMapMarkerItem markerItem) {
        runWhenReady(() -> {
            tMapLayer.updateMarker(markerItem);
        });
    }

    /**
     * POI 아이템을 추가합니다.
     */
    public void addTMapPOIItem(ArrayList<TMapPOIItem> mapPOIItems) {
        runWhenReady(() -> {
            tMapLayer.addTMapPOIItem(mapPOIItems);
        });
    }

    /**
     * POI 아이템을 삭제합니다.
     */
    public void removeTMapPOIItem(String id) {
        runWhenReady(() -> {
            tMapLayer.removeTMapPOIItem(id);
        });
    }

    /**
     * 전체 POI 아이템을 삭제합니다.
     */
    public void removeAllTMapPOIItem() {
        runWhenReady(() -> {
            tMapLayer.removeAllPOIItem();
        });
    }

    /**
     * 지도에 Marker 2 를 추가합니다.
     * Marker 2 는 뷰(View) 형태로 지도에 표시할 수 있습니다.
     *
     * @param markerItem2 : 추가할 Marker2 객체(View)
     */
    public void addTMapMarkerItem2View(TMapMarkerItem2 markerItem2) {
        runWhenReady(() -> {
            tMapLayer.addMarker2View(markerItem2);
        });
    }

    /**
     * 지도에 Marker 2 를 추가합니다.
     * Marker 2 는 ICON 형태로 지도에 표시할 수 있습니다.
     *
     * @param markerItem2 : 추가할 Marker2 객체(ICON)
     */
    public void addTMapMarkerItem2Icon(TMapMarkerItem2 markerItem2) {
        runWhenReady(() -> {
            tMapLayer.addMarker2Icon(markerItem2);
        });
    }

    /**
     * 지도에서 Marker 2를 삭제합니다.
     *
     * @param id : 삭제할 Marker 2 ID
     */
    public void removeTMapMarkerItem2(String id) {
        runWhenReady(() -> {
            tMapLayer.removeMarker2(id);
        });
    }

    /**
     * 지도에서 전체 Marker 2를 삭제합니다.
     */
    public void removeAllTMapMarkerItem2() {
        runWhenReady(() -> {
            tMapLayer.removeAllMarkerItem2();
        });
    }

    /**
     * 지도에 추가된 전체 Marker 2 객체 정보를 가져옵니다.
     *
     * @return 지도에 추가된 마커 목록
     */
    public ArrayList<TMapMarkerItem2> getAllMarkerItem2() {
        return tMapLayer.getAllMarkerItem2();
    }

    /**
     * 등록된 Marker 2의 ID 값으로 Marker 2 객체 정보를 가져옵니다.
     *
     * @param id : 가져올 마커의 ID
     * @return 해당 아이디를 가진 마커 객체 반환
     */
    public TMapMarkerItem2 getMarkerItem2FromID(String id) {
        return tMapLayer.getMarkerItem2FromID(id);
    }

    /**
     * Marker 2 애니메이션 적용입니다.
     *
     * @param id : 애니메이션 적용할 Marker 2 ID
     * @param type : 애니메이션 효과 여부 (true: 적용, false: 미적용)
     */
    public void animationMarkerItem2(String id, boolean type) {
        runWhenReady(() -> {
            tMapLayer.animationMarkerItem2(id, type);
        });
    }

    /**
     * 지도에 TMapOverlay 를 추가합니다.
     *
     * @param overlay 오버레이 객체
     */
    public void addTMapOverlay(TMapOverlay overlay) {
        runWhenReady(() -> {
            tMapLayer.addTMapOverlay(overlay);
        });
    }

    /**
     * 지도에서 TMapOverlay 영역을 삭제합니다.
     *
     * @param id : 삭제할 TMapOverlay 의 ID
     */
    public void removeTMapOverlay(String id) {
        runWhenReady(() -> {
            tMapLayer.removeTMapOverlay(id);
        });
    }

    /**
     * 지도 영역에 추가된 모든 TMapOverlay 를 삭제합니다.
     */
    public void removeAllTMapOverlay() {
        runWhenReady(() -> {
            tMapLayer.removeAllTMapOverlay();
        });
    }

    /**
     * 지도에 경로를 설정합니다.
     *
     * @param polyline 경로로 표시할 선 객체(TMapPolyLine)
     */
    public void setTMapPath(TMapPolyLine polyline) {
        runWhenReady(() -> {
            tMapLayer.setTMapPath(polyline);
        });
    }

    /**
     * 지도에서 경로를 삭제합니다.
     */
    public void removeTMapPath() {
        runWhenReady(() -> {
            tMapLayer.removeTMapPath();
        });
    }

    /**
     * 경로의 시작, 종료 아이콘을 적용합니다.
     *
     * @param startIcon      : 시작 아이콘 Bitmap object
     * @param endIcon        : 종료 아이콘 Bitmap object
     */
    public void setTMapPathIcon(Bitmap startIcon, Bitmap endIcon) {
        runWhenReady(() -> {
            tMapLayer.setTMapPathIcon(startIcon, endIcon);
        });
    }

    /**
     * 경로 회전 기능을 설정합니다.
     *
     * @param isRotate 회전 허용 여부
     */
    public void setPathRotate(boolean isRotate) {
        runWhenReady(() -> {
            tMapLayer.setEnablePathRotate(isRotate);
        });
    }

    /**
     * 지도에 POI 아이템 회전 기능을 적용합니다.
     *
     * @param isRotate 회전 허용 여부
     */
    public void setPOIRotate(boolean isRotate) {
        runWhenReady(() -> {
            tMapLayer.setEnablePOIRotate(isRotate);
        });
    }

    /**
     * 지도에 MarkerItem 회전 기능을 적용합니다.
     *
     * @param isRotate 회전 허용 여부
     */
    public void setMarkerRotate(boolean isRotate) {
        runWhenReady(() -> {
            tMapLayer.setEnableMarkerRotate(isRotate);
        });
    }

    /**
     * 지도에 추가된 특정 마커를 가져옵니다.
     *
     * @param id : 마커를 식별하는 ID
     */
    public TMapMarkerItem getMarkerItemFromId(String id) {
        return tMapLayer.getMarkerItemFromId(id);
    }

    /**
     * 지도에 추가된 특정 폴리라인을 가져옵니다.
     *
     * @param id : 폴리라인을 식별하는 ID
     */
    public TMapPolyLine getPolyLineFromId(String id) {
        return tMapLayer.getPolyLineFromId(id);
    }

    /**
     * VSM ID로 지도에 추가된 특정 폴리라인을 가져옵니다.
     *
     * @param id : 폴리라인 내부에서 식별하는 ID
     */
    public TMapPolyLine getPolyLineFromVsmId(String id) {
        return tMapLayer.getPolyLineFromVsmId(id);
    }

    /**
     * 지도에 추가된 특정 폴리곤을 가져옵니다.
     *
     * @param id : 폴리곤을 식별하는 ID
     */
    public TMapPolygon getPolygonFromId(String id) {
        return tMapLayer.getPolygonFromId(id);
    }

    /**
     * 지도에 추가된 특정 원을 가져옵니다.
     *
     * @param id : 원을 식별하는 ID
     */
    public TMapCircle getCircleFromId(String id) {
        return tMapLayer.getCircleFromId(id);
    }

    /**
     * 지도 화면의 특정 위치의 좌표를 반환합니다.
     *
     * @param x : Screen의 x좌표
     * @param y : Screen의 y좌표
     */
    public TMapPoint convertPointToGps(float x, float y) {
        return getTMapPointFromScreenPoint(x, y);
    }

    /**
     * @param latitude  : 위도
     * @param longitude : 경도
     * @return 특정 위,경도의 화면 x 위치 반환
     */
    public int getMapXForPoint(double latitude, double longitude) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getMapXForPoint: MapEngine is not initialized.");
            // 존재하지 않는 위치를 가리키도록 반환
            return -1;
        }

        // wgs84ToScreen also takes longitude first. A null projection returns -1, the same value
        // as the no-engine case.
        Point screenPoint = vsmMapEngine.wgs84ToScreen(longitude, latitude);
        if (screenPoint == null) {
            return -1;
        }

        return screenPoint.x;
    }

    /**
     * @param latitude  : 위도
     * @param longitude : 경도
     * @return 특정 위,경도의 화면 y 위치 반환
     */
    public int getMapYForPoint(double latitude, double longitude) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getMapYForPoint: MapEngine is not initialized.");
            // 존재하지 않는 위치를 가리키도록 반환
            return -1;
        }

        Point screenPoint = vsmMapEngine.wgs84ToScreen(longitude, latitude);
        if (screenPoint == null) {
            return -1;
        }

        return screenPoint.y;
    }

    /**
     * 지도에 추가된 특정 마커를 가장 앞으로 가져옵니다.
     *
     * @param markerItem : TMapMarkerItem
     */
    public void bringMarkerToFront(TMapMarkerItem markerItem) {
        runWhenReady(() -> {
            tMapLayer.bringMarkerToFront(markerItem);
        });
    }

    /**
     * 지도에 추가된 특정 마커를 가장 뒤로 보냅니다.
     *
     * @param markerItem : TMapMarkerItem
     */
    public void sendMarkerToBack(TMapMarkerItem markerItem) {
        runWhenReady(() -> {
            tMapLayer.sendMarkerToBack(markerItem);
        });
    }

    /**
     * 인자로 전달된 POI 포인트 리스트의 가운데 중심 위치를 화면 중심 위치와 줌 레벨을 반환합니다.
     *
     * @param poiPointList : TMapPoint List
     * @return POI리스트가 화면에 가장 크게 나오는 줌, 위도 경도값 반환
     */
    public TMapInfo getDisplayTMapInfo(ArrayList<TMapPoint> poiPointList) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getDisplayTMapInfo: MapEngine is not initialized.");
            return new TMapInfo(defaultPoint, 13);
        }

        // Minimums start at 99999999 and maximums at 0. This works for coordinates with positive
        // latitude and longitude, such as those accepted by isValidTMapPoint.
        double topLatitude = 99999999;
        double bottomLatitude = 0;

        double leftLongitude = 99999999;
        double rightLongitude = 0;

        for (int i = 0; i < poiPointList.size(); i++) {
            double latitude = poiPointList.get(i).getLatitude();
            double longitude = poiPointList.get(i).getLongitude();

            leftLongitude = Math.min(leftLongitude, longitude);
            rightLongitude = Math.max(rightLongitude, longitude);

            topLatitude = Math.min(topLatitude, latitude);
            bottomLatitude = Math.max(bottomLatitude, latitude);
        }

        double centerLatitude = (topLatitude + bottomLatitude) / 2;
        double centerLongitude = (leftLongitude + rightLongitude) / 2;

        // 여백(5 * density) 적용
        float inset = 5 * density;

        // The inset is added directly to both lengths before they are compared with the tile-based
        // limits below.
        double verticalLength = MapUtils.getDistance(topLatitude, leftLongitude, bottomLatitude, leftLongitude) + inset;
        double horizontalLength = MapUtils.getDistance(topLatitude, leftLongitude, topLatitude, rightLongitude) + inset;

        int zoom = 12;
        // The view size is converted to a count of 256-pixel tiles. A width of 1080 gives 4.22,
        // rounded to 4, since fullHDSizeUp is 1.0.
        double mapWidth = Math.round(getWidth() / (256 * fullHDSizeUp));
        double mapHeight = Math.round(getHeight() / (256 * fullHDSizeUp));
        double tileWidth = 30;
        double tileHeight = 30;

        int levelsDown = 0;
        int maxZoom = vsmMapEngine.getMaxZoomLevel();
        int minZoom = vsmMapEngine.getMinZoomLevel();

        for (int i = maxZoom; i >= minZoom; i--) {
            // levelsDown counts the levels stepped down from maxZoom, and each step doubles the
            // allowed span. With 4 tiles of 30, the width limit is 120 at the top zoom and 960
            // three levels down. Both lengths must fit for a level to be chosen.
            if ((verticalLength < (mapHeight * tileHeight * Math.pow(2, levelsDown))) && (horizontalLength < (mapWidth * tileWidth * Math.pow(2, levelsDown)))) {
                zoom = i;
                break;
            }
            // 맞는 레벨이 없으면 마지막으로 검사한 레벨을 사용
            zoom = i;
            // When no level fits, the loop ends with zoom at minZoom.
            levelsDown++;
        }
        return new TMapInfo(new TMapPoint(centerLatitude, centerLongitude), zoom);
    }

    /**
     * 현재 지도의 좌표들을 가져옵니다. (좌상단, 좌하단, 우상단, 우하단)
     *
     * @return 네 개의 지도 좌표 반환
     */
    public TMapBounds getBounds() {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getBounds: MapEngine is not initialized.");
            return new TMapBounds(new TMapPoint(37.53032837263983, 126.96236986626565),
                    new TMapPoint(37.53032837263983, 127.00354210713311),
                    new TMapPoint(37.60103835379063, 126.96236986626565),
                    new TMapPoint(37.60103835379063, 127.00354210713311));
        }

        int width = getWidth();
        int height = getHeight();

        // Corners are taken from the screen's own corners. On a rotated map they are not true
        // compass corners.
        TMapPoint bottomLeftPoint = getTMapPointFromScreenPoint(0, height);
        TMapPoint bottomRightPoint = getTMapPointFromScreenPoint(width, height);
        TMapPoint topLeftPoint = getTMapPointFromScreenPoint(0, 0);
        TMapPoint topRightPoint = getTMapPointFromScreenPoint(width, 0);

        Log.d(LOG_TAG, String.format("width: %s, height: %s", width, height));
        Log.d(LOG_TAG, String.format("width: %s", bottomLeftPoint));


        // Screen bottom-left becomes the south-west corner and top-right the north-east corner.
        // The other two are set separately.
        TMapBounds tMapBounds = new TMapBounds(bottomLeftPoint, topRightPoint);
        tMapBounds.setSouthEast(bottomRightPoint);
        tMapBounds.setNorthWest(topLeftPoint);
        return tMapBounds;
    }

    /**
     * 지정된 TMapBounds (지도의 두 지리적 위치)에 맞추어 지도를 이동합니다.
     *
     * @param tMapBounds : TMapBounds (지도의 두 지리적 지점, NorthEast, SouthWest)
     */
    public void fitBounds(TMapBounds tMapBounds) {
        fitBounds(tMapBounds, null);
    }

    /**
     * 지정된 TMapBounds (지도의 두 지리적 위치)에 맞추어 지도를 이동합니다.
     * 지도의 지정된 영역 크기(EdgeInsets(상,하,좌,우) 값)을 조정하여 BoundingBox 범위를 조정합니다.
     *
     * @param tMapBounds : TMapBounds (지도의 두 지리적 지점, NorthEast, SouthWest)
     * @param edgeInsets : EdgeInsets (상, 하, 좌, 우)
     */
    public void fitBounds(TMapBounds tMapBounds, TMapInsets edgeInsets) {

        if (tMapBounds == null) {
            Log.w(LOG_TAG, "영역 좌표가 올바르지 않습니다. bounds={null}");
            return;
        }

        // The north-east and south-west corners must lie strictly inside the Korea range. If either
        // is outside or null, the call does nothing apart from the warning each check logs.
        if (isValidTMapPoint(tMapBounds.getNorthEast())
                && isValidTMapPoint(tMapBounds.getSouthWest())) {
            runWhenReady(() -> {
                Rect rect = new Rect(0, 0, vsmMapView.getWidth(), vsmMapView.getHeight());

                // Apply insets if provided
                if (edgeInsets != null) {
                    // Rect.inset with four arguments exists from API 31. The manual branch applies
                    // the same shrink on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        rect.inset(edgeInsets.left, edgeInsets.top, edgeInsets.right, edgeInsets.bottom);
                    } else {
                        rect.left += edgeInsets.left;
                        rect.top += edgeInsets.top;
                        rect.right -= edgeInsets.right;
                        rect.bottom -= edgeInsets.bottom;
                    }
                }

                // Longitude is placed first for VSM. Only the north-east and south-west corners
                // reach drawMBRAll.
                VSMMapPoint northEast = new VSMMapPoint(tMapBounds.getNorthEast().getLongitude(), tMapBounds.getNorthEast().getLatitude());
                VSMMapPoint southWest = new VSMMapPoint(tMapBounds.getSouthWest().getLongitude(), tMapBounds.getSouthWest().getLatitude());

                vsmMapEngine.drawMBRAll(rect, northEast, southWest);
            });
        }
    }

    /**
     * 지정된 TMapTrafficLine 으로부터 MapBounds (지도의 두 지리적 위치)를 가져옵니다.
     *
     * @param tMapTrafficLine : 기준이 될 TMapTrafficLine
     * @return TMapBounds (지도의 두 지리적 지점, NorthEast, SouthWest)
     */
    public TMapBounds getBoundsFromTrafficLine(TMapTrafficLine tMapTrafficLine) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getBoundsFromTrafficLine: MapEngine is not initialized.");
            return new TMapBounds(new TMapPoint(37.53032837263983, 126.96236986626565),
                    new TMapPoint(37.53032837263983, 127.00354210713311),
                    new TMapPoint(37.60103835379063, 126.96236986626565),
                    new TMapPoint(37.60103835379063, 127.00354210713311));
        }

        // A null, null-list or empty traffic line returns null, not the fallback box. Only a
        // missing engine yields the fixed box.
        if (tMapTrafficLine == null || tMapTrafficLine.getTrafficLineList() == null || tMapTrafficLine.getTrafficLineList().isEmpty()) {
            Log.e(LOG_TAG, "TrafficLine is null or empty");
            return null;
        }

        ArrayList<TMapPoint> points = new ArrayList<>();

        for (TMapTrafficLine.TrafficLine trafficLine : tMapTrafficLine.getTrafficLineList()) {
            points.addAll(trafficLine.getPoints());
        }

        return getBoundsFromPoints(points);
    }

    /**
     * 지정된 TMapPoint List 으로부터 MapBounds (지도의 두 지리적 위치)를 가져옵니다.
     *
     * @param pointList : 기준이 될 TMapPoint List
     * @return pointList의 TMapBounds (지도의 두 지리적 지점, NorthEast, SouthWest)
     */
    public TMapBounds getBoundsFromPoints(ArrayList<TMapPoint> pointList) {
        if (vsmMapEngine == null) {
            Log.w(LOG_TAG, "getBoundsFromPoints: MapEngine is not initialized.");
            return new TMapBounds(new TMapPoint(37.53032837263983, 126.96236986626565),
                    new TMapPoint(37.53032837263983, 127.00354210713311),
                    new TMapPoint(37.60103835379063, 126.96236986626565),
                    new TMapPoint(37.60103835379063, 127.00354210713311));
        }

        if (pointList == null || pointList.isEmpty()) {
            Log.e(LOG_TAG, "Point list is null or empty");
            return null;
        }

        // The lower bound is -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
        // double, not the most negative one.
        double minLatitude = Double.MAX_VALUE;
        double maxLatitude = -Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE;
        double maxLongitude = -Double.MAX_VALUE;

        for (TMapPoint point : pointList) {
            double latitude = point.getLatitude();
            double longitude = point.getLongitude();

            if (latitude < minLatitude) {
                minLatitude = latitude;
            }
            if (latitude > maxLatitude) {
                maxLatitude = latitude;
            }
            if (longitude < minLongitude) {
                minLongitude = longitude;
            }
            if (longitude > maxLongitude) {
                maxLongitude = longitude;
            }
        }

        // The corner order matches the fallback boxes above: the minimum-latitude pair first, then
        // the maximum-latitude pair, each with minimum then maximum longitude.
        TMapPoint topLeftPoint = new TMapPoint(minLatitude, minLongitude);
        TMapPoint topRightPoint = new TMapPoint(minLatitude, maxLongitude);
        TMapPoint bottomLeftPoint = new TMapPoint(maxLatitude, minLongitude);
        TMapPoint bottomRightPoint = new TMapPoint(maxLatitude, maxLongitude);

        return new TMapBounds(topLeftPoint, topRightPoint, bottomLeftPoint, bottomRightPoint);
    }

    /**
     * 콜아웃 오른쪽 버튼 클릭 콜백을 설정합니다.
     *
     * @param callbackListener OnCallOutRightButtonClick 콜백 설정해줍니다.
     */
    public void setOnCallOutRightButtonClickListener(OnCallOutRightButtonClickCallback callbackListener) {
        this.onCalloutRightbuttonClickCallback = callbackListener;
    }

    /**
     * 콜아웃 오른쪽 버튼 클릭 콜백에 마커 정보를 전달합니다.
     *
     * @param markerItem : 전달할 마커 객체
     */
    public void callOnCallOutRightButton(TMapMarkerItem markerItem) {
        if (onCalloutRightbuttonClickCallback != null) {
            onCalloutRightbuttonClickCallback.onCalloutRightButton(markerItem);
        }
    }

    /**
     * 마커 클러스터링 사용 여부를 설정합니다.
     *
     * @param isClustering 클러스터링 허용 여부 설정
     */
    public void setEnableClustering(boolean isClustering) {
        this.isClustering = isClustering;
    }

    /**
     * 현재 설정된 마커 클러스터 상태 값을 반환합니다.
     *
     * @return 현재 마커 클러스터 상태
     */
    public boolean getEnableClustering() {
        return isClustering;
    }

    /**
     * 클러스터링 아이콘을 설정합니다.
     *
     * @param clusteringIcon 클러스터링 아이콘
     */
    public void setClusteringIcon(Bitmap clusteringIcon) {
        runWhenReady(() -> {
            tMapLayer.setClusteringIcon(clusteringIcon);
        });
    }

    /**
     * 지도 이미지 캡쳐는 현재 지원하지 않습니다.
     *
     * @return 항상 null 반환
     */
    public Bitmap getCaptureImage() {
        Toast.makeText(context, "현재 지원하지 않습니다.", Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * 지도 확대, 축소가 가능하도록 설정합니다.
     *
     * @param value 확대, 축소 가능 여부 설정
     */
    public void setUserScrollZoomEnable(boolean value) {
        runWhenReady(() -> {
            vsmMapView.touchEventHandler().setScaleGesturesEnabled(value);
        });
    }

    /**
     * 지도 이동이 가능하도록 설정합니다.
     *
     * @param value 지도 이동 가능 여부 설정
     */
    public void setUserScrollMoveEnable(boolean value) {
        runWhenReady(() -> {
            vsmMapView.touchEventHandler().setScrollGesturesEnabled(value);
        });
    }

    /**
     * 우리나라 영역 좌표값 체크
     *
     * @param point 위,경도 체크할 객체
     * @return 올바른 영역 여부 반환
     */
    public boolean isValidTMapPoint(TMapPoint point) {
        // A null point surfaces as a NullPointerException and is reported as invalid.
        try {
            return isValidTMapPoint(point.getLatitude(), point.getLongitude());
        } catch (NullPointerException e) {
            Log.w(LOG_TAG, "올바르지 않은 좌표입니다. point={null}");
            return false;
        }
    }

    /**
     * 우리나라 영역 좌표값 체크
     *
     * @param latitude  : 위도값
     * @param longitude : 경도값
     * @return 올바른 영역 여부 반환
     */
    public boolean isValidTMapPoint(double latitude, double longitude) {
        // Bounds are exclusive, so a point exactly on MIN or MAX is rejected. NaN fails every
        // comparison and is rejected as well.
        if (MIN_LAT < latitude && latitude < MAX_LAT) {
            return MIN_LON < longitude && longitude < MAX_LON;
        }
        Log.w(LOG_TAG, String.format("올바르지 않은 좌표입니다. point={%4f, %4f}", latitude, longitude));
        return false;
    }

    /**
     * 지도 이미지 캡쳐 결과를 콜백으로 전달합니다.
     *
     * @param callbackListener 캡처된 이미지 객체 콜백
     */
    public void getCaptureImage(OnMapCaptureImageCallback callbackListener) {
        callbackListener.onMapCapture(getCaptureImage());
    }

    /**
     * 지도 화면의 좌측 상단 좌표를 반환합니다.
     *
     * @return 지도 좌측 상단 위,경도값
     */
    public TMapPoint getLeftTopPoint() {
        return getTMapPointFromScreenPoint(0, 0);
    }

    /**
     * 지도 화면의 우측 하단 좌표를 반환합니다.
     *
     * @return 지도 우측 하단 위,경도값
     */
    public TMapPoint getRightBottomPoint() {
        return getTMapPointFromScreenPoint(getWidth(), getHeight());
    }

    /**
     * 지도 이동(드래그) 중 현재 줌 레벨과 중심 좌표를 전달받는 콜백을 설정합니다.
     *
     * @param listener : 지도 이동 중 호출됩니다.
     */
    public void setOnEnableScrollWithZoomLevelListener(OnEnableScrollWithZoomLevelCallback listener) {
        this.onEnableScrollWithZoomLevelCallback = listener;
    }

    /**
     * 사용자 제스처 종료 시 현재 줌 레벨과 중심 좌표를 전달받는 콜백을 설정합니다.
     *
     * @param listener : 사용자 제스처가 끝났을 때 호출됩니다.
     */
    public void setOnDisableScrollWithZoomLevelListener(OnDisableScrollWithZoomLevelCallback listener) {
        this.onDisableScrollWithZoomLevelCallback = listener;
    }

    /**
     * 위도 고정 상태에서 길이를 픽셀 단위로 가져옵니다.
     *
     * @param meter : 길이값 (미터)
     * @return 전달된 길이 값을 픽셀로 변환하여 반환
     */
    public int getMetersToPixel(double meter) {
        // The tile size passed is 512, twice the 256 used in the zoom estimates.
        return mapUtils.getLengthXMeters(this.getZoomLevel(), this.getCenterPoint().getLatitude(), this.getCenterPoint().getLongitude(),
                meter, 256 * 2, this.getWidth());
    }

    /**
     * 지도 Logo 위치를 지정합니다.
     *
     * @param position : 설정할 로고 Position (TMapLogoPosition) 값.
     */
    public void setTMapLogoPosition(final TMapLogoPosition position) {
        runWhenReady(() -> {
            if (logoImageView == null) {
                Log.e(LOG_TAG, "logoImageView is null! Skipping setTMapLogoPosition.");
                return;
            }

            // Removing the logo and adding it back moves it to the end of the child list, so it
            // draws above the map view. The view is reused rather than rebuilt.
            this.removeView(logoImageView);

            // The logo is 72 by 24 dp, with a 5 dp bottom margin. An unlisted position leaves the
            // previous layout params in place.
            int logoWidth = mapUtils.convertDpToPx(72);
            int logoHeight = mapUtils.convertDpToPx(24);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(logoWidth, logoHeight);
            params.bottomMargin = mapUtils.convertDpToPx(5);

            if (position == TMapLogoPosition.POSITION_BOTTOM_LEFT) {
                params.gravity = Gravity.START | Gravity.BOTTOM;
                logoImageView.setLayoutParams(params);
            } else if (position == TMapLogoPosition.POSITION_BOTTOM_MIDDLE) {
                params.gravity = Gravity.CENTER | Gravity.BOTTOM;
                logoImageView.setLayoutParams(params);
            } else if (position == TMapLogoPosition.POSITION_BOTTOM_RIGHT) {
                params.gravity = Gravity.END | Gravity.BOTTOM;
                logoImageView.setLayoutParams(params);
            }

            this.addView(logoImageView);
        });
    }

    /**
     * 지도 Logo 가시성을 설정합니다.
     *
     * @param visibility : 가시성 값. true 인 경우 Logo 의 가시성을 보임, false 인 경우 가시성을 숨김.
     */
    public void setVisibleLogo(boolean visibility) {
        runWhenReady(() -> {
            if (visibility == true) {
                logoImageView.setVisibility(VISIBLE);
            } else {
                logoImageView.setVisibility(GONE);
            }
        });
    }

    /**
     * 입력된 위도 경도 범위가 보이도록 Zoom Level 값을 변경합니다.
     */
    public void zoomToSpan(double lat, double lon) {
        runWhenReady(() -> {
            double mapLat = vsmMapEngine.getMapCenterGEO().getLatitude();
            double mapLon = vsmMapEngine.getMapCenterGEO().getLongitude();
            // These points span the requested latitude and longitude around the current centre.
            // findZoomLevel measures p1 to p2 as the vertical extent and p3 to p4 as the
            // horizontal extent.
            TMapPoint p1 = new TMapPoint(mapLat - lat / 2, mapLon);
            TMapPoint p2 = new TMapPoint(mapLat + lat / 2, mapLon);
            TMapPoint p3 = new TMapPoint(mapLat, mapLon - lon / 2);
            TMapPoint p4 = new TMapPoint(mapLat, mapLon + lon / 2);
            this.setZoomLevel(findZoomLevel(p1, p2, p3, p4));
        });
    }

    /**
     * 입력된 두 위도 경도값으로 Zoom Level 값을 변경합니다.
     */
    public void zoomToTMapPoint(TMapPoint p1, TMapPoint p2) {
        runWhenReady(() -> {
            this.setZoomLevel(findZoomLevel(
                    new TMapPoint(p1.getLatitude(), p1.getLongitude()),
                    new TMapPoint(p1.getLatitude(), p2.getLongitude()),
                    new TMapPoint(p1.getLatitude(), p2.getLongitude()),
                    new TMapPoint(p2.getLatitude(), p2.getLongitude())));
        });
    }

    /**
     * POI 아이콘 사이즈를 설정합니다.
     */
    public void setPOIScale(POIScale poiScale) {
        float iconScale;
        float captionScale;

        // Any value other than SMALL or LARGE, including NORMAL, uses the middle pair, caption 1.3
        // and icon 1.1. A null poiScale throws before anything is queued.
        if (poiScale.equals(POIScale.SMALL)) {
            captionScale = 1.13f;
            iconScale = 0.9f;
        } else if (poiScale.equals(POIScale.LARGE)) {
            captionScale = 1.5f;
            iconScale = 1.2f;
        } else {
            captionScale = 1.3f;
            iconScale = 1.1f;
        }

        runWhenReady(() -> {
            VSMMapViewSettings setting = vsmMapEngine.getViewSetting();
            setting.setPOICaptionScale(captionScale);
            setting.setPOIIconScale(iconScale);
        });
    }

    /**
     * OnApiKeyListenerCallback 설정.
     *
     * @param listenerCallback ApiKey 인증 결과 콜백
     */
    public void setOnApiKeyListenerCallback(OnApiKeyListenerCallback listenerCallback) {
        this.onApiKeyListenerCallback = listenerCallback;

    }

    /**
     * 경로 아이콘을 적용합니다.
     *
     * @param startIcon      : 시작 아이콘 Bitmap object
     * @param endIcon        : 종료 아이콘 Bitmap object
     * @param passIcon : 세 번째 아이콘 Bitmap object
     */
    public void setTMapPathIcon(Bitmap startIcon, Bitmap endIcon, Bitmap passIcon) {
        runWhenReady(() -> {
            tMapLayer.setTMapPathIcon(startIcon, endIcon, passIcon);
        });
    }

    /**
     * 지도 교통 정보 표시 여부를 설정합니다.
     *
     * @param isTrafficInfo 교통정보 활성 여부 설정
     */
    public void setTrafficInfoActive(boolean isTrafficInfo) {
        runWhenReady(() -> {
            vsmMapEngine.setShowTrafficInfo(isTrafficInfo);
        });
    }

    /**
     * ClickReverseLabel 콜백 설정.
     *
     * @param listener 지도 Reverse Label 이벤트 전달 콜백
     */
    public void setOnClickReverseLabelListener(OnClickReverseLabelListenerCallback listener) {
        this.onClickReverseLabelListener = listener;
    }

    /**
     * TMapView 레이어 초기화 시 콜백 설정.
     *
     * @param callbackListener TMapView 레이어 초기화 완료 콜백
     */
    public void setOnMapReadyListener(OnMapReadyListener callbackListener) {this.onMapReadyListener = callbackListener;}

    /**
     * VSM 로드 시 콜백 설정.
     *
     * @param callbackListener VSM 로드 완료 콜백
     */
    public void setOnConfigLoadedListener(OnConfigLoadedListener callbackListener) {
        this.onConfigLoadedListener = callbackListener;
    }

    /**
     * setOnClickListenerCallback 콜백 설정.
     *
     * @param callbackListener 맵 클릭 이벤트 전달 콜백
     */
    public void setOnClickListenerCallback(OnClickListenerCallback callbackListener) {
        this.onClickListener = callbackListener;
    }

    /**
     * OnLongClickListenerCallBack 콜백 설정.
     *
     * @param callbackListener 맵 길게 누르기 이벤트 전달 콜백
     */
    public void setOnLongClickListenerCallback(OnLongClickListenerCallBack callbackListener) {
        this.onLongClickListener = callbackListener;
    }

    /**
     * setOnClickBasePOIListener 콜백 설정.
     *
     * @param callbackListener 맵 기본 POI 아이템 클릭 이벤트 전달 콜백
     */
    public void setOnClickBasePOIListener(OnClickBasePOIListenerCallback callbackListener) {
        this.onClickBasePOIListener = callbackListener;
    }

    /**
     * OnClickShapeListenerCallback 콜백 설정.
     *
     * @param callbackListener 맵 Shape(폴리라인, 폴리곤, 원) 클릭 이벤트 전달 콜백
     */
    public void setOnClickShapeListenerCallback(OnClickShapeListenerCallback callbackListener) {
        this.onClickShapeListener = callbackListener;
    }

    /**
     * OnPanChangedListenerCallback 콜백 설정.
     *
     * @param callbackListener 지도 pan 변경 이벤트 전달 콜백
     */
    public void setOnPanChangedListener(OnPanChangedListenerCallback callbackListener) {
        this.onPanChangedListenerCallback = callbackListener;
    }

    /**
     * OnZoomChangedListenerCallback 콜백 설정.
     *
     * @param callbackListener 지도 줌 변경 이벤트 전달 콜백
     */
    public void setOnZoomChangedListener(OnZoomChangedListenerCallback callbackListener) {
        this.onZoomChangedListenerCallback = callbackListener;
    }

    /**
     * OnRotationChangedListenerCallback 콜백 설정.
     *
     * @param callbackListener 지도 회전 변경 이벤트 전달 콜백
     */
    public void setOnRotationChangedListener(OnRotationChangedListenerCallback callbackListener) {
        this.onRotationChangedListenerCallback = callbackListener;
    }

    /**
     * OnPinchListenerCallback 콜백 설정.
     *
     * @param callbackListener 지도 확대 및 축소 이벤트 전달 콜백
     */
    public void setOnPinchListener(OnPinchListenerCallback callbackListener) {
        this.onPinchListenerCallback = callbackListener;
    }

    /**
     * OnMapGestureListenerCallback 콜백 설정.
     *
     * @param callbackListener 지도 제스처 이벤트 전달 콜백
     */
    public void setOnMapGestureListener(OnMapGestureListenerCallback callbackListener) {
        this.onMapGestureListenerCallback = callbackListener;
    }

    /**
     * 지도 타입 변경
     * 1. [ T Map ] 기본 지도 모드
     * 2. [ SAM ] 위성 지도 모드
     * 3. [ T Map Night ] 야간 지도 모드
     * 4. [ T Map Public POI ] 대중교통 지도 모드
     */
    public enum MapType {
        /**
         * toString returns the style id passed to setMapStyle, so changing these strings changes
         * which engine style is loaded.
         */
        DEFAULT {
            @Override
            public @NonNull String toString() {
                return MAP_STYLE_MODE_DEFAULT;
            }
        },
        SATELLITE {
            @Override
            public @NonNull String toString() {
                return MAP_STYLE_MODE_SATELLITE;
            }
        },
        NIGHT {
            @Override
            public @NonNull String toString() {
                return MAP_STYLE_MODE_NIGHT;
            }
        },
        PUBLIC {
            @Override
            public @NonNull String toString() {
                return MAP_STYLE_MODE_PUBLIC;
            }
        }
    }

    /**
     * POI 크기 단계
     */
    public enum POIScale {
        SMALL, NORMAL, LARGE
    }

    /**
     * 지도 초기화 완료 콜백 인터페이스.
     */
    public interface OnMapReadyListener {
        void onMapReady();
    }

    /**
     * VSM 로드 완료 콜백 인터페이스.
     * VSM 리소스 로드가 성공했을 때 호출.
     */
    public interface OnConfigLoadedListener {
        void onReady();
    }

    /**
     * 지도 Logo 위치 - Bottom(Left, Middle, Right)
     */
    public enum TMapLogoPosition {
        POSITION_BOTTOM_LEFT, POSITION_BOTTOM_MIDDLE, POSITION_BOTTOM_RIGHT
    }

    /**
     * CallOut RightButton 기능 Callback 처리를 합니다.
     */
    public interface OnCallOutRightButtonClickCallback {
        void onCalloutRightButton(TMapMarkerItem markerItem);
    }

    /**
     * 지도 이동(드래그) 중 현재 줌 레벨과 중심 좌표를 전달합니다.
     */
    public interface OnEnableScrollWithZoomLevelCallback {
        void onEnableScrollWidthZoomLevel(float zoom, TMapPoint tMapPoint);
    }

    /**
     * 사용자 제스처 종료 시 현재 줌 레벨과 중심 좌표를 전달합니다.
     */
    public interface OnDisableScrollWithZoomLevelCallback {
        void onDisableScrollWidthZoomLevel(float zoom, TMapPoint tMapPoint);
    }

    /**
     * 지도를 캡쳐 후 이미지 객체를 반환합니다.
     */
    public interface OnMapCaptureImageCallback {
        void onMapCapture(Bitmap captureImage);
    }

    /**
     * API Key 인증 결과 콜백 인터페이스.
     */
    public interface OnApiKeyListenerCallback {
        void onSKTMapApikeySucceed();

        void onSKTMapApikeyFailed(String message);
    }

    /**
     * 사용자가 지도를 길게 눌렀을 경우 콜백 이벤트 처리를 합니다.
     * ( 전달 파라미터: 마커 아이템 목록, POI 아이템 목록, 클릭된 좌표 )
     */
    public interface OnLongClickListenerCallBack {
        void onLongPressEvent(ArrayList<TMapMarkerItem> markerItem, ArrayList<TMapPOIItem> poiItems, TMapPoint poiPoint);
    }

    /**
     * 사용자가 지도를 클릭(press, release) 하였을 경우 콜백 이벤트 처리를 합니다.
     * ( 전달 파라미터: 마커 아이템 목록, POI 아이템 목록, 클릭된 좌표, Pixel 값 )
     */
    public interface OnClickListenerCallback {
        void onPressDown(ArrayList<TMapMarkerItem> markerItem, ArrayList<TMapPOIItem> poiItems, TMapPoint poiPoint, PointF pointF);

        void onPressUp(ArrayList<TMapMarkerItem> markerItem, ArrayList<TMapPOIItem> poiItems, TMapPoint poiPoint, PointF pointF);
    }

    /**
     * 사용자가 지도에서 Shape(폴리라인, 폴리곤, 원) 클릭 이벤트 콜백 처리를 합니다.
     */
    public interface OnClickShapeListenerCallback {
        void onClickCircle(TMapCircle circle);

        void onClickPolygon(TMapPolygon polygon);

        void onClickPolyLine(TMapPolyLine polyLine);
    }

    /**
     * 사용자가 기본 지도에서 POI 클릭 이벤트 콜백 처리를 합니다.
     */
    public interface OnClickBasePOIListenerCallback {
        void onClickBasePOI(String poiID);
    }

    /**
     * 사용자가 지도 Pan 변경 이벤트 콜백 처리를 합니다.
     */
    public interface OnPanChangedListenerCallback {
        void onPanChangedListener(TMapPoint tMapPoint);
    }

    /**
     * 사용자가 지도 줌 변경 이벤트 콜백 처리를 합니다.
     */
    public interface OnZoomChangedListenerCallback {
        void onZoomChangedListener(double zoom);
    }

    /**
     * 사용자가 지도 회전 변경 이벤트 콜백 처리를 합니다.
     */
    public interface OnRotationChangedListenerCallback {
        void onRotateChangedListener(double rotate);
    }

    /**
     * 사용자가 지도 확대 및 축소 이벤트 콜백 처리를 합니다.
     */
    public interface OnPinchListenerCallback {
        void onPinchStart();

        void onPinchOut();

        void onPinchIn();

        void onPinchEnd();
    }

    /**
     * 지도 Map Gesture 동작을 호출합니다.
     */
    public static abstract class OnMapGestureListenerCallback implements MapTouchEventHandler.OnGestureListener {
        /**
         * Every default returns false, so a subclass overrides only the gestures it wants to
         * consume.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onLongPress(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapMapObject(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF pixel) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    /**
     * Reverse Label 정보를 콜백 처리 합니다.
     */
    public interface OnClickReverseLabelListenerCallback {
        void onClickReverseLabel(TMapLabelInfo tMapLabelInfo);
    }
}
