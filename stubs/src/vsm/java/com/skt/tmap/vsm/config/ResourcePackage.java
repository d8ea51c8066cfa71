// Stand-in for the VSM map engine (a renderer): a named group of resource items from the configuration.
package com.skt.tmap.vsm.config;

import java.util.ArrayList;
import java.util.List;

public class ResourcePackage {
    final String name;
    private final List<ResourceItem> items = new ArrayList<>();

    ResourcePackage(String name) {
        this.name = name;
    }

    public List<ResourceItem> items() {
        return items;
    }
}
