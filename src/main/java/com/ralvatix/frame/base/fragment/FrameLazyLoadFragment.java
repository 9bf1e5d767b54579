/*
 * Runs lazyLoad at most once per fragment instance, as soon as the activity-created callback has
 * fired and the user-visible hint is true.
 */
package com.ralvatix.frame.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 懒加载Fragment：界面创建完成且对用户可见时调用一次lazyLoad（如ViewPager中切换到该页时）
 */
public abstract class FrameLazyLoadFragment extends FrameFragment {

    private boolean isActivityCreated = false;
    private boolean isLoaded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    /**
     * Both callbacks call this because the hint can be set before onActivityCreated; isLoaded is
     * set before lazyLoad so a hint change during loading cannot start a second load.
     */
    private void checkLazyLoad() {
        if (isActivityCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * 第一次可见时加载数据
     */
    protected abstract void lazyLoad();
}
