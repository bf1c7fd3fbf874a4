/*
 * Base fragment for a panel that is either enlarged to fill the screen or shown at a scaled size,
 * and that can be shown or hidden only while not enlarged. Layout changes go through ScreenLayout,
 * and subclasses react through the four abstract hooks. Each visibility change posts a PanelEvent
 * on the default greenrobot EventBus, so onCreate must have set the offset before setVisible(true)
 * is called.
 */
package com.quadevik.uavgs.main.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.quadevik.uavgs.data.PanelEvent;
import com.quadevik.uavgs.util.ScreenLayout;

public abstract class BasePanelFragment extends Fragment implements SwitchablePanel {

    private boolean visibleFlag;

    private boolean largeMode;

    private int panelOffset;


    /**
     * Each hook runs inside setLargeMode or setVisible, before the matching layout change or event
     * post.
     */
    protected abstract void onEnterLarge();

    protected abstract void onExitLarge();

    protected abstract void onHidden();

    protected abstract void onShown();

    @Override
    public final void setLargeMode(boolean isLarge) {
        largeMode = isLarge;
        if (isLarge) {
            onEnterLarge();
            // set view to large
            ScreenLayout.fillScreen(getPanelView());
        } else {
            onExitLarge();
            // set view to scaled layout
            ScreenLayout.applyScaledSize(getPanelView());
        }
    }

    @Override
    public final boolean isLargeMode() {
        return largeMode;
    }

    @Override
    public final void setVisible(boolean visible) {
        // Only a compact panel may be shown or hidden, so an enlarged panel throws instead.
        if (isLargeMode())
            throw new AssertionError("current view is large mode, cant set to show or not!");
        visibleFlag = visible;
        // post the new panel state on the event bus
        if (visible) {
            onShown();
            EventBus.getDefault().post(PanelEvent.of(true, panelOffset, 10));
        } else {
            onHidden();
            EventBus.getDefault().post(PanelEvent.of(false, 10, 10));
        }
    }

    /**
     * Restores both flags directly, without running any hook, changing the layout or posting an
     * event.
     */
    public final void setState(boolean isLarge, boolean isVisible) {
        this.largeMode = isLarge;
        this.visibleFlag = isVisible;
    }

    @Override
    public View getPanelView() {
        if (getView() == null)
            throw new AssertionError("the view is null!");
        return getView();
    }

    public final boolean isCompactVisible() {
        return visibleFlag && !largeMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayout.initScreen(getActivity());
        // For example, a scaled width of 300 gives an offset of 310, which setVisible(true) then
        // sends in its event.
        panelOffset = ScreenLayout.getScaledWidth() + 10;
    }
}
