/*
 * Creates the pager's pages on demand and records each one in the activity's pageViews slot at
 * that position. A page starts as a layout whose picture toggles the bars. The activity and the
 * tasks fill and use these slots.
 */
package com.quadevik.uavgs.camera.album;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadevik.uavgs.R;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<View> pageViews;
    final PbPhotoActivity activity;

    public PhotoPagerAdapter(PbPhotoActivity activity, List<View> pageViews) {
        this.activity = activity;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return this.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.layoutInflater.inflate(R.layout.pb_photo_item, null);
        view.findViewById(R.id.photo).setOnClickListener(new ToggleBarsListener(this));

        // Disabled until PAGE_DECODED, or until preloadPages finds the page already loaded.
        activity.shareButton.setClickable(false);
        activity.deleteButton.setClickable(false);
        activity.downloadButton.setClickable(false);

        // This is the list PreloadTask polls, so setting the slot here lets a waiting request
        // proceed.
        activity.pageViews.set(position, view);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After a delete the list can be shorter than the position being destroyed, so such
        // positions are skipped.
        if (position < this.pageViews.size()) {
            container.removeView(this.pageViews.get(position));
            activity.pageViews.set(position, null);
        }
    }
}
