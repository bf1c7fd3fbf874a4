/*
 * Adapter for the gallery grid. It builds each cell from the activity's shared photo and selection
 * lists, sizes the thumbnail from the screen width, and shows the cached bitmap when the shared
 * LRU cache holds one. It also listens to the grid's scrolling: the first onScroll that reports
 * visible items, and every return to the idle state, queue requests on the ThumbnailLoader
 * singleton for visible photos that are not cached. Results come back through the handler passed
 * in; in MainHandler, that handler caches the bitmap and sets it on the ImageView found by its
 * photo id tag.
 */
package com.quadevik.uavgs.camera.album;

import android.content.Context;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadevik.uavgs.R;
import com.icatch.wificam.a.b.c;
import com.icatch.wificam.a.b.d;

import java.util.List;

/**
 * 图片适配器
 */
class PhotoGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Used only to inflate cell layouts.
     */
    private Context context;

    /**
     * The activity's list itself, not a copy, so removals made there show on the next redraw;
     * getCount treats null as empty.
     */
    private List<c> photos;

    /**
     * Screen width in pixels; every cell dimension is derived from it.
     */
    private int gridWidth;

    /**
     * Handed to the loader with each request; thumbnail results and the all-done message are
     * posted to it.
     */
    private Handler handler;

    /**
     * The activity's selection list, read on every getView to decide which cells show the confirm
     * mark.
     */
    private List<c> selected;

    private ThumbnailLoader loader;

    /**
     * firstVisible and visibleCount hold the window last reported by onScroll, reused when
     * scrolling stops.
     */
    private int firstVisible = 0;

    private int visibleCount = 0;

    /**
     * Whether thumbnails of the visible items still need to be requested.
     * Cleared after the first onScroll() call with visible items.
     */
    private boolean pendingLoad = true;

    /**
     * Keyed by photo id, the same value set as the ImageView tag.
     */
    private LruCache<Integer, ThumbnailRequest> cache;

    public PhotoGridAdapter(Context ctx, Handler mHandler, List<c> photos,
                            int screenWidth, LruCache<Integer, ThumbnailRequest> thumbnailCache,
                            List<c> selList, GridView gridView) {

        this.context = ctx;
        this.photos = photos;
        this.gridWidth = screenWidth;
        this.handler = mHandler;
        this.selected = selList;
        this.cache = thumbnailCache;

        // start() gives the loader a new single-thread executor, queue and pending map each time
        // an adapter is built.
        this.loader = ThumbnailLoader.getInstance();
        this.loader.start();

        // A list view holds one scroll listener, so this replaces any listener an earlier adapter
        // registered.
        gridView.setOnScrollListener(this);
    }

    /**
     * Setting this to true makes the next onScroll that reports visible items request thumbnails
     * again.
     */
    public void setPendingLoad(boolean value) { pendingLoad = value; }

    @Override
    public int getCount() {
        int count = 0;

        if(photos == null) {
            count = 0;
        } else {
            count = photos.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the photo id from a(), not the position.
        return photos.get(position).a();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView photoThumb;

        // A new holder is made on every call, even for a recycled view.
        ViewHolder holder = new ViewHolder();

        int photo_id = photos.get(position).a();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_layout, null);

            photoThumb = (ImageView) convertView.findViewById(R.id.photo_pb);

            // Set the size to be 2/9 of the screen width
            ViewGroup.LayoutParams layoutParamsTumb = photoThumb.getLayoutParams();
            // Division comes before multiplication, so a 1080-pixel width gives 1080 / 9 = 120,
            // times 2 = 240 pixels per side.
            layoutParamsTumb.width = gridWidth / 9 * 2;
            layoutParamsTumb.height = gridWidth / 9 * 2;

            photoThumb.setLayoutParams(layoutParamsTumb);

            ImageView photoShadow = (ImageView) convertView.findViewById(R.id.photo_bg);
            ViewGroup.LayoutParams layoutParamsShadow = photoShadow.getLayoutParams();
            // The background is 5 pixels larger than the thumbnail on each side, so 245 for the
            // 1080 example.
            layoutParamsShadow.width = gridWidth / 9 * 2 + 5;
            layoutParamsShadow.height = gridWidth / 9 * 2 + 5;

            photoShadow.setLayoutParams(layoutParamsShadow);

            // Offset the video icon to line up with the thumbnail
            ImageView videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
            RelativeLayout.LayoutParams layoutParamsVidIcon = (RelativeLayout.LayoutParams) videoIcon.getLayoutParams();
            // Half the gap between a quarter of the width and the thumbnail: (270 - 240) / 2 = 15
            // pixels for the 1080 example.
            layoutParamsVidIcon.leftMargin = (gridWidth / 4 - gridWidth / 9 * 2) / 2;
            videoIcon.setLayoutParams(layoutParamsVidIcon);

            ImageView editIcon = (ImageView) convertView.findViewById(R.id.edit_icon);
            RelativeLayout.LayoutParams layoutParamsEdiIcon = (RelativeLayout.LayoutParams) editIcon.getLayoutParams();
            // The same 15-pixel inset, on the right, for the selection icon.
            layoutParamsEdiIcon.rightMargin = (gridWidth / 4 - gridWidth / 9 * 2) / 2;

            editIcon.setLayoutParams(layoutParamsEdiIcon);
        } else {
            // A recycled cell may still show the overlays of another photo, so all three are
            // hidden before this photo's state is applied.
            convertView.findViewById(R.id.edit_icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.photo_bg).setVisibility(View.GONE);
            convertView.findViewById(R.id.video_icon).setVisibility(View.GONE);

            photoThumb = (ImageView) convertView.findViewById(R.id.photo_pb);
        }

        // All ImageViews use the default thumbnail for the time being.
        photoThumb.setImageResource(R.drawable.empty_photo);

        holder.imageView = photoThumb;

        // PhotoId stored as Tag
        holder.imageView.setTag(photo_id);
        // The handler finds this cell through the photo id tag on the ImageView. When the cell is
        // reused for another photo the tag changes, so a late bitmap for the old photo finds no
        // view.
        convertView.setTag(holder);

        // Show video icon
        if (photos.get(position).e() == d.ICH_TYPE_VIDEO) {
            convertView.findViewById(R.id.video_icon).setVisibility(View.VISIBLE);
        }

        // Selected cells show the confirm mark and the background in any mode. Unselected cells
        // show the unconfirm mark only in edit mode.
        if (!selected.isEmpty()) {
            // Check whether the current photo is in the selected list
            for (int i = 0; i < selected.size(); i++) {
                // Matches by photo id rather than by object identity.
                if (photo_id == selected.get(i).a()) {
                    convertView.findViewById(R.id.edit_icon).setBackgroundResource(R.drawable.image_confirm);
                    convertView.findViewById(R.id.edit_icon).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.photo_bg).setVisibility(View.VISIBLE);
                    break;
                } else {
                    // Runs for each non-matching entry seen before a match. It only sets the
                    // unconfirm icon, which a later match then overrides.
                    if (PbMainActivity.getEditMode() == PbMainActivity.EDIT_MODE) {
                        convertView.findViewById(R.id.edit_icon).setBackgroundResource(R.drawable.image_unconfirm);
                        convertView.findViewById(R.id.edit_icon).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // With an empty selection, only edit mode shows the unconfirm mark; photo mode shows
            // no icon.
            if (PbMainActivity.getEditMode() == PbMainActivity.EDIT_MODE) {
                convertView.findViewById(R.id.edit_icon).setBackgroundResource(R.drawable.image_unconfirm);
                convertView.findViewById(R.id.edit_icon).setVisibility(View.VISIBLE);
            }
        }

        // Get loaded thumbnail from cache
        ThumbnailRequest request = cache.get(photo_id);

        // If the thumbnail is available, display it directly
        if (request != null) {
            // A cache entry without a bitmap leaves the default empty photo in place.
            if (request.bitmap != null) {
                photoThumb.setImageBitmap(request.bitmap);
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Recorded on every call, even when no load is pending, so the idle handler uses the
        // current window.
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;

        // Start loading the new thumbnails
        if (pendingLoad) {
            // A call with no visible items leaves pendingLoad set, so loading waits for a call
            // that reports some.
            if (visibleCount > 0) {
                // Request thumbnails to be loaded for all items currently on the screen
                for (int i = firstVisible;
                     i < firstVisible + visibleCount && i < photos.size();
                     i++) {
                    // Covers positions from firstVisible up to firstVisible + visibleCount - 1,
                    // capped at the list size. For example, first 8 and count 12 with 15 photos
                    // requests positions 8 to 14.
                    int pid = photos.get(i).a();

                    // Skip the thumbnail if it's already in the cache
                    if (cache.get(pid) == null) {
                        // If the id is already queued, the loader drops this request through its
                        // pending map.
                        loader.requestThumbnail(pid, handler, i);
                    }
                }
                // The pending thumbnail requests are now issued
                pendingLoad = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (visibleCount > 0) {
                    // Requests queued during the scroll are discarded and the loader's download is
                    // cancelled, so only the cells visible now are fetched.
                    loader.clearQueue();
                    // Request thumbnails to be loaded for all items currently on the screen
                    for (int i = firstVisible;
                         i < firstVisible + visibleCount && i < photos.size();
                         i++) {
                        int pid = photos.get(i).a();
                        // Skip the thumbnail if it's already in the cache
                        if (cache.get(pid) == null) {
                            loader.requestThumbnail(pid, handler, i);
                        }
                    }
                }
                break;
            // Nothing is requested while the list moves; onScroll only records the window.
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                break;
        }
    }
}
