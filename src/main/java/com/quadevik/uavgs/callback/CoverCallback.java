/*
 * Declares an init and clear callback pair with no arguments.
 */
package com.quadevik.uavgs.callback;

public interface CoverCallback {
	public abstract void init();
	public abstract void clear();
}
