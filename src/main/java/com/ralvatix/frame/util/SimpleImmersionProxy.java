/*
 * Each forwarded callback re-runs one shared guard, so the immersion bar is reapplied whenever the
 * fragment may have become visible. onActivityCreated must arrive before any call can succeed.
 * onDestroy drops both references, so callbacks that come after it do nothing.
 */
package com.ralvatix.frame.util;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralvatix.frame.FrameOptions;

/**
 * Fragment的沉浸式代理：Fragment把可见性和生命周期回调转给它，
 * Fragment可见时（且全局和页面都开启沉浸式）调用SimpleImmersionOwner.initImmersionBar
 */
public class SimpleImmersionProxy {

    private Fragment mFragment;
    private SimpleImmersionOwner mOwner;
    /**
     * Stays false until onActivityCreated, so visibility callbacks that arrive earlier are
     * ignored.
     */
    private boolean mIsActivityCreated;

    /**
     * fragment必须实现SimpleImmersionOwner
     */
    public SimpleImmersionProxy(Fragment fragment) {
        mFragment = fragment;
        // The constructor throws ClassCastException if the fragment does not implement
        // SimpleImmersionOwner.
        mOwner = (SimpleImmersionOwner) fragment;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        setImmersionBar();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        mIsActivityCreated = true;
        setImmersionBar();
    }

    public void onHiddenChanged(boolean hidden) {
        setImmersionBar();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setImmersionBar();
    }

    public void onDestroy() {
        mFragment = null;
        mOwner = null;
    }

    private void setImmersionBar() {
        // Every condition must hold: not destroyed, activity created, visible hint true, not
        // hidden, and both the global FrameOptions flag and the owner's own flag on. The mFragment
        // null check also covers mOwner, because onDestroy clears both together.
        if (mFragment != null && mIsActivityCreated && mFragment.getUserVisibleHint() && !mFragment.isHidden()
                && FrameOptions.getInstance().immersionBarEnabled && mOwner.immersionBarEnabled()) {
            mOwner.initImmersionBar();
        }
    }
}
