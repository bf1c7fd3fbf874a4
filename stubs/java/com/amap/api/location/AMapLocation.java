// Stand-in for the map SDK's AMapLocation: an Android location fix as handed to an
// AMapLocationListener, with its error state.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return new AMapLocException();
    }
}
