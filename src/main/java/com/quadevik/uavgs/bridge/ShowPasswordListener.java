/*
 * Toggles the password field of BridgeWifiActivity between plain text and masked text according to
 * the checkbox.
 */
package com.quadevik.uavgs.bridge;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class ShowPasswordListener implements
	android.widget.CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checked uses HideReturnsTransformationMethod, which shows the characters; unchecked
		// restores PasswordTransformationMethod masking.
		if (isChecked) {
			activity.passwordInput
					.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			activity.passwordInput
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	final BridgeWifiActivity activity;

	ShowPasswordListener( final BridgeWifiActivity wifiActivity ) {
		super();
		activity = wifiActivity;
	}
}
