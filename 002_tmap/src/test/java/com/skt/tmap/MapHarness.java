/*
 * Builds a TMapView inside a Robolectric Activity and starts it without a real key check. First
 * VSMHelper's static state is reset through reflection: the old instance's background looper is
 * quit, and the singleton, init state and listeners are cleared. Then MapUtils.setAppKey() runs
 * and the view's private initVSMHelper() is invoked. readyMap() chains these steps: build the
 * view, apply calls made before ready, register the ready listener, start, and run the main looper
 * until onMapReady fires. It then idles 2 s more so queued calls finish. idle() and idleUntil()
 * are the looper pumps the tests share.
 */
package com.skt.tmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.skt.tmap.helper.InitState;
import com.skt.tmap.helper.VSMHelper;
import com.skt.tmap.vsm.map.VSMMap;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A TMapView in a Robolectric Activity (320x414 px), started behind the key check: MapUtils.setAppKey(),
 * then the view's private initVSMHelper() (the line a passed key check runs). Each start begins from a
 * fresh VSMHelper, so the whole chain (config, resources, engine) runs in every test.
 */
public final class MapHarness {
    private MapHarness() {
    }

    public static TMapView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TMapView view = new TMapView(activity);
        activity.setContentView(view);
        return view;
    }

    public static void startBehindKey(TMapView view) throws Exception {
        // The previous test's helper is still static; quitting its background looper stops its
        // thread from running against the next map.
        Object old = field("sInstance").get(null);
        if (old != null) {
            ((Handler) field("mBgHandler").get(old)).getLooper().quitSafely();
        }
        field("sInstance").set(null, null);
        // Init state and listeners go back to empty, so initVSMHelper() walks the whole start
        // chain again instead of finding it done.
        field("mInitState").set(null, InitState.NONE);
        ((List<?>) field("mListeners").get(null)).clear();
        VSMMap.removeInstance();

        // The key is set before initVSMHelper() runs, as a passed key check would.
        MapUtils.setAppKey();
        initVSMHelper(view);
    }

    /** The line a passed key check runs, on whatever state VSMHelper is in. */
    public static void initVSMHelper(TMapView view) throws Exception {
        Method init = TMapView.class.getDeclaredMethod("initVSMHelper");
        init.setAccessible(true);
        init.invoke(view);
    }

    private static Field field(String name) throws Exception {
        Field f = VSMHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper 50 ms at a time (background threads run meanwhile) until done; at most 30 s of looper time. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 50 ms make the 30 s cap; the 2 ms real sleep lets background threads run
        // between rounds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A started map (onMapReady called) whose queued calls have run. */
    public static TMapView readyMap() throws Exception {
        return readyMap(view -> { });
    }

    /** The same, with calls an app makes before the map is ready. */
    public static TMapView readyMap(Consumer<TMapView> beforeReady) throws Exception {
        TMapView view = view();
        beforeReady.accept(view);
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] ready = {false};
        view.setOnMapReadyListener(() -> ready[0] = true);
        startBehindKey(view);
        // A map that never becomes ready fails here with a clear message rather than inside a
        // later assertion.
        if (!idleUntil(() -> ready[0])) {
            throw new AssertionError("map not ready");
        }
        // Two more seconds run calls queued before or during start-up, so tests see their effects.
        idle(2000);
        return view;
    }
}
