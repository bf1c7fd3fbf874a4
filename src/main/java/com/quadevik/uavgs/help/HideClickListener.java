/*
 * Click handler on each help page that hides the owning help pager by setting it GONE.
 */
package com.quadevik.uavgs.help;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final HelpPagerAdapter adapter;

    HideClickListener(HelpPagerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.pager.setVisibility(View.GONE);
    }
}
