/*
 * Feeds the help pager one full-size image page per entry in the pager's imageResIds array, and
 * every page hides the whole pager when tapped.
 */
package com.quadevik.uavgs.help;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class HelpPagerAdapter extends PagerAdapter {

    final HelpViewPager pager;

    HelpPagerAdapter(HelpViewPager pager){
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return pager.imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is built fresh and added to the container, and destroyItem removes it again,
        // so only pages the pager keeps alive stay attached.
        HelpImageView view = new HelpImageView(pager.getContext());

        view.setImageResource(pager.imageResIds[position]);
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.setOnClickListener(new HideClickListener(this));

        container.addView(view, params);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof HelpImageView){
            container.removeView((HelpImageView) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view matches a key object when both are HelpImageViews showing the same resource id;
        // instantiateItem returns the view itself, so each page matches itself.
        return view instanceof HelpImageView && object instanceof HelpImageView && ((HelpImageView)view).getImageResourceId() == ((HelpImageView)object).getImageResourceId();
    }
}
