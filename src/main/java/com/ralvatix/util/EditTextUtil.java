/*
 * Static helper that reads an EditText's current text as a String with leading and trailing
 * whitespace removed.
 */
package com.ralvatix.util;

import android.widget.EditText;

/**
 * EditText工具
 */
public class EditTextUtil {

    private EditTextUtil() {

    }

    /**
     * 获取去掉首尾空格的输入内容
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
