// Stand-in for the map SDK's MapView: a View showing its AMap. It draws a plain background
// (a colour per map type, no tiles) and the overlays, markers on top. A tap goes to the topmost
// marker under the finger, else to the map; a long-press starts dragging the draggable marker
// under the finger, else goes to the map; a one-finger drag pans the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MapOverlay;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final GestureDetector gestures;
    private Marker dragged;
    private boolean panning;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.setContext(context.getApplicationContext());
        gestures = new GestureDetector(context, new Gestures());
    }

    public AMap getMap() {
        return map;
    }

    /** Nothing is saved between instances, so there is no state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** There are no tiles, threads or native resources to start, stop or release. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (map.getMapType()) {
            case AMap.MAP_TYPE_SATELLITE:
                canvas.drawColor(0xFF3B4A34);
                break;
            case AMap.MAP_TYPE_NIGHT:
                canvas.drawColor(0xFF1C2434);
                break;
            default:
                canvas.drawColor(0xFFF2EFE6);
                break;
        }
        Projection projection = map.getProjection();
        for (MapOverlay overlay : map.overlays) {
            if (!(overlay instanceof Marker)) {
                overlay.draw(canvas, projection);
            }
        }
        for (MapOverlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                overlay.draw(canvas, projection);
            }
        }
    }

    /** The topmost marker under view pixel (x, y), only draggable ones if asked, or null. */
    private Marker markerAt(float x, float y, boolean draggableOnly) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            MapOverlay overlay = map.overlays.get(i);
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if ((!draggableOnly || marker.isDraggable()) && marker.hit(map.getProjection(), x, y)) {
                    return marker;
                }
            }
        }
        return null;
    }

    private LatLng latLngAt(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragged != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                dragged.setPosition(latLngAt(event.getX(), event.getY()));
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDrag(dragged);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragEnd(dragged);
                }
                dragged = null;
            }
        } else if (panning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            panning = false;
            map.finishCameraMove();
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Marker marker = markerAt(e.getX(), e.getY(), false);
            if (marker != null) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
            } else if (map.mapClickListener != null) {
                map.mapClickListener.onMapClick(latLngAt(e.getX(), e.getY()));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Marker marker = markerAt(e.getX(), e.getY(), true);
            if (marker != null) {
                dragged = marker;
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragStart(marker);
                }
            } else if (map.mapLongClickListener != null) {
                map.mapLongClickListener.onMapLongClick(latLngAt(e.getX(), e.getY()));
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Gestures with more than one finger are dropped and no scale detector exists, so
            // pinch zoom does nothing here, unlike the SDK, where zoom gestures are on by default.
            if (e2.getPointerCount() > 1) {
                return false;
            }
            // The new centre is the point that lies distance pixels from the old one, against
            // the finger's motion.
            CameraPosition camera = map.getCameraPosition();
            LatLng target = map.getProjection().fromScreen(getWidth() / 2.0 + distanceX,
                    getHeight() / 2.0 + distanceY, camera.target, camera.zoom);
            panning = true;
            map.moveCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
            return true;
        }
    }
}
