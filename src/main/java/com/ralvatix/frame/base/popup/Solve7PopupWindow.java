/*
 * Limits a drop-down popup's height on API 24 only, to screen height minus the bottom of the
 * anchor's visible rectangle; e.g. 1920 pixels and anchor bottom 400 give 1520. Other levels keep
 * the caller's height.
 */
package com.ralvatix.frame.base.popup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 解决Android 7.0上showAsDropDown会盖住锚点的问题：把弹窗高度限定在锚点下方的区域
 */
public class Solve7PopupWindow extends PopupWindow {

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
