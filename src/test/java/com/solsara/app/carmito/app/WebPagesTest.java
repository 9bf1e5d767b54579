/*
 * Robolectric tests for the two in-app web pages. Each test opens a page activity with a title and
 * URL in its intent. It then plays the WebView engine's part by hand through ShadowWebView: it
 * calls the chrome and view clients the activity installed and records each load with loaded. The
 * tests check the first URL loaded, the progress bar, which title the bar shows, and that the back
 * key steps through the page history before it closes the page. setUp calls AppHost.clicksOn and
 * AppHost.server before every test.
 */
package com.solsara.app.carmito.app;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.api.ApiUrls;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.activity.web.AdvertWebActivity;
import com.solsara.app.carmito.app.activity.web.AgreeWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the web pages in CustomWebView: URL, progress bar, title, back through the history first. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.clicksOn();
        AppHost.server();
    }

    private static Activity open(Class<?> page, String title, String url) {
        // The activities read the title and URL from the webTitle and webUrl extras, as the tests
        // show by comparing the shadow's last loaded URL with the one passed here.
        return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("webTitle", title).putExtra("webUrl", url));
    }

    /** The web engine (absent here) records each page it loads; the shadow stands in for it. */
    private static void loaded(ShadowWebView shadow) {
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
    }

    private static void back(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title_tv)).getText().toString();
    }

    /** Job 11: the agreement page loads, shows progress, follows a link in place; back steps back, then closes. */
    @Test
    public void agreementPageLoadsAndBacksThroughHistory() {
        Activity page = open(AgreeWebActivity.class, "用户协议", ApiUrls.Web.AGREEMENT_URL);
        WebView web = page.findViewById(R.id.url_wv);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ApiUrls.Web.AGREEMENT_URL, shadow.getLastLoadedUrl());
        // Each load must be recorded. After the agreement page and the help page the history holds
        // two entries, so the first back below goes back once and only the second back closes the
        // page.
        loaded(shadow);
        assertEquals("用户协议", title(page));

        View bar = page.findViewById(R.id.progress_wvpb);
        // A partial value such as 40 leaves the bar shown, and 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "协议");
        assertEquals("用户协议", title(page)); // no title view passed: the given title stays

        // true means the view client keeps the link in this WebView and loads it there itself,
        // which the next line checks.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, ApiUrls.Web.HELP_PAGE));
        assertEquals(ApiUrls.Web.HELP_PAGE, shadow.getLastLoadedUrl());
        loaded(shadow);
        back(page);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    /** Job 11: the ad page writes the page's title into the bar; back steps back; the back icon lands on home. */
    @Test
    public void advertPageShowsPageTitleAndGoesHome() {
        String url = ApiUrls.BASE_URL + "web/advert.html";
        // An empty title is passed, so the text checked below can only come from onReceivedTitle,
        // unlike the agreement page, which keeps its given title.
        Activity page = open(AdvertWebActivity.class, "", url);
        WebView web = page.findViewById(R.id.url_wv);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        loaded(shadow);
        shadow.getWebChromeClient().onReceivedTitle(web, "活动");
        assertEquals("活动", title(page));

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, ApiUrls.Web.HELP_PAGE);
        loaded(shadow);
        back(page);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Unlike the back key, the back icon is expected to finish the page and start
        // HomeActivity; both are checked only after AppHost.pump.
        page.findViewById(R.id.back_iv).performClick();
        AppHost.pump(50);
        assertTrue(page.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
