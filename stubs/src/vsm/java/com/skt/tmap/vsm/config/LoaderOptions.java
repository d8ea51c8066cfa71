// Stand-in for the VSM map engine (a renderer): where the loaders keep their files and which hub they read.
package com.skt.tmap.vsm.config;

import java.io.IOException;
import java.io.InputStream;

public class LoaderOptions {
    public String rootDir;
    public String cacheDir;
    public String dataDir;
    public String fullMapDir;
    public String configUrl;
    public String baseUrlPrefix;
    public int flags;
    public int resourceVersion;

    /** The hub is the stand-in's class path folder vsm/hub/; a URL under baseUrlPrefix names a file there. */
    InputStream open(String url) throws IOException {
        String path = url.startsWith(baseUrlPrefix) ? url.substring(baseUrlPrefix.length()) : url;
        InputStream in = LoaderOptions.class.getResourceAsStream("/vsm/hub/" + path);
        if (in == null) {
            throw new IOException("not found on the hub: " + url);
        }
        return in;
    }
}
