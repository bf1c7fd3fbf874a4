/*
 * Handles taps on the eight corner checkboxes: it moves the check mark to the tapped box, maps
 * that box to a three-letter start-corner code and redraws the spaced route from that corner.
 */
package com.quadevik.uavgs.main.views;

import android.view.View;
import android.widget.CheckBox;

import com.quadevik.uavgs.R;

class CornerClickListener implements View.OnClickListener {
    final DrawAirlineRelayout relayout;

    CornerClickListener(DrawAirlineRelayout relayout) {
        this.relayout = relayout;
    }

    @Override
    public void onClick(View v) {
        // selectedCheckBox must already be set (TypeClickListener does so on the first type
        // choice), otherwise setChecked below throws NullPointerException.
        CheckBox checkBox = (CheckBox) relayout.findViewById(v.getId());
        if (checkBox != null && checkBox != relayout.selectedCheckBox) {
            relayout.selectedCheckBox.setChecked(false);
            relayout.selectedCheckBox = checkBox;
            relayout.selectedCheckBox.setChecked(true);
        }else {
            // Tapping the selected box again has already toggled it off through the CheckBox's own
            // click handling, so it is checked again here.
            relayout.selectedCheckBox.setChecked(true);
        }
        switch (v.getId()){
            case R.id.leftTopRight:
                relayout.layoutDirection= "ltr";
                break;
            case R.id.leftTopBottom:
                relayout.layoutDirection= "ltb";
                break;
            case R.id.rightTopLeft:
                relayout.layoutDirection= "rtl";
                break;
            case R.id.rightTopBottom:
                relayout.layoutDirection= "rtb";
                break;
            case R.id.rightBottomTop:
                relayout.layoutDirection= "rbt";
                break;
            case R.id.rightBottomLeft:
                relayout.layoutDirection= "rbl";
                break;
            case R.id.leftBottomTop:
                relayout.layoutDirection= "lbt";
                break;
            case R.id.leftBottomRight:
                relayout.layoutDirection= "lbr";
                break;
            // Any other id falls back to "ltr", the same corner that TypeClickListener checks by
            // default.
            default:
                relayout.layoutDirection= "ltr";
                break;
        }

        relayout.pathView.clearPath();
        relayout.drawRouteWithSpacing(relayout.layoutDirection);
    }
}
