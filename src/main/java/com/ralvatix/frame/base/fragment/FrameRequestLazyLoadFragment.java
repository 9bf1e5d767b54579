/*
 * The same page-state and MVP layer as FrameRequestFragment, built on FrameLazyLoadFragment:
 * initCommon creates controllers for frame_root_view and frame_child_view when present and then
 * the presenter, request callbacks toast, log or forward re-login codes, and the show methods
 * switch containers to loading, empty or network-error content with reRequest as the retry.
 * Layout, text and color for each state come from overridable getters.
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
 * 请求基类LazyLoadFragment
 */
public abstract class FrameRequestLazyLoadFragment<P extends BasePresenter, B extends BaseBean> extends FrameLazyLoadFragment implements BaseRequestView<B> {

    /** 页面的状态控制器 */
    private VaryViewHelperController mVVHControllerRoot = null;
    /**
     * Null when the layout lacks frame_child_view, and all users check first; the root controller
     * follows the same rule.
     */
    private VaryViewHelperController mVVHControllerChild = null;
    /** P层的控制类 */
    protected P mPresenter;
    
    @Override
    public void initCommon() {
        // rootView must already be inflated when this runs, or findViewById throws; a missing id
        // only leaves the controller null.
        View frameRootView = rootView.findViewById(R.id.frame_root_view);
        if (frameRootView != null)
            mVVHControllerRoot = new VaryViewHelperController(frameRootView, 
                    getEmptyView(),getNetErrorView(), getLoadingView());
        
        View frameChildView = rootView.findViewById(R.id.frame_child_view);
        if (frameChildView != null)
            mVVHControllerChild = new VaryViewHelperController(frameChildView, 
                    getEmptyView(), getNetErrorView(),  getLoadingView());
                    
        // setPresenter is called here, so mPresenter stays null until initCommon has run.
        mPresenter = setPresenter();
    }

    /***设置P层的控制器
     * 
     * @return 返回P层的控制器
     */
    protected abstract P setPresenter();

    @Override
    public void requestFail(B baseBean, Object tag) {
        // Assumes a non-null baseBean; its message is toasted and logged.
        ToastUtils.showShort(baseBean.getMsg());
        LogUtil.i("ralvatix_requestFail", tag+":"+baseBean.getMsg());
    }

    @Override
    public void requestError(Throwable error, Object tag) {
        // Logs only; showing a state view on error is left to subclasses, e.g. via
        // showNetErrorView.
        LogUtil.i("ralvatix_requestError", tag+":"+error.getMessage());
    }

    @Override
    public void needResertLogin(int code, Object tag) {
        LogUtil.i("ralvatix_needResertLogin", tag+":"+code);
        // Forwards only when FrameOptions has a callback; mActivity is passed as the host as it
        // stands.
        if (FrameOptions.getInstance().iTokenError != null) FrameOptions.getInstance().iTokenError.onCallBack(mActivity,code,tag);
    }

    @Override
    public void refreshView() {
        // Calls restore on every controller that exists, returning both containers together.
        if (mVVHControllerRoot != null) mVVHControllerRoot.restore();
        if (mVVHControllerChild != null) mVVHControllerChild.restore();
    }

    @Override
    public void showNetErrorView(Object tag) {
        // Applied to both containers at once, unlike the loading and empty views, which pick one
        // by isRoot.
        if (mVVHControllerRoot != null) setNetErrorView(mVVHControllerRoot);
        if (mVVHControllerChild != null) setNetErrorView(mVVHControllerChild);
    }

    @Override
    public void showLoadingView(boolean isRoot) {
        // true picks the root container and false the child container, as in FrameRequestFragment.
        if (isRoot){
            if (mVVHControllerRoot != null)  setLoadingView(mVVHControllerRoot);
        }else {
            if (mVVHControllerChild != null) setLoadingView(mVVHControllerChild);
        }
    }

    @Override
    public void showEmptyView(boolean isRoot) {
        // A null controller for the chosen container makes this a no-op, e.g. showEmptyView(true)
        // when the layout has no frame_root_view.
        if (isRoot){
            if (mVVHControllerRoot != null) setEmptyView(mVVHControllerRoot);
        }else {
            if (mVVHControllerChild != null) setEmptyView(mVVHControllerChild);
        }
    }

    /** 显示网络异常页面
     *
     * @param mVVHController 异常流程控制者
     */
    private void setNetErrorView(VaryViewHelperController mVVHController) {
        mVVHController.showNetworkError(OtherUtil.getResString(getNetErrorViewMsg()),
                OtherUtil.getResInt(getNetErrorViewMsgColor()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // load_tv triggers reRequest, back_tv finishes the host activity, and any
                        // other id is ignored.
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
        // Text and color are resolved through OtherUtil on each call, so overridden getters apply
        // on the next show.
        mVVHController.showLoading(OtherUtil.getResString(getLoadingViewMsg()), OtherUtil.getResInt(getLoadingViewMsgColor()));
    }

    /**
     * 加载空异常文字,默认加载空异常控制器
     */
    protected int getEmptyViewMsg() {
        return R.string.frame_view_empty;
    }

    /**
     * 加载空异常文字颜色,默认加载空异常控制器文字颜色
     */
    protected int getEmptyViewMsgColor() {
        return R.color.color_999999;
    }

    protected int getEmptyView() {
        // Layout getters are read only while initCommon builds the controllers; changing their
        // result later does not affect existing controllers.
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
