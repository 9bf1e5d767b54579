/*
 * Downloads an image to a given path, opens UCrop on it with the screen's aspect ratio, and sets a
 * given bitmap as the wallpaper. downloadAndSet first shows the activity's loading dialog. If the
 * file can be reused, it crops at once. Otherwise it registers a progress listener keyed by the
 * url and then starts the download, and the finished download triggers the crop. UCrop is started
 * on the activity, so the cropped result returns there. setWallpaperBitmap stands on its own: it
 * applies whatever bitmap it is handed.
 */
package com.solsara.app.carmito.helper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralvatix.frame.mvp.BaseView;
import com.ralvatix.frame.util.download.DownloadFileUtil;
import com.solsara.app.carmito.util.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * 设置壁纸：下载图片，按屏幕比例裁剪（UCrop，结果回到activity的onActivityResult），再设为壁纸
 */
public class WallpaperHelper {

    /**
     * 下载并裁剪图片；期间显示加载框，由activity在裁剪结果回来后关闭
     *
     * @param activity   FrameActivity，裁剪结果回到它的onActivityResult
     * @param url        图片地址
     * @param filePath   图片保存路径（含文件名）
     * @param cancelable 加载框能否取消
     * @param redownload 已下载过时是否重新下载
     */
    public static void downloadAndSet(final Activity activity, String url, final String filePath, boolean cancelable, boolean redownload) {
        ((BaseView) activity).showLoadingDialog("设置中...", cancelable);
        final File file = new File(filePath);
        // An existing file is cropped again without any network request unless redownload is true.
        if (file.exists() && !redownload) {
            crop(activity, file);
            return;
        }
        // The listener is registered before start() so the finish event cannot be missed. It is
        // keyed by the same url string that is passed to start().
        ProgressManager.getInstance().addResponseListener(url, new ProgressListener() {
            // This guard keeps a repeated finish event from opening a second crop. onError also
            // sets it, so a finish reported after an error is ignored.
            private boolean done = false;

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (!done && progressInfo.isFinish()) {
                    done = true;
                    crop(activity, file);
                }
            }

            @Override
            public void onError(long id, Exception e) {
                done = true;
                // The dialog and toast are run through runOnUiThread, whichever thread reports the
                // error.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseView) activity).dismissLoadingDialog();
                        ToastUtil.showToast("设置失败，请重试!");
                    }
                });
            }
        });
        // The directory and the file name are passed separately, so filePath must contain a parent
        // directory.
        DownloadFileUtil.create().start(url, file.getParent() + File.separator, file.getName());
    }

    /**
     * 按屏幕宽高比裁剪
     */
    private static void crop(Activity activity, File file) {
        // Every crop writes to the same cache file, overwriting the previous result. A 1080×1920
        // screen gives a 1080:1920 (9:16) crop frame.
        UCrop.of(Uri.fromFile(file), Uri.fromFile(new File(activity.getCacheDir(), "wallpaper_crop.jpg")))
                .withAspectRatio(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .start(activity);
    }

    /**
     * 设为桌面壁纸
     */
    public static void setWallpaperBitmap(Context context, Bitmap bitmap) throws IOException {
        // An IOException from WallpaperManager reaches the caller, so the success toast only shows
        // after setBitmap returns.
        WallpaperManager.getInstance(context).setBitmap(bitmap);
        ToastUtil.showToast("壁纸设置成功");
    }
}
