// Stand-in for the map SDK's Marker: an icon bitmap placed at a position by its anchor
// (fractions of the icon's width and height), turned counter-clockwise by its rotate angle, with
// an attached object and a unique id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public class Marker extends MapOverlay {
    private static int count;
    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private final boolean draggable;
    private float anchorU;
    private float anchorV;
    private float rotateAngle;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        super(map);
        synchronized (Marker.class) {
            id = "Marker" + (++count);
        }
        position = options.position;
        icon = options.icon;
        draggable = options.draggable;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        changed();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Whether view pixel (x, y) falls on the icon's (unrotated) rectangle. */
    public boolean hit(Projection projection, float x, float y) {
        Bitmap bitmap = icon.getBitmap();
        Point p = projection.toScreenLocation(position);
        float left = p.x - anchorU * bitmap.getWidth();
        float top = p.y - anchorV * bitmap.getHeight();
        return x >= left && x < left + bitmap.getWidth() && y >= top && y < top + bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Bitmap bitmap = icon.getBitmap();
        Point p = projection.toScreenLocation(position);
        canvas.save();
        canvas.rotate(-rotateAngle, p.x, p.y);
        canvas.drawBitmap(bitmap, p.x - anchorU * bitmap.getWidth(), p.y - anchorV * bitmap.getHeight(), PAINT);
        canvas.restore();
    }
}
