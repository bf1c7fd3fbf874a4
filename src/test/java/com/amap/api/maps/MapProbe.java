// Test access to what the map SDK stand-in's AMap holds: its overlays and map type.
package com.amap.api.maps;

import com.amap.api.maps.model.MapOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Placed in com.amap.api.maps so it can read AMap's overlays field directly.
 */
public final class MapProbe {
    private MapProbe() {
    }

    /** The overlays of one kind the map holds now, oldest first. */
    public static <T> List<T> overlays(AMap map, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (MapOverlay overlay : map.overlays) {
            // isInstance also accepts subclasses of kind, and other overlays are skipped; when
            // none match, the list comes back empty.
            if (kind.isInstance(overlay)) {
                found.add(kind.cast(overlay));
            }
        }
        return found;
    }

    public static int mapType(AMap map) {
        return map.getMapType();
    }
}
