/*
 * Success handler for retried delete requests. It removes its url from the manager's pendingUrls,
 * so that list keeps only retries without a successful reply. A url already absent changes
 * nothing.
 */
package com.quadevik.uavgs.main.album;

import com.android.volley.Response;

class DeleteUrlResponseListener implements Response.Listener {

    final AlbumManager manager;
    final String url;

    DeleteUrlResponseListener(AlbumManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public void removePendingUrl(String response) {
        if (manager.pendingUrls.contains(url)) {
            manager.pendingUrls.remove(url);
        }
    }

    @Override
    public void onResponse(Object response) {
        removePendingUrl((String)response);
    }
}
