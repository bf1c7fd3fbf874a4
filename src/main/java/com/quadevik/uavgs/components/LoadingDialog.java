/*
 * Modal loading indicator. Showing it starts an endless two-second spin of the icon, kicks off the
 * dot animation in DotsHandler and schedules a DismissTask that closes the dialog 2000 ms later.
 * Dismissing cancels the spin and any pending auto-close. Titles are written into the layout's own
 * text view, not the window title.
 */
package com.quadevik.uavgs.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevik.uavgs.R;

import java.util.Timer;

public class LoadingDialog  extends Dialog {

	private ImageView iconView;
	private TextView titleView;
	TextView pointView;
	private RotateAnimation spinAnimation;
	/**
	 * One timer per dialog; each show schedules a new DismissTask on it.
	 */
	private Timer dismissTimer = new Timer();
	private DismissTask dismissTask;

    Handler dotHandler = new DotsHandler(this);

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog_bocop);
		initViews();
	}
	private void initViews() {
		View view = View.inflate(getContext(), R.layout.activity_custom_loding_dialog_layout, null);
		setContentView(view);
		iconView = (ImageView) this.findViewById(R.id.iv_route);
		titleView = (TextView) this.findViewById(R.id.tv);
        pointView = (TextView) this.findViewById(R.id.tv_point);
		initAnimation();
	}
	private void initAnimation(){
		// Turns from 360 down to 0 degrees around the view's centre, so the icon spins
		// counter-clockwise.
		spinAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(2000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
	}
	@Override
	public void dismiss() {
		// Cancels the endless spin and the pending auto-close before closing.
		spinAnimation.cancel();
		if (dismissTask != null) {
			dismissTask.cancel();
		}
		super.dismiss();
	}
	@Override
	public void setTitle(int titleId) {
		setTitle( getContext().getString( titleId ) );
	}
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
	@Override
	public void show() {
		iconView.startAnimation(spinAnimation);
		dotHandler.sendEmptyMessage(1);
		super.show();
		// Replaced on every show, so dismiss cancels only the most recently scheduled task.
		dismissTask = new DismissTask(this);
		dismissTimer.schedule(dismissTask, 2000);
	}
}
