/*
 * Handles taps on gallery grid items. In photo mode, tapping an image opens PbPhotoActivity at
 * that position, while tapping a video only shows a toast. In edit mode, the tap toggles the
 * item's selection. The activity's buttons are disabled first and re-enabled on every path except
 * the one that starts the photo viewer.
 */
package com.quadevik.uavgs.camera.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quadevik.uavgs.R;
import com.icatch.wificam.a.b.d;

/**
 * 点击每个item元素之后的回调
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final PbMainActivity activity;

    ItemClickListener(PbMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled before any branch so that a second action cannot start while this tap is
        // handled.
        activity.setButtonsEnabled(false);

        // Edit mode is off: open the photo viewer
        if (PbMainActivity.editMode == PbMainActivity.PHOTO_MODE) {
            // videos are not supported
            if (activity.photoList.get(position).e() == d.ICH_TYPE_VIDEO) {
                Toast.makeText(activity, R.string.gallery_view_video_not_supported, Toast.LENGTH_SHORT).show();
                activity.setButtonsEnabled(true);
                return;
            }

            // Start the photo view subactivity
            if (activity.photoList.get(position).e() == d.ICH_TYPE_IMAGE) {
                // Clear the pending thumbnail requests
                activity.previewLoader.clearQueue();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Only the grid position is handed over, under the key curIdx.
                bundle.putInt("curIdx", position);
                intent.putExtras(bundle);
                intent.setClass(activity, PbPhotoActivity.class);

                activity.startActivity(intent);
                // Returns without re-enabling the buttons.
                return;
            }

        // Edit mode is on
        } else {

            activity.toggleSelection(view, position);
        }

        // Also reached for an item that is neither an image nor a video; such a tap does nothing
        // except re-enable the buttons.
        activity.setButtonsEnabled(true);
    }
}
