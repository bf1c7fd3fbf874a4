/*
 * Marker interface with no methods, implemented by ViewSwitcher.
 */
package com.quadevik.uavgs.main.fragment;

public interface SwitchTarget {
}
