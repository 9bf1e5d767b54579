/*
 * Static helpers shared by several screens. initTitleBar fills an activity's title bar views, and
 * the other methods wrap media scanning, the version code and the image picker.
 */
package com.solsara.app.carmito.helper;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.ralvatix.pictureselector.PictureSelector;
import com.solsara.app.carmito.R;

/**
 * 标题栏（layout_title_bar）设置及几个页面共用的小功能
 */
public class TitleBarHelper {

    /**
     * 设置页面的标题栏：标题、背景色、返回图标，返回键关闭页面（页面自己处理了返回键单击的除外）
     *
     * @param bgColor  背景颜色资源，0为布局默认
     * @param backIcon 返回图标资源，0为布局默认
     */
    public static void initTitleBar(final Activity activity, String title, int bgColor, int backIcon) {
        // The activity's content must already contain title_tv and back_iv, so call this after the
        // layout is set.
        TextView titleTv = activity.findViewById(R.id.title_tv);
        ImageView backIv = activity.findViewById(R.id.back_iv);
        titleTv.setText(title);
        // The background is applied to the title text's parent view, not to the text itself.
        if (bgColor != 0) {
            ((View) titleTv.getParent()).setBackgroundResource(bgColor);
        }
        if (backIcon != 0) {
            backIv.setImageResource(backIcon);
        }
        // A listener set before this call is kept, so screens with their own back handling must
        // set it first.
        if (!backIv.hasOnClickListeners()) {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 通知媒体库扫描文件，使相册里能看到
     */
    public static void scanFiles(Context context, String[] paths, String[] mimeTypes) {
        // The callback is null, so scanning runs without notifying the caller when it finishes.
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }

    /**
     * 应用版本号（versionCode）
     */
    public static String getAppVersion() {
        // The integer version code is converted to a String.
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    /**
     * 选择图片，结果在fragment的onActivityResult中，请求码88
     */
    public static void openPicker(Fragment fragment) {
        // The request code 88 is fixed here, so the fragment's onActivityResult must check for
        // that value before calling obtainMultipleResult.
        PictureSelector.openGallery(fragment, 88);
    }
}
