/*
 * Main map screen activity. onCreate builds the top status bar, the vertical wheel control and the
 * app-wide managers, and the static getInstance exposes the activity. While resumed it is
 * registered with the greenrobot event bus, whose onEventMainThread overloads update the status
 * buttons, the point-time label, the message popup and the follow-me result. QR scan results
 * arrive in onActivityResult and start plane, camera or follow-me connections. A delayed message
 * on tickHandler marks a pending follow-me init, and back must be pressed twice within two seconds
 * to exit.
 */
package com.quadevik.uavgs.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.data.FlagHolder;
import com.quadevik.uavgs.data.FlightMode;
import com.quadevik.uavgs.data.IntHolder;
import com.quadevik.uavgs.data.NamedIndex;
import com.quadevik.uavgs.data.SensorState;
import com.quadevik.uavgs.data.SettingsBuilder;
import com.quadevik.uavgs.followme.FollowMeManager;
import com.quadevik.uavgs.main.album.AlbumManager;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.diagnostics.FlightLink;
import com.quadevik.uavgs.network.TelemetryService;
import com.quadevik.uavgs.types.wheel.NumericWheelAdapter;
import com.quadevik.uavgs.types.wheel.WheelView;
import com.quadevik.uavgs.util.GeoUtils;
import com.quadevik.uavgs.util.NoFlyAreaManager;
import com.quadevik.uavgs.util.ScreenLayout;
import com.quadevik.uavgs.util.ServiceManager;
import com.quadevik.uavgs.util.ToastUtil;
import com.quadevik.uavgs.f.bridge.BridgeManager;

import java.util.ArrayList;
import java.util.List;

public class MapModelActivity extends BaseActivity {

	/**
	 * Each array holds five drawable ids, indexed by the level from toLevel.
	 */
	private int[] wifiIcons;
	private int[] batteryIcons;
	/**
	 * These hold the last level shown per button; both start at 0, so a first rate of 0 leaves the
	 * current icon in place.
	 */
	private int wifiLevel;
	private int batteryLevel;

	private ActivityHandler tickHandler;
	private static MapModelActivity instance = null;

	private long lastBackPressTime = 0;

	Handler uiHandler;
	List<Bundle> bundles = new ArrayList<Bundle>();

	private WheelView hourWheel;

	LinearLayout alertLayout;
	private EventListener alertViewListener = new PendingBundleListener(this);

	boolean ready = true;
	Runnable delayedTask = new MessageQueueTask(this);

	/**
	 * Maps a 0–100 percentage to five bands: 0 gives 0, 1–25 gives 1, 26–50 gives 2, 51–75 gives 3
	 * and above 75 gives 4, so 60 gives 3.
	 */
	private int toLevel(int rate) {
		if (rate == 0) {
			return 0;
		}
		if (rate <= 25) {
			return 1;
		}
		if (rate <= 50) {
			return 2;
		}

		if (rate <= 75) {
			return 3;
		}
		return 4;
	}

	private void updateStatusIcon(Button btn, int[] icons, int rate) {
		// The method needs all five icons and a rate from 0 to 100; otherwise the button is left
		// unchanged.
		if (icons == null || icons.length < 5) {
			return;
		}
		if (rate < 0 || rate > 100) {
			return;
		}

		// The percentage text is refreshed on every valid call, but the icon changes only when the
		// level changes.
		btn.setText(String.format("%d%%", rate));

		int level = toLevel(rate);
		switch (btn.getId()) {
		case R.id.top_bar_wifi:
			if (wifiLevel == level) {
				return;
			}
			wifiLevel = level;
			break;
		case R.id.top_bar_battery:
			if (batteryLevel == level) {
				return;
			}
			batteryLevel = level;
			break;
		// Buttons other than wifi and battery get the text but never an icon.
		default:
			return;
		}

		btn.setCompoundDrawablesWithIntrinsicBounds(icons[level], 0, 0, 0);
	}

	final void showPopupMain() {
		showPopup(PopupHelper.getMessagePopup(this));
	}

	final void showPopupAndStart() {
		showPopup(PopupHelper.getSettingPopup(this));

		startWorker();
	}

	private void startWorker() {
		new PreflightCheckThread(this).start();
	}

	private void showPopup(PopupWindow w) {
		// Popups shown this way are cancelable; showPopupCentered takes the flag.
		showPopupCentered(w, true);
	}

	private void showPopupCentered(PopupWindow w, boolean cancelable) {
		PopupHelper.applyPopupStyle(w, cancelable).showAtLocation((View) findViewById(R.id.fragment_group), Gravity.CENTER, 0, 0);
	}

	private void handleViewClick(View view) {
	}

	private void handleBackExit() {
		long current = System.currentTimeMillis();
		// A first press, or one more than 2000 ms after the last, only shows a toast and records
		// the time; a second press within that window exits.
		if ((current - lastBackPressTime) > 2000) {
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
			lastBackPressTime = current;
		} else {
			// Exit stops the telemetry service, posts IntHolder(2) on the event bus and stops a
			// connected camera preview, all before finishing.
			stopService(new Intent(this, TelemetryService.class));
			de.greenrobot.event.EventBus.getDefault().post(new IntHolder(2));

			if (CameraFactory.getControl().isConnected()) {
				CameraFactory.getControl().stopPreview();
			}
			this.finish();
			// System.exit ends the whole process after finish, so static singletons such as the
			// managers do not outlive this screen.
			System.exit(0);
		}
	}

	final void showMenuView() {
		BatteryGroupManager.getInstance().showBatteryGroup(getLayoutInflater());
	}

	private void showWifiPwdDialog(int qrCodeType, String index, String ssid, String pwd) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.show_wifi_pwd_layout, null);
		TextView name = (TextView) layout.findViewById(R.id.tv_wifi_ssid);
		TextView pwdView = (TextView) layout.findViewById(R.id.tv_wifi_pwd);
		String deviceName = getString(R.string.fly_name);
		// qrCodeType 2 labels the dialog with the camera name, and any other type uses the flight
		// device name.
		if (qrCodeType == 2) {
			deviceName = getString(R.string.camera_name);
		}
		name.setText(getString(R.string.wifi_ssid, deviceName));
		pwdView.setText(getString(R.string.wifi_pwd, deviceName));
		((EditText) layout.findViewById(R.id.et_fly_index)).setText(index);
		((EditText) layout.findViewById(R.id.et_wifi_ssid)).setText(ssid);
		((EditText) layout.findViewById(R.id.et_wifi_pwd)).setText(pwd);

		new AlertDialog.Builder(this).setTitle(getString(R.string.plane_wifi_pwd)).setView(layout)
				.setIcon(R.drawable.alert_icon).setPositiveButton(getString(R.string.ok), new DialogDismissListener(this))
				.show();
	}

	final void onFollowMeInit() {
		// Called from tickHandler message 1, when no init reply has removed that message within
		// 3000 ms.
		ToastUtil.showToastText(this.getString(R.string.fail_to_init_followme));
	}

	public static MapModelActivity getInstance() {
		return instance;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the extras carry scan_type, qrcode_type, index, ssid and pwd, and qrcode_type
		// values other than 1 and 2 are ignored.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			byte scanType = bundle.getByte("scan_type");
			byte qrCodeType = bundle.getByte("qrcode_type");
			String index = bundle.getString("index");
			String ssid = bundle.getString("ssid");
			String pwd = bundle.getString("pwd");
			switch (qrCodeType) {
			case 1:
				// For a plane code, scan type 1 connects, scan type 3 starts follow-me init, and
				// any other scan type shows the credentials dialog.
				if (scanType == 1) {
					BridgeManager.getInstance().connectPlane(ssid, pwd);
				} else if (scanType == 3) {
					FollowMeManager.getInstance().initModule(ssid, pwd);
					// The module's reply shows its result; without one, ActivityHandler turns
					// message 1 into the follow-me failure toast 3000 ms later.
					tickHandler.sendEmptyMessageDelayed(1, 3000);
				} else
				{
					showWifiPwdDialog(qrCodeType, index, ssid, pwd);
				}

				break;
			case 2:
				BridgeManager.getInstance().connectCamera(ssid, pwd);
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// On cancel, error codes 2, 3 and 4 each show their own toast, and other codes show
			// nothing.
			byte errorCode = data.getExtras().getByte("error");
			switch (errorCode) {
			case 2:
				ToastUtil.showToastText(getString(R.string.qrcode_invalidate));
				break;
			case 3:
				ToastUtil.showToastText(getString(R.string.qrcode_wrong));
				break;
			case 4:
				ToastUtil.showToastText(getString(R.string.qrcode_is_wrong));
				break;
			}
		}
	}

	private void initTopBar() {
		View.OnClickListener listener = new TopBarClickListener(this);
		ImageButton helpBtn = (ImageButton) findViewById(R.id.top_bar_help);
		ImageButton photoBtn = (ImageButton) findViewById(R.id.top_bar_photo);
		ImageButton msgBtn = (ImageButton) findViewById(R.id.top_bar_message);

		// These fields stay null until initTopBar runs from onCreate; the event handlers that use
		// them are registered only in onResume, which comes later.
		this.planButton = (Button) findViewById(R.id.top_bar_plan);
		this.gpsButton = (Button) findViewById(R.id.top_bar_gps);
		this.wifiButton = (Button) findViewById(R.id.top_bar_wifi);
		this.batteryButton = (Button) findViewById(R.id.top_bar_battery);
		ImageButton settingBtn = (ImageButton) findViewById(R.id.top_bar_setting);

		this.pointTimeView = (TextView) findViewById(R.id.top_bar_point_time);

		helpBtn.setOnClickListener(listener);
		photoBtn.setOnClickListener(listener);
		msgBtn.setOnClickListener(listener);
		this.wifiButton.setOnClickListener(listener);
		this.batteryButton.setOnClickListener(listener);
		settingBtn.setOnClickListener(listener);

		alertLayout = (LinearLayout) findViewById(R.id.alertLayout);
		handleViewClick(helpBtn);
	}

	private void initFields() {
		// tickHandler must exist before onActivityResult or a SettingsBuilder event uses it.
		tickHandler = new ActivityHandler(this);

		wifiIcons = new int[5];
		wifiIcons[0] = R.drawable.svg_signal_wifi_0;
		wifiIcons[1] = R.drawable.svg_signal_wifi_1;
		wifiIcons[2] = R.drawable.svg_signal_wifi_2;
		wifiIcons[3] = R.drawable.svg_signal_wifi_3;
		wifiIcons[4] = R.drawable.svg_signal_wifi_4;

		batteryIcons = new int[5];
		batteryIcons[0] = R.drawable.svg_battery_unknown;
		batteryIcons[1] = R.drawable.svg_battery_20;
		batteryIcons[2] = R.drawable.svg_battery_50;
		batteryIcons[3] = R.drawable.svg_battery_80;
		batteryIcons[4] = R.drawable.svg_battery_full;
	}

	private void initManagers() {
		FlightLink.getInstance();
		AlbumManager.getInstance();
		BridgeManager.getInstance();
		ServiceManager.getInstance();

		EventBus.getInstance().addListener("com.quadevik.uavgs.update_alert_view_info", alertViewListener);
	}

	private void initWheelLayout() {
		// For example, with a 1000 px display and 180 dp equal to 360 px, wheelHeight is 400,
		// topOffset is (400−360)/2 + 200 = 220, and the top margin is 220 plus 10 dp.
		int height = getWindowManager().getDefaultDisplay().getHeight();

		LinearLayout holder = (LinearLayout) findViewById(R.id.holder_layout);

		int wheelHeight = (int) (height * 0.4);
		int wheelMinHeight = GeoUtils.dpToPx(this, 180.0F);
		// When the wheel is shorter than 180 dp, the centering term is dropped and the offset is
		// 20% of the height.
		int topOffset = wheelHeight >= wheelMinHeight ? (int) ((wheelHeight - wheelMinHeight) / 2.0 + height * 0.2)
				: (int) (height * 0.2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GeoUtils.dpToPx(this, 45.0F), wheelHeight);
		params.leftMargin = GeoUtils.dpToPx(this, 5.0F);
		params.topMargin = topOffset + GeoUtils.dpToPx(this, 10.0F);
		holder.setLayoutParams(params);

		hourWheel = (WheelView) findViewById(R.id.hour);

		NumericWheelAdapter adapter = new NumericWheelAdapter(this, -5, 5);
		hourWheel.setViewAdapter(adapter);
		hourWheel.setCyclic(false);
		hourWheel.setWheelMode(2);
		// Index 5 of the eleven positions from -5 to 5 is the middle position.
		hourWheel.setCurrentItem(5);
		hourWheel.addChangeListener(new WheelChangeListener(this));

		ImageButton up = (ImageButton) findViewById(R.id.up);
		up.setOnTouchListener(new ForwardTouchListener(this));

		ImageButton down = (ImageButton) findViewById(R.id.down);
		down.setOnTouchListener(new BackwardTouchListener(this));
	}

	@Override
	public void onBackPressed() {
		handleBackExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so getInstance returns this activity from the very start of
		// creation.
		instance = this;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_model_layout);

		initFields();
		initTopBar();
		initWheelLayout();
		initManagers();

		NoFlyAreaManager.getInstance().loadAreas();
	}

	@Override
	public void onDestroy() {
		ServiceManager.getInstance().stop();
		LocationTracker.getInstance().stop();
		BridgeManager.getInstance().stop();

		super.onDestroy();
	}

	// EventBus
	public void onEventMainThread(FlagHolder event) {
		// A true flag shows the located GPS icon, and false restores the plain one.
		int gpsImage = event.getValue() ? R.drawable.top_bar_gps_location : R.drawable.top_bar_gps;
		this.gpsButton.setCompoundDrawablesWithIntrinsicBounds(gpsImage, 0, 0, 0);
	}

	public void onEventMainThread(NamedIndex event) {

		this.pointTimeView.setText(event.getName());
		// The label is moved sideways, using the event's index as a left-margin percentage.
		ScreenLayout.setLeftMarginPercent(this.pointTimeView, event.getIndex());
	}

	public void onEventMainThread(FlightMode event) {
		this.planButton.setText(event.getModeName());
		this.gpsButton.setText(event.getLevelText());
		// Link and battery percentages pass through updateStatusIcon, so values outside 0–100
		// leave those buttons unchanged.
		updateStatusIcon(this.wifiButton, this.wifiIcons, event.getLinkPercent());
		updateStatusIcon(this.batteryButton, this.batteryIcons, event.getBatteryPercent());
	}

	public void onEventMainThread(SensorState event) {
		PopupHelper.updateMessagePopup(this, event);
	}

	public void onEventMainThread(SettingsBuilder event) {
		// Only while a QR follow-me init waits for its reply (message 1).
		if (tickHandler.hasMessages(1) && event.isChanged(SettingsBuilder.FLAG_INIT_SUCCEEDED)) {
			// Removing message 1 cancels the pending failure toast, so only this result toast
			// appears.
			tickHandler.removeMessages(1);
			ToastUtil.showToastText(getString(event.isInitSucceeded() ? R.string.succ_to_init_followme : R.string.fail_to_init_followme));
		}
	}

	@Override
	protected void onPause() {
		// Registration runs only between onResume and onPause, so bus events reach these handlers
		// only while the activity is resumed.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	/**
	 * ACTION_DOWN scrolls by direction items, and ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE stop
	 * scrolling. Other actions do nothing.
	 */
	void onWheelButtonTouch(int direction, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			hourWheel.scrollItems(direction);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			hourWheel.stopScrolling();
			break;
		default:
			break;
		}
	}

	private Button planButton;
	private Button gpsButton;
	private Button wifiButton;
	private Button batteryButton;
	private TextView pointTimeView;

}
