/*
 * Adds pull-to-refresh on top of the request activity. When isSwipeLayoutInXml() returns false,
 * setContentView wraps the inflated content in a new swipe layout. When it returns true,
 * initCommon looks the layout up by id frame_swipe_view. Either way its colour comes from
 * FrameOptions and this activity is the refresh listener. onRefresh throttles pulls, subclasses
 * reload in onRefreshRequest, and resetRefreshView stops the spinner.
 */
package com.ralvatix.frame.base.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.R;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseSwipeView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.widget.VpSwipeRefreshLayout;

import java.util.Calendar;

/**
 * swipe相关封装
 */
public abstract class FrameSwipeActivity<P extends BasePresenter, B extends BaseBean> extends FrameRequestActivity<P, B> implements SwipeRefreshLayout.OnRefreshListener, BaseSwipeView<B> {

    protected VpSwipeRefreshLayout mSwipeRefreshLayout;
    //如果需要使用swipelayout,需要在对应的layout中加入swipelayout并注意id为frame_swipe_view，并重写isSwipeLayoutInXml方法return true
    protected boolean isSwipeLayoutInXml() {
        return false;
    }
    public FrameSwipeActivity() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Called from onCreate before initCommon. isSwipeLayoutInXml is checked here and again in
        // initCommon, so it must return the same value both times.
        View child = LayoutInflater.from(this).inflate(layoutResID, null);
        if (!isSwipeLayoutInXml()) {
            // The swipe layout becomes the parent of the inflated content.
            mSwipeRefreshLayout = new VpSwipeRefreshLayout(this);
            mSwipeRefreshLayout.setColorSchemeColors(OtherUtil.getResInt(FrameOptions.getInstance().swipeRefreshColor));
            mSwipeRefreshLayout.addView(child);
            // Makes the wrapper fill the content area.
            mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSwipeRefreshLayout.setOnRefreshListener(this);
            super.setContentView(mSwipeRefreshLayout);
        } else {
            super.setContentView(child);
        }
    }


    @Override
    public void initCommon() {
        super.initCommon();
        //Swipe相关
        if (isSwipeLayoutInXml()) {
            // Fails with ClassCastException if frame_swipe_view is not a VpSwipeRefreshLayout; a
            // missing view leaves the field null.
            mSwipeRefreshLayout = findViewById(R.id.frame_swipe_view);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeColors(OtherUtil.getResInt(FrameOptions.getInstance().swipeRefreshColor));
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }
        }
    }

    private final long MIN_REFRESH_DELAY_TIME = 1000;
    /**
     * Time of the last accepted refresh in milliseconds. The list subclass reads it to repeat the
     * same throttle check.
     */
    protected long lastRefreshTime = 0L;
    protected long refreshRequestInterval() {
        return MIN_REFRESH_DELAY_TIME;
    }

    @Override
    public void onRefresh() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Throttles refreshes: with the default 1000 ms, a second pull 600 ms after the last
        // accepted one only stops the spinner. The first pull always passes because
        // lastRefreshTime starts at 0.
        if (currentTime - lastRefreshTime > refreshRequestInterval()) {
            onRefreshRequest();
            lastRefreshTime = currentTime;
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreFailView() {/*子类按需求实现该方法 这里空实现*/}
    @Override
    public void resetRefreshView() {
        // The null check covers XML mode when no frame_swipe_view was found.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    //下拉刷新执行的操作
    protected abstract void onRefreshRequest();
}
