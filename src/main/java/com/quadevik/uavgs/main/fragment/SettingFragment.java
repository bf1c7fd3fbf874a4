/*
 * Runs the settings screen and links it to the flight link. Stored values appear as summaries,
 * user changes go out as commands through SettingChangeListener, and clicks on action entries
 * launch the bridge activity, the QR scanner, a no-fly dialog or a one-shot command. Device state
 * arrives as sticky EventBus events handled on the main thread; these enable entries and fill in
 * values, version strings and the serial number. A timed run of clicks on the controller-version
 * entry opens a six-field password dialog whose bytes are sent raw.
 */
package com.quadevik.uavgs.main.fragment;

import de.greenrobot.event.EventBus;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.bridge.BridgeWifiActivity;
import com.quadevik.uavgs.bridge.WifiScanner;
import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.data.SettingsBuilder;
import com.quadevik.uavgs.main.PopupHelper;
import com.quadevik.uavgs.main.diagnostics.FlightLink;
import com.quadevik.uavgs.util.PrefsHelper;
import com.quadevik.uavgs.util.ToastUtil;
import com.quadevik.uavgs.zxing.activity.CaptureActivity;

import java.util.List;

public class SettingFragment extends PreferenceFragment {

    /**
     * Last bridge state applied by setBridgeItemsEnabled. Because it starts at false, a first
     * event reporting false changes nothing, while a first true enables the bridge items.
     */
    private boolean mBridgeEnabled = false;
    /**
     * Type of the scan most recently started by startScan; it is set only after isDeviceReady
     * passes.
     */
    private int mPendingScanType;

    /**
     * One listener instance is shared by every preference passed to initPreference, and it calls
     * back into updateSummary on each change.
     */
    private Preference.OnPreferenceChangeListener mPreferenceChangeListener = new SettingChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are added on every create, also when the fragment is restored, since a
        // restored fragment starts without them. initPreference skips any key that is not found.
        addPreferencesFromResource(R.xml.pref_general);
        // This must follow addPreferencesFromResource because the event handlers call
        // findPreference. Sticky registration delivers the last posted RequestBuilder and
        // SettingsBuilder events at once, so a new screen shows the latest device state.
        EventBus.getDefault().registerSticky(this);
        // Only these five keys get the change listener and a starting summary; other entries act
        // through onPreferenceTreeClick.
        initPreference(findPreference("pref_camera_choose"));
        initPreference(findPreference("pref_protect_gps"));
        initPreference(findPreference("pref_protect_nogps"));
        initPreference(findPreference("pref_func_choose"));
        initPreference(findPreference("pref_version_code"));
    }

    @Override
    public void onDestroy() {
        // Pairs with registerSticky in onCreate; without it the bus keeps a reference to this
        // fragment and keeps calling its handlers after destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by EventBus on the main thread for each RequestBuilder. Each section has its own
     * flag, so one event may update any subset of the screen.
     */
    public void onEventMainThread(RequestBuilder requestBuilder) {

        if (requestBuilder.hasFlag(RequestBuilder.FLAG_ENABLED)) {
            setBridgeItemsEnabled(requestBuilder.isEnabled());
        }

        if (requestBuilder.hasFlag(RequestBuilder.FLAG_DATA)) {
            byte[] rawData = requestBuilder.getData();
            if (rawData != null && rawData.length > 0) {
                // Any non-empty payload enables the pan-tilt and low-battery entries, even when
                // its type byte is unknown or the payload is too short to read.
                findPreference("pref_pan_tilt").setEnabled(true);
                findPreference("pref_lowbattery_protect").setEnabled(true);
                // rawData[0] selects the layout: type 0 is [type, panTilt, gpsIndex, noGpsIndex],
                // and type 1 adds a one-based function mode at [4]. A payload shorter than its
                // layout is skipped after the entries are enabled. For example {1, 1, 2, 0, 3}
                // checks pan-tilt and picks GPS index 2, no-GPS index 0 and function index 2.
                switch (rawData[0]) {
                    case 0:{
                        if (rawData.length < 4) {
                            break;
                        }
                        ((CheckBoxPreference)findPreference("pref_pan_tilt")).setChecked(1 == rawData[1]);
                        ListPreference gpsListPref = (ListPreference)findPreference("pref_protect_gps");
                        if (gpsListPref != null) {
                            // Bytes are signed, so a value above 127 arrives negative and
                            // applyListIndex leaves the entry unchanged.
                            applyListIndex(gpsListPref, rawData[2], R.array.low_power_protect_gps_mode);
                        }
                        ListPreference noGpsListPref = (ListPreference)findPreference("pref_protect_nogps");
                        if (noGpsListPref != null) {
                            applyListIndex(noGpsListPref, rawData[3], R.array.low_power_protect_nogps_mode);
                        }
                        break;
                    }
                    case 1:{
                        if (rawData.length < 5) {
                            break;
                        }
                        ((CheckBoxPreference)findPreference("pref_pan_tilt")).setChecked(1 == rawData[1]);
                        ListPreference gpsListPref = (ListPreference)findPreference("pref_protect_gps");
                        if (gpsListPref != null) {
                            applyListIndex(gpsListPref, rawData[2], R.array.low_power_protect_gps_mode);
                        }
                        ListPreference noGpsListPref = (ListPreference)findPreference("pref_protect_nogps");
                        if (noGpsListPref != null) {
                            applyListIndex(noGpsListPref, rawData[3], R.array.low_power_protect_nogps_mode);
                        }
                        ListPreference funcListPref = (ListPreference)findPreference("pref_func_choose");
                        if (funcListPref != null) {
                            // The device counts function modes from 1 and the list counts from 0,
                            // so a byte of 0 becomes -1 and is ignored.
                            applyListIndex(funcListPref, rawData[4] - 1, R.array.func_mode_title);
                        }
                        break;
                    }
                }
            }
        }

        // Bit 8 carries the serial number, which is expected to be non-null. An
        // empty string leaves the entry unchanged.
        if (requestBuilder.hasFlag(RequestBuilder.FLAG_SERIAL_NUMBER)) {
            String fcsSerialNumber = requestBuilder.getSerialNumber();
            if (fcsSerialNumber.length() > 0) {
                Preference snPreference = findPreference("pref_fcs_sn");
                if (snPreference != null) {
                    snPreference.setSummary(fcsSerialNumber);
                    snPreference.setEnabled(true);
                }
            }
        }

        // Bit 16 carries the controller version.
        if (requestBuilder.hasFlag(RequestBuilder.FLAG_FCS_VERSION)) {
            String fcsVer = requestBuilder.getFcsVersion();
            if (fcsVer.length() > 0) {
                Preference fcsVerPref = findPreference("pref_fcs_ver");
                if (fcsVerPref != null) {
                    fcsVerPref.setSummary(fcsVer);
                    fcsVerPref.setEnabled(true);
                }
            }
        }

        // Bit 4 carries the production time.
        if (requestBuilder.hasFlag(RequestBuilder.FLAG_PRODUCTION_TIME)) {
            String produceTime = requestBuilder.getProductionTime();
            if (produceTime.length() > 0) {
                Preference timePreference = findPreference("pref_fcs_time");
                if (timePreference != null) {
                    timePreference.setSummary(produceTime);
                    timePreference.setEnabled(true);
                }
            }
        }

        // Bit 32 carries the gimbal version, shown on the pan-tilt version entry.
        if (requestBuilder.hasFlag(RequestBuilder.FLAG_GIMBAL_VERSION)) {
            String gimbalVer = requestBuilder.getGimbalVersion();
            if (gimbalVer.length() > 0) {
                Preference gimbalPref = findPreference("pref_ptz_ver");
                if (gimbalPref != null) {
                    gimbalPref.setSummary(gimbalVer);
                    gimbalPref.setEnabled(true);
                }
            }
        }

        if (requestBuilder.hasFlag(RequestBuilder.FLAG_CAMERA_NAME)) {
            cameraName = requestBuilder.getCameraName();
        }
    }

    /**
     * Set from the camera-name flag of a RequestBuilder event; null until such an event arrives.
     */
    private String cameraName;

    /**
     * Sets the list to the given position and takes the summary from the titles array, not from
     * the list's own entries. The index must fit both arrays: with three values and three titles,
     * index 2 selects the third item and index 3 changes nothing. setValueIndex stores the value
     * without calling the change listener, so values from the device are not sent back.
     */
    private void applyListIndex(ListPreference listPref, int index, int titlesRes) {
        CharSequence[] values = listPref.getEntryValues();
        String[] titles = getResources().getStringArray(titlesRes);
        if (values != null && index >= 0 && index < values.length && index < titles.length) {
            listPref.setValueIndex(index);
            listPref.setSummary(titles[index]);
        }
    }

    public void onEventMainThread(SettingsBuilder builder) {
        // Flag 1 only ever enables the follow-bridge entry; nothing here disables it again.
        if (builder.isChanged(1)) {
            Preference followBridge = findPreference("pref_follow_bridge");
            if (followBridge != null) {
                followBridge.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Switching on a String throws for a null key, so every entry clicked here must have a
        // key. Cases that return consume the click with their own result, while the scan cases and
        // the version entry fall through to the default handling.
        switch (preference.getKey()) {
            case "pref_plane_bridge":
                // When the device is not ready this returns false and skips the default handling.
                return startBridge(1);
            case "pref_camera_bridge":
                return startBridge(2);
            case "pref_scan_bridge_plane":
                startScan(1);
                break;
            case "pref_scan_bridge_camera":
                startScan(2);
                break;
            case "pref_plane_wifi_pwd":
                startScan(4);
                break;
            case "pref_pan_tilt":
                return handleCheckBoxChange(preference);
            case "pref_reset_default":
                return resetDefaults();
            case "pref_compass_adjust":
                return adjustCompass();
            case "pref_forbidden_fly":
                return showForbiddenFlyDialog();
            case "pref_manual_follow_module_bridge":
                return startBridge(3);
            case "pref_scan_bridge_follow_module":
                startScan(3);
                break;
            case "pref_fcs_ver":
                countClick();
                break;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Start time of the current click run; counted clicks do not move it, and only a restart does.
     */
    private long mClickTime;
    private int mClickCount;

    // Five clicks, each 300 ms to 3 s after the first, open the hidden password dialog.
    private void countClick() {
        // Clicks at 0, 400, 1200, 2000 and 2800 ms all lie 300 to 3000 ms after the first, so the
        // fifth opens the dialog. A second click at 100 ms is too soon and restarts the run at
        // count 1 from that click.
        long now = System.currentTimeMillis();
        if (0 == mClickCount) {
            mClickCount = 1;
            mClickTime = now;
        } else {
            long subTime = now - mClickTime;
            if (300 <= subTime && subTime <= 3000) {
                mClickCount++;
                Log.w("SettingFragment", "mClickTime: " + mClickCount);
                if (5 == mClickCount) {
                    // Resetting before the dialog opens means the next click starts a new run.
                    mClickCount = 0;
                    showHiddenPasswordDialog();
                }
            } else {
                Log.w("SettingFragment", "Time is long: " + subTime);
                mClickTime = now;
                mClickCount = 1;
            }
        }
    }

    /**
     * Each field gets its own PasswordWatcher because the watcher keeps per-field state between
     * its callbacks. The same six fields, in order, go to the visibility listener and to
     * PasswordConfirmListener, which reads them as bytes 0 to 5.
     */
    private void showHiddenPasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.close_nofly_layout, null);

        EditText etPwd0 = (EditText)view.findViewById(R.id.et_nofly_pwd0);
        etPwd0.addTextChangedListener(new PasswordWatcher(etPwd0));
        EditText etPwd1 = (EditText)view.findViewById(R.id.et_nofly_pwd1);
        etPwd1.addTextChangedListener(new PasswordWatcher(etPwd1));
        EditText etPwd2 = (EditText)view.findViewById(R.id.et_nofly_pwd2);
        etPwd2.addTextChangedListener(new PasswordWatcher(etPwd2));
        EditText etPwd3 = (EditText)view.findViewById(R.id.et_nofly_pwd3);
        etPwd3.addTextChangedListener(new PasswordWatcher(etPwd3));
        EditText etPwd4 = (EditText)view.findViewById(R.id.et_nofly_pwd4);
        etPwd4.addTextChangedListener(new PasswordWatcher(etPwd4));
        EditText etPwd5 = (EditText)view.findViewById(R.id.et_nofly_pwd5);
        etPwd5.addTextChangedListener(new PasswordWatcher(etPwd5));

        CheckBox checkBox = (CheckBox)view.findViewById(R.id.chk_show_pwd);
        checkBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, etPwd0, etPwd1, etPwd2, etPwd3, etPwd4, etPwd5));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.close_nofly));
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.close_nofly), new PasswordConfirmListener(this, etPwd0, etPwd1, etPwd2, etPwd3, etPwd4, etPwd5));
        // A null listener lets the cancel button just close the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();

    }

    /**
     * Launches BridgeWifiActivity with the type nested in a bundle, so the receiver must read the
     * bundle extra under key and then the int under typeKey. The settings popup is dismissed
     * first, and nothing starts when isDeviceReady fails.
     */
    private boolean startBridge(int type) {
        if (!isDeviceReady(type)) {
            return false;
        }
        PopupHelper.dismissPopup("setting");
        Intent intent = new Intent(getActivity(), BridgeWifiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("typeKey", type);
        intent.putExtra("key", bundle);
        startActivity(intent);
        return true;
    }

    private boolean showForbiddenFlyDialog() {

        EditText editText = new EditText(getActivity());

        // NoFlyPasswordListener handles the entered text on confirm.
        new AlertDialog.Builder(getActivity())
                .setTitle("请输入解锁禁飞区的密码：")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setPositiveButton("确定", new NoFlyPasswordListener(this, editText))
                .setNegativeButton("取消", null)
                .show();
        return true;
    }

    /**
     * Sends the reset command, then confirms with a toast; the click is consumed either way.
     */
    private boolean resetDefaults() {
        FlightLink.getInstance().sendResetDefaults();
        ToastUtil.showToastText(getString(R.string.reset_default_toast));
        return true;
    }

    private boolean adjustCompass() {
        ToastUtil.showToastText(getString(R.string.adjust_compass_toast));
        FlightLink.getInstance().sendAdjustCompass();
        return true;
    }

    /**
     * Called from the tree click after the check box has already toggled itself, so isChecked is
     * the new state that gets sent. Any other preference type returns false without sending
     * anything.
     */
    private boolean handleCheckBoxChange(Preference preference) {
        if (preference instanceof CheckBoxPreference) {
            boolean checked = ((CheckBoxPreference)preference).isChecked();
            FlightLink.getInstance().sendBooleanCommand(checked);
            return true;
        }
        return false;
    }

    /**
     * Acts only when the state changes, so repeated events with the same flag do no work. Turning
     * off disables the low-battery and controller-setting entries. Turning on enables controller
     * settings, compass adjustment and reset, but the low-battery entry comes back only with data
     * in a later event.
     */
    private void setBridgeItemsEnabled(boolean bridgeEnabled) {
        if (mBridgeEnabled != bridgeEnabled) {
            mBridgeEnabled = bridgeEnabled;

            findPreference("pref_camera_bridge_cate").setEnabled(bridgeEnabled);
            if (!bridgeEnabled) {
                findPreference("pref_lowbattery_protect").setEnabled(false);
            }
            if (!bridgeEnabled) {
                findPreference("pref_fcs_setting").setEnabled(false);
            } else {
                findPreference("pref_fcs_setting").setEnabled(true);
                findPreference("pref_compass_adjust").setEnabled(true);
                findPreference("pref_reset_default").setEnabled(true);
            }
            findPreference("pref_camera_bridge_cate").setEnabled(bridgeEnabled);
            findPreference("pref_fly_info").setEnabled(bridgeEnabled);
            findPreference("pref_ptz_info").setEnabled(bridgeEnabled);

        }
    }

    /**
     * The result goes to the hosting activity's onActivityResult with request code 0, because the
     * call goes through getActivity() and not this fragment. The type travels in a nested bundle
     * under scan as the int scan_type.
     */
    private void startScan(int scanType) {
        if (isDeviceReady(scanType)) {
            mPendingScanType = scanType;
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("scan_type", scanType);
            intent.putExtra("scan", bundle);
            getActivity().startActivityForResult(intent, 0);
        }
    }

    // Type 4 needs no Wi-Fi check; types 1 and 3 need an access point with the plane prefix.
    private boolean isDeviceReady(int targetType) {
        if (4 == targetType) {
            return true;
        }
        WifiScanner scanner = new WifiScanner(getActivity());
        List<ScanResult> scanResultList = scanner.getScanResults();
        // A null list from the scanner counts as not ready for every type except 4.
        if (scanResultList == null) {
            ToastUtil.showToastText(targetType == 2 ? getString(R.string.camera_wifi_poweroff) : getString(R.string.fly_is_poweroff));
            return false;
        }
        // Type 2, and any type other than 1, 3 or 4, needs only a non-empty list. For example, a
        // list holding one access point without the plane prefix readies type 2 but not type 1.
        boolean found = scanResultList.size() > 0;
        if ((targetType == 1) || (targetType == 3)) {
            found = false;
            for (ScanResult result : scanResultList) {
                if (result.SSID.startsWith(getString(R.string.plane_prefix))) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            // The toast names the camera for type 2 and the flight side for all other types.
            ToastUtil.showToastText(targetType == 2 ? getString(R.string.camera_wifi_poweroff) : getString(R.string.fly_is_poweroff));
            return false;
        }
        return true;
    }

    /**
     * Takes the value as an argument because SettingChangeListener calls it before the new value
     * is stored, so reading the preference would still give the old one.
     */
    final void updateSummary(Preference preference, Object value) {
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 for a value that is not among the entry values, which
            // clears the summary instead of keeping the old text.
            int index = listPreference.findIndexOfValue(value.toString());

            // Set the summary to reflect the new value.
            preference.setSummary(
                    index >= 0 ? listPreference.getEntries()[index] : null);

        }
        // The version entry always shows fixed text, whatever value is passed.
        if ("pref_version_code".equals(preference.getKey())) {
            preference.setSummary("1.2.0");
        }
        if ("pref_plane_wifi_pwd".equals(preference.getKey())) {
            // Reads the stored text itself instead of using value; an empty or missing string
            // keeps the current summary.
            String summary = PrefsHelper.getStringPref(getActivity(), "pref_plane_wifi_pwd");
            if (summary != null && summary.length() > 0) {
                preference.setSummary(summary);
            }
        }
    }

    /**
     * Does nothing for a key absent from the loaded XML. A key never saved reads as the empty
     * default, which for a list matching no entry clears the summary.
     */
    private void initPreference(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceChangeListener(mPreferenceChangeListener);
            // Show the preference's current value in its summary.
            updateSummary(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));
        }
    }

}
