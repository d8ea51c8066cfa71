/*
 * Runs the map engine's startup as a state machine: initialize moves mInitState to CONFIG_LOADING,
 * loadConfiguration fetches the configuration, loadResources downloads the needed resource items,
 * and initEngine activates the configuration and calls Init on the VSMMap instance. Loader
 * callbacks never change the state themselves; they post MessageType messages to a private
 * background HandlerThread, whose callback updates mInitState and calls doNextState, so every step
 * after configuration loading runs on that thread. Listener callbacks are always posted to the
 * main looper. An error resets the state to NONE so initialize can start again, and destroyEngine
 * tears everything down and drops the singleton.
 */
package com.skt.tmap.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.config.ConfigurationDataManager;
import com.skt.tmap.vsm.config.ConfigurationLoader;
import com.skt.tmap.vsm.config.LoaderOptions;
import com.skt.tmap.vsm.config.ResourceItem;
import com.skt.tmap.vsm.config.ResourceLoader;
import com.skt.tmap.vsm.config.ResourcePackage;
import com.skt.tmap.vsm.map.VSMMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VSMHelper {

    private static final String LOG_TAG = "VSMHelper";
    private static final int LOADER_ID = 1;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built helper.
     */
    private static volatile VSMHelper sInstance;
    /**
     * Static and set by the constructor, so it holds the application context of the most recently
     * built helper.
     */
    private static Context mAppContext;

    /**
     * Static and volatile because initialize writes it on the calling thread, the background
     * callback writes it, and addInitializeListener reads it without a lock.
     */
    private static volatile InitState mInitState = InitState.NONE;
    private ConfigurationLoader mConfigurationLoader;
    private ConfigurationData mConfigurationData;
    private ResourceLoader mResourceLoader;

    private Handler mBgHandler;
    private Handler mUiHandler;

    /**
     * Static, so listeners outlive destroyEngine; the copy-on-write list lets the main thread
     * iterate while other threads add, remove or clear it.
     */
    private static final List<InitializeListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking: the native library is loaded only when a new helper is built, which
     * happens once while sInstance is set and again after destroyEngine clears it.
     */
    public static VSMHelper getInstance(Context context) {

        if (sInstance == null) {
            synchronized (VSMHelper.class) {
                if (sInstance == null) {

                    VSMMap.LoadLibrary();

                    sInstance = new VSMHelper(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    /**
     * Synchronized and guarded by NONE, so calls while loading or after success do nothing; after
     * CONFIG_ERROR or RESOURCES_ERROR resets the state to NONE, a new call restarts from
     * configuration loading.
     */
    public synchronized void initialize() {

        if (mInitState != InitState.NONE) {
            return;
        }

        mInitState = InitState.CONFIG_LOADING;

        doNextState();
    }

    private VSMHelper(Context context) {

        mAppContext = context.getApplicationContext();

        // A single dedicated thread serializes all state changes, so the message cases below never
        // run concurrently.
        HandlerThread thread = new HandlerThread(LOG_TAG);
        thread.start();

        Handler.Callback backgroundCallback = message -> {

            // The enum ordinal arrives as message.what, so reordering MessageType would route
            // messages to the wrong case.
            MessageType type = MessageType.values()[message.what];
            switch (type) {

                case CONFIG_LOADED: {
                    ConfigurationData configData = (ConfigurationData) message.obj;
                    // The finished loader is dropped, so destroyEngine no longer destroys it.
                    mConfigurationLoader = null;
                    mConfigurationData = configData;

                    // With CONFIG_LOADED set, doNextState calls loadResources, still on this
                    // background thread.
                    mInitState = InitState.CONFIG_LOADED;

                    doNextState();

                    break;
                }

                case RESOURCES_PROGRESS: {
                    final int downloaded = message.arg1;
                    final int totalBytes = message.arg2;
                    mUiHandler.post(() -> {
                        for (InitializeListener listener : mListeners) {
                            listener.onProgress(downloaded, totalBytes);
                        }
                    });
                    break;
                }

                case RESOURCES_SUCCESS: {
                    mInitState = InitState.RESOURCES_LOADED;
                    doNextState();
                    break;
                }

                case CONFIG_ERROR: {
                    mConfigurationLoader = null;
                    final int errorCode = message.arg1;
                    final String reasonMessage = (String) message.obj;
                    // Back to NONE so initialize can be called again; the listeners stay
                    // registered for the retry.
                    mInitState = InitState.NONE;

                    mUiHandler.post(() -> {
                        for (InitializeListener listener : mListeners) {
                            listener.onError(errorCode, "ConfigurationLoader Error: " + reasonMessage);
                        }
                    });
                    break;
                }

                case RESOURCES_ERROR: {
                    final int errorCode = message.arg1;
                    final String reasonMessage = (String) message.obj;
                    mInitState = InitState.NONE;
                    mUiHandler.post(() -> {
                        for (InitializeListener listener : mListeners) {
                            listener.onError(errorCode, "ResourceLoader Error: " + reasonMessage);
                        }
                    });
                    break;
                }

                case RESOURCES_START: {
                    mUiHandler.post(() -> {
                        for (InitializeListener listener : mListeners) {
                            listener.onStart();
                        }
                    });
                    break;
                }

                case RESOURCES_FINISHED: {
                    mUiHandler.post(() -> {
                        for (InitializeListener listener : mListeners) {
                            listener.onFinished();
                        }
                    });
                    break;
                }
            }

            // Returning false lets Handler.handleMessage run as well, which the plain Handler
            // built below leaves empty.
            return false;
        };

        mBgHandler = new Handler(thread.getLooper(), backgroundCallback);
        // Every listener callback goes through this main-looper handler, so implementations run on
        // the UI thread.
        mUiHandler = new Handler(context.getMainLooper());

        VSMMap.createInstance(mAppContext);
    }

    /**
     * Undoes construction and loading in order: the engine instance, any loader still held, the
     * active configuration, pending messages on both handlers, then the background looper. The
     * static listener list is not cleared.
     */
    public void destroyEngine() {

        VSMMap.removeInstance();

        if (mResourceLoader != null) {
            mResourceLoader.destory();
            mResourceLoader = null;
        }

        if (mConfigurationLoader != null) {
            mConfigurationLoader.destroy();
            mConfigurationLoader = null;
        }

        ConfigurationDataManager.setActiveConfigurationData(null, null);
        mConfigurationData = null;

        // Dropping queued messages first keeps a pending CONFIG_LOADED or RESOURCES_SUCCESS from
        // re-entering doNextState during teardown.
        mBgHandler.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);

        // The next getInstance builds a new helper, with its own thread and engine instance, and
        // initialize starts over.
        mBgHandler.getLooper().quitSafely();
        mInitState = InitState.NONE;
        sInstance = null;
    }

    private void stopLoading() {

        if (mResourceLoader != null) {
            mResourceLoader.destory();
            mResourceLoader = null;
        }

        if (mConfigurationLoader != null) {
            mConfigurationLoader.destroy();
            mConfigurationLoader = null;
        }

        mBgHandler.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps the current state to its one next action; NONE and READY do nothing.
     */
    private void doNextState() {

        switch (mInitState) {

            case CONFIG_LOADING: {
                loadConfiguration();
            } break;

            case CONFIG_LOADED: {
                loadResources();
            } break;

            case RESOURCES_LOADED: {
                initEngine();
            } break;

            case ENGINE_INITIALIZED: {
                mUiHandler.post(() -> {
                    for (InitializeListener listener : mListeners) {
                        listener.onSuccess();
                    }
                });

                // Clearing runs on the background thread half a second later, giving the onSuccess
                // loop posted just above time to run; later listeners are then served directly by
                // addInitializeListener.
                mBgHandler.postDelayed(mListeners::clear, 500);

            } break;

            default:
                break;
        }
    }

    /**
     * Null is ignored. Once the engine is initialized the listener is not stored: it gets
     * onSuccess and then onFinished on the main thread, and nothing else.
     */
    public void addInitializeListener(InitializeListener listener) {
        if (listener == null) {
            return;
        }

        if (mInitState == InitState.ENGINE_INITIALIZED) {
            mUiHandler.post(() -> {
                listener.onSuccess();
                listener.onFinished();
            });
        } else {
            mListeners.add(listener);
        }
    }

    public void removeInitializeListener(InitializeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Runs on the thread that called initialize. All directories sit under the app's external
     * files directory in MyVSM, with cache, data and embedded below it. Results go to the
     * background handler as CONFIG_LOADED carrying the ConfigurationData, or CONFIG_ERROR with the
     * reason code in arg1 and the message in obj.
     */
    public void loadConfiguration() {

        LoaderOptions options = new LoaderOptions();
        options.rootDir = mAppContext.getExternalFilesDir(null).getAbsolutePath() + "/MyVSM";
        options.cacheDir = options.rootDir + "/cache";
        options.dataDir = options.rootDir + "/data";
        options.fullMapDir = options.rootDir + "/embedded";
        options.configUrl = "https://vsm-hub.example:8012/hub/vsm/config/application/S001/TMAP_2020B.conf";
        options.baseUrlPrefix = "https://vsm-hub.example:8012/hub/vsm/";
        options.flags = 128;
        options.resourceVersion = 9;

        mConfigurationLoader = new ConfigurationLoader(LOADER_ID, options);
        mConfigurationLoader.load();
        mConfigurationLoader.setListener(new ConfigurationLoader.ConfigurationLoaderListener() {
            @Override
            public void onSuccess(ConfigurationData configData) {
                Message msg = mBgHandler.obtainMessage(MessageType.CONFIG_LOADED.ordinal(), configData);
                mBgHandler.sendMessage(msg);
            }

            @Override
            public void onError(String reasonMessage, int reason) {
                Message msg = mBgHandler.obtainMessage(MessageType.CONFIG_ERROR.ordinal(), reason, 0, reasonMessage);
                mBgHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs on the background thread after CONFIG_LOADED, so mConfigurationData is already set.
     */
    public void loadResources() {

        mResourceLoader = new ResourceLoader(mConfigurationData);

        boolean hasItem = false;
        List<ResourcePackage> packages = mConfigurationData.resourcePackages();
        for (ResourcePackage p : packages) {
                List<ResourceItem> items = p.items();
                for (ResourceItem item : items) {

                    // Selection rule per item: offline-only items are skipped, items already
                    // downloaded or optional are taken only when updated() is true, and all others
                    // are taken; a downloaded item with updated() false is skipped, while one
                    // neither downloaded nor optional is always queued.
                    if (item.offlineOnly()) {
                        continue;
                    }

                    if (item.downloaded() || item.optional()) {

                        if (item.updated() == false) {
                            continue;
                        }

                    }

                    mResourceLoader.addItem(item);
                    hasItem = true;
                }
        }

        // Each loader callback becomes a message for the background thread, so state changes stay
        // on that thread.
        mResourceLoader.setListener(new ResourceLoader.ResourceLoaderListener() {
            @Override
            public void onStart() {
                mBgHandler.sendEmptyMessage(MessageType.RESOURCES_START.ordinal());
            }

            @Override
            public void onProgress(int total, int current, long downloaded, long totalBytes) {
                // The long byte counts are cast to int for arg1 and arg2; the item counts total
                // and current are not forwarded.
                mBgHandler.obtainMessage(MessageType.RESOURCES_PROGRESS.ordinal(),
                        (int)downloaded, (int)totalBytes).sendToTarget();
            }

            @Override
            public void onSuccess() {
                mBgHandler.sendEmptyMessage(MessageType.RESOURCES_SUCCESS.ordinal());
            }

            @Override
            public void onError(String reasonMessage, int reason) {
                mBgHandler.obtainMessage(MessageType.RESOURCES_ERROR.ordinal(), reason, 0, reasonMessage).sendToTarget();
            }

            @Override
            public void onFinished() {
                mBgHandler.sendEmptyMessage(MessageType.RESOURCES_FINISHED.ordinal());
            }
        });

        // With nothing queued, RESOURCES_SUCCESS is sent directly so the chain still reaches
        // initEngine; this branch sends no RESOURCES_START or RESOURCES_FINISHED.
        if (hasItem) {
            mResourceLoader.load();
        }
        else {
            mBgHandler.sendEmptyMessage(MessageType.RESOURCES_SUCCESS.ordinal());
        }
    }

    /**
     * Runs on the background thread; the configuration is made active before Init is called, then
     * the state moves to ENGINE_INITIALIZED so doNextState notifies the listeners.
     */
    public void initEngine() {

        ConfigurationDataManager.setActiveConfigurationData(mConfigurationData, null);
        VSMMap.getInstance().Init();

        mInitState = InitState.ENGINE_INITIALIZED;

        doNextState();
    }

    /**
     * Every method is invoked on the main thread; onError receives the loader's reason code and a
     * message prefixed with the failing loader's name.
     */
    public interface InitializeListener {
        void onStart();
        void onProgress(int downloaded, int total);
        void onSuccess();
        void onError(int errorCode, String message);
        void onFinished();
    }
}
