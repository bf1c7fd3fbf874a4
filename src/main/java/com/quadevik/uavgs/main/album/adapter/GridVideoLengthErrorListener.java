/*
 * Ignores failed video-length requests for grid cells. The cell keeps its cleared length text and
 * the item keeps length 0, so a later full bind requests the length again.
 */
package com.quadevik.uavgs.main.album.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GridVideoLengthErrorListener implements Response.ErrorListener {
    final AlbumGridAdapter adapter;

    GridVideoLengthErrorListener(AlbumGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
