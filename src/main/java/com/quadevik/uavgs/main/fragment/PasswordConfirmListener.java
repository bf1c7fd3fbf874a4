/*
 * Sends the six password fields as one raw six-byte message over the flight link when the dialog's
 * confirm button is pressed. The fields are checked in order, and the first empty one stops the
 * send with a toast naming its position, so nothing goes out until all six hold text.
 */
package com.quadevik.uavgs.main.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadevik.uavgs.main.diagnostics.FlightLink;
import com.quadevik.uavgs.util.ToastUtil;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

    final SettingFragment settingFragment;
    /**
     * The six fields, in the order their values become bytes 0 to 5 of the message.
     */
    final EditText pwdField0;
    final EditText pwdField1;
    final EditText pwdField2;
    final EditText pwdField3;
    final EditText pwdField4;
    final EditText pwdField5;

    PasswordConfirmListener(SettingFragment fragment, EditText field0, EditText field1, EditText field2,
                            EditText field3, EditText field4, EditText field5) {
        settingFragment = fragment;
        pwdField0 = field0;
        pwdField1 = field1;
        pwdField2 = field2;
        pwdField3 = field3;
        pwdField4 = field4;
        pwdField5 = field5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pwd0Text = pwdField0.getText().toString();
        if (TextUtils.isEmpty(pwd0Text)) {
            ToastUtil.showToastText("请输入密码1");
            return;
        }
        String pwd1Text = pwdField1.getText().toString();
        if (TextUtils.isEmpty(pwd1Text)) {
            ToastUtil.showToastText("请输入密码2");
            return;
        }
        String pwd2Text = pwdField2.getText().toString();
        if (TextUtils.isEmpty(pwd2Text)) {
            ToastUtil.showToastText("请输入密码3");
            return;
        }
        String pwd3Text = pwdField3.getText().toString();
        if (TextUtils.isEmpty(pwd3Text)) {
            ToastUtil.showToastText("请输入密码4");
            return;
        }
        String pwd4Text = pwdField4.getText().toString();
        if (TextUtils.isEmpty(pwd4Text)) {
            ToastUtil.showToastText("请输入密码5");
            return;
        }
        String pwd5Text = pwdField5.getText().toString();
        if (TextUtils.isEmpty(pwd5Text)) {
            ToastUtil.showToastText("请输入密码6");
            return;
        }
        // Each field must hold a decimal integer, or Integer.valueOf throws. byteValue keeps the
        // low eight bits, so 255 becomes -1 (0xFF) and 200 becomes -56 (0xC8), the same bit
        // pattern an unsigned byte would carry.
        byte[] rawData = new byte[] {
                Integer.valueOf(pwd0Text).byteValue(), Integer.valueOf(pwd1Text).byteValue(),
                Integer.valueOf(pwd2Text).byteValue(), Integer.valueOf(pwd3Text).byteValue(),
                Integer.valueOf(pwd4Text).byteValue(), Integer.valueOf(pwd5Text).byteValue()
        };
        FlightLink.getInstance().sendRaw(rawData);
        // The dialog is dismissed here only after a send; an early return on an empty field skips
        // this call.
        dialog.dismiss();
    }
}
