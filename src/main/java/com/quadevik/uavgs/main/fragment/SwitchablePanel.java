/*
 * Contract for a panel that can be enlarged, shown or hidden, and that exposes its root view.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

public interface SwitchablePanel {
    public void setLargeMode(boolean isLarge);

    public void setVisible(boolean visible);

    public boolean isLargeMode();

    public View getPanelView();
}
