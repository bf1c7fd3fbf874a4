/*
 * Applies the route type chosen in the type menu and closes the menu.
 */
package com.quadevik.uavgs.main.views;

import android.view.View;
import android.widget.CheckBox;

import com.quadevik.uavgs.R;

/**
 * Records the chosen type in pendingType, resets the path view and draws the first route starting
 * from "ltr".
 */
class TypeClickListener implements View.OnClickListener {
    final TypeMenuGestureListener gesture;

    TypeClickListener(TypeMenuGestureListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_sector:
                    gesture.relayout.pendingType ="SECTOR";
                    gesture.relayout.initPathView();
                    gesture.relayout.drawRouteFromArea("ltr");
                break;
            case R.id.type_square:
                    gesture.relayout.pendingType ="SQUARE";
                    gesture.relayout.initPathView();
                    gesture.relayout.drawSpiralRoute("ltr");
                break;
            case R.id.type_parallel:
                    gesture.relayout.pendingType ="PARALLEL";
                    // Only the parallel type shows the cover around the area, and it does so
                    // before the path view is set up.
                    gesture.relayout.showCoverAroundArea();
                    gesture.relayout.initPathView();
                    gesture.relayout.drawRouteWithSpacing("ltr");
                break;
            default:
                break;
        }

        // On the first choice no corner is selected yet, so leftTopRight is checked to match the
        // "ltr" route just drawn; CornerClickListener relies on this being set.
        if(gesture.relayout.selectedCheckBox==null){
            gesture.relayout.selectedCheckBox = (CheckBox) gesture.relayout.findViewById(R.id.leftTopRight);
            gesture.relayout.selectedCheckBox.setChecked(true);
        }

        // Dismissed for every click, including ids the switch ignores.
        gesture.popup.dismiss();
    }
}
