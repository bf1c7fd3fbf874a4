/*
 * Deletes the selected album entries on the camera. It builds one GET URL per image, removes the
 * entries from the grid data and sends the requests. It returns the toolbar to normal mode even
 * when nothing is selected. Each URL is the photo_delete base URL plus srcUrl, "/" and the image
 * URL. A failed request is retried once through DeleteUrlErrorListener and
 * AlbumManager.sendRequest.
 */
package com.quadevik.uavgs.main.album;

import android.util.Log;
import android.view.View;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {

    final AlbumManager manager;

    DeleteClickListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        int i, j ;
        ArrayList list = new ArrayList();
        AlbumGoproObject object ;
        String deleteUrl ;

        if (manager.selectedItems.size() != 0) {
            // Set has selected items
            for (i = 0; i < manager.selectedItems.size(); i++) {
                object = manager.selectedItems.get(i);
                // A continuous set yields one URL per image still present. For example, a set from
                // 10 to 12 with 11 deleted gives two URLs, while a single photo gives one.
                if (object.adjustIsConnent()) {
                    ArrayList imageList = manager.expandImages(object);
                    for (j = 0; j < imageList.size(); ++j) {
                        AlbumGoproObject imageObject = (AlbumGoproObject)imageList.get(j);
                        deleteUrl = CameraUrlCache.getUrl(CameraCommand.photo_delete) + imageObject.getSrcUrl() + "/" + imageObject.getImageUrl();
                        list.add(deleteUrl);
                    }
                } else {
                    deleteUrl = CameraUrlCache.getUrl(CameraCommand.photo_delete) + object.getSrcUrl() + "/" + object.getImageUrl();
                    list.add(deleteUrl);
                    Log.i("order", deleteUrl);
                }

                // remove from the grid items
                manager.items.remove(object);
            }
            // The deleted objects leave the selection, so a later delete does not send them again.
            manager.selectedItems.clear();

            // Delete photos and videos on the camera
            manager.deleting = true;
            // Starts each batch with no retried URLs, so a URL that was retried in an earlier
            // batch can be retried again.
            manager.pendingUrls.clear();

            for (i = 0; i < list.size(); i++) {
                deleteUrl = (String) list.get(i);
                // No success listener is attached; failures go to a per-URL
                // DeleteUrlErrorListener.
                StringRequest request = new StringRequest(Request.Method.GET, deleteUrl,
                        null,
                        new DeleteUrlErrorListener(this, deleteUrl));
                manager.requestQueue.add(request);
            }

            // notify to update grid view
            manager.albumAdapter.notifyDataSetChanged();
        }

        // reset to default mode
        manager.toolbar.setVisibility(View.VISIBLE);
        manager.editToolbar.setVisibility(View.GONE);
        manager.editMode = false;
    }
}
