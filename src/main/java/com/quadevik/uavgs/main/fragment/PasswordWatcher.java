/*
 * Limits a numeric field to values up to 255, using the text kept from beforeTextChanged. When
 * that text is three digits above 255, or longer than three characters, the character before the
 * cursor is deleted and a toast is shown. Each field needs its own instance because the kept text
 * and selection belong to one field.
 */
package com.quadevik.uavgs.main.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.quadevik.uavgs.util.ToastUtil;

class PasswordWatcher implements TextWatcher {

    private CharSequence lastText;
    private EditText editText;
    private int selectionStart;
    private int selectionEnd;

    public PasswordWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        Log.w("CloseNoFlyPwdListener", "After: " + s.length() + ", " + selectionStart + ", " + selectionEnd);
        // Deleting from s here calls the watcher's callbacks again. A three-character text must be
        // all digits or parseInt throws; for example 300 is over 255 and loses one character.
        if (lastText.length() == 3) {
            int value = Integer.parseInt(lastText.toString());
            if (value > 255) {
                s.delete(selectionStart - 1, selectionEnd);
                ToastUtil.showToastText("输入的数值不能大于255");
            }
        } else if (lastText.length() > 3) {
            s.delete(selectionStart - 1, selectionEnd);
            ToastUtil.showToastText("输入的数值不能大于255");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.w("CloseNoFlyPwdListener", "Before: " + s.length());
        lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.w("CloseNoFlyPwdListener", "Changed: " + s.length());
    }
}
