/*
 * Colors the status bar of one Activity's window, and the Fragment entry point resolves to the
 * hosting activity when the builder is created. init paints the bar transparent, and
 * statusBarColor first resolves a color resource. Both go through setColor, which does nothing
 * below API 21.
 */
package com.ralvatix.immersionbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * 状态栏颜色设置：作用于Activity，或Fragment所在的Activity
 */
public class ImmersionBarBuilder {

    private Activity activity;

    private ImmersionBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBarBuilder with(Activity activity) {
        return new ImmersionBarBuilder(activity);
    }

    public static ImmersionBarBuilder with(Fragment fragment) {
        // getActivity() is captured here, so call this only while the fragment is attached.
        return new ImmersionBarBuilder(fragment.getActivity());
    }

    /**
     * 默认：透明状态栏
     */
    public void init() {
        setColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏颜色
     *
     * @param colorRes 颜色资源
     */
    public void statusBarColor(int colorRes) {
        setColor(ContextCompat.getColor(activity, colorRes));
    }

    private void setColor(int color) {
        // 状态栏着色从API 21开始支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window has to draw system bar backgrounds for setStatusBarColor to take effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
