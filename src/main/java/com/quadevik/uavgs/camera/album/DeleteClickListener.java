/*
 * Drives the trash button in two steps. The first press switches the gallery from photo mode into
 * edit mode, showing the selection count and the select-all button. A later press with items
 * selected asks for confirmation in a dialog that cannot be cancelled; its buttons are a
 * CancelClickListener and a ConfirmDeleteListener. The mode lives in static fields of
 * PbMainActivity that the item and select-all listeners also read and write.
 */
package com.quadevik.uavgs.camera.album;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.quadevik.uavgs.R;

/**
 * 删除按钮的事件处理回调
 */
class DeleteClickListener implements View.OnClickListener {
    final PbMainActivity activity;

    DeleteClickListener(PbMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicked the trash image to show the selection controls
        if (PbMainActivity.editMode == PbMainActivity.PHOTO_MODE) {
            PbMainActivity.editMode = PbMainActivity.EDIT_MODE;
            // Swaps the toggle icon so the next press of the same button acts as delete.
            activity.editToggleButton.setImageResource(R.drawable.svg_delete);
            // Update the selection status information
            String selectionText = activity.resources.getString(R.string.gallery_selection_count)
                    .replace("$1$", String.valueOf(activity.selectedList.size()))
                    .replace("$2$", String.valueOf(activity.photoList.size()));

            // The count is built before the selection is cleared below, so the first number
            // reflects the list as it stood before this press. For example, 2 leftover selections
            // out of 20 photos show as 2 and 20.
            activity.totalText.setText(selectionText);
            activity.selectAllButton.setVisibility(View.VISIBLE);

            // Edit mode is on now
            // Clear the current selections
            activity.selectedList.clear();
        // Delete (Trash) button

        } else {
            // In edit mode with nothing selected, only a toast appears and the mode is left
            // unchanged.
            if (activity.selectedList.isEmpty()) {
                Toast.makeText(activity, R.string.gallery_no_file_selected, Toast.LENGTH_SHORT).show();
            }
            else {
                // pageType becomes 2 while the dialog is open; the deletion-finished handler sets
                // it back to 1.
                PbMainActivity.pageType = 2;
                // Build the string saying "Are you sure to delete N item(s)"
                String text = activity.resources.getString(R.string.gallery_delete_des)
                        .replace("$1$", String.valueOf(activity.selectedList.size()));
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

                // Cannot be cancelled, so the dialog closes only through one of its two buttons.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage(text);

                // Cancel delete
                dialogBuilder.setPositiveButton(activity.resources.getString(R.string.gallery_cancel), new CancelClickListener(this));

                // Confirm delete
                dialogBuilder.setNegativeButton(activity.resources.getString(R.string.gallery_delete), new ConfirmDeleteListener(this));

                AlertDialog alert = dialogBuilder.create();

                alert.show();
            }
        }
    }
}
