/*
 * Error handler for first-attempt delete requests. pendingUrls marks the url as retried, and the
 * retry reports to other listeners, so each failed first request triggers at most one resend.
 */
package com.quadevik.uavgs.main.album;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Retries a failed delete request once per url.
 */
class DeleteUrlErrorListener implements Response.ErrorListener {

    final DeleteClickListener parent;
    final String url;

    DeleteUrlErrorListener(DeleteClickListener deleteClickListener, String url) {
        this.parent = deleteClickListener;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!parent.manager.pendingUrls.contains(url)) {
            parent.manager.pendingUrls.add(url);
            parent.manager.sendRequest(url);
        }
    }
}
