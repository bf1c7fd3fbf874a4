package com.quadevik.uavgs.camera.album;

/**
 * Touch mode enumeration.
 */
enum TouchMode {
	/**
	 * Three touch states with ordinals 0, 1 and 2.
	 */
	NONE, DRAG, ZOOM
}
