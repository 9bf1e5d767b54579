/*
 * Shows short toasts through utilcode's ToastUtils in one static call.
 */
package com.solsara.app.carmito.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 吐司
 */
public class ToastUtil {

    public static void showToast(String text) {
        ToastUtils.showShort(text);
    }
}
