/*
 * Binds album objects to grid cells, reusing each cell's views through a holder kept in its tag.
 * Each bind refreshes the selection overlay. Unless edit mode is on and the cell already shows the
 * same item, the bind also sets the video badge and length, sets the burst badge and count, and
 * starts the thumbnail load. Unknown video lengths are fetched from the camera through the album
 * manager's shared request queue. The reply goes into the item, and into the cell only if the cell
 * still shows that item. Loader callbacks drive the cell's progress bar.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.album.AlbumManager;
import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.GeoUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount and getView read it on every call.
     */
    private ArrayList<AlbumGoproObject> items;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private RequestQueue requestQueue;

    public AlbumGridAdapter(ArrayList<AlbumGoproObject> items, Context context,
            ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        this.items = items;
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        // Shares the album manager's request queue, so no adapter starts threads of its own.
        requestQueue = AlbumManager.getInstance().getRequestQueue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumGoproObject info = items.get(position);
        final GridViewHolder viewHolder;
        View view = convertView;
        // Only a new cell inflates the layout and looks up its views; a recycled cell takes its
        // holder from the tag set below.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.album_item_image, parent, false);
            viewHolder = new GridViewHolder();
            assert view != null;
            viewHolder.imageView = (ImageView) view.findViewById(R.id.album_item_image_id);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.album_item_progress_id);
            viewHolder.captureModeLayout = (RelativeLayout) view.findViewById(R.id.capture_mode_id);
            viewHolder.numberText = (TextView) view.findViewById(R.id.album_item_num_id);
            viewHolder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_model_id);
            viewHolder.videoLengthText = (TextView) view.findViewById(R.id.video_length_id);
            viewHolder.selectedLayout = (RelativeLayout) view.findViewById(R.id.album_item_selected_id);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) view.getTag();
        }

        // Refreshed on every bind, even when the rest is skipped, so toggling selection in edit
        // mode shows at once.
        if (info.isSelected()) {
            viewHolder.selectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedLayout.setVisibility(View.GONE);
        }

        // In edit mode a cell still bound to this item only has its selection overlay refreshed;
        // a new or recycled cell is bound in full.
        if (!AlbumManager.getInstance().isEditMode() || viewHolder.item != info) {
            // Recorded before any request starts, so replies arriving later can tell whether the
            // cell still shows this item.
            viewHolder.item = info;
            // 判断是否为视频
            if (info.adjustIsVideo()) {
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                // A length of 0 means not yet fetched; any other value is shown without a request.
                if (info.getVideoLength() != 0) {
                    String duration = GeoUtils.formatDuration(info.getVideoLength());
                    viewHolder.videoLengthText.setText(duration);
                } else {
                    // Until the reply, a recycled cell shows no other video's length.
                    viewHolder.videoLengthText.setText("");
                    // The template's two placeholders take the source URL, then the image URL, in
                    // that order.
                    String url = String.format(CameraUrlCache.getUrl(CameraCommand.video_length),
                            info.getSrcUrl(), info.getImageUrl());
                    StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                            new GridVideoLengthListener(this, info, viewHolder),
                            new GridVideoLengthErrorListener(this));
                    requestQueue.add(jsonRequest);
                }
            } else {
                viewHolder.videoLayout.setVisibility(View.GONE);
            }

            // 判断是否为连拍
            if (info.adjustIsConnent()) {
                //计算当前连拍显示的数量
                int imageCount =  info.getEndImage() - info.getStartImage() + 1 - info.getDeleteImg().size();
                // The count covers the inclusive range minus deleted images: start 3, end 7 and
                // two deleted give 7 - 3 + 1 - 2 = 3.
                viewHolder.captureModeLayout.setVisibility(View.VISIBLE);
                viewHolder.numberText.setText(String.valueOf(imageCount));
            } else {
                viewHolder.captureModeLayout.setVisibility(View.GONE);
            }

            String breviaryUrl = info.getBreviaryUrl();
            // The two listeners write to this holder, resetting and showing its progress bar when
            // loading starts, updating it as bytes arrive, and hiding it on completion or failure.
            imageLoader.displayImage(breviaryUrl, viewHolder.imageView, displayOptions,
                    new GridImageLoadingListener(this, viewHolder),
                    new GridImageProgressListener(this, viewHolder));
        }

        return view;
    }
}
