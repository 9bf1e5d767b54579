/*
 * Dialog base that can act as a request view: every result, loading and page-state callback is an
 * empty hook for subclasses, except needResertLogin, which logs the code and forwards it to the
 * app-wide token-error callback.
 */
package com.ralvatix.frame.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvatix.frame.FrameOptions;
import com.ralvatix.frame.R;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BaseRequestView;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.util.LogUtil;

public abstract class FrameRequestDialog<B extends BaseBean> extends FrameDialog implements BaseRequestView<B> {
    /**
     * A separate copy of the context, assigned only after FrameDialog's constructor returns, so it
     * is still null while init and initView run.
     */
    private Context mContext;

    public FrameRequestDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
        mContext = context;
    }

    public FrameRequestDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void requestSuccess(B baseBean, BaseModel.LoadMode loadMode, Object tag, int pageCount) {
    }

    @Override
    public void requestFail(B baseBean, Object tag) {
    }

    @Override
    public void requestError(Throwable error, Object tag) {
    }

    @Override
    public void needResertLogin(int code, Object tag) {
        LogUtil.i("ralvatix_needResertLogin", tag + ":"+code);
        // The callback is skipped when FrameOptions has none configured or when the dialog was
        // built on a non-Activity context.
        if (FrameOptions.getInstance().iTokenError != null && mContext instanceof Activity)
            FrameOptions.getInstance().iTokenError.onCallBack((Activity) mContext, code, tag);
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showLoadingDialog(Object msg, boolean cancelable) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void showNetErrorView(Object tag) {

    }

    @Override
    public void showLoadingView(boolean isRoot) {

    }

    @Override
    public void showEmptyView(boolean isRoot) {

    }
}
