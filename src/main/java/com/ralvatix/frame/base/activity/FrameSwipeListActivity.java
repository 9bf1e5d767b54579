/*
 * Adds a paged RecyclerView backed by a BaseQuickAdapter to the swipe activity. initCommon
 * requires a RecyclerView with id frame_recycleView, gives it the subclass's layout manager and
 * adapter, and inflates the empty view. Results come back through notifyAdapterStatus, which on
 * refresh replaces the data and resets the page counter, and on load-more appends data and
 * advances the counter. The load-more listener then asks loadMoreListRequest for the next page. An
 * accepted refresh ends any load-more, and resetRefreshView turns load-more back on.
 */
package com.ralvatix.frame.base.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ralvatix.frame.R;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.base.FrameLoadMoreView;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 封装RecycleView相关操作
 */
public abstract class FrameSwipeListActivity<P extends BasePresenter, B extends BaseBean, AB> extends FrameSwipeActivity<P, B> {

    protected RecyclerView mRecyclerView;
    protected BaseQuickAdapter<AB, FrameQuickHolder> mBaseAdapter;
    protected View mEmptyView;
    //RecycleView请求页数
    protected int page = BaseConfig.ViewPage.START_INDEX;
    //请求一次接口获取的RecycleView list长度
    protected int pageCount = BaseConfig.ViewPage.PAGE_COUNT;

    @Override
    public void initCommon() {
        // super runs first so the swipe layout and the state controllers exist before the list is
        // set up.
        super.initCommon();
        initRecylerView();
        initAdapterEmptyView();
    }

    private void initRecylerView() {
        mRecyclerView = findViewById(R.id.frame_recycleView);
        if (mRecyclerView == null) {
            // A layout without this id fails at startup.
            throw new RuntimeException("布局中必须有RecyclerView，并且RecyclerView中的ID为frame_recycleView");
        }
        mRecyclerView.setLayoutManager(setLayoutManager());
        mRecyclerView.setHasFixedSize(true);
        // setAdapter must not return null, because the load-more view is set on the result right
        // away.
        mBaseAdapter = setAdapter();
        mBaseAdapter.setLoadMoreView(getLoadMoreView());
        mRecyclerView.setAdapter(mBaseAdapter);
    }

    private void initAdapterEmptyView() {
        // The RecyclerView's parent is passed only so the view's layout params can be resolved;
        // false keeps it detached until the adapter shows it.
        mEmptyView = LayoutInflater.from(this).inflate(getEmptyView(), (ViewGroup) mRecyclerView.getParent(), false);
    }

    /**
     * 配置一个adapter，设置recycleview的adapter相关的必须放置
     *
     * @return 具体简历好的一个adapter
     */
    protected abstract BaseQuickAdapter<AB, FrameQuickHolder> setAdapter();

    /**
     * 处理adapter相关的跟着mBaseQuickAdapter相关事宜
     *
     * @param ts
     * @param loadMode
     */
    protected void notifyAdapterStatus(List<AB> ts, BaseModel.LoadMode loadMode) {
        // Uses the pageCount field as the page size.
        notifyAdapterStatus(ts, loadMode, true, true, pageCount);
    }

    /**
     * 处理adapter相关的跟着mBaseQuickAdapter相关事宜
     *
     * @param ts
     * @param loadMode
     * @param pageCount 分页大小
     */
    protected void notifyAdapterStatus(List<AB> ts, BaseModel.LoadMode loadMode, int pageCount) {
        notifyAdapterStatus(ts, loadMode, true, true, pageCount);
    }

    /**
     * 处理adapter相关的跟着mBaseQuickAdapter相关事宜
     *
     * @param ts
     * @param loadMode
     * @param showEmpty
     * @param showHeader
     * @param pageCount  列表分页大小
     */
    protected void notifyAdapterStatus(List<AB> ts, BaseModel.LoadMode loadMode, boolean showEmpty, boolean showHeader, int pageCount) {
        // Load-more branch with pageCount 10: 10 items advances page and calls loadMoreComplete, 4
        // items are appended and loading ends, and null ends loading without changing page. A
        // non-empty-check is not made here, so an empty list still advances page and then ends
        // loading.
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
        } else {
            // A refresh with no items clears the list, and the empty view is shown only when
            // showEmpty is true.
            if (ts == null || ts.isEmpty()) {
                mBaseAdapter.setNewData(new ArrayList<>());
                if (showEmpty) {
                    //setHeaderAndEmpty参数为true表示有header树也能显示empty
                    mBaseAdapter.setHeaderAndEmpty(showHeader);
                    mBaseAdapter.setEmptyView(mEmptyView);
                }
            } else {
                // Refresh restarts paging. A full page, for example 10 of 10, installs the
                // listener and moves page to the next index. A short page removes the listener, so
                // no further pages are requested.
                page = BaseConfig.ViewPage.START_INDEX;
                if (ts.size() == pageCount) {
                    mBaseAdapter.setOnLoadMoreListener(mRequestLoadMoreListener, mRecyclerView);
                    page++;
                } else {
                    mBaseAdapter.setOnLoadMoreListener(null, mRecyclerView);
                }
                mBaseAdapter.setNewData(ts);
            }
        }
    }

    private BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // page is above START_INDEX only after a full refresh page or load-more page;
            // otherwise load-more is switched off.
            if (page > BaseConfig.ViewPage.START_INDEX) {
                loadMoreListRequest(page);
            } else {
                //页码未递增时关闭加载更多
                mBaseAdapter.setEnableLoadMore(false);
            }
        }
    };

    /**
     * listview的加载更多请求
     *
     * @param page 页数
     */
    protected abstract void loadMoreListRequest(int page);

    /**
     * adapter移除/注销对应item
     *
     * @param postion
     */
    protected void notifyAdapterRemove(int postion) {
        // Removes the item at the given adapter position.
        mBaseAdapter.remove(postion);

    }

    protected LoadMoreView getLoadMoreView() {
        return new FrameLoadMoreView();
    }

    protected RecyclerView.LayoutManager setLayoutManager(){
        return new LinearLayoutManager(this);
    }

    /**
     * Swaps in a new adapter. It always uses FrameLoadMoreView rather than getLoadMoreView().
     */
    protected void changeAdapter(BaseQuickAdapter adapter) {
        mBaseAdapter = adapter;
        mBaseAdapter.setLoadMoreView(new FrameLoadMoreView());
        mRecyclerView.setAdapter(mBaseAdapter);
    }

    @Override
    public void onRefresh() {
        // Ends any load-more in progress before the refresh starts, so the list does not page
        // while it is being reloaded; a pull that the throttle skips leaves paging as it is.
        if (Calendar.getInstance().getTimeInMillis() - lastRefreshTime > refreshRequestInterval()) {
            mBaseAdapter.loadMoreEnd(false);
        }
        super.onRefresh();
    }

    @Override
    public void resetRefreshView() {
        super.resetRefreshView();
        // Load-more may have been switched off by the listener, so it is turned back on once the
        // refresh has finished.
        if (!mBaseAdapter.isLoadMoreEnable()) {
            mBaseAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void loadMoreFailView() {
        super.loadMoreFailView();
        // Puts the adapter's load-more footer into its failed state.
        mBaseAdapter.loadMoreFail();
    }
}
