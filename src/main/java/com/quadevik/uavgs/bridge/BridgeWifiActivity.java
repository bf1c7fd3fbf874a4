/*
 * Collects a Wi-Fi SSID and password and starts one of three connections, chosen by an integer
 * type passed in the launching intent. Type 1 passes the values to BridgeManager.connectPlane, and
 * type 2 passes them to connectCamera. Type 3 first validates the values against plane-network
 * rules, then starts FollowMeManager and waits for a SettingsBuilder reply from EventBus or a 3000
 * ms timeout, and either outcome finishes the activity. When the screen opens, the SSID field is
 * prefilled from the last Wi-Fi scan results.
 */
package com.quadevik.uavgs.bridge;

import de.greenrobot.event.EventBus;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.SettingsBuilder;
import com.quadevik.uavgs.followme.FollowMeManager;
import com.quadevik.uavgs.main.BaseActivity;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.PrefsHelper;
import com.quadevik.uavgs.util.ToastUtil;
import com.quadevik.uavgs.f.bridge.BridgeManager;

import java.util.List;

public class BridgeWifiActivity extends BaseActivity {

	/**
	 * Package-visible because ShowPasswordListener switches this field's transformation method
	 * directly.
	 */
	EditText passwordInput;
	private EditText ssidInput;
	private Button okButton, cancelButton;
	private CheckBox showPasswordBox;
	/**
	 * Created with the no-argument Handler constructor while the activity is built, so it delivers
	 * the follow-me timeout on that thread's looper and calls back into onInitTimeout.
	 */
	private TimeoutHandler timeoutHandler = new TimeoutHandler(this);
	/**
	 * Set in initView from the intent. Only 1, 2 and 3 lead to a connection; any other value lets
	 * OK validate the input and then do nothing.
	 */
	private int connectType = 0;

	/**
	 * Only FLAG_INIT_SUCCEEDED settings are handled. The pending timeout is removed first so it
	 * cannot fire after a reply, and the activity closes on success or failure alike.
	 */
	public void onEventMainThread(SettingsBuilder settingsBuilder) {
		if (settingsBuilder.isChanged(SettingsBuilder.FLAG_INIT_SUCCEEDED)) {
			timeoutHandler.removeMessages(TimeoutHandler.FOLLOWME_INIT_TIMEOUT);
			if (settingsBuilder.isInitSucceeded()) {
				finish();
				ToastUtil
						.showToastText(getString(R.string.succ_to_init_followme));
			} else {
				finish();
				ToastUtil
						.showToastText(getString(R.string.fail_to_init_followme));
			}
		}
	}

	/**
	 * Reached only through TimeoutHandler when no init reply has removed the pending message; the
	 * result matches a failed reply.
	 */
	final void onInitTimeout() {
		finish();
		ToastUtil.showToastText(getString(R.string.fail_to_init_followme));
	}
	
	/**
	 * The SSID is trimmed but the password is kept exactly as typed, so spaces count. Either empty
	 * field shows a toast and returns before any connection call.
	 */
	final void connectWifi() {
		String ssid = ssidInput.getText().toString().trim();
		if (TextUtils.isEmpty(ssid)) {
			ToastUtil
					.showToastText(getString(R.string.bridge_wifi_input_ssid));
			return;
		}
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showToastText(getString(R.string.bridge_wifi_please_input_pwd));
			return;
		}
		if (connectType == 1) {
			BridgeManager.getInstance().connectPlane(ssid, password);
		} else if (connectType == 2) {
			BridgeManager.getInstance().connectCamera(ssid, password);
			// The password is stored under "pwd_key" only for camera connections.
			PrefsHelper.saveStringPref(BridgeWifiActivity.this,
					"pwd_key", password);
			// 切换链接相机，清楚已缓存的CameraUrl
			CameraUrlCache.clearCache();
		} else if (connectType == 3) {
			// Inputs are locked while the module starts; every outcome finishes the activity, so
			// they are never re-enabled. Message 1, posted for 3000 ms, ends the wait if no init
			// reply arrives.
			if (checkPlaneWifi(ssid, password)) {
				okButton.setEnabled(false);
				cancelButton.setEnabled(false);
				showPasswordBox.setEnabled(false);
				passwordInput.setEnabled(false);
				ssidInput.setEnabled(false);
				FollowMeManager.getInstance().initModule(ssid, password);
				timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.FOLLOWME_INIT_TIMEOUT, 3000);
			}
		}
	}
	
	/**
	 * Returns false after showing a warning dialog whose button only dismisses it. The caller then
	 * leaves the inputs enabled so the user can correct them.
	 */
	private boolean checkPlaneWifi( String ssid, String password) {
			String planePrefix = getString(R.string.plane_prefix);
			// The SSID must be the plane prefix plus exactly four more characters; with a
			// 5-character prefix, only 9-character SSIDs pass.
			if (!ssid.startsWith(planePrefix) || !(ssid.length() == (4 + planePrefix.length()))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.err_plane_ssid_title));
				builder.setMessage(getString(R.string.err_plane_ssid));
				builder.setIcon(R.drawable.warn);
				builder.setPositiveButton(getString(R.string.ok), new SsidErrorDismissListener(this));
				builder.show();
				return false;
			}
			// Counts only leading digits and stops at the first non-digit, so digitCount equals
			// the length only when every character is a digit: "12345678" gives 8 and is rejected,
			// "1234567a" gives 7 and passes.
			int digitCount = 0;
			for (int i = 0; i < password.length(); i++) {
				final char c = password.charAt(i);
				if (c >= '0' && c <= '9') {
					digitCount++;
				} else {
					break;
				}
			}
			// an all-digit password of exactly 8 characters is rejected
			if (digitCount == password.length() && digitCount == 8) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.fm_wrong_pwd_title));
				builder.setMessage(getString(R.string.fm_wrong_pwd));
				builder.setIcon(R.drawable.warn);
				builder.setPositiveButton(getString(R.string.ok), new PasswordErrorDismissListener(this));
				builder.show();
				return false;
			}
			return true;
		}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and connectType are set before registering, so an event delivered right after
		// registration finds the fields filled.
		initView();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so no further events reach the finishing activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		Intent intent = getIntent();
		// Expects a Bundle extra under "key"; a missing "typeKey" int reads as 0.
		Bundle bundle = intent.getBundleExtra("key");
		connectType = bundle.getInt("typeKey");
		setContentView(R.layout.wifi_bridge_layout);
		TextView alert = (TextView) findViewById(R.id.tv_alert_tip);
		String msg = "";
		// Types outside 1 to 3 leave the alert text empty.
		switch (connectType) {
		case 1:
			msg = getString(R.string.ctrl_alert_connect_wifi);
			break;
		case 2:
			msg = getString(R.string.fly_alert_connect_wifi);
			break;
		case 3:
			msg = getString(R.string.fm_alert_connect_wifi);
			break;
		default:
			break;
		}
		alert.setText(msg);
		ssidInput = (EditText) findViewById(R.id.bridge_wifi_ssid);
		passwordInput = (EditText) findViewById(R.id.bridge_wifi_pwd);
		cancelButton = (Button) findViewById(R.id.btn_wifi_bridge_cancel);
		cancelButton.setOnClickListener( new CancelClickListener(this));
		okButton = (Button) findViewById(R.id.btn_wifi_bridge_ok);
		okButton.setOnClickListener( new ConnectClickListener(this));
		showPasswordBox = (CheckBox) findViewById(R.id.showPwdCheckBox);
		showPasswordBox.setOnCheckedChangeListener( new ShowPasswordListener(this));
		WifiScanner wifiScanner = new WifiScanner(this);
		// A null or empty result skips all prefilling.
		List<ScanResult> wifiList = wifiScanner.getScanResults();
		if (wifiList != null && !wifiList.isEmpty()) {
			String ssid = "";
			int networkCount = 0;
			String cameraSsid = "";
			int cameraCount = 0;
			// For types 1 and 3 only plane-prefixed SSIDs count toward networkCount. For type 2
			// every SSID counts toward networkCount, but only camera-prefixed ones toward cameraCount.
			for (final ScanResult sc : wifiList) {
				if (connectType == 1
						|| connectType == 3) {
					final String planePrefix = getString(R.string.plane_prefix);
					if (!sc.SSID.startsWith(planePrefix)) {
						continue;
					}
				} else if (connectType == 2) {
					final String cameraPrefix = getString(R.string.camera_prefix);
					if (sc.SSID.startsWith(cameraPrefix)) {
						cameraCount++;
						// Only the first camera match is kept; later matches just raise the count.
						cameraSsid = (cameraCount == 1) ? sc.SSID : cameraSsid;
					}
				}
				networkCount++;
				// Keeps the first network that reached this line.
				ssid = (networkCount == 1) ? sc.SSID : ssid;
			}
			// Type 2: one camera network fills its SSID, several fill just the camera prefix with
			// the cursor after it, and none leaves the field unchanged.
			if (connectType == 2) {
				if (cameraCount == 1) {
					ssidInput.setText(cameraSsid);
				} else if (cameraCount > 1) {
					final String cameraPrefix = getString(R.string.camera_prefix);
					ssidInput.setText(cameraPrefix);
					ssidInput.setSelection(cameraPrefix.length());
				}
			} else {
				if (networkCount == 1) {
					ssidInput.setText(ssid);
					ssidInput.setSelection(ssid.length());
				} else {
					// Zero or several matching networks: the cursor moves to the plane-prefix
					// length within the text already in the field.
					ssidInput.setSelection(getString(R.string.plane_prefix).length());
				}
			}
		}
	}
}
