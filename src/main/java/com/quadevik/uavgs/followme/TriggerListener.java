/*
 * Callback that SlideUnlockBar calls once a slide or fling unlocks it.
 */
package com.quadevik.uavgs.followme;

public interface TriggerListener {
    void onTrigger();
}
