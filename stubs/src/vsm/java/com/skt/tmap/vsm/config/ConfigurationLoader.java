// Stand-in for the VSM map engine (a renderer): reads the configuration from the hub, answering later on the main looper.
package com.skt.tmap.vsm.config;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class ConfigurationLoader {
    public interface ConfigurationLoaderListener {
        void onSuccess(ConfigurationData configData);

        void onError(String reasonMessage, int reason);
    }

    private final int id;
    private final LoaderOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigurationLoaderListener listener;

    public ConfigurationLoader(int id, LoaderOptions options) {
        this.id = id;
        this.options = options;
    }

    public void setListener(ConfigurationLoaderListener listener) {
        this.listener = listener;
    }

    /** Loads on a later turn of the main looper, so a listener set right after load() gets the answer. */
    public void load() {
        handler.post(() -> {
            ConfigurationData data;
            try (InputStream in = options.open(options.configUrl)) {
                data = new ConfigurationData(options, in);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(e.getMessage(), id);
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess(data);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
