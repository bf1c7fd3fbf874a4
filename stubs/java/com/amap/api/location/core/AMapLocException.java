// Stand-in for the map SDK's location AMapLocException: the error state of a location fix.
// Fixes here come from Android's LocationManager as they are, so their error code is 0 (no error).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public int getErrorCode() {
        return 0;
    }
}
