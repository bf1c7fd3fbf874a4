// Stand-in for the map SDK's Polygon: a closed area through its corners, filled and stroked.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

public class Polygon extends MapOverlay {
    private final PolygonOptions options;

    public Polygon(AMap map, PolygonOptions options) {
        super(map);
        this.options = options;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Path path = projection.toPath(options.points, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.strokeColor);
        paint.setStrokeWidth(options.strokeWidth);
        canvas.drawPath(path, paint);
    }
}
