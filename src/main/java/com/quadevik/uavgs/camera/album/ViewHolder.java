/*
 * Holder set as the cell's tag by PhotoGridAdapter, keeping that cell's thumbnail ImageView.
 */
package com.quadevik.uavgs.camera.album;

import android.widget.ImageView;

/**
 * View帮助类
 */
class ViewHolder {
    public ImageView imageView;
}
