// Stand-in for the map SDK's Circle: a filled and stroked circle whose radius in metres is turned
// into pixels at its centre's latitude.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public class Circle extends MapOverlay {
    private final CircleOptions options;

    public Circle(AMap map, CircleOptions options) {
        super(map);
        this.options = options;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Point c = projection.toScreenLocation(options.center);
        float radius = (float) (options.radius / projection.metersPerPixel(options.center.latitude));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.fillColor);
        canvas.drawCircle(c.x, c.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.strokeColor);
        paint.setStrokeWidth(options.strokeWidth);
        canvas.drawCircle(c.x, c.y, radius, paint);
    }
}
