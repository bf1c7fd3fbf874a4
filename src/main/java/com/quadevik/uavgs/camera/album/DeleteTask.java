/*
 * Runs on the activity's executor. It asks the camera to delete the item at the pager's current
 * position, then posts DELETE_FINISHED or DELETE_FAILED to the UI-thread handler, which updates
 * the lists and the dialog.
 */
package com.quadevik.uavgs.camera.album;

class DeleteTask implements Runnable {
    final PbPhotoActivity activity;

    DeleteTask(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.currentItem = activity.photoList.get(activity.viewPager.getCurrentItem());
        if (!activity.cameraApi.deleteFile(activity.currentItem))
            activity.sendMessage(PbPhotoActivity.DELETE_FAILED, 0, 0, null);
        else
            activity.sendMessage(PbPhotoActivity.DELETE_FINISHED, 0, 0, null);
    }
}
