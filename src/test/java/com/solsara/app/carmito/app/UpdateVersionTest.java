/*
 * Exercises the update check against the stub server, which is steered by the system properties
 * carmito.stub.versionCode and carmito.stub.force; tearDown clears both so the next test gets the
 * stub's defaults. setUp resets statics that outlive a test: launchState 2 so opening home runs no
 * silent check unless a test sets 0, the download service's running flag, and the cached launch
 * image file. checkFromMine reaches the check the way a user does, pumping between taps, then
 * awaitDialog waits for a showing UpdateVersionDialog and toasted looks for a text among every
 * toast shown. Robolectric only records started services, so the download test builds
 * DownloadIntentService itself and runs its start command.
 */
package com.solsara.app.carmito.app;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.util.download.DownloadIntentService;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.StartApplication;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.dialog.UpdateVersionDialog;
import com.solsara.app.carmito.helper.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the update check from Mine's row (and HomeActivity's silent one) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    /**
     * The up-to-date toast text, expected in one test and ruled out in another.
     */
    private static final String LATEST = "当前版本为最新版本";
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.clicksOn();
        // Clearing Glide keeps a recycled bitmap from an earlier test from being handed out of the
        // memory cache.
        Glide.tearDown(); // its memory cache outlives a test and holds the launch bitmap the dialog recycled
        AppHost.server();
        app = RuntimeEnvironment.getApplication();
        StartApplication.launchState = 2;
        // Reset so a download left running by an earlier test does not count as still running.
        DownloadIntentService.isDownLoadRunning = false;
        // Removing the file lets the first test show that this check downloads and caches the
        // launch image afresh.
        new File(app.getFilesDir(), "launch_image.png").delete();
    }

    @After
    public void tearDown() {
        System.clearProperty("carmito.stub.versionCode");
        System.clearProperty("carmito.stub.force");
    }

    private void openHome() {
        home = AppHost.open(new Intent(app, HomeActivity.class));
    }

    /** The user taps Mine, then the update row. */
    private void checkFromMine() {
        AppHost.pump(50); // Butterknife takes one click per looper turn
        home.findViewById(R.id.mine_rb).performClick();
        AppHost.pump(50);
        home.findViewById(R.id.versionUp_itv).performClick();
        AppHost.pump(50);
    }

    private static boolean toasted(String text) {
        // Every toast shown so far is searched, not only the last, so a toast followed by another
        // still counts.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a custom view are skipped; the app's toasts carry their own view,
            // whose texts AppHost.texts gathers.
            if (t.getView() != null && AppHost.texts(t.getView()).contains(text)) return true;
        }
        return false;
    }

    /**
     * Only the latest dialog is looked at, so an earlier update dialog still showing under another
     * dialog is not seen.
     */
    private static boolean updateShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof UpdateVersionDialog && d.isShowing();
    }

    private static UpdateVersionDialog awaitDialog() {
        assertTrue(AppHost.pumpUntil(10000, UpdateVersionTest::updateShowing));
        return (UpdateVersionDialog) ShadowDialog.getLatestDialog();
    }

    private int shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Statics outlive a test here: the framework's SD-card path and FileProvider's roots are an earlier test's. */
    private static void storageAsCached() throws Exception {
        // External storage is pointed at BaseConfig.SDCARD_PATH, the path the app's own config
        // holds.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(BaseConfig.SDCARD_PATH));
        // FileProvider keeps its path roots per authority in the static sCache; clearing it makes
        // them be rebuilt from the storage set above.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Job 10: newer version -> optional dialog -> permission -> service downloads the apk -> install; image cached. */
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        storageAsCached();
        openHome();
        checkFromMine();
        UpdateVersionDialog dialog = awaitDialog();
        // The release notes come from the stub, one line each, each followed by a newline.
        assertEquals("新增车展频道\n优化图片加载速度\n修复已知问题\n",
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        // The optional layout is shown and the forced one hidden.
        assertEquals(View.VISIBLE, shown(dialog, R.id.noForceUpdate_ll));
        assertEquals(View.GONE, shown(dialog, R.id.forceUpdate_ll));
        // The same check also fetches launch info, saving the image and the advert link for the
        // next splash.
        assertTrue(AppHost.pumpUntil(10000, () -> AppPrefs.getLaunchImage() != null));
        assertTrue(AppPrefs.getLaunchInfo().data.url.endsWith("web/advert.html"));

        // Granted before the tap so the permission step passes straight on to the download.
        grantStorage();
        dialog.findViewById(R.id.dialog_sure_tv).performClick();
        assertTrue(AppHost.pumpUntil(10000, () -> toasted("下载中，请稍后...")));
        assertEquals(View.VISIBLE, shown(dialog, R.id.progress_ll));
        // The dialog only starts the service; its intent carries the target folder and file name
        // read below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services, so the test creates it and runs
        // onStartCommand with start id 1.
        Robolectric.buildService(DownloadIntentService.class, service).create().startCommand(0, 1);

        // The dialog closes only once the download is done; 20 s allows for the whole file.
        assertTrue(AppHost.pumpUntil(20000, () -> !dialog.isShowing()));
        assertTrue(toasted("下载成功"));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.values_tv)).getText().toString());
        File apk = new File(service.getStringExtra("mFilePath"), service.getStringExtra("mFileName"));
        // The file on disk has the full size the stub serves, 262144 bytes.
        assertEquals(262144, apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        // The next started activity is the install intent, typed with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(DownloadIntentService.isDownLoadRunning);
    }

    /** Rules: optional dialog is cancelled by its cancel button; a forced one ignores back and only updates. */
    @Test
    public void forcedAndOptionalDialogs() {
        openHome();
        checkFromMine();
        UpdateVersionDialog optional = awaitDialog();
        optional.findViewById(R.id.dialog_cancel_tv).performClick();
        assertFalse(optional.isShowing());
        // Cancelling starts no download.
        assertNull(shadowOf(app).getNextStartedService());

        // From now on the stub marks its version as forced.
        System.setProperty("carmito.stub.force", "1");
        checkFromMine();
        // A new dialog must appear; the cancelled optional one is still the latest until then.
        assertTrue(AppHost.pumpUntil(10000, () -> ShadowDialog.getLatestDialog() != optional && updateShowing()));
        UpdateVersionDialog forced = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, shown(forced, R.id.noForceUpdate_ll));
        assertEquals(View.VISIBLE, shown(forced, R.id.forceUpdate_ll));
        // Back must not close a forced dialog.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        grantStorage();
        // The forced layout has its own update button.
        forced.findViewById(R.id.dialog_sure2_tv).performClick();
        AppHost.pump(50);
        assertEquals(DownloadIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The progress row appears as soon as the forced update starts.
        assertEquals(View.VISIBLE, shown(forced, R.id.progress_ll));
    }

    /** Rules: same version: the silent check says nothing, the asked-for check toasts "up to date"; no dialog. */
    @Test
    public void upToDateToastsOnlyWhenAsked() {
        // The stub's version equals the app's own, so there is nothing newer.
        System.setProperty("carmito.stub.versionCode", "1");
        StartApplication.launchState = 0;
        openHome();
        // launchState reaching 2 shows the silent check has finished.
        assertTrue(AppHost.pumpUntil(10000, () -> StartApplication.launchState == 2));
        // Extra time lets a late toast show, so its absence means something.
        AppHost.pump(200);
        assertFalse(toasted(LATEST));
        checkFromMine();
        // The check the user asked for reports up to date with a toast instead.
        assertTrue(AppHost.pumpUntil(10000, () -> toasted(LATEST)));
        // Neither check may show the update dialog.
        assertFalse(updateShowing());
    }
}
