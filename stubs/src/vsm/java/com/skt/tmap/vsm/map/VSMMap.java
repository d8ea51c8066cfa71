// Stand-in for the VSM map engine (a renderer): the engine singleton, its base POIs and the embedded (offline) map download.
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.config.ConfigurationDataManager;
import com.skt.tmap.vsm.config.ResourceItem;
import com.skt.tmap.vsm.config.ResourcePackage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class VSMMap {
    public enum TileCachingMode { HYBRID, EMBEDDED, STREAMING_ONLY }

    public interface EmbeddedMapDownloadInfoListener {
        boolean OnEmbeddedMapDownloadStart();

        boolean OnEmbeddedMapDownloadStop();

        boolean OnEmbeddedMapDownloadProgress(int percent, long downloaded, long total);

        boolean OnEmbeddedMapDownloadEnd(boolean success);

        boolean OnEmbeddedMapDownloadChecked();
    }

    /** A base-map POI from the data folder's poi/base_poi.csv (id,name,lon,lat[,publicTransportType]). */
    static final class BasePoi {
        final int id;
        final String name;
        final double lon, lat;
        final String transport;

        BasePoi(String[] f) {
            id = Integer.parseInt(f[0]);
            name = f[1];
            lon = Double.parseDouble(f[2]);
            lat = Double.parseDouble(f[3]);
            transport = f.length > 4 ? f[4] : null;
        }
    }

    private static final int CHUNK = 256;
    private static VSMMap sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigurationData config;
    final List<BasePoi> basePois = new ArrayList<>();
    final List<String> styles = new ArrayList<>();
    private TileCachingMode tileCachingMode = TileCachingMode.HYBRID;
    private EmbeddedMapDownloadInfoListener downloadListener;
    private boolean updateAvailable;
    private boolean downloading;

    /** The real engine loads its native library here; the stand-in has none. */
    public static void LoadLibrary() {
    }

    public static void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VSMMap();
        }
    }

    public static VSMMap getInstance() {
        return sInstance;
    }

    public static void removeInstance() {
        sInstance = null;
    }

    /** Initialises from the active configuration: reads the base POIs and styles the resource loader stored. */
    public void Init() {
        config = ConfigurationDataManager.getActiveConfigurationData();
        if (config == null) {
            throw new IllegalStateException("no active configuration");
        }
        basePois.clear();
        styles.clear();
        try {
            for (String line : lines("poi/base_poi.csv")) {
                basePois.add(new BasePoi(line.split(",")));
            }
            styles.addAll(lines("style/styles.txt"));
        } catch (Exception e) {
            throw new IllegalStateException("resources not loaded", e);
        }
    }

    private List<String> lines(String item) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(config.options.dataDir, item).toPath())) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    boolean isInitialized() {
        return config != null;
    }

    private List<ResourceItem> offlineItems() {
        List<ResourceItem> items = new ArrayList<>();
        for (ResourcePackage p : config.resourcePackages()) {
            for (ResourceItem item : p.items()) {
                if (item.offlineOnly()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private File versionFile() {
        return new File(config.options.fullMapDir, "version");
    }

    /** The hub's version of the embedded map: a CRC32 of its items' bytes. */
    private String hubVersion() throws Exception {
        CRC32 crc = new CRC32();
        for (ResourceItem item : offlineItems()) {
            crc.update(item.read());
        }
        return Long.toHexString(crc.getValue());
    }

    public void setEmbeddedMapDownloadListener(EmbeddedMapDownloadInfoListener listener) {
        downloadListener = listener;
    }

    public void checkNewEmbeddedMap() {
        handler.post(() -> {
            try {
                updateAvailable = !hubVersion().equals(getEmbeddedMapLocalVersion());
            } catch (Exception e) {
                updateAvailable = false;
            }
            downloadListener.OnEmbeddedMapDownloadChecked();
        });
    }

    public boolean getMapUpdateAvailable() {
        return updateAvailable;
    }

    public boolean getEmbeddedMapAvailable() {
        return versionFile().isFile();
    }

    public String getEmbeddedMapLocalVersion() {
        try {
            return new String(Files.readAllBytes(versionFile().toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies the offline items to the embedded folder, CHUNK bytes per main-looper turn. */
    public void startEmbeddedMapDownload() {
        if (downloading) {
            return;
        }
        downloading = true;
        handler.post(() -> {
            downloadListener.OnEmbeddedMapDownloadStart();
            try {
                List<ResourceItem> items = offlineItems();
                List<byte[]> data = new ArrayList<>();
                long total = 0;
                for (ResourceItem item : items) {
                    data.add(item.read());
                    total += data.get(data.size() - 1).length;
                }
                deleteEmbeddedMap();
                copyChunk(items, data, 0, 0, 0, total);
            } catch (Exception e) {
                end(false);
            }
        });
    }

    private void copyChunk(List<ResourceItem> items, List<byte[]> data, int item, int offset, long done, long total) {
        if (!downloading) {
            return;
        }
        try {
            if (item == items.size()) {
                Files.write(versionFile().toPath(), hubVersion().getBytes(StandardCharsets.UTF_8));
                end(true);
                return;
            }
            byte[] bytes = data.get(item);
            int n = Math.min(CHUNK, bytes.length - offset);
            File file = items.get(item).file(config.options.fullMapDir);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), java.util.Arrays.copyOfRange(bytes, offset, offset + n),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            long now = done + n;
            downloadListener.OnEmbeddedMapDownloadProgress((int) (now * 100 / Math.max(1, total)), now, total);
            boolean next = offset + n == bytes.length;
            handler.post(() -> copyChunk(items, data, next ? item + 1 : item, next ? 0 : offset + n, now, total));
        } catch (Exception e) {
            end(false);
        }
    }

    private void end(boolean success) {
        downloading = false;
        if (success) {
            updateAvailable = false;
        }
        downloadListener.OnEmbeddedMapDownloadEnd(success);
    }

    /** Stops a running download; the partial map is removed. */
    public void stopEmbeddedMapDownload() {
        if (!downloading) {
            return;
        }
        downloading = false;
        handler.post(() -> {
            deleteEmbeddedMap();
            downloadListener.OnEmbeddedMapDownloadStop();
            downloadListener.OnEmbeddedMapDownloadEnd(false);
        });
    }

    public boolean deleteEmbeddedMap() {
        boolean existed = getEmbeddedMapAvailable();
        delete(new File(config.options.fullMapDir));
        return existed;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    public void setTileDiskCachingMode(TileCachingMode mode) {
        tileCachingMode = mode;
    }

    public TileCachingMode getTileDiskCachingMode() {
        return tileCachingMode;
    }
}
