/*
 * Frame layout that inflates a compass layout made of a segmented background and two images, and
 * drives them from Orientation events received on the main thread while attached. Pitch sets where
 * the background's chord lies, yaw counter-rotates the background and one image, and roll rotates
 * the indicator image. The last values received are kept for the getters.
 */
package com.quadevik.uavgs.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.Orientation;

import de.greenrobot.event.EventBus;

public class CompassComp extends FrameLayout {
    private CompassBackground backgroundView;
    private ImageView rotateImage;
    private ImageView indicatorImage;
    private float minSize;
    private float pitchDegree;
    private float yawDegree;
    private float rollDegree;

    public CompassComp(Context context) {
        super(context);
        initView(null, 0);
    }

    public CompassComp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassComp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.compass_comp_layout, this, true);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CompassComp, defStyle, 0);
        // Attribute index 0; getDimension returns pixels, and the default of 150 is used as pixels
        // too.
        minSize = ta.getDimension(0, 150);
        ta.recycle();

        backgroundView = (CompassBackground) view.findViewById(R.id.compass_comp_background);
        rotateImage = (ImageView) view.findViewById(R.id.compass_comp_rotate);
        indicatorImage = (ImageView) view.findViewById(R.id.compass_comp_indicator);
    }

    public float getMinSize() {
        return minSize;
    }

    /**
     * Returns the value from the last event, or 0 before any event has arrived.
     */
    public float getRollDegree() {
        return rollDegree;
    }

    public float getPitchDegree() {
        return pitchDegree;
    }

    public float getYawDegree() {
        return yawDegree;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(Orientation event) {
        // These fields receive pitch, yaw and roll in that order.
        pitchDegree = event.getPitch();
        yawDegree = event.getYaw();
        rollDegree = event.getRoll();

        // CompassBackground ignores pitch beyond ±90, so for such values the chord stays where it
        // was.
        backgroundView.setAngle(pitchDegree);
        // Negating yaw turns the background and the rotating image against the heading: a yaw of
        // 30 rotates them by -30 degrees.
        backgroundView.setRotation(-yawDegree);

        rotateImage.setRotation(-yawDegree);
        // Roll is applied without negation, so a roll of 10 turns the indicator 10 degrees
        // clockwise.
        indicatorImage.setRotation(rollDegree);
    }
}
