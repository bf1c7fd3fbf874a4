// Stand-in for the map SDK's Projection: Web Mercator between LatLng and MapView pixels (256-px
// tiles, a world 256 * 2^zoom pixels wide), with the camera target at the view's centre.
package com.amap.api.maps;

import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class Projection {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112878;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2.0, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    /**
     * Ignores the camera's bearing and tilt, which the SDK's projection takes into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = worldX(latLng.longitude, size) - worldX(camera.target.longitude, size) + map.view.getWidth() / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(camera.target.latitude, size) + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        return fromScreen(point.x, point.y, camera.target, camera.zoom);
    }

    /** The LatLng at view pixel (x, y) for a camera at centre and zoom. */
    LatLng fromScreen(double x, double y, LatLng centre, float zoom) {
        double size = worldSize(zoom);
        double wx = worldX(centre.longitude, size) + x - map.view.getWidth() / 2.0;
        double wy = worldY(centre.latitude, size) + y - map.view.getHeight() / 2.0;
        double n = Math.PI * (1 - 2 * wy / size);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / size * 360.0 - 180.0);
    }

    /** The area the MapView shows with the camera at centre and zoom. */
    public LatLngBounds getMapBounds(LatLng centre, float zoom) {
        LatLng topLeft = fromScreen(0, 0, centre, zoom);
        LatLng bottomRight = fromScreen(map.view.getWidth(), map.view.getHeight(), centre, zoom);
        return new LatLngBounds(new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude));
    }

    /** Ground metres per view pixel at a latitude, for the current zoom. */
    public double metersPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize(map.getCameraPosition().zoom);
    }

    /** A path through the points in view pixels, closed if asked. */
    public Path toPath(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }
}
