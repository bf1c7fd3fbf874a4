/*
 * Caches a grid cell's child views, found once at inflation, together with the item last bound.
 * Binds and late replies use that item to tell whether the cell still shows it.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;

class GridViewHolder {
    ImageView imageView;
    ProgressBar progressBar;
    RelativeLayout captureModeLayout;
    TextView numberText;
    RelativeLayout videoLayout;
    TextView videoLengthText;
    RelativeLayout selectedLayout;
    // The item the cell was last bound to.
    AlbumGoproObject item;
}
