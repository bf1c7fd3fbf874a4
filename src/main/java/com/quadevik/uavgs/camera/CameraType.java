/*
 * Camera families the factory can select; UNKNOWN marks a choice not yet read from preferences.
 */
package com.quadevik.uavgs.camera;

public enum CameraType {
    UNKNOWN,
    GOPRO,
    BANLV
}
