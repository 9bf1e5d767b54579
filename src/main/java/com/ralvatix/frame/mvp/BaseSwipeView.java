/*
 * Request view that also ends pull-to-refresh and shows load-more failure.
 */
package com.ralvatix.frame.mvp;

import com.ralvatix.frame.mvp.bean.BaseBean;

/**
 * 所有支持刷新的UI实现的界面需实现此类
 */
public interface BaseSwipeView<B extends BaseBean> extends BaseRequestView<B> {

  void resetRefreshView();

  void loadMoreFailView();
}
