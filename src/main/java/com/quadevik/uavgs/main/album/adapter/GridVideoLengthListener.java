/*
 * Handles the camera's reply to a grid cell's video-length request. It reads the "dur" field and
 * stores it on the item so later binds skip the request. The formatted length is then written into
 * the cell, but only while the cell is still bound to that item.
 */
package com.quadevik.uavgs.main.album.adapter;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.util.GeoUtils;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class GridVideoLengthListener implements Response.Listener<String> {
    final AlbumGridAdapter adapter;
    final AlbumGoproObject item;
    final GridViewHolder holder;

    GridVideoLengthListener(AlbumGridAdapter adapter, AlbumGoproObject item, GridViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    public void parseVideoLength(String response) {
        try {
            // A reply that is not JSON or lacks an integer "dur" throws JSONException, which is
            // only logged; the item keeps length 0.
            int length = new JSONObject(response).getInt("dur");
            // Stored before the holder check, so the value is kept even when the cell has moved on
            // to another item.
            this.item.setVideoLength(length);
            String duration = GeoUtils.formatDuration(length);
            // A cell recycled for another item meanwhile keeps that item's text.
            if (this.holder.item == this.item) {
                this.holder.videoLengthText.setText(duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        parseVideoLength(response);
    }
}
