package com.quadevik.uavgs.camera.album;

import android.view.View;

import com.quadevik.uavgs.R;

import java.util.ArrayList;

/**
 * 切换底部视图中的全选和取消功能按钮
 */
class SelectAllListener implements View.OnClickListener {
    final PbMainActivity activity;

    /**
     * Toggles between selecting all photos and selecting none.
     * @param activity Reference to the main activity.
     */
    SelectAllListener(PbMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Selecting all also turns edit mode on, moving editMode from 1 to 2.
        if (PbMainActivity.editMode == PbMainActivity.PHOTO_MODE) {
            PbMainActivity.editMode = PbMainActivity.EDIT_MODE;
            activity.editToggleButton.setImageResource(R.drawable.svg_delete);
        }

        // All photos are NOT yet selected
        if (activity.allSelected == false) {
            activity.selectedList.clear();
            // Add all photos to the selection
            activity.selectedList.addAll(activity.photoList);

            // Clear the checked status map
            if (activity.checkedMap != null) {
                activity.checkedMap.clear();
            }

            for (int i = 0; i < activity.photoList.size(); i++) {
                // Mark every photo as checked
                activity.checkedMap.put(activity.photoList.get(i).a(), true);
            }

            // Check all photos in the gridview
            ArrayList<View> views = PbMainActivity.photoWall.getTouchables();
            for (int i = 0; i < views.size(); i++) {
                views.get(i).findViewById(R.id.edit_icon).setBackgroundResource(R.drawable.image_confirm);
                views.get(i).findViewById(R.id.edit_icon).setVisibility(View.VISIBLE);
                views.get(i).findViewById(R.id.photo_bg).setVisibility(View.VISIBLE);
            }

            activity.allSelected = true;
            // Swap the button icon
            activity.selectAllButton.setImageResource(R.drawable.svg_cancel);
        } else {
            activity.selectedList.clear();
            // Reset the checked status map
            if (activity.checkedMap != null) {
                activity.checkedMap.clear();
            }
            // Unselect all photos in the gridview
            ArrayList<View> views = PbMainActivity.photoWall.getTouchables();
            for (int i = 0; i < views.size(); i++) {
                views.get(i).findViewById(R.id.edit_icon).setBackgroundResource(R.drawable.image_unconfirm);
                views.get(i).findViewById(R.id.edit_icon).setVisibility(View.VISIBLE);
                views.get(i).findViewById(R.id.photo_bg).setVisibility(View.GONE);
            }

            activity.allSelected = false;
            // Swap the button icon
            activity.selectAllButton.setImageResource(R.drawable.svg_pic_select_all);
        }

        // Updates the selection status information
        String selectionText = activity.resources.getString(R.string.gallery_selection_count)
                .replace("$1$", String.valueOf(activity.selectedList.size()))
                .replace("$2$", String.valueOf(activity.photoList.size()));

        // $1$ and $2$ in the resource text are replaced with the selected count and the total
        // count.
        activity.totalText.setText(selectionText);
    }
}
