/*
 * Swipeable help screen whose page count and images come from the four drawable ids in
 * imageResIds; setupAdapter attaches HelpPagerAdapter, which reads that array.
 */
package com.quadevik.uavgs.help;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.quadevik.uavgs.R;

public class HelpViewPager extends ViewPager {

    final int[] imageResIds = new int[] { R.drawable.help_img_1, R.drawable.help_img_2, R.drawable.help_img_3, R.drawable.help_img_4 };

    public HelpViewPager(Context context) {
        super(context);
        initView();
    }

    public HelpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }

    /**
     * The pager shows no pages until this is called.
     */
    public void setupAdapter(){
        setAdapter(new HelpPagerAdapter(this));
    }
}
