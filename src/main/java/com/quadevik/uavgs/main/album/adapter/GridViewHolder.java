package com.quadevik.uavgs.main.album.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached child views of one grid cell, stored in the cell's tag.
 */
class GridViewHolder {
    ImageView imageView;
    ProgressBar progressBar;
    RelativeLayout captureModeLayout;
    TextView numberText;
    RelativeLayout videoLayout;
    TextView videoLengthText;
    RelativeLayout selectedLayout;
}
