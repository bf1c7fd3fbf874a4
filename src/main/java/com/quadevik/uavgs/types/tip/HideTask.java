/*
 * Runnable that hides the given StatusView by setting it GONE when run.
 */
package com.quadevik.uavgs.types.tip;

import android.view.View;

class HideTask implements Runnable {
    final  StatusView view;
    HideTask(StatusView statusView){
        view= statusView;
    }
    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }

}
