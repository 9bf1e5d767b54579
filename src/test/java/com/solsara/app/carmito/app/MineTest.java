package com.solsara.app.carmito.app;

import android.app.Application;
import android.content.Intent;


import com.bumptech.glide.Glide;
import com.ralvatix.frame.base.dialog.TipsDialog;
import com.ralvatix.widget.IconTextView;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HelpAndFeedbackActivity;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.activity.MineCollectActivity;
import com.solsara.app.carmito.app.activity.web.AgreeWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the mine tab (MineFragment) of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * RuntimeEnvironment.getApplication() works in a field initializer because the Robolectric
     * runner sets up the application before it creates each test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    /**
     * ButterKnife's click guard is a static flag that a posted runnable sets back; a test that ended before
     * the looper ran it would leave every later @OnClick dead in this JVM.
     */
    @Before
    public void openMine() throws Exception {
        AppHost.server();
        AppHost.clicksOn();
        // Glide's singleton would still point at an earlier test's cache folder
        Glide.tearDown();
        // the server's version is the app's own: the silent check on start shows nothing
        System.setProperty("carmito.stub.versionCode", "1");
        // The home screen opens only after the version property is set, so its check on start
        // already sees a server version equal to the app's.
        home = AppHost.open(new Intent(app, HomeActivity.class));
    }

    @After
    public void serverDefaults() {
        // Cleared so later tests get the server's default version.
        System.clearProperty("carmito.stub.versionCode");
    }

    private void tab() {
        home.findViewById(R.id.mine_rb).performClick();
        AppHost.pump(100);
    }

    private IconTextView row(int id) {
        return home.findViewById(id);
    }

    /** Version and cache size; the cache is cleared only once the tips dialog is confirmed. */
    @Test
    public void showsVersionAndClearsCacheAfterAsking() throws Exception {
        File cached = new File(Glide.getPhotoCacheDir(app), "planted");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // 3 << 20 = 3,145,728 bytes, 3 MB, so the cache row should read "3.xx MB".
            f.setLength(3 << 20);
        }
        // The tab is opened only after the file is planted, so the size the row shows includes it.
        tab();
        assertEquals("V1.0.0", row(R.id.versionUp_itv).getTitle2Text());
        String before = row(R.id.clearCache_itv).getTitle2Text();
        assertTrue(before, before.startsWith("3.") && before.endsWith("MB"));

        row(R.id.clearCache_itv).performClick();
        AppHost.pump(0);
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("确认要清除缓存吗？", tips.contentTv.getText().toString());
        // Cancel comes first: the file and the shown size must both stay as they were.
        tips.cancelTv.performClick();
        AppHost.pump(300);
        assertFalse(tips.isShowing());
        assertTrue(cached.exists());
        assertEquals(before, row(R.id.clearCache_itv).getTitle2Text());

        row(R.id.clearCache_itv).performClick();
        AppHost.pump(0);
        tips = (TipsDialog) ShadowDialog.getLatestDialog();
        tips.sureTv.performClick();
        // Clearing finishes some looper turns later, so the test waits up to 10 s for the toast
        // instead of pumping a fixed time.
        assertTrue(AppHost.pumpUntil(10000, () -> "清除成功".equals(AppHost.toast())));
        assertFalse(tips.isShowing());
        assertFalse(cached.exists());
        // Once the cache is empty, the row no longer shows a figure in MB.
        assertFalse(row(R.id.clearCache_itv).getTitle2Text().endsWith("MB"));
    }

    private Intent opened(int row) {
        row(row).performClick();
        AppHost.pump(0);
        // getNextStartedActivity removes the intent from the queue, so each call returns the
        // intent its own tap started.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** Rows open likes, my wallpapers, help & feedback, the agreement page and run the update check. */
    @Test
    public void rowsOpenTheirScreens() {
        tab();
        Intent likes = opened(R.id.mineCollect_itv);
        assertEquals(MineCollectActivity.class.getName(), likes.getComponent().getClassName());
        // Likes use type 2 and wallpapers use type 1. The fallback 0 matches neither, so a missing
        // extra fails.
        assertEquals(2, likes.getIntExtra("type", 0));
        Intent wallpapers = opened(R.id.mineWallpaper_itv);
        assertEquals(MineCollectActivity.class.getName(), wallpapers.getComponent().getClassName());
        assertEquals(1, wallpapers.getIntExtra("type", 0));
        assertEquals(HelpAndFeedbackActivity.class.getName(), opened(R.id.helpFeedback_itv).getComponent().getClassName());
        Intent agreement = opened(R.id.agreement_itv);
        assertEquals(AgreeWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("webTitle"));
        assertEquals(AppHost.server() + "web/agreement.html", agreement.getStringExtra("webUrl"));

        // the update check asks the server, which has no newer version
        row(R.id.versionUp_itv).performClick();
        // The toast comes only after the server replies, hence the wait rather than a fixed pump.
        assertTrue(AppHost.pumpUntil(10000, () -> "当前版本为最新版本".equals(AppHost.toast())));
    }
}
