package com.quadevik.uavgs.camera.album;

import android.util.Log;

import com.quadevik.uavgs.UavgsApplication;
import com.icatch.wificam.a.b.c;
import com.icatch.wificam.a.b.d;

import java.util.LinkedList;

/**
 * 加载相册图片
 */
class LoadMediaTask implements Runnable {
    final PbMainActivity activity;

    /**
     * A task to obtain a list of videos/photos from the camera.
     * @param activity Reference to the activity object.
     */
    LoadMediaTask(PbMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The global list stays null until the reordered list is ready.
        UavgsApplication.setCameraList(null);
        LinkedList<c> images = new LinkedList<c>();
        LinkedList<c> videos = new LinkedList<c>();

        // Get the photo list
        activity.photoList = activity.cameraApi.listFiles(d.ICH_TYPE_ALL);

        // Images first, then videos
        for(int i =0;i < activity.photoList.size(); i++){
            // Items of any other type go into neither list and are dropped by the clear below.
            if( activity.photoList.get(i).e() == d.ICH_TYPE_IMAGE){
                images.add(activity.photoList.get(i));
            }else if( activity.photoList.get(i).e() == d.ICH_TYPE_VIDEO){
                videos.add(activity.photoList.get(i));
            }
            Log.i("path",activity.photoList.get(i).toString());
        }

        // The list is cleared and refilled in place, images before videos: [V1, I1, I2] becomes
        // [I1, I2, V1]. listFiles must return a modifiable list.
        activity.photoList.clear();

        if(images.size()>0){
            activity.photoList.addAll(images);
        }

        if(videos.size() > 0)
            activity.photoList.addAll(videos);

        // Set the photoList as the global list
        UavgsApplication.setCameraList(activity.photoList);

        // Tell the activity that the list is ready
        activity.postMessage(1, 0, 0, null);
    }
}
