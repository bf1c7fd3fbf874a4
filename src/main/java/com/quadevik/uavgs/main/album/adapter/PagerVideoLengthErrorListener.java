/*
 * Ignores failed video-length requests for pages. The item keeps length 0, so the next page built
 * for it requests the length again.
 */
package com.quadevik.uavgs.main.album.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PagerVideoLengthErrorListener implements Response.ErrorListener {
    final AlbumPagerAdapter pager;
    
    PagerVideoLengthErrorListener(AlbumPagerAdapter adapterPage) {
        this.pager = adapterPage;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
