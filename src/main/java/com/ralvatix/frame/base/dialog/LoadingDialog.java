/*
 * Loading dialog with one message line, built with FrameDialog's default LoadingDialogStyle theme.
 */
package com.ralvatix.frame.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralvatix.frame.R;

public class LoadingDialog extends FrameDialog {

    /**
     * Declared without an initializer so the value set by initView during the superclass
     * constructor is kept.
     */
    public TextView dialogTips_tv;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(Dialog dialog, View contentView) {
        dialogTips_tv = findViewById(R.id.dialogTips_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    public void setMsg(String msg){
        dialogTips_tv.setText(msg);
    }

    /**
     * true lets Back cancel but not a touch outside, e.g. setCancelDialog(true) gives cancelable
     * true and outside false; false turns both off.
     */
    public void setCancelDialog(boolean isCancel){
        if (isCancel){
            setCancelable(isCancel);
            setCanceledOnTouchOutside(!isCancel);
        }else {
            setCancelable(isCancel);
            setCanceledOnTouchOutside(isCancel);
        }
    }

    @Override
    public boolean isCancelable() {
        // 是否可以取消
        return true;
    }

    /**
     * These defaults, applied during construction, match setCancelDialog(true).
     */
    @Override
    public boolean isCanceledOnTouchOutside() {
        // 点击空白是否可以取消
        return false;
    }

    @Override
    public int setGravity() {
        return Gravity.CENTER;
    }
}
