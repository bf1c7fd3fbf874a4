/*
 * Builds one page per album object for a view pager, inflating a fresh layout each time instead of
 * recycling one. A page shows the video badge and length, or the burst badge and count, as the
 * grid does, and then shows the thumbnail at once. For non-video items a larger image also loads
 * and replaces the thumbnail when it arrives. It comes from the local photo folder when a file
 * named after the item exists, and from the camera otherwise. A tap on a page plays a video or
 * opens a burst set through the album manager.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.album.AlbumManager;
import com.quadevik.uavgs.main.album.AlbumStorage;
import com.quadevik.uavgs.main.album.model.AlbumGoproObject;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.GeoUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;

public class AlbumPagerAdapter extends PagerAdapter {
    /**
     * Package-private, like resources, so the page loading listener can build its error toast from
     * them.
     */
    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private AlbumStorage albumStorage;
    private ArrayList<AlbumGoproObject> items;
    private RequestQueue requestQueue;
    Resources resources;

    public AlbumPagerAdapter(Context context, ArrayList<AlbumGoproObject> items, ImageLoader imageLoader,
            DisplayImageOptions displayOptions) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.items = items;
        // Each adapter has its own storage object, used to find photos already saved on the
        // device.
        this.albumStorage = new AlbumStorage(this.context);
        this.resources = this.context.getResources();
        // Shares the album manager's request queue, so no adapter starts threads of its own.
        this.requestQueue = AlbumManager.getInstance().getRequestQueue();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup vg, int position) {
        // A new holder per page; no tag is needed because pages are never recycled.
        final PagerViewHolder viewHolder = new PagerViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.album_page_image, vg, false);
        assert view != null;
        viewHolder.imageView = (ImageView) view.findViewById(R.id.pager_item_image);
        viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pager_item_loading);
        viewHolder.captureModeLayout = (RelativeLayout) view.findViewById(R.id.capture_mode_id);
        viewHolder.numberText = (TextView) view.findViewById(R.id.album_item_num_id);
        viewHolder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_model_id);
        viewHolder.videoLengthText = (TextView) view.findViewById(R.id.video_length_id);
        AlbumGoproObject info = items.get(position);
        // 判断是否为视频
        if (info.adjustIsVideo()) {
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            // 0 marks a length not yet fetched.
            if (info.getVideoLength() != 0) {
                String duration = GeoUtils.formatDuration(info.getVideoLength());
                viewHolder.videoLengthText.setText(duration);
            } else {
                // Unlike the grid, the text is not cleared first, since each page is freshly
                // inflated.
                String url = String.format(CameraUrlCache.getUrl(CameraCommand.video_length),
                        info.getSrcUrl(), info.getImageUrl());
                StringRequest jsonRequest = new StringRequest(Request.Method.GET, url, new PagerVideoLengthListener(this, info, viewHolder),
                        new PagerVideoLengthErrorListener(this));
                requestQueue.add(jsonRequest);
            }
        } else {
            viewHolder.videoLayout.setVisibility(View.GONE);
        }
        // 判断是否为连拍
        if (info.adjustIsConnent()) {
            // As in the grid, deleted images are not counted, so images 10..14 with one deleted
            // show 4.
            int imageCount = info.getEndImage() - info.getStartImage() + 1 - info.getDeleteImg().size();
            viewHolder.captureModeLayout.setVisibility(View.VISIBLE);
            viewHolder.numberText.setText(String.valueOf(imageCount));
        } else {
            viewHolder.captureModeLayout.setVisibility(View.GONE);
        }
        String imageUrl = info.getBreviaryUrl();
        // Uses the loader's default options and no listener, so only the big-image load below
        // drives the progress bar.
        imageLoader.displayImage(imageUrl, viewHolder.imageView);
        Log.i("image_small", imageUrl);
        String bigImageUrl;
        if (!info.adjustIsVideo()) { // 判断是否是视频, 只下载图片
            // The stored file name joins the source and image URLs with an underscore; the same
            // name is used both to check storage and to build the file path.
            String bigName = info.getSrcUrl() + "_" + info.getImageUrl();
            if (this.albumStorage.hasPhoto(bigName)) { // 从文件中获取
                bigImageUrl = "file://" + this.albumStorage.getPicDir() + File.separator + bigName;
            } else {
                bigImageUrl = info.getBigUrl();
            }
            Log.i("image_big", bigImageUrl);
            // 加载大图
            ImageSize size = new ImageSize(650, 450);
            // loadImage binds to no view, so the listener must set the bitmap into the page's
            // image view, replacing the thumbnail.
            imageLoader.loadImage(bigImageUrl, size, displayOptions,
                    new PagerImageLoadingListener(this, viewHolder));
        }
        // The view itself is returned as the page key, which isViewFromObject matches by equals.
        vg.addView(view, 0);
        // 点击时播放视频或展开连拍
        view.setOnClickListener(new PagerItemClickListener(this, info));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup vg, int position, Object object) {
        // The key is the page view, so removing it from the container releases the page.
        vg.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
