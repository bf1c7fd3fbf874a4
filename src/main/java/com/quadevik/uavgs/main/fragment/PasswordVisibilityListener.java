/*
 * Checkbox listener that switches masking for six password fields at once. When the box is checked
 * every field shows its text, and when it is unchecked every field masks it again. All six fields
 * always change together, so they never end up in mixed states.
 */
package com.quadevik.uavgs.main.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final SettingFragment settingFragment;

	final EditText psw1, psw2, psw3, psw4, psw5, psw6;

	PasswordVisibilityListener(SettingFragment fragment, EditText psw1, EditText psw2, EditText psw3, EditText psw4, EditText psw5, EditText psw6) {
		this.settingFragment = fragment;
		this.psw1 = psw1;
		this.psw2 = psw2;
		this.psw3 = psw3;
		this.psw4 = psw4;
		this.psw5 = psw5;
		this.psw6 = psw6;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// HideReturnsTransformationMethod only hides carriage returns, so the typed characters
			// become readable.
			psw1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			psw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			psw3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			psw4.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			psw5.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			psw6.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			// PasswordTransformationMethod shows each character as a dot, which restores the
			// default password look.
			psw1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			psw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			psw3.setTransformationMethod(PasswordTransformationMethod.getInstance());
			psw4.setTransformationMethod(PasswordTransformationMethod.getInstance());
			psw5.setTransformationMethod(PasswordTransformationMethod.getInstance());
			psw6.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

}
