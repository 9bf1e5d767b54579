/*
 * Same pull-to-refresh paged list as FrameSwipeListFragment, built on FrameRequestLazyLoadFragment
 * so its first load waits for visibility. onCreateView wraps the inherited view in a
 * VpSwipeRefreshLayout, initCommon binds list and adapter, and notifyAdapterStatus applies
 * results. The page counter is advanced or reset by notifyAdapterStatus and read by the load-more
 * listener when it calls loadMoreListRequest.
 */
package com.ralvatix.frame.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.R;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.base.FrameLoadMoreView;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseSwipeView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.widget.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 懒加载的FrameSwipeListFragment（第一次可见时调用lazyLoad）：
 * 布局中RecyclerView的id须为frame_recycleView，整个布局外包一层下拉刷新
 */
public abstract class FrameSwipeListLazyLoadFragment<P extends BasePresenter, B extends BaseBean, AB> extends FrameRequestLazyLoadFragment<P, B>
        implements SwipeRefreshLayout.OnRefreshListener, BaseSwipeView<B> {

    /**
     * Swipes closer together than this many milliseconds only hide the spinner; exactly 1000 also
     * counts as too close.
     */
    private static final long MIN_REFRESH_DELAY_TIME = 1000;

    protected VpSwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter<AB, FrameQuickHolder> mBaseAdapter;
    protected View mEmptyView;
    //RecycleView请求页数
    protected int page = BaseConfig.ViewPage.START_INDEX;
    private long lastRefreshTime = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View child = super.onCreateView(inflater, container, savedInstanceState);
        // 状态布局在这层FrameLayout里替换，SwipeRefreshLayout只测量和布局它的第一个子View
        FrameLayout content = new FrameLayout(mActivity);
        content.addView(child);
        mSwipeRefreshLayout = new VpSwipeRefreshLayout(mActivity);
        mSwipeRefreshLayout.setColorSchemeColors(OtherUtil.getResInt(FrameOptions.getInstance().swipeRefreshColor));
        mSwipeRefreshLayout.addView(content);
        // The wrapper is built in code with no parent, so it needs explicit match-parent params.
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return mSwipeRefreshLayout;
    }

    @Override
    public void initCommon() {
        super.initCommon();
        // A missing frame_recycleView id makes this null and the following calls fail.
        mRecyclerView = rootView.findViewById(R.id.frame_recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setHasFixedSize(true);
        mBaseAdapter = setAdapter();
        mBaseAdapter.setLoadMoreView(new FrameLoadMoreView());
        mRecyclerView.setAdapter(mBaseAdapter);
        // Not attached here; the RecyclerView's parent supplies layout params, and
        // notifyAdapterStatus installs it as the empty view.
        mEmptyView = LayoutInflater.from(mActivity).inflate(getEmptyView(), (ViewGroup) mRecyclerView.getParent(), false);
    }

    /**
     * 配置列表的adapter
     */
    protected abstract BaseQuickAdapter<AB, FrameQuickHolder> setAdapter();

    /**
     * 按请求结果更新列表：首次加载满一页时开启加载更多，加载更多不满一页时结束
     *
     * @param pageCount 分页大小
     */
    protected void notifyAdapterStatus(List<AB> ts, BaseModel.LoadMode loadMode, int pageCount) {
        // Example with pageCount 20: a refresh of 20 items leaves page at START_INDEX + 1 with the
        // listener set; a load-more of 20 advances to START_INDEX + 2 and completes, one of 5
        // appends and ends load-more, and a null result ends load-more with page unchanged.
        if (loadMode == BaseModel.LoadMode.LOAD_MODE) {
            if (ts == null) {
                mBaseAdapter.loadMoreEnd(false);
            } else {
                page++;
                mBaseAdapter.addData(ts);
                if (ts.size() < pageCount) {
                    mBaseAdapter.loadMoreEnd(false);
                } else {
                    mBaseAdapter.loadMoreComplete();
                }
            }
        } else if (ts == null || ts.isEmpty()) {
            mBaseAdapter.setNewData(new ArrayList<AB>());
            mBaseAdapter.setHeaderAndEmpty(true);
            mBaseAdapter.setEmptyView(mEmptyView);
        } else {
            page = BaseConfig.ViewPage.START_INDEX;
            // A first page shorter than pageCount removes the listener, since the server has
            // nothing more to give.
            if (ts.size() == pageCount) {
                mBaseAdapter.setOnLoadMoreListener(mRequestLoadMoreListener, mRecyclerView);
                page++;
            } else {
                mBaseAdapter.setOnLoadMoreListener(null, mRecyclerView);
            }
            mBaseAdapter.setNewData(ts);
        }
    }

    /**
     * Installed only when the first page is full; if page has not moved past START_INDEX,
     * load-more is disabled rather than requested.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (page > BaseConfig.ViewPage.START_INDEX) {
                loadMoreListRequest(page);
            } else {
                mBaseAdapter.setEnableLoadMore(false);
            }
        }
    };

    /**
     * 加载更多的请求
     *
     * @param page 页数
     */
    protected abstract void loadMoreListRequest(int page);

    /**
     * 下拉刷新的请求
     */
    protected abstract void onRefreshRequest();

    @Override
    public void onRefresh() {
        // 距上次刷新不足1秒时只收起刷新
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: swipes at 3000 ms and 3900 ms differ by 900, so the second only hides the
        // spinner; lastRefreshTime starts at 0, so the first swipe passes.
        if (currentTime - lastRefreshTime > MIN_REFRESH_DELAY_TIME) {
            // Load-more is ended before refreshing so the footer does not fetch a page while the
            // list is replaced; resetRefreshView re-enables it.
            mBaseAdapter.loadMoreEnd(false);
            onRefreshRequest();
            lastRefreshTime = currentTime;
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void resetRefreshView() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (!mBaseAdapter.isLoadMoreEnable()) {
            mBaseAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void loadMoreFailView() {
        mBaseAdapter.loadMoreFail();
    }
}
