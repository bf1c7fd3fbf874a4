/*
 * Opens the route type menu as a popup centred on drawArea when the user double-taps. The popup
 * and its content are built once on first use and then reused; its TypeClickListener reaches both
 * the relayout and the popup through this object.
 */
package com.quadevik.uavgs.main.views;

import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadevik.uavgs.R;

class TypeMenuGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DrawAirlineRelayout relayout;

    PopupWindow popup;

    TypeMenuGestureListener(DrawAirlineRelayout relayout) {
        this.relayout = relayout;
    }

    private void showTypeMenu() {
        View contentView = null;
        if (popup==null) {
            contentView = LayoutInflater.from(relayout.getContext()).inflate(R.layout.air_line_cover_type, null);
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setAnimationStyle(R.style.sharePopupAnimator);
            // With a background set and outside touches allowed, a tap outside the popup dismisses
            // it.
            popup.setBackgroundDrawable(new ColorDrawable());
            popup.setOutsideTouchable(true);
        }
        // Set before showAtLocation, since the focusable flag takes effect when the popup is
        // shown.
        popup.setFocusable(true);
        popup.showAtLocation(relayout.drawArea, Gravity.CENTER, 0, 0);
        TypeClickListener clickListener = new TypeClickListener(this);

        // contentView is null on later calls, so the listeners bound at creation keep handling
        // every later showing.
        if (contentView!=null) {
            contentView.findViewById(R.id.type_sector).setOnClickListener(clickListener);
            contentView.findViewById(R.id.type_square).setOnClickListener(clickListener);
            contentView.findViewById(R.id.type_parallel).setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        showTypeMenu();
        return false;
    }
}
