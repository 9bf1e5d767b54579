/*
 * Static helpers that read string and color resources through the application instance, build and
 * show the framework's TipsDialog with its button clicks routed to an ITipsDialog callback, and
 * turn a Uri into an absolute file path.
 */
package com.ralvatix.frame.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.blankj.utilcode.util.UriUtils;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.base.dialog.TipsDialog;
import com.ralvatix.frame.impl.ITipsDialog;

import java.io.File;

/**
 * 资源读取、提示框等杂项工具
 */
public class OtherUtil {

    /**
     * Resolves through the application instance, so it can be called without an Activity at hand.
     */
    public static String getResString(int resId) {
        return FrameApplication.getApp().getString(resId);
    }

    /**
     * 颜色资源id转为颜色值
     */
    public static int getResInt(int colorResId) {
        return ContextCompat.getColor(FrameApplication.getApp(), colorResId);
    }

    /**
     * 显示框架的TipsDialog，确定、取消分别回调iTipsDialog的onSure、onCancel（由回调决定是否关闭）
     */
    public static TipsDialog getTipsDialog(Context context, String sureText, String cancelText, String content, final ITipsDialog iTipsDialog) {
        // Declared final so that both anonymous listeners pass this same dialog instance to the
        // callback.
        final TipsDialog dialog = new TipsDialog(context);
        dialog.setSureText(sureText);
        dialog.setCancelText(cancelText);
        dialog.setContentTips(content);
        dialog.sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iTipsDialog.onSure(dialog);
            }
        });
        dialog.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iTipsDialog.onCancel(dialog);
            }
        });
        // Shown before it is returned, so callers get a visible dialog that they can keep and
        // dismiss later.
        dialog.show();
        return dialog;
    }

    /**
     * Uri对应文件的路径，找不到时为null
     */
    public static String getPathByUri(Uri uri) {
        // UriUtils.uri2File does the Uri-to-File resolution, and a null File is mapped to a null
        // path instead of throwing.
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
