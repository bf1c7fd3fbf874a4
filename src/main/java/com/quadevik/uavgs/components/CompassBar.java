/*
 * Horizontal bar that inflates the compass_bar layout into itself and reacts to two EventBus event
 * types while it is attached to a window. Location events rewrite the bottom text with distance,
 * altitude and speed. Panel events shift the bar's margins and show or hide the compass stub.
 */
package com.quadevik.uavgs.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.LocationPoint;
import com.quadevik.uavgs.data.PanelEvent;
import com.quadevik.uavgs.util.ScreenLayout;

import de.greenrobot.event.EventBus;

public class CompassBar extends LinearLayout {
    private ViewStub compassStub;

    public CompassBar(Context context) {
        super(context);
        initView(context);
    }

    public CompassBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.compass_bar, this, true);

        compassStub = (ViewStub) view.findViewById(R.id.compass_comp);

        // The listener is set here, before anything can make the stub visible, because making it
        // visible is what inflates it.
        compassStub.setOnInflateListener(new ViewStubInflateListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are delivered only between attach and detach; onDetachedFromWindow unregisters
        // before the superclass tears the view down.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(LocationPoint event) {
        // The text view is looked up again on every event rather than cached.
        TextView bottomBar = (TextView) findViewById(R.id.bottom_bar);
        bottomBar.setText(getContext().getString(R.string.bottom_bar_string,
                event.getDistance(), event.getAltitude(), event.getSpeed()));
    }

    public void onEventMainThread(PanelEvent event) {
        ScreenLayout.setMargins(this, event.getOffsetX(), event.getOffsetY());
        if (event.isCompassHidden()) {
            // The first VISIBLE call inflates the stub; after that, calls on the same ViewStub
            // object act on the inflated view.
            compassStub.setVisibility(GONE);
        } else {
            compassStub.setVisibility(VISIBLE);
        }
    }
}
