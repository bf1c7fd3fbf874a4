// Stand-in for the wifi camera SDK's preview mode enum (obfuscated name a.b.h).
package com.icatch.wificam.a.b;

public enum h {
    ICH_STILL_PREVIEW_MODE, ICH_VIDEO_PREVIEW_MODE
}
