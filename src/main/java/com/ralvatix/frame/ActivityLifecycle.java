/*
 * Keeps ActivityStack in step with the activity lifecycle: each created activity is added and each
 * destroyed one removed. Every callback logs under one tag. FrameApplication registers this in
 * onCreate, so it sees activities created after that point.
 */
package com.ralvatix.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.util.ActivityStack;

/**
 * activity生命周期回调
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Adding on creation rather than on start means stopped and paused activities stay in the
        // stack until they are destroyed.
        ActivityStack.getInstance().add(activity);
        LogUtil.i("appframe_生命周期", "onActivityCreated：" + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.i("appframe_生命周期", "onActivityStarted：" + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i("appframe_生命周期", "onActivityResumed：" + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i("appframe_生命周期", "onActivityPaused：" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.i("appframe_生命周期", "onActivityStopped：" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.i("appframe_生命周期", "onActivitySaveInstanceState：" + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal on destroy keeps the stack from holding finished activities.
        ActivityStack.getInstance().remove(activity);
        LogUtil.i("appframe_生命周期", "onActivityDestroyed：" + activity);
    }
}
