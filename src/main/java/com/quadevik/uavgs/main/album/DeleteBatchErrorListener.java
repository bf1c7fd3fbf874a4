/*
 * Error handler for retried delete requests. The first failure during a batch shows one toast and
 * clears deleting, so later failures in the same batch stay silent.
 */
package com.quadevik.uavgs.main.album;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeleteBatchErrorListener implements Response.ErrorListener {

    final AlbumManager manager;

    DeleteBatchErrorListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (manager.deleting) {
            ToastUtil.showToastRes(R.string.toast_delete_photo_failed);
        }
        manager.deleting = false;
    }
}
