/*
 * Groups the child views of one freshly inflated page so the adapter and its listeners can update
 * them. Unlike the grid holder it records no item, because pages are never recycled.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PagerViewHolder {
    ImageView imageView;
    ProgressBar progressBar;
    RelativeLayout captureModeLayout;
    TextView numberText;
    RelativeLayout videoLayout;
    TextView videoLengthText;
}
