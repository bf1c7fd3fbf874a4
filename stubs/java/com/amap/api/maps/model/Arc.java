// Stand-in for the map SDK's Arc: the circular arc from a start point through a passed point to
// an end point (a straight line when the three lie on one line), in its colour and width.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

import java.util.Arrays;

public class Arc extends MapOverlay {
    private final ArcOptions options;

    public Arc(AMap map, ArcOptions options) {
        super(map);
        this.options = options;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.strokeColor);
        paint.setStrokeWidth(options.strokeWidth);

        Point a = projection.toScreenLocation(options.start);
        Point b = projection.toScreenLocation(options.pass);
        Point c = projection.toScreenLocation(options.end);
        double d = 2.0 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (Math.abs(d) < 1e-9) {
            canvas.drawPath(projection.toPath(Arrays.asList(options.start, options.pass, options.end), false), paint);
            return;
        }
        // Centre of the circle through the three points.
        double a2 = (double) a.x * a.x + (double) a.y * a.y;
        double b2 = (double) b.x * b.x + (double) b.y * b.y;
        double c2 = (double) c.x * c.x + (double) c.y * c.y;
        double ux = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double uy = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        double r = Math.hypot(a.x - ux, a.y - uy);

        double startAngle = Math.toDegrees(Math.atan2(a.y - uy, a.x - ux));
        double toEnd = normalize(Math.toDegrees(Math.atan2(c.y - uy, c.x - ux)) - startAngle);
        double toPass = normalize(Math.toDegrees(Math.atan2(b.y - uy, b.x - ux)) - startAngle);
        // Clockwise when the passed point comes before the end going clockwise, else the other way.
        double sweep = toPass < toEnd ? toEnd : toEnd - 360.0;
        RectF oval = new RectF((float) (ux - r), (float) (uy - r), (float) (ux + r), (float) (uy + r));
        canvas.drawArc(oval, (float) startAngle, (float) sweep, false, paint);
    }

    private static double normalize(double degrees) {
        return ((degrees % 360.0) + 360.0) % 360.0;
    }
}
