/*
 * WheelView calls this after currentItem has changed, passing the old and new index.
 */
package com.quadevik.uavgs.types.wheel;

/**
 * Told each time the wheel's current item changes.
 */
public interface WheelValueListener {
	void onWheelChanged(WheelView wheel, int oldIndex, int newIndex);
}
