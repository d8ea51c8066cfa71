// Stand-in for the VSM map engine (a renderer): one resource file of a package, on the hub and in the data folder.
package com.skt.tmap.vsm.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ResourceItem {
    final LoaderOptions options;
    final String path;
    private final boolean optional;
    private final boolean offlineOnly;

    ResourceItem(LoaderOptions options, String path, boolean optional, boolean offlineOnly) {
        this.options = options;
        this.path = path;
        this.optional = optional;
        this.offlineOnly = offlineOnly;
    }

    /** The file in the given folder (data folder for resources, embedded folder for offline items). */
    public File file(String dir) {
        return new File(dir, path);
    }

    /** The item's bytes as the hub serves them. */
    public byte[] read() throws IOException {
        try (InputStream in = options.open(options.baseUrlPrefix + "data/" + path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public boolean optional() {
        return optional;
    }

    public boolean offlineOnly() {
        return offlineOnly;
    }

    public boolean downloaded() {
        return file(options.dataDir).isFile();
    }

    /** A downloaded copy that differs in size from the hub's file. */
    public boolean updated() {
        try {
            return downloaded() && file(options.dataDir).length() != read().length;
        } catch (IOException e) {
            return false;
        }
    }
}
