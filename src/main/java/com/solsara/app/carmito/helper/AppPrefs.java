/*
 * Static persistence helpers. The first-launch flag and the launch info JSON go to
 * SharedPreferences through SharedPreferencesUtil. The launch image is written to and read from a
 * fixed PNG file in the app's internal files directory. When nothing is stored, the getters return
 * true for the flag and null for the info and the image.
 */
package com.solsara.app.carmito.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.util.SharedPreferencesUtil;
import com.ralvatix.util.GsonUtil;
import com.solsara.app.carmito.app.bean.LaunchBean;

import java.io.File;

/**
 * 本地存储：首次启动标记、启动信息（json）和启动图片（应用files目录下的png）
 */
public class AppPrefs {

    private static final String KEY_FIRST_LOAD = "FIRST_LOAD";
    private static final String KEY_LAUNCH = "LAUNCH_INFO";
    private static final String LAUNCH_IMAGE = "launch_image.png";

    /**
     * 是否首次启动（引导页结束后置为false）
     */
    public static boolean isFirstLoad() {
        // Defaults to true, so a fresh install reads as a first launch until setFirstLoad(false)
        // is called.
        return SharedPreferencesUtil.getBoolean(KEY_FIRST_LOAD, true);
    }

    public static void setFirstLoad(boolean firstLoad) {
        SharedPreferencesUtil.putBoolean(KEY_FIRST_LOAD, firstLoad);
    }

    /**
     * 保存启动信息
     *
     * @param launchJson LaunchBean的json
     */
    public static void setLaunch(String launchJson) {
        SharedPreferencesUtil.putString(KEY_LAUNCH, launchJson);
    }

    /**
     * 启动信息，未保存过时为null
     */
    public static LaunchBean getLaunchInfo() {
        String json = SharedPreferencesUtil.getString(KEY_LAUNCH, "");
        // An empty stored string and a missing key both give null; any other value is parsed by
        // Gson.
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, LaunchBean.class);
    }

    public static void setLaunchImage(Bitmap bitmap) {
        // PNG compression keeps the saved image lossless.
        ImageUtils.save(bitmap, getLaunchImageFile(), Bitmap.CompressFormat.PNG);
    }

    /**
     * 启动图片，未缓存时为null
     */
    public static Bitmap getLaunchImage() {
        File file = getLaunchImageFile();
        // A missing file gives null without any decode attempt, and decodeFile also returns null
        // for a file it cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private static File getLaunchImageFile() {
        // getFilesDir is app-private internal storage, so reading and writing it needs no storage
        // permission.
        return new File(FrameApplication.getApp().getFilesDir(), LAUNCH_IMAGE);
    }
}
