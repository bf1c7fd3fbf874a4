/*
 * Routes clicks on the top bar buttons by view id. The message, battery and setting buttons call
 * MapModelActivity methods. The photo button opens the album through the control returned by
 * CameraFactory.getControl(), and the help button shows the help pager. Unknown ids are ignored.
 */
package com.quadevik.uavgs.main;

import android.view.View;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.help.HelpViewPager;

class TopBarClickListener implements View.OnClickListener {
    final MapModelActivity activity;

    TopBarClickListener(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_message:
                activity.showPopupMain();
                break;
            case R.id.top_bar_battery:
                activity.showMenuView();
                break;
            case R.id.top_bar_photo:
                CameraFactory.getControl().openAlbum(activity);
                break;
            case R.id.top_bar_help:
                // Makes the help pager visible, then fills it through setupAdapter; both calls
                // look up the view by the same id.
                activity.findViewById(R.id.help_view_pager).setVisibility(View.VISIBLE);
                ((HelpViewPager) activity.findViewById(R.id.help_view_pager)).setupAdapter();
                break;
            case R.id.top_bar_setting:
                activity.showPopupAndStart();
                break;
            default:
                break;
        }
    }
}
