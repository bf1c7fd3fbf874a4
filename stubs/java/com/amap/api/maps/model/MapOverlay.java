// Stand-in for the map SDK: the common part of the overlays (Marker, Polyline, Polygon, Circle,
// Arc) an AMap holds until remove() and its MapView draws.
package com.amap.api.maps.model;

import android.graphics.Canvas;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public abstract class MapOverlay {
    private final AMap map;

    protected MapOverlay(AMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    /** Redraws the map after a change to this overlay. */
    protected void changed() {
        map.redraw();
    }

    /** Draws this overlay in view pixels. */
    public abstract void draw(Canvas canvas, Projection projection);
}
