/*
 * Runs the app's launch path with Robolectric: launch() starts the package's launcher intent,
 * AppHost.pumpUntil advances the looper until the splash finishes, and nextIntent takes started
 * activities one by one off the application's queue, so each test checks both which screen came
 * next and that nothing more was started. setUp resets state that lives beyond one test:
 * launchState is set to 2 so no update check runs, the first-load flag is cleared, and any cached
 * launch image file is removed. The splash therefore starts without an image unless cacheLaunch
 * saves launch JSON and a bitmap, and a test that wants the guide or the update check sets that up
 * itself.
 */
package com.solsara.app.carmito.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import com.ralvatix.util.ActivityStack;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.StartApplication;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.activity.LinkPageActivity;
import com.solsara.app.carmito.app.activity.SplashActivity;
import com.solsara.app.carmito.app.activity.web.AdvertWebActivity;
import com.solsara.app.carmito.app.dialog.UpdateVersionDialog;
import com.solsara.app.carmito.app.fragment.AutoShowFragment;
import com.solsara.app.carmito.app.fragment.HomeFragment;
import com.solsara.app.carmito.app.fragment.MineFragment;
import com.solsara.app.carmito.helper.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: splash (timer, skip, ad tap), guide, home tabs, silent update check, back. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * The stub's base URL, used to build the launch JSON and check the advert link.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        AppHost.clicksOn();
        server = AppHost.server();
        StartApplication.launchState = 2; // no update check unless a test asks for it
        // The guide appears only in the test that sets this back to true.
        AppPrefs.setFirstLoad(false);
        // A launch image file left by another test would make the splash show its countdown and
        // skip button.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "launch_image.png").delete();
    }

    /**
     * The launcher intent resolves to SplashActivity, the type open is asked to return.
     */
    private static SplashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return AppHost.open(intent);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a following null means nothing else
     * was started.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Null-safe, so assertEquals can compare the name of "nothing started" too.
     */
    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Saves launch info in the shape of a server reply: code 0 plus data.img and data.url, where
     * url is the page a tap on the splash image opens.
     */
    private void cacheLaunch() {
        AppPrefs.setLaunch("{\"code\":0,\"data\":{\"img\":\"" + server + "img/launch_1080x1920.png\",\"url\":\""
                + server + "web/advert.html\"}}");
        // Any bitmap will do here; its presence is what switches the splash to countdown mode.
        AppPrefs.setLaunchImage(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));
    }

    /** Job 1: no cached launch image: nothing to skip or tap, HomeActivity after about 1 s. */
    @Test
    public void splashWithoutImageGoesHomeAfterOneSecond() {
        // Wall-clock time, since the check below needs the splash to have really waited about one
        // second.
        long start = System.currentTimeMillis();
        SplashActivity splash = launch();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.skip_tv).getVisibility());
        // Without an image there is no link to open, so the tap starts nothing.
        splash.findViewById(R.id.splash_iv).performClick();
        assertNull(nextIntent());
        assertTrue(AppHost.pumpUntil(10000, splash::isFinishing));
        // 900 ms leaves slack under the one-second delay.
        assertTrue(System.currentTimeMillis() - start >= 900);
        assertEquals(HomeActivity.class.getName(), name(nextIntent()));
    }

    /** Jobs 1, 2: first launch: splash -> guide (three pages, dots, button on the last) -> home, flag cleared. */
    @Test
    public void firstLaunchGoesThroughGuide() {
        AppPrefs.setFirstLoad(true);
        SplashActivity splash = launch();
        assertTrue(AppHost.pumpUntil(10000, splash::isFinishing));
        LinkPageActivity guide = AppHost.next();
        assertEquals(LinkPageActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.vp);
        View button = guide.findViewById(R.id.next_cstv);
        // The guide has exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        int[] dots = {R.id.dot1_cstv, R.id.dot2_cstv, R.id.dot3_cstv};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page); // the user swipes
            AppHost.pump(50);
            // Only the current page's dot is enabled, e.g. on page 1 the dots read false, true,
            // false.
            for (int d = 0; d < 3; d++) assertEquals(d == page, guide.findViewById(dots[d]).isEnabled());
            // The start button is shown only on the last page, index 2, and is GONE on the others.
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, button.getVisibility());
        }
        assertEquals("开始使用", ((TextView) button).getText().toString());
        button.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(HomeActivity.class.getName(), name(nextIntent()));
        // Passing through the guide clears the first-load flag, so the next launch skips it.
        assertFalse(AppPrefs.isFirstLoad());
    }

    /** Job 1 rules: cached image: 4 s countdown, skip disabled at the last second, then home. */
    @Test
    public void splashCountdownRunsToHome() {
        cacheLaunch();
        SplashActivity splash = launch();
        TextView count = splash.findViewById(R.id.countTimer_tv);
        View skip = splash.findViewById(R.id.skip_tv);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // 300 ms is enough for the first tick to show "4s".
        AppHost.pump(300);
        assertEquals("4s", count.getText().toString());
        assertTrue(AppHost.pumpUntil(10000, () -> "1s".equals(count.getText().toString())));
        // At "1s" the skip button is already disabled while the splash is still open.
        assertFalse(skip.isEnabled());
        assertFalse(splash.isFinishing());
        assertTrue(AppHost.pumpUntil(10000, splash::isFinishing));
        assertEquals(HomeActivity.class.getName(), name(nextIntent()));
        // The end of the timer starts home exactly once.
        assertNull(nextIntent());
    }

    /** Job 1 rules: skip opens home once (repeated taps and the timer's end start nothing more). */
    @Test
    public void splashSkipOpensHomeOnce() {
        cacheLaunch();
        SplashActivity splash = launch();
        View skip = splash.findViewById(R.id.skip_tv);
        skip.performClick();
        // The second tap must start nothing more.
        skip.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), name(nextIntent()));
        // 4500 ms runs past the whole four-second countdown, so a timer that still fired would
        // show up as a second start.
        AppHost.pump(4500);
        assertNull(nextIntent());
    }

    /** Job 1 rules: tapping the image opens the cached link and closes the splash; the timer then stays put; back lands on home. */
    @Test
    public void splashAdTapOpensLinkThenHome() {
        cacheLaunch();
        SplashActivity splash = launch();
        splash.findViewById(R.id.splash_iv).performClick();
        assertTrue(splash.isFinishing());
        Intent ad = nextIntent();
        assertEquals(AdvertWebActivity.class.getName(), name(ad));
        // The link is the url saved by cacheLaunch.
        assertEquals(server + "web/advert.html", ad.getStringExtra("webUrl"));
        // After the tap the timer must not go on to start home.
        AppHost.pump(4500);
        assertNull(nextIntent());
        Activity web = AppHost.open(ad);
        // Back from the advert page finishes it and leads to home rather than leaving the app.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        assertEquals(HomeActivity.class.getName(), name(nextIntent()));
    }

    /** Job 3: tabs switch the fragments; onStart runs the silent update check; back leaves the app. */
    @Test
    public void homeTabsUpdateCheckAndBack() {
        // 0 lets HomeActivity run its silent update check in onStart; the check sets it back to 2
        // once done.
        StartApplication.launchState = 0;
        HomeActivity home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // With the stub's default version, the silent check shows the update dialog.
        assertTrue(AppHost.pumpUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog));
        assertEquals(2, StartApplication.launchState);
        // The dialog is dismissed so it does not cover the tab taps.
        ShadowDialog.getLatestDialog().dismiss();

        int[] tabs = {R.id.autoshow_rb, R.id.mine_rb, R.id.homepage_rb};
        Class<?>[] shown = {AutoShowFragment.class, MineFragment.class, HomeFragment.class};
        // Tabs are tapped in the order mine-side first and back to home; for each tap only the
        // matching fragment of the three may be visible.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            AppHost.pump(50);
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only the three tab fragments are checked, since the manager may hold other
                // fragments.
                if (f instanceof HomeFragment || f instanceof AutoShowFragment || f instanceof MineFragment) {
                    assertEquals(f.getClass() == shown[i], f.isVisible());
                }
            }
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Back on home finishes the last activity, leaving the stack empty.
        assertEquals(0, ActivityStack.getInstance().getActivityCount());
    }
}
