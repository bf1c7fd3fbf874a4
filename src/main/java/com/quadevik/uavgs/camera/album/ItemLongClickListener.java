/*
 * A long press on a grid item enters edit mode if it is not already on, updating the trash icon,
 * the selection count text and the select-all button. It then toggles that item's selection.
 * Unlike the trash button, it keeps the existing selection.
 */
package com.quadevik.uavgs.camera.album;

import android.view.View;
import android.widget.AdapterView;

import com.quadevik.uavgs.R;

/**
 * item的长点击事件回调
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PbMainActivity activity;

    ItemLongClickListener(PbMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (PbMainActivity.editMode == PbMainActivity.PHOTO_MODE) {
            PbMainActivity.editMode = PbMainActivity.EDIT_MODE;
            activity.editToggleButton.setImageResource(R.drawable.svg_delete);
            // Update the selection status information
            String selectionText = activity.resources.getString(R.string.gallery_selection_count)
                    .replace("$1$", String.valueOf(activity.selectedList.size()))
                    .replace("$2$", String.valueOf(activity.photoList.size()));

            activity.totalText.setText(selectionText);
            activity.selectAllButton.setVisibility(View.VISIBLE);
        }

        activity.toggleSelection(view, position);

        // Returning true consumes the long press, so the ordinary item click does not also fire
        // and toggle the item back.
        return true;
    }
}
