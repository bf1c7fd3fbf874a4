/*
 * Clicking the view this is attached to asks the ViewSwitcher singleton to show the panel.
 */
package com.quadevik.uavgs.components;

import android.view.View;

import com.quadevik.uavgs.main.fragment.ViewSwitcher;

class CompassClickListener implements View.OnClickListener{
    final ViewStubInflateListener listener;

    CompassClickListener(ViewStubInflateListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        ViewSwitcher.getInstance().setPanelShown(true);
    }
}
