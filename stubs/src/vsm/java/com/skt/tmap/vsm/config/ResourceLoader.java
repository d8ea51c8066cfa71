// Stand-in for the VSM map engine (a renderer): copies resource items from the hub to the data folder, one per main-looper turn.
package com.skt.tmap.vsm.config;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ResourceLoader {
    public interface ResourceLoaderListener {
        void onStart();

        void onProgress(int total, int current, long downloaded, long totalBytes);

        void onSuccess();

        void onError(String reasonMessage, int reason);

        void onFinished();
    }

    private final ConfigurationData config;
    private final List<ResourceItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResourceLoaderListener listener;
    private long downloaded;
    private long totalBytes;

    public ResourceLoader(ConfigurationData config) {
        this.config = config;
    }

    public void addItem(ResourceItem item) {
        items.add(item);
    }

    public void setListener(ResourceLoaderListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            try {
                for (ResourceItem item : items) {
                    totalBytes += item.read().length;
                }
            } catch (Exception e) {
                fail(e);
                return;
            }
            listener.onStart();
            handler.post(() -> copy(0));
        });
    }

    private void copy(int index) {
        if (index == items.size()) {
            listener.onSuccess();
            listener.onFinished();
            return;
        }
        try {
            byte[] bytes = items.get(index).read();
            File file = items.get(index).file(config.options.dataDir);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            downloaded += bytes.length;
        } catch (Exception e) {
            fail(e);
            return;
        }
        listener.onProgress(items.size(), index + 1, downloaded, totalBytes);
        handler.post(() -> copy(index + 1));
    }

    private void fail(Exception e) {
        listener.onError(e.toString(), -1);
        listener.onFinished();
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
    }
}
