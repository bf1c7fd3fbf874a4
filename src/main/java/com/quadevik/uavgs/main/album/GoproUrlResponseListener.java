package com.quadevik.uavgs.main.album;

import android.content.SharedPreferences;

import com.android.volley.Response;

class GoproUrlResponseListener implements Response.Listener<String> {
    final AlbumManager owner;

    GoproUrlResponseListener(AlbumManager manager) {
        this.owner = manager;
    }

    /**
     * The response is the camera's media listing (JSON). An empty one is ignored, so the stored
     * listing keeps its last value and the grid is not rebuilt.
     */
    public void saveMediaList(String mediaList) {
        if(!mediaList.isEmpty()) {
            SharedPreferences.Editor editor = owner.preferences.edit();
            // Stored so GoproUrlErrorListener can reuse it when a later lookup fails.
            editor.putString("goproImageUrl", mediaList);
            editor.apply();
            owner.loadMediaList(mediaList);
        }
    }

    @Override
    public void onResponse(String response) {
        saveMediaList(response);
    }
}
