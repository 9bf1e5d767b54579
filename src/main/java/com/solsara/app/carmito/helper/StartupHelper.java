/*
 * Starts a silent update check through UpdateVersionDialog, but only while
 * StartApplication.launchState is 0, and marks the state as 1 before showing the dialog.
 */
package com.solsara.app.carmito.helper;

import android.app.Activity;

import com.solsara.app.carmito.StartApplication;
import com.solsara.app.carmito.app.dialog.UpdateVersionDialog;

/**
 * 启动时的工作
 */
public class StartupHelper {

    /**
     * 静默检查更新（同时缓存启动图）：本次启动未检查过或上次失败时才请求
     */
    public static void checkForUpdates(Activity activity) {
        if (StartApplication.launchState == 0) {
            // Set before show, so a second call made while the request is in progress skips the
            // check.
            StartApplication.launchState = 1;
            new UpdateVersionDialog(activity).show(true);
        }
    }
}
