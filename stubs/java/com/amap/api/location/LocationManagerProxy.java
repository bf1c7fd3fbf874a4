// Stand-in for the map SDK's LocationManagerProxy (old location API): requests location updates
// from Android's LocationManager (GPS provider, at the asked interval and distance) and passes
// each fix on to the listener as an AMapLocation; destroy() stops the updates.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;
    private final LocationManager manager;
    private final List<LocationListener> forwarders = new ArrayList<>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    /** The SDK's own provider name (e.g. "lbs") is served by the GPS provider here. */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        LocationListener forwarder = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, forwarder);
        forwarders.add(forwarder);
    }

    public void destroy() {
        for (LocationListener forwarder : forwarders) {
            manager.removeUpdates(forwarder);
        }
        forwarders.clear();
        synchronized (LocationManagerProxy.class) {
            instance = null;
        }
    }
}
