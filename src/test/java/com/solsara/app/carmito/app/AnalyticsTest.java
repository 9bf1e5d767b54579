/*
 * Checks that events logged through EventLogger and errors reported through UmengAnalytics reach
 * MobclickAgent. A Robolectric shadow replaces MobclickAgent's static methods and appends one
 * string per call to a static list. Each test starts the stub server and empties that list first.
 * One test launches the app and then calls the loggers directly. The other drives the feedback
 * screen and reads which calls its picture handling and submit produced.
 */
package com.solsara.app.carmito.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralvatix.analytics.UmengAnalytics;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HelpAndFeedbackActivity;
import com.solsara.app.carmito.app.fragment.FeedbackFragment;
import com.solsara.app.carmito.helper.EventLogger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: EventLogger's events and the error reports reach Umeng (MobclickAgent) through UmengAnalytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.ShadowMobclickAgent.class)
public class AnalyticsTest {

    /** Records what reaches Umeng. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Each entry is the call's event id or "error" followed by its argument, so assertions
         * compare a plain list of strings in call order; being static, it keeps entries across
         * tests until clear() empties it.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public static void onEvent(Context context, String eventId, String label) {
            calls.add(eventId + " " + label);
        }

        @Implementation
        public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
            // The map is copied into a TreeMap so its keys print sorted: feedback fields come out
            // as appVersion, contact, content, versionName whatever order the caller used.
            calls.add(eventId + " " + new TreeMap<>(map));
        }

        @Implementation
        public static void reportError(Context context, String error) {
            calls.add("error " + error);
        }

        @Implementation
        public static void reportError(Context context, Throwable e) {
            // Only the exception's simple class name is kept, so an IllegalStateException is
            // recorded as "error IllegalStateException".
            calls.add("error " + e.getClass().getSimpleName());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // The stub server must be running and its address set before any activity opens and makes
        // requests; the call starts it only on first use.
        AppHost.server();
        // Entries left from an earlier test would otherwise precede this test's calls and break
        // the list comparisons.
        ShadowMobclickAgent.calls.clear();
    }

    @Test
    public void eventsAndErrorReportsReachUmeng() {
        // Umeng starts with the app, before its launcher activity shows
        AppHost.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A zero-length pump still idles the main looper once, running whatever the launch posted.
        AppHost.pump(0);
        assertTrue(UMConfigure.getInitStatus());
        assertNull(AppHost.toast());
        EventLogger.logAdEvent(app, "广告链接：http://a/");
        EventLogger.logUserEvent(app, "下载");
        EventLogger.logUserEvent(app, "安装");
        EventLogger.logFeedback(app, "内容", "联系方式", "1.0.0", "1");
        UmengAnalytics.reportError(app, "出错了");
        UmengAnalytics.reportException(app, new IllegalStateException());
        // Expected entries follow the call order above: the ad event is ad_click, both user events
        // share user_event, and the feedback map's keys come out sorted by the shadow.
        assertEquals(Arrays.asList("ad_click 广告链接：http://a/", "user_event 下载", "user_event 安装",
                "feedback {appVersion=1, contact=联系方式, content=内容, versionName=1.0.0}",
                "error 出错了", "error IllegalStateException"), ShadowMobclickAgent.calls);
    }

    /** In the app: a picked file that can't be compressed is reported, a sent feedback is logged. */
    @Test
    public void feedbackScreenReportsToUmeng() throws Exception {
        // Clicks are turned back on first, since a previous test may have ended with Butterknife's
        // debounce still holding them off.
        AppHost.clicksOn();
        HelpAndFeedbackActivity activity = AppHost.open(new Intent(app, HelpAndFeedbackActivity.class));
        View form = HelpAndFeedbackTest.fragment(activity, FeedbackFragment.class).getView();
        form.findViewById(R.id.addPic_csv).performClick();
        // Idling the looper lets the click's handler ask for the picker, which pick() then
        // answers.
        AppHost.pump(0);
        // the picker answers with a file that is gone by the time it is read
        HelpAndFeedbackTest.pick(activity, new File(activity.getFilesDir(), "gone.png"));
        // The picked file was never written, so reading it fails, and that FileNotFoundException
        // is the only call so far.
        assertEquals(Arrays.asList("error FileNotFoundException"), ShadowMobclickAgent.calls);
        // it is listed as picked (the original file); removed again, as it could not be sent
        form.findViewById(R.id.delete_iv).performClick();

        ((EditText) form.findViewById(R.id.content_et)).setText("壁纸分类可以再多一些吗？");
        ((EditText) form.findViewById(R.id.contact_et)).setText("qq 10001");
        form.findViewById(R.id.submit_cstv).performClick();
        // Entry 0 is the error, so waiting for a second entry waits for the feedback event, which
        // arrives only after the looper has run the submit's work.
        assertTrue(AppHost.pumpUntil(10000, () -> ShadowMobclickAgent.calls.size() > 1));
        assertEquals("feedback {appVersion=1, contact=qq 10001, content=壁纸分类可以再多一些吗？, versionName=1.0.0}",
                ShadowMobclickAgent.calls.get(1));
    }
}
