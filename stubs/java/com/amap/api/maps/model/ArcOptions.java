// Stand-in for the map SDK's ArcOptions: keeps the three points (start, a point passed through,
// end), colour and width of a new Arc.
package com.amap.api.maps.model;

public class ArcOptions {
    LatLng start;
    LatLng pass;
    LatLng end;
    int strokeColor = 0xFF000000;
    float strokeWidth = 10;

    public ArcOptions point(LatLng start, LatLng pass, LatLng end) {
        this.start = start;
        this.pass = pass;
        this.end = end;
        return this;
    }

    public ArcOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ArcOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
