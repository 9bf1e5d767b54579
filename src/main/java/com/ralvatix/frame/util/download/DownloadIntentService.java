/*
 * Runs a file download on the IntentService worker thread from parameters packed into the start
 * intent by openIntentService. Each intent is unpacked into fields. A progress notification is
 * shown if requested, and a ProgressManager listener keyed by the download URL is registered
 * before the download starts. That listener drives the notification, clears the shared running
 * flag when the download finishes or fails, and can install the file once its size matches the
 * reported content length.
 */
package com.ralvatix.frame.util.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.ralvatix.frame.util.LogUtil;
import com.ralvatix.frame.util.NotificationDownloadHelper;

import java.io.File;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * 根据传入的下载请求下载文件
 *
 */
public class DownloadIntentService extends IntentService {

    private static final String TAG = "DownloadIntentService";

    /**
     * Static flag shared by the whole process: set true when an intent is handled, and set back to
     * false only by the progress listener on finish or error, so it stays true while the response
     * is still arriving.
     */
    public static boolean isDownLoadRunning = false;

    private NotificationDownloadHelper notificationDownloadHelper;

    private String mFilePath;
    private String mFileName;
    private String mDownloadUrl;
    private String mNotifyTitle;
    private int mNotifyIcon;
    private boolean isNeedProgress;
    private boolean isInstallApp;
    /**
     * The progress report with the highest id seen so far. Percent and finish checks read this
     * one, so reports from older requests to the same URL do not move the notification backwards.
     */
    private ProgressInfo mLastDownloadingInfo;

    /**
     * Extra keys here must match the ones read in initService; the notification fields matter only
     * when isNeedProgress is true.
     */
    public static void openIntentService(Context context,
                                         String filePath, String fileName, String downloadUrl,
                                         String notifyTitle, int notifyIcon,
                                         boolean isNeedProgress, boolean isInstallApp) {
        Intent intent = new Intent(context, DownloadIntentService.class);
        intent.putExtra("mFilePath", filePath);
        intent.putExtra("mFileName", fileName);
        intent.putExtra("mDownloadUrl", downloadUrl);
        intent.putExtra("mNotifyTitle", notifyTitle);
        intent.putExtra("mNotifyIcon", notifyIcon);
        intent.putExtra("isNeedProgress", isNeedProgress);
        intent.putExtra("isInstallApp", isInstallApp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    public DownloadIntentService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtil.i(TAG, "onHandleIntent");
        // Set before any work starts, so callers checking the flag see a download as running from
        // the moment the intent is handled.
        isDownLoadRunning = true;
        initService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }

    private void initService(Intent intent) {
        mFilePath = intent.getExtras().getString("mFilePath");
        mFileName = intent.getExtras().getString("mFileName");
        mDownloadUrl = intent.getExtras().getString("mDownloadUrl");
        mNotifyTitle = intent.getExtras().getString("mNotifyTitle");
        mNotifyIcon = intent.getExtras().getInt("mNotifyIcon");
        isNeedProgress = intent.getExtras().getBoolean("isNeedProgress");
        isInstallApp = intent.getExtras().getBoolean("isInstallApp");

        // Without progress the helper is never created, so the listener's notification updates are
        // skipped through its null checks.
        if (isNeedProgress) {
            initNotifiation();
        }

        initDownload();
    }

    private void initNotifiation() {
        if (notificationDownloadHelper == null) {
            notificationDownloadHelper = new NotificationDownloadHelper(this, mNotifyTitle, mNotifyIcon);
        }
        notificationDownloadHelper.showNotification();
    }

    private void initDownload() {
        ProgressManager.getInstance().addResponseListener(mDownloadUrl, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // The first report seeds the stored info. A lower id is dropped, a higher id
                // replaces it, and an equal id keeps the stored one. For example, with stored id
                // 5, a report with id 4 returns early, while one with id 6 becomes the new stored
                // info.
                if (mLastDownloadingInfo == null) {
                    mLastDownloadingInfo = progressInfo;
                }
                if (progressInfo.getId() < mLastDownloadingInfo.getId()) {
                    return;
                } else if (progressInfo.getId() > mLastDownloadingInfo.getId()) {
                    mLastDownloadingInfo = progressInfo;
                }

                if (notificationDownloadHelper != null) {
                    notificationDownloadHelper.updateProgress(mLastDownloadingInfo.getPercent());
                }

                // A finish report alone is not trusted. The file on disk must exist and its length
                // must equal the content length, for example 1048576 and 1048576, before
                // installation is tried. Any mismatch is only logged, though the flag is cleared
                // either way.
                if (mLastDownloadingInfo.isFinish()) {
                    File file = new File(mFilePath, mFileName);
                    if (file.exists()) {
                        // 用文件的实际大小来判断是否真正下载完成
                        if (mLastDownloadingInfo.getContentLength() == file.length()) {
                            isDownLoadRunning = false;
                            // 是否安装
                            if (isInstallApp) {
                                AppUtils.installApp(file);
                            }
                            LogUtil.i("DownloadFileUtil", "真正下载完成：" + mLastDownloadingInfo.getContentLength() + ":" + file.length());
                        } else {
                            isDownLoadRunning = false;
                            LogUtil.i("DownloadFileUtil", "下载完成，有可能文件还没及时写入内存：" + mLastDownloadingInfo.getContentLength() + ":" + file.length());
                        }
                    } else {
                        isDownLoadRunning = false;
                        LogUtil.i("DownloadFileUtil", "下载完成，有可能文件还没及时写入内存：" + mLastDownloadingInfo.getContentLength() + ":" + file.length());
                    }
                } else {
                    LogUtil.i("DownloadFileUtil", "已下载：" + mLastDownloadingInfo.getPercent());
                }
            }

            @Override
            public void onError(long id, Exception e) {
                // Any error ends the run, and a progress of -1 tells the notification helper to
                // show the failure.
                isDownLoadRunning = false;
                if (notificationDownloadHelper != null) {
                    // 设置进度为-1，即下载失败
                    notificationDownloadHelper.updateProgress(-1);
                }
            }
        });
        // 先注册进度监听再开始下载，否则响应先到时收不到进度
        DownloadFileUtil.create().start(mDownloadUrl, mFilePath, mFileName);
    }

}
