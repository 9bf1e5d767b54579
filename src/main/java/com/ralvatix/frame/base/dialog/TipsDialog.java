/*
 * Confirmation-style dialog with content, cancel and confirm texts, using the DialogStyleBg theme;
 * click handling is left to callers, for example through setOnClickListener.
 */
package com.ralvatix.frame.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralvatix.frame.R;

public class TipsDialog extends FrameDialog {

    /**
     * Assigned by initView during construction, so the setters below work as soon as the
     * constructor returns; they carry no initializers, which would reset them.
     */
    public TextView contentTv, cancelTv, sureTv;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.DialogStyleBg);
    }

    @Override
    protected void initView(Dialog dialog, View contentView) {
        contentTv = findViewById(R.id.dialog_content_tv);
        cancelTv = findViewById(R.id.dialog_cancel_tv);
        sureTv = findViewById(R.id.dialog_sure_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tips;
    }

    public void setContentTips(String content) {
        contentTv.setText(content);
    }

    public void setCancelText(String cancelText) {
        cancelTv.setText(cancelText);
    }

    public void setSureText(String sureText) {
        sureTv.setText(sureText);
    }
}
