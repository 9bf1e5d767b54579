/*
 * Loading-dialog show and dismiss, shared by every request view.
 */
package com.ralvatix.frame.mvp;

/**
 * 描述:界面公用
 */

public interface BaseView {

    /**
     * 显示加载框
     */
    void showLoadingDialog(Object msg, boolean cancelable);

    void dismissLoadingDialog();

}
