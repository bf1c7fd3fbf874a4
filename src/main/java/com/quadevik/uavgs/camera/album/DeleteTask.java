package com.quadevik.uavgs.camera.album;

class DeleteTask implements Runnable {
    final PbPhotoActivity activity;

    DeleteTask(PbPhotoActivity paramPhotoActivity) {
        activity = paramPhotoActivity;
    }

    public void run() {
        // Deletes whatever page is current when the task runs, not when the dialog opened.
        activity.currentItem = activity.photoList.get(activity.viewPager.getCurrentItem());
        // 7 is DELETE_FAILED and 4 is DELETE_FINISHED.
        if (!Boolean.valueOf(activity.cameraApi.deleteFile(activity.currentItem)).booleanValue())
            activity.sendMessage(7, 0, 0, null);
        else
            activity.sendMessage(4, 0, 0, null);
    }
}
