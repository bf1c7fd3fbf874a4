/*
 * Receives an EventMessage through a single onEvent callback.
 */
package com.quadevik.uavgs.callback;

import com.quadevik.uavgs.main.event.EventMessage;

public interface EventListener {
	public abstract void onEvent(EventMessage eventMessage);
}
