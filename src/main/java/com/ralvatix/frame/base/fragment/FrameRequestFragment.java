/*
 * Adds MVP and page-state handling to the base fragment: initCommon builds a
 * VaryViewHelperController for frame_root_view and one for frame_child_view when those ids exist
 * in the layout, then creates the presenter. Request callbacks toast and log failures, log errors
 * and pass re-login codes to the FrameOptions callback, while the show methods switch the
 * containers to loading, empty or network-error content, whose retry leads to reRequest.
 * Overridable getters give each state's layout, text and color.
 */
package com.ralvatix.frame.base.fragment;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.R;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.view.VaryViewHelperController;
import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.frame.util.OtherUtil;

/**
 * Fragment请求基类，方便请求网络、网络请求出错显示和处理
 */
public abstract class FrameRequestFragment<P extends BasePresenter, B extends BaseBean> extends FrameFragment implements BaseRequestView<B> {
    /**页面的状态控制器*/
    private VaryViewHelperController mVVHControllerRoot = null;
    /**
     * Either controller stays null when its id is absent, and every method that uses one checks it
     * first.
     */
    private VaryViewHelperController mVVHControllerChild = null;
    /**P层的控制类*/
    protected P mPresenter;

    @Override
    public void initCommon() {
        // Runs from FrameFragment.initCreate before init, after rootView is inflated, so lookups
        // find the layout's views.
        View frameRootView = rootView.findViewById(R.id.frame_root_view);
        if (frameRootView != null)
            mVVHControllerRoot = new VaryViewHelperController(frameRootView,
                    getEmptyView(), getNetErrorView(), getLoadingView());

        View frameChildView = rootView.findViewById(R.id.frame_child_view);
        if (frameChildView != null)
            mVVHControllerChild = new VaryViewHelperController(frameChildView,
                    getEmptyView(), getNetErrorView(), getLoadingView());

        // Created last so it is ready by the time init and initData run.
        mPresenter = setPresenter();
    }

    /**
     * 设置P层的控制器
     *
     * @return 返回P层的控制器
     */
    protected abstract P setPresenter();

    /**
     * 网络请求失败，在网络正常情况下，服务器返回的异常
     *
     * @param baseBean baseBean
     * @param tag      请求标识
     */
    @Override
    public void requestFail(B baseBean, Object tag) {
        // baseBean must not be null here; its message is both shown and logged.
        ToastUtils.showShort(baseBean.getMsg());
        LogUtil.i("ralvatix_requestFail", tag+":"+baseBean.getMsg());
    }

    /**
     * 请求异常（网络异常、数据解析异常导致的请求失败）
     *
     * @param error 异常信息
     * @param tag   请求标识
     */
    @Override
    public void requestError(Throwable error, Object tag) {
        // Only logs; no toast or state view is shown by default.
        LogUtil.i("ralvatix_requestError", tag+":"+error.getMessage());
    }

    /**
     * 需要重新登陆操作
     *
     * @param code 返回的错误Code
     * @param tag  请求标识
     */
    @Override
    public void needResertLogin(int code, Object tag) {
        LogUtil.i("ralvatix_needResertLogin", tag+":"+code);
        if (FrameOptions.getInstance().iTokenError != null) {
            // Skipped when no callback is configured; mActivity is passed without a type check, so
            // it is null if the view was never created.
            FrameOptions.getInstance().iTokenError.onCallBack(mActivity, code, tag);
        }
    }

    /**
     * 在显示网络异常后用来刷新页面的时候用的
     */
    @Override
    public void refreshView() {
        // Calls restore on each controller that exists, so both containers are reset together.
        if (mVVHControllerRoot != null) mVVHControllerRoot.restore();
        if (mVVHControllerChild != null) mVVHControllerChild.restore();
    }

    @Override
    public void showNetErrorView(Object tag) {
        // Unlike loading and empty, the error view is applied to both containers at once when they
        // exist.
        if (mVVHControllerRoot != null) setNetErrorView(mVVHControllerRoot);
        if (mVVHControllerChild != null) setNetErrorView(mVVHControllerChild);
    }

    @Override
    public void showLoadingView(boolean isRoot) {
        // true selects the root container and false the child; nothing happens if that controller
        // is null, e.g. showLoadingView(false) on a layout without frame_child_view.
        if (isRoot) {
            if (mVVHControllerRoot != null) setLoadingView(mVVHControllerRoot);
        } else {
            if (mVVHControllerChild != null) setLoadingView(mVVHControllerChild);
        }
    }

    @Override
    public void showEmptyView(boolean isRoot) {
        if (isRoot) {
            if (mVVHControllerRoot != null) setEmptyView(mVVHControllerRoot);
        } else {
            if (mVVHControllerChild != null) setEmptyView(mVVHControllerChild);
        }
    }

    /**
     * 显示网络异常页面
     *
     * @param mVVHController 异常流程控制者
     */
    private void setNetErrorView(VaryViewHelperController mVVHController) {
        mVVHController.showNetworkError(OtherUtil.getResString(getNetErrorViewMsg()),
                OtherUtil.getResInt(getNetErrorViewMsgColor()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // load_tv retries through reRequest and back_tv closes the whole host
                        // activity; other clicks are ignored.
                        if (v.getId() == R.id.load_tv)
                            reRequest();
                        else if (v.getId() == R.id.back_tv)
                            mActivity.finish();
                    }
                });
    }

    /**
     * 设置空页面显示
     *
     * @param mVVHController 异常流程控制者
     */
    private void setEmptyView(VaryViewHelperController mVVHController) {
        mVVHController.showEmpty(OtherUtil.getResString(getEmptyViewMsg()), OtherUtil.getResInt(getEmptyViewMsgColor()));
    }

    /**
     * 设置加载中显示
     *
     * @param mVVHController 异常流程控制者
     */
    private void setLoadingView(VaryViewHelperController mVVHController) {
        mVVHController.showLoading(OtherUtil.getResString(getLoadingViewMsg()), OtherUtil.getResInt(getLoadingViewMsgColor()));
    }

    /**
     * 加载空异常文字,默认加载空异常控制器
     */
    protected int getEmptyViewMsg() {
        // Text and color getters are read each time a state is shown, so overrides take effect on
        // the next show.
        return R.string.frame_view_empty;
    }

    /**
     * 加载空异常文字颜色,默认加载空异常控制器文字颜色
     */
    protected int getEmptyViewMsgColor() {
        return R.color.color_999999;
    }

    protected int getEmptyView() {
        // Layout getters are read only in initCommon, when the controllers are built.
        return R.layout.frame_view_page_empty;
    }

    /**
     * 加载网络异常文字,默认加载网络异常控制器
     */
    protected int getNetErrorViewMsg() {
        return R.string.frame_view_neterror;
    }

    /**
     * 加载网络异常文字颜色,默认加载网络异常控制器文字颜色
     */
    protected int getNetErrorViewMsgColor() {
        return R.color.color_999999;
    }

    protected int getNetErrorView() {
        return R.layout.frame_view_page_neterror2;
    }

    /**
     * 加载中文字,默认加载加载中控制器文字
     */
    protected int getLoadingViewMsg() {
        return R.string.frame_view_loading;
    }

    /**
     * 加载中文字颜色,默认加载加载中控制器文字颜色
     */
    protected int getLoadingViewMsgColor() {
        return R.color.color_999999;
    }

    protected int getLoadingView() {
        return R.layout.frame_view_page_loading;
    }

    /**
     * 重新请求
     */
    protected abstract void reRequest();

}
