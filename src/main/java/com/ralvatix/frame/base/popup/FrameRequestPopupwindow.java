/*
 * A popup that takes request-view callbacks, with empty defaults so subclasses override only the
 * ones they need. needResertLogin is the only callback that does anything: it logs the error, then
 * passes it to the global token-error handler when the context is an Activity.
 */
package com.ralvatix.frame.base.popup;

import android.app.Activity;
import android.content.Context;

import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.util.LogUtil;

public abstract class FrameRequestPopupwindow<B extends BaseBean> extends FramePopupwindow implements BaseRequestView<B> {

    private Context mContext;

    public FrameRequestPopupwindow(Context context) {
        super(context);
        // The field is set after super returns, so it is still null while initView runs.
        mContext = context;
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void requestFail(B basebean, Object flag) {
    }

    @Override
    public void requestSuccess(B basebean, BaseModel.LoadMode loadMode, Object tag, int pageCount) {
    }

    @Override
    public void requestError(Throwable throwable, Object flag) {
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void showLoadingDialog(Object msg, boolean cancelable) {
    }

    @Override
    public void showEmptyView(boolean isRoot) {
    }

    @Override
    public void showLoadingView(boolean isRoot) {
    }

    @Override
    public void showNetErrorView(Object flag) {
    }

    @Override
    public void needResertLogin(int errCode, Object flag) {
        LogUtil.i("ralvatix_needResertLogin",flag+":"+errCode);
        // The handler gets a call only when one is registered and the context is an Activity;
        // otherwise the error is only logged.
        if (FrameOptions.getInstance().iTokenError != null && mContext instanceof Activity) {
            FrameOptions.getInstance().iTokenError.onCallBack ((Activity) mContext, errCode, flag);
        }
    }
}
