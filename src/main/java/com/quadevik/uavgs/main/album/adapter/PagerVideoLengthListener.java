/*
 * Handles a page's video-length reply: reads the "dur" field, stores it on the item, and shows the
 * formatted length on the page.
 */
package com.quadevik.uavgs.main.album.adapter;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.util.GeoUtils;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PagerVideoLengthListener implements Response.Listener<String> {
    final AlbumPagerAdapter pager;
    final AlbumGoproObject item;
    final PagerViewHolder holder;

    PagerVideoLengthListener(AlbumPagerAdapter adapterPage, AlbumGoproObject item, PagerViewHolder holder) {
        this.pager = adapterPage;
        this.item = item;
        this.holder = holder;
    }

    public void parseVideoLength(String response) {
        try {
            // A malformed reply or a missing "dur" throws JSONException, which is only logged,
            // leaving the length at 0.
            int length = new JSONObject(response).getInt("dur");
            this.item.setVideoLength(length);
            String duration = GeoUtils.formatDuration(length);
            // Needs no check like the grid's, since each holder belongs to exactly one freshly
            // built page and item.
            this.holder.videoLengthText.setText(duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        parseVideoLength(response);
    }
}
