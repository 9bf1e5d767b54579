/*
 * Robolectric tests of DownloadFileUtil and DownloadIntentService against RequestTest's server,
 * which serves 48 KB at /file and 404 for unknown paths. With storage permission granted, a
 * download saves the exact bytes and reports one finish at 100 percent to the listener keyed by
 * its url. A 404 reports an error and leaves no file. A refused permission sends no request:
 * depending on the rationale flag, it shows a toast or a tips dialog leading to the app's
 * settings. The service tests run the started intent by hand and read the posted notification's
 * text to follow completion or failure, including a download sent without a length.
 */
package com.ralvatix.frame;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralvatix.frame.RxUtilTest.Host;
import com.ralvatix.frame.base.dialog.TipsDialog;
import com.ralvatix.frame.util.download.DownloadFileUtil;
import com.ralvatix.frame.util.download.DownloadIntentService;
import com.solsara.app.carmito.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;
import okio.Okio;

import static com.ralvatix.frame.RequestTest.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: DownloadFileUtil (storage permission, progress by url, the saved file) and DownloadIntentService (its
 * notification), against RequestTest's server (/file: 48 KB; anything unknown: 404).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Both storage permissions are granted or refused together, which is what the download asks
     * for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void clear() {
        url("/");
        RequestTest.seen.clear();
        // A fresh directory per test, named by nanoTime, keeps files from earlier tests from
        // satisfying the existence checks.
        dir = new File(app.getExternalFilesDir(null), "wallpaper" + System.nanoTime());
    }

    private static byte[] bytes(File f) throws IOException {
        return Okio.buffer(Okio.source(f)).readByteArray();
    }

    /**
     * The listener records only the finishing event, with its percent, plus any error.
     * Intermediate progress is ignored so the expected list stays fixed.
     */
    private static ProgressListener listener(List<String> out) {
        return new ProgressListener() {
            @Override public void onProgress(ProgressInfo info) { if (info.isFinish()) out.add("done " + info.getPercent()); }
            @Override public void onError(long id, Exception e) { out.add("error"); }
        };
    }

    @Test
    public void downloadSavesTheFileAndReportsProgress() throws IOException {
        // The permissions are granted up front, so the download starts without a permission
        // dialog.
        shadowOf(app).grantPermissions(STORAGE);
        Host screen = RxUtilTest.screen().get();
        String file = url("/file");
        String missing = url("/missing.jpg");
        List<String> progress = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // The listeners are registered before start() and keyed by the exact url strings that are
        // downloaded.
        ProgressManager.getInstance().addResponseListener(file, listener(progress));
        ProgressManager.getInstance().addResponseListener(missing, listener(failed));
        DownloadFileUtil.create(screen).start(file, dir.getPath(), "car.jpg");
        assertTrue(AppHost.pumpUntil(10000, () -> !progress.isEmpty()));
        // There is exactly one finish event, and it reports 100.
        assertEquals(Collections.singletonList("done 100"), progress);
        assertArrayEquals(RequestTest.FILE, bytes(new File(dir, "car.jpg")));
        // a failed download reports an error to its url's listener and saves nothing
        DownloadFileUtil.create(screen).start(missing, dir.getPath(), "missing.jpg");
        assertTrue(AppHost.pumpUntil(10000, () -> failed.contains("error")));
        assertFalse(new File(dir, "missing.jpg").exists());
    }

    @Test
    public void refusedPermissionDownloadsNothing() {
        Host screen = RxUtilTest.screen().get();
        // When the rationale can still be shown, a refusal only shows the toast "您拒绝了权限申请".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        DownloadFileUtil.create(screen).start(url("/file"), dir.getPath(), "car.jpg");
        refuse(screen);
        assertEquals("您拒绝了权限申请", AppHost.toast());
        // refused for good: a tips dialog leads to the app's settings page
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        DownloadFileUtil.create(screen).start(url("/file"), dir.getPath(), "car.jpg");
        refuse(screen);
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing() && AppHost.texts(tips.getWindow().getDecorView()).contains("去授权"));
        tips.sureTv.performClick();
        assertFalse(tips.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        AppHost.pump(300);
        // Neither refusal sent a request to the server.
        assertTrue(RequestTest.seen.isEmpty());
        assertFalse(new File(dir, "car.jpg").exists());
    }

    private static void refuse(Host screen) {
        // This takes the last permission request the activity made and answers every permission in
        // it as denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is fed back through the activity, as the system would deliver it, and then
        // 100 ms are pumped for the reaction.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AppHost.pump(100);
    }

    private String notice() {
        // This reads the text of notification 1001, or returns null when nothing has been posted
        // under that id.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void runService(String url, String name) {
        DownloadIntentService.openIntentService(app, dir.getPath(), name, url, "版本更新", android.R.drawable.stat_sys_download, true, false);
        // Robolectric only records a started service, so the intent is taken from the application
        // and its class is checked. It is then run with the service controller, using flags 0 and
        // start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void serviceDownloadsWithNotificationProgress() throws IOException {
        runService(url("/file"), "car.apk");
        // The notification text turns to "下载完成" when the download finishes. The saved file must
        // match FILE byte for byte.
        assertTrue(AppHost.pumpUntil(10000, () -> "下载完成".equals(notice())));
        assertArrayEquals(RequestTest.FILE, bytes(new File(dir, "car.apk")));
        // The running flag is cleared after both a finished and a failed download.
        assertFalse(DownloadIntentService.isDownLoadRunning);
        runService(url("/missing.apk"), "missing.apk");
        assertTrue(AppHost.pumpUntil(10000, () -> "下载失败".equals(notice())));
        assertFalse(DownloadIntentService.isDownLoadRunning);
        assertFalse(new File(dir, "missing.apk").exists());
        // sent without a length: the finished download is no longer running
        String chunked = url("/file?chunked");
        List<String> progress = new ArrayList<>();
        ProgressManager.getInstance().addResponseListener(chunked, listener(progress));
        runService(chunked, "chunked.apk");
        assertTrue(AppHost.pumpUntil(10000, () -> !progress.isEmpty()));
        assertFalse(DownloadIntentService.isDownLoadRunning);
    }
}
