// Stand-in for the VSM map engine (a renderer): a parsed hub configuration (its resource packages).
package com.skt.tmap.vsm.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationData {
    public final LoaderOptions options;
    private final List<ResourcePackage> packages = new ArrayList<>();

    /** Lines "package path [optional] [offline]"; '#' starts a comment. */
    ConfigurationData(LoaderOptions options, InputStream in) throws IOException {
        this.options = options;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length < 2) {
                continue;
            }
            ResourcePackage p = packages.isEmpty() || !packages.get(packages.size() - 1).name.equals(f[0])
                    ? null : packages.get(packages.size() - 1);
            if (p == null) {
                p = new ResourcePackage(f[0]);
                packages.add(p);
            }
            List<String> flags = List.of(f).subList(2, f.length);
            p.items().add(new ResourceItem(options, f[1], flags.contains("optional"), flags.contains("offline")));
        }
    }

    public List<ResourcePackage> resourcePackages() {
        return packages;
    }
}
