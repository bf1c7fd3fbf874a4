/*
 * ImageView that records the last drawable resource id passed to setImageResource, so the help
 * pager can compare pages by that id.
 */
package com.quadevik.uavgs.help;

import android.content.Context;
import android.widget.ImageView;

public class HelpImageView extends ImageView {
    public HelpImageView(Context context) {
        super(context);
    }

    private int resourceId;

    @Override
    public void setImageResource(int resId) {
        this.resourceId = resId;
        super.setImageResource(resId);
    }

    int getImageResourceId(){
        return resourceId;
    }
}
