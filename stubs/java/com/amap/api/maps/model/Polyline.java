// Stand-in for the map SDK's Polyline: a line through its points in its colour and width.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public class Polyline extends MapOverlay {
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        super(map);
        this.options = options;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(options.color);
        paint.setStrokeWidth(options.width);
        canvas.drawPath(projection.toPath(options.points, false), paint);
    }
}
