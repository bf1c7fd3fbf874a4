// Stand-in for the map SDK's BitmapDescriptorFactory: decodes a drawable resource into a
// BitmapDescriptor, using the application context the first MapView registers.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {
    private static Context context;

    /** Called by MapView when it is constructed. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
