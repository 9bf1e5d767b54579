/*
 * Adds request-state views and presenter wiring for screens that make network requests. During
 * initCommon it wraps the views with ids frame_root_view and frame_child_view, when present, in
 * VaryViewHelperController objects that can swap in empty, network-error or loading layouts, and
 * then gets the presenter from setPresenter(). The BaseRequestView callbacks pick one or both
 * controllers and fill the chosen state layout with text and colour from the overridable resource
 * getters, and refreshView restores the original content. Failure callbacks show a toast or write
 * a log, and a re-login code is passed to the FrameOptions handler when one is set.
 */
package com.ralvatix.frame.base.activity;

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
 * MVP的请求抽象类，所有相关请求操作继承该类实现
 */
public abstract class FrameRequestActivity<P extends BasePresenter, B extends BaseBean> extends FrameActivity implements BaseRequestView<B> {
    //根布局相关
    private VaryViewHelperController mVVHControllerRoot = null;
    //子布局相关
    private VaryViewHelperController mVVHControllerChild = null;
    //presenter的引用
    protected P mPresenter;

    @Override
    public void initCommon() {
        super.initCommon();
        // Both ids are optional. A missing view leaves its controller null, and the state
        // callbacks for that target then do nothing.
        View rootView = findViewById(R.id.frame_root_view);
        if (rootView != null) {
            mVVHControllerRoot = new VaryViewHelperController(rootView,
                    getEmptyView(),
                    getNetErrorView(),
                    getLoadingView());
        }

        // The child controller gets the same empty, error and loading layouts as the root
        // controller.
        View childView = findViewById(R.id.frame_child_view);
        if (childView != null) {
            mVVHControllerChild = new VaryViewHelperController(childView,
                    getEmptyView(),
                    getNetErrorView(),
                    getLoadingView());
        }
        //必须手动实现setPresenter(mPresenter)，让活动能够得到相应的mPresenter
        mPresenter = setPresenter();
    }

    /**
     * 请求被拒绝时调用该方法
     *
     * @param bean 返回的具体信息
     * @param tag  区分请求来源
     */
    @Override
    public void requestFail(B bean, Object tag) {
        // Shows the bean's message to the user and logs it together with the tag that identifies
        // the request.
        ToastUtils.showShort(bean.getMsg());
        LogUtil.i("ralvatix_requestFail", tag + ":" + bean.getMsg());
    }

    /**
     * 请求请求出现异常时调用
     *
     * @param tag 区分请求来源
     */
    @Override
    public void requestError(Throwable throwable, Object tag) {
        LogUtil.i("ralvatix_requestError", tag + ":" + throwable.getMessage());
    }

    /**
     * 需要重新登录（token失效）时调用
     *
     * @param tag 区分请求来源
     */
    @Override
    public void needResertLogin(int code, Object tag) {
        LogUtil.i("ralvatix_needResertLogin", tag + ":" + code);
        // Without a configured handler, the re-login code is only logged.
        if (FrameOptions.getInstance().iTokenError!=null){
            FrameOptions.getInstance().iTokenError.onCallBack(mContext,code,tag);
        }
    }

    /**
     * 请求无数据时回调
     *
     * @param isRoot 请求的目标view类型
     */
    @Override
    public void showEmptyView(boolean isRoot) {
        // isRoot selects the root or the child controller; no fallback to the other one is tried.
        if (isRoot) {
            if (mVVHControllerRoot != null) {
                setEmptyView(mVVHControllerRoot);
            }
        } else if (mVVHControllerChild != null) {
            setEmptyView(mVVHControllerChild);
        }
    }

    /**
     * 请求菊花出现时回调
     *
     * @param isRoot 请求的目标view类型
     */
    @Override
    public void showLoadingView(boolean isRoot) {
        if (isRoot) {
            if (mVVHControllerRoot != null) {
                setLoadingView(mVVHControllerRoot);
            }
        } else if (mVVHControllerChild != null) {
            setLoadingView(mVVHControllerChild);
        }
    }

    /**
     * 网络错误的空布局
     *
     * @param tag 区分请求来源
     */
    @Override
    public void showNetErrorView(Object tag) {
        // Unlike the empty and loading states, the network error is shown on both controllers at
        // once.
        if (mVVHControllerRoot != null) {
            setNetErrorView(mVVHControllerRoot);
        }
        if (mVVHControllerChild != null) {
            setNetErrorView(mVVHControllerChild);
        }
    }
    /**
     * 刷新布局
     */
    @Override
    public void refreshView() {
        if (mVVHControllerRoot != null) {
            mVVHControllerRoot.restore();
        }
        if (mVVHControllerChild != null) {
            mVVHControllerChild.restore();
        }
    }

    /**
     * 多布局状态之网络错误布局提示时间处理
     */
    private void setNetErrorView(VaryViewHelperController vVHController) {
        // The text and colour resource ids are resolved before they are passed on. In the click
        // handler, load_tv retries through reRequest and back_tv finishes the activity; other
        // views do nothing.
        vVHController.showNetworkError(OtherUtil.getResString(getNetErrorViewMsg()), OtherUtil.getResInt(getNetErrorViewMsgColor()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.load_tv) { /*重新加载*/
                    reRequest();
                } else if (v.getId() == R.id.back_tv) { /*返回*/
                    finish();
                }
            }
        });
    }

    /**
     * 多布局状态之无数据布局
     */
    private void setEmptyView(VaryViewHelperController vVHController) {
        vVHController.showEmpty(OtherUtil.getResString(getEmptyViewMsg()), OtherUtil.getResInt(getEmptyViewMsgColor()));
    }

    /**
     * 多布局状态之菊花布局
     */
    private void setLoadingView(VaryViewHelperController vVHController) {
        vVHController.showLoading(OtherUtil.getResString(getLoadingViewMsg()), OtherUtil.getResInt(getLoadingViewMsgColor()));
    }

    /**
     * These getters return resource ids and can be overridden per screen; the helpers above
     * resolve them through OtherUtil.
     */
    protected int getEmptyViewMsg() {
        return R.string.frame_view_empty;
    }

    protected int getEmptyViewMsgColor() {
        return R.color.color_999999;
    }

    /**
     * The layout getters are read only when the controllers are built in initCommon. getEmptyView
     * is also used by the list activity for the adapter's empty view.
     */
    protected int getEmptyView() {
        return R.layout.frame_view_page_empty;
    }

    protected int getNetErrorViewMsg(){
        return R.string.frame_view_neterror;
    }
    protected int getNetErrorViewMsgColor(){
        return R.color.color_999999;
    }

    protected int getNetErrorView() {
        return R.layout.frame_view_page_neterror2;
    }

    protected int getLoadingViewMsg(){
        return R.string.frame_view_loading;
    }

    protected int getLoadingViewMsgColor(){
        return R.color.color_999999;
    }

    protected int getLoadingView() {
        return R.layout.frame_view_page_loading;
    }

    /**
     * 重新请求网络
     */
    protected abstract void reRequest();

    /**
     * P层使用者设置复写
     *
     * @return P层具体的引用
     */
    protected abstract P setPresenter();
}
