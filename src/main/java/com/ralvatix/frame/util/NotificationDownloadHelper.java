/*
 * Shows one download notification and rewrites it on each progress update; the constructor creates
 * the channel on Android 8.0 and later, using the title also as the channel name.
 */
package com.ralvatix.frame.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 下载进度通知：updateProgress传0~100的进度，-1表示下载失败
 */
public class NotificationDownloadHelper {

    private static final String CHANNEL_ID = "frame_download";
    /**
     * Fixed id, so every update replaces the same notification, and two helpers would share it.
     */
    private static final int NOTIFY_ID = 1001;

    private final NotificationManager mNotificationManager;
    private final NotificationCompat.Builder mBuilder;

    public NotificationDownloadHelper(Context context, String title, int icon) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps later progress updates from sounding or vibrating again.
        mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setOnlyAlertOnce(true);
    }

    public void showNotification() {
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        // Example: 45 shows 45% with the bar at 45 of 100; 100 or more shows completion and any
        // negative value failure, and both end states remove the bar and let a tap dismiss it.
        if (progress < 0) {
            mBuilder.setContentText("下载失败").setProgress(0, 0, false).setAutoCancel(true);
        } else if (progress >= 100) {
            mBuilder.setContentText("下载完成").setProgress(0, 0, false).setAutoCancel(true);
        } else {
            mBuilder.setContentText("已下载" + progress + "%").setProgress(100, progress, false);
        }
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
