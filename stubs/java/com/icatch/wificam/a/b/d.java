// Stand-in for the wifi camera SDK's file type enum (obfuscated name a.b.d).
package com.icatch.wificam.a.b;

public enum d {
    ICH_TYPE_ALL, ICH_TYPE_IMAGE, ICH_TYPE_VIDEO, ICH_TYPE_UNKNOWN
}
