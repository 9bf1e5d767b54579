package com.ralvatix.frame.mvp;

import com.ralvatix.frame.mvp.bean.BaseBean;

/**
 * 所有UI实现的界面需实现此类
 */
public interface BaseRequestView<B extends BaseBean> extends BaseView {
    /**
     * 服务器接口请求失败
     */
    void requestFail( B response, Object tag);

    /**
     * 服务器接口请求错误
     */
    void requestError(Throwable throwable, Object tag);

    /**
     * 需要重新登录
     */
    void needResertLogin(int code, Object tag);

    /**
     * 服务器接口请求成功
     */
    void requestSuccess(B response, BaseModel.LoadMode loadMode, Object tag, int pageCount);

    /**
     * 显示加载界面
     *
     * @param isRootView 是否是根View
     */
    void showLoadingView(boolean isRootView);

    /**
     * 显示空View
     */
    void showEmptyView(boolean isRootView);

    /**
     * 显示无网络界面
     */
    void showNetErrorView(Object tag);

    /**
     * 显示界面
     */
    void refreshView();
}
