/*
 * Drives the home screen's car-show tab against the stub server. One test checks the loaded banner
 * and list. The other first makes the page request fail through the JVM's HTTP proxy setting, then
 * uses the error view's retry. The fragment is looked up by type whenever it is needed, and each
 * wait polls the main looper for up to ten seconds.
 */
package com.solsara.app.carmito.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.fragment.AutoShowFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: the car-show tab (AutoShowFragment) reads the stub server's car-show page.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoShowTest {

    private static final String FIRST_SHOW = "北京国际汽车展览会";

    @Before
    public void server() throws Exception {
        AppHost.server();
        AppHost.clicksOn();
    }

    private static HomeActivity openCarShows() {
        HomeActivity home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.autoshow_rb).performClick();
        return home;
    }

    private static View carShows(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns null until the tab's fragment has been added, which is why carShowsSay
            // checks for null before reading texts.
            if (f instanceof AutoShowFragment) return f.getView();
        }
        return null;
    }

    private static boolean carShowsSay(HomeActivity home, String text) {
        return AppHost.pumpUntil(10000, () -> carShows(home) != null && AppHost.texts(carShows(home)).contains(text));
    }

    private static void assertShowsLoaded(HomeActivity home) {
        assertTrue(carShowsSay(home, FIRST_SHOW));
        List<String> texts = AppHost.texts(carShows(home));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(FIRST_SHOW, "2024-04-25 至 2024-05-04", "北京 中国国际展览中心")));
        BGABanner banner = carShows(home).findViewById(R.id.banner_bga);
        // Three banner items, with their tips in this order, come from the stub server's car-show
        // page.
        assertEquals(3, banner.getItemCount());
        assertEquals(Arrays.asList("2024 北京国际车展", "上海国际汽车工业展", "广州国际汽车展览会"), banner.getTips());
        // the banner header plus the six shows of the page (its one more "title", after the table, is no show)
        RecyclerView list = carShows(home).findViewById(R.id.frame_recycleView);
        assertEquals(1 + 6, list.getAdapter().getItemCount());
    }

    @Test
    public void showsBannerAndShowsOfThePage() {
        assertShowsLoaded(openCarShows());
    }

    /** A page that can't be fetched shows the error view; its retry fetches again. */
    @Test
    public void failedLoadShowsErrorViewWhoseRetryReloads() throws Exception {
        // Binding port 0 yields a free port; closing the socket right away leaves nothing
        // listening on it, so connections there are refused.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // the JVM's proxy setting sends the page request to a port nobody listens on
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(dead));
        // An empty non-proxy list sends even requests for the local stub server through the dead
        // proxy.
        System.setProperty("http.nonProxyHosts", "");
        HomeActivity home;
        try {
            home = openCarShows();
            assertTrue(carShowsSay(home, "重新加载"));
            // Only the error message and the retry text are visible then, so the whole text list
            // is compared.
            assertEquals(Arrays.asList("网络不给力，请检查网络后重试", "重新加载"), AppHost.texts(carShows(home)));
        } finally {
            // Cleared in finally so that, even after a failed assertion, the proxy is off for the
            // retry below and for later tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        // With the proxy settings gone, the retry reaches the stub server and the page loads as in
        // the first test.
        carShows(home).findViewById(R.id.load_tv).performClick();
        assertShowsLoaded(home);
        assertTrue(!AppHost.texts(carShows(home)).contains("重新加载"));
    }
}
