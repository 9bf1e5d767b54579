/*
 * Opens the system app-details settings screen for the calling package, optionally as a new task.
 */
package com.ralvatix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页（应用详情），用于权限被拒绝且不再提示后前往授权
 */
public class PermissionSettings {

    private PermissionSettings() {

    }

    /**
     * @param context 上下文
     * @param newTask 是否在新任务中打开（非Activity的Context需要为true）
     */
    public static void openSettings(Context context, boolean newTask) {
        // The "package" scheme Uri built from this app's package name selects which app's details
        // page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
