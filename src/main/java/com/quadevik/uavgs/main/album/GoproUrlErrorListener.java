package com.quadevik.uavgs.main.album;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GoproUrlErrorListener implements Response.ErrorListener {
    final AlbumManager owner;

    GoproUrlErrorListener(AlbumManager manager) {
        this.owner = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure, shows the listing last saved by GoproUrlResponseListener; nothing changes if
        // none was ever saved.
        String mediaList = owner.preferences.getString("goproImageUrl", "");
        if(!mediaList.isEmpty()) {
            owner.loadMediaList(mediaList);
        }
    }
}
