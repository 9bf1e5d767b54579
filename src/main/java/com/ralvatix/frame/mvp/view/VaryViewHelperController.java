/*
 * Swaps one target view in its parent for a freshly inflated loading, empty or network-error
 * layout, and restore puts the target back. showLayout records the parent, child index and layout
 * params on first use and reuses them for every swap, so the target must already have a parent
 * then. mCurrentView tracks which of these views is in the parent.
 */
package com.ralvatix.frame.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatix.frame.R;

/**
 * 多状态布局控制：把给定的View在其父布局中替换为加载中、空数据、网络错误布局，restore换回原View。
 * 状态布局的提示文字在frame_msg_tv中，网络错误布局的重新加载、返回分别为load_tv、back_tv
 */
public class VaryViewHelperController {

    private final View mView;
    private final int mEmptyLayout;
    private final int mNetErrorLayout;
    private final int mLoadingLayout;
    private ViewGroup mParentView;
    private int mViewIndex;
    private ViewGroup.LayoutParams mParams;
    private View mCurrentView;

    public VaryViewHelperController(View view, int emptyLayout, int netErrorLayout, int loadingLayout) {
        mView = view;
        mEmptyLayout = emptyLayout;
        mNetErrorLayout = netErrorLayout;
        mLoadingLayout = loadingLayout;
    }

    public void showLoading(String msg, int msgColor) {
        showLayout(inflate(mLoadingLayout, msg, msgColor));
    }

    public void showEmpty(String msg, int msgColor) {
        showLayout(inflate(mEmptyLayout, msg, msgColor));
    }

    public void showNetworkError(String msg, int msgColor, View.OnClickListener onClickListener) {
        View layout = inflate(mNetErrorLayout, msg, msgColor);
        View loadTv = layout.findViewById(R.id.load_tv);
        if (loadTv != null) loadTv.setOnClickListener(onClickListener);
        View backTv = layout.findViewById(R.id.back_tv);
        if (backTv != null) backTv.setOnClickListener(onClickListener);
        showLayout(layout);
    }

    public void restore() {
        // 还没有替换过时原View就在原处
        if (mParentView != null) showLayout(mView);
    }

    private View inflate(int layoutId, String msg, int msgColor) {
        // Inflated with no root, so the layout's own root params are dropped; showLayout applies
        // the target's recorded params instead.
        View layout = LayoutInflater.from(mView.getContext()).inflate(layoutId, null);
        TextView msgTv = layout.findViewById(R.id.frame_msg_tv);
        if (msgTv != null) {
            msgTv.setText(msg);
            msgTv.setTextColor(msgColor);
        }
        return layout;
    }

    private void showLayout(View view) {
        // 第一次替换时记下原View在父布局中的位置和布局参数
        if (mParentView == null) {
            mParentView = (ViewGroup) mView.getParent();
            mViewIndex = mParentView.indexOfChild(mView);
            mParams = mView.getLayoutParams();
            mCurrentView = mView;
        }
        // Showing the view already in place does nothing; each show call inflates a new layout, so
        // repeating one state still swaps views.
        if (mCurrentView != view) {
            mParentView.removeView(mCurrentView);
            mParentView.addView(view, mViewIndex, mParams);
            mCurrentView = view;
        }
    }
}
