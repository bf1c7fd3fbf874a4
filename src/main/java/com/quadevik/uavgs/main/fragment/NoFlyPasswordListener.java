/*
 * Dialog button listener that sends the text typed into the password field over the flight link as
 * raw bytes. It uses String.getBytes with the platform default charset and does not check which
 * button was pressed.
 */
package com.quadevik.uavgs.main.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quadevik.uavgs.main.diagnostics.FlightLink;

class NoFlyPasswordListener implements DialogInterface.OnClickListener {

	final SettingFragment settingFragment;

	final EditText passwordInput;

	NoFlyPasswordListener(SettingFragment fragment, EditText input) {
		this.settingFragment = fragment;
		this.passwordInput = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FlightLink.getInstance().sendRaw(passwordInput.getText().toString().getBytes());
	}

}
