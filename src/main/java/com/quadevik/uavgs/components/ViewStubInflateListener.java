package com.quadevik.uavgs.components;

import android.view.View;
import android.view.ViewStub;

import com.quadevik.uavgs.util.ScreenLayout;

/**
 * Gives the inflated compass view at least the minimum size and shows the
 * panel when it is clicked.
 */
class ViewStubInflateListener implements ViewStub.OnInflateListener {
    final CompassBar bar;
    ViewStubInflateListener(CompassBar bar) {
        this.bar = bar;
    }
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // A view that is not a CompassComp starts at 0, so it always gets the layout minimum.
        int min = 0;
        if (inflated instanceof CompassComp) {
            min = (int) ((CompassComp) inflated).getMinSize();
        }
        // A compass keeps its own minimum only if it exceeds the layout minimum.
        if (min < ScreenLayout.getSmallerSide()) {
            min = ScreenLayout.getSmallerSide();
        }
        // Width and height are set equal, so the compass is always square.
        ScreenLayout.setSize(inflated, min, min);
        View.OnClickListener listener = new CompassClickListener(this);
        inflated.setOnClickListener(listener);
    }
}
