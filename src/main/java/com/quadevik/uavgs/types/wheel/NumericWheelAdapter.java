/*
 * Counts both ends of the range: min 5 and max 9 give 5 items, and index 2 reads "7".
 */
package com.quadevik.uavgs.types.wheel;

import android.content.Context;

/**
 * Wheel items for the whole numbers from min to max: item 0 is min.
 */
public class NumericWheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		return String.valueOf(min + index);
	}
}
