package com.quadevik.uavgs.camera.album;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;
import com.icatch.wificam.a.b.c;

import java.util.LinkedList;

/**
 * Handler处理Message对象
 */
class MainHandler extends Handler {
    final PbMainActivity activity;

    /**
     * Handler class for the activity
     * @param activity Reference to the PbMainActivity object.
     */
    MainHandler(PbMainActivity activity) {
        // super() binds to the Looper of the constructing thread. This handler updates views, so
        // it must be created on the UI thread.
        super();
        this.activity = activity;
    }

    /**
     * Handles messages sent from other threads to the activity.
     * @param msg Message to be handled.
     */
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Thumbnail loaded
            case 10: {
                // Obtain the thumbnail loading request from the message
                ThumbnailRequest req = (ThumbnailRequest) msg.obj;

                // Search for the Imageview to display the thumbnail on based on tag
                ImageView iv = (ImageView) PbMainActivity.photoWall.findViewWithTag(req.photoId);

                // The boxed photo id matches the Integer tag set in getView. If that row is no
                // longer on screen, the bitmap is neither shown nor cached.
                if(iv != null && req.bitmap != null) {
                    // Put the downloaded thumbnail in the cache
                    activity.cacheThumbnail(req.photoId, req);

                    // Show the downloaded thumbnail
                    iv.setImageBitmap(req.bitmap);
                }
                break;
            }

            case 11: {
                /* Failed to download the thumbnail. Leave the basic icon there */
                break;
            }

            case 12: {
                // All thumbnails are loaded.
                activity.loadingBar.setVisibility(View.GONE);
                activity.editToggleButton.setVisibility(View.VISIBLE);
                break;
            }

            // Update the information in the View.
            case 1:
                // An empty list gets no adapter; the loading bar is just hidden.
                if (activity.photoList.isEmpty()) {
                    activity.loadingBar.setVisibility(View.GONE);
                    activity.editToggleButton.setVisibility(View.VISIBLE);
                } else {
                    // Creating the adapter restarts the shared thumbnail loader.
                    activity.gridAdapter = new PhotoGridAdapter(
                            activity,
                            activity.mainHandler,
                            activity.photoList,
                            activity.screenWidth,
                            activity.thumbnailCache,
                            activity.selectedList,
                            PbMainActivity.photoWall
                    );
                    PbMainActivity.photoWall.setAdapter(activity.gridAdapter);
                    activity.editToggleButton.setVisibility(View.VISIBLE);
                }
                break;

            // Download finished
            case 2:
                // Only pageType 4 shows the toast and resets pageType to 1.
                if (PbMainActivity.pageType == 4) {
                    Toast.makeText(activity, "Download to /DCIM/Camera/.", Toast.LENGTH_LONG).show();
                    PbMainActivity.pageType = 1;
                }
                break;
            // Download cancelled
            case 3:
                if (PbMainActivity.pageType == 4) {
                    PbMainActivity.pageType = 1;
                }
                break;
            // Deletion finished
            case 4: {
                activity.progressDialog.dismiss();

                /*
                Photos that failed to be deleted are kept in the photo list
                and stay selected.
                 */
                LinkedList<c> deletedList = new LinkedList<c>();
                // deletedList starts as the selection and, after failures are removed, holds the
                // deleted items. For example, selected {A, B, C} with B failed gives deletedList =
                // {A, C}: photoList loses A and C, and the selection becomes {B}.
                deletedList.addAll(activity.selectedList);

                // Clear the checked status map
                activity.checkedMap.clear();

                // checkedMap is rebuilt with only the failed items, which stay checked.
                if (!activity.failedList.isEmpty()) {
                    deletedList.removeAll(activity.failedList);

                    // Add the failed-to-delete photos to the map
                    for (int i = 0; i < activity.failedList.size(); i++) {
                        activity.checkedMap.put(activity.failedList.get(i).a(), true);
                    }
                }

                activity.photoList.removeAll(deletedList);

                // Set the modified photoList as the global list
                UavgsApplication.setCameraList(activity.photoList);

                if (!deletedList.isEmpty()) {
                    activity.selectedList.removeAll(deletedList);
                }

                // Inform the adapter
                activity.gridAdapter.notifyDataSetChanged();

                // Put the new photo count (selected and total) to the title field
                String text = activity.resources.getString(R.string.gallery_selection_count)
                        .replace("$1$", String.valueOf(activity.selectedList.size()))
                        .replace("$2$", String.valueOf(activity.photoList.size()));

                activity.totalText.setText(text);
                PbMainActivity.pageType = 1;

                // If at least a photo failed to be deleted, jump to the dialog.
                if (!activity.failedList.isEmpty()) {
                    activity.showDeleteFailedDialog();
                }
                break;
            }

            case 5: {
                // Hides the spinner and shows the single-failure toast. The lists are left
                // unchanged.
                activity.progressDialog.dismiss();
                Toast.makeText(activity, R.string.dialog_delete_failed_single, Toast.LENGTH_SHORT).show();
                break;
            }

            // Share the selected files
            case 13:

                // The share chooser starts with NEW_TASK set, and selectedUris supplies the
                // streams.
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, activity.selectedUris);
                intent.putExtra(Intent.EXTRA_SUBJECT, "share");
                intent.putExtra(Intent.EXTRA_TEXT, "hello,for test");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, "share to"));
                break;
            default:
                super.handleMessage(msg);

        }
    }
}
