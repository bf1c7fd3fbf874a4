/*
 * Forwards changes of the camera, low-battery protection and function-mode lists to the flight
 * link as byte commands, after refreshing the changed entry's summary. The two protection lists
 * always go out together as one pair, GPS value first, so changing either one reads the other's
 * stored value.
 */
package com.quadevik.uavgs.main.fragment;

import android.preference.ListPreference;
import android.preference.Preference;

import com.quadevik.uavgs.main.diagnostics.FlightLink;

class SettingChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingFragment settingFragment;

    SettingChangeListener(SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {

        // The summary uses the passed value because the preference does not store the new value
        // until this method returns true.
        settingFragment.updateSummary(preference, value);

        if ("pref_camera_choose".equals(preference.getKey())) {
            // Values are decimal strings cut to their low byte.
            byte cameraType = Integer.valueOf(value.toString()).byteValue();
            FlightLink.getInstance().sendCommand(cameraType);
        } else if ("pref_protect_gps".equals(preference.getKey())) {
            ListPreference listPreference = (ListPreference)settingFragment.findPreference("pref_protect_nogps");
            if (listPreference != null) {
                FlightLink.getInstance().sendCommandPair(Integer.valueOf(value.toString()).byteValue(),
                        Integer.valueOf(listPreference.getValue()).byteValue());
            }
        } else if ("pref_protect_nogps".equals(preference.getKey())) {
            ListPreference listPreference = (ListPreference)settingFragment.findPreference("pref_protect_gps");
            if (listPreference != null) {
                // Example: choosing 2 for the no-GPS list while the GPS list holds 1 sends the
                // pair (1, 2).
                FlightLink.getInstance().sendCommandPair(Integer.valueOf(listPreference.getValue()).byteValue(),
                        Integer.valueOf(value.toString()).byteValue());
            }
        } else if ("pref_func_choose".equals(preference.getKey())) {
            byte funcMode = Integer.valueOf(value.toString()).byteValue();
            FlightLink.getInstance().sendByteCommand(funcMode);
        }

        // Returning true lets the preference store the new value even when no command was sent.
        return true;
    }
}
