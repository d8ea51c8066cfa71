// Stand-in for the VSM map engine (a renderer): the engine's markers keyed by id, in the order they were added.
package com.skt.tmap.vsm.map.marker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VSMMarkerManager {
    private final Map<String, VSMMarkerBase> markers = new LinkedHashMap<>();

    /** A marker under an id already held replaces it and goes on top. A null marker is refused. */
    public synchronized boolean addMarker(VSMMarkerBase marker) {
        if (marker == null || marker.getId() == null) {
            return false;
        }
        markers.remove(marker.getId());
        markers.put(marker.getId(), marker);
        return true;
    }

    public synchronized VSMMarkerBase getMarker(String id) {
        return markers.get(id);
    }

    public synchronized boolean removeMarker(String id) {
        return markers.remove(id) != null;
    }

    /** Drawing order, last on top: by render order, then by when they were added. */
    public synchronized List<VSMMarkerBase> getMarkers() {
        List<VSMMarkerBase> list = new ArrayList<>(markers.values());
        list.sort((a, b) -> Integer.compare(a.getRenderOrder(), b.getRenderOrder()));
        return list;
    }

    public synchronized void removeAll() {
        markers.clear();
    }
}
