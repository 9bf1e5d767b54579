/*
 * Drives the likes and my-wallpapers screen against the stub server. Each test first sets the
 * server's list over HTTP, then starts the screen. It checks the grid, paging, the back-to-top
 * button, edit mode, multi-select and the delete confirmation. The helpers reuse ImageFeedTest's
 * adapter data and PreviewPhotoTest's click, text and server lookups. Each wait polls the main
 * looper for up to ten seconds.
 */
package com.solsara.app.carmito.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ralvatix.frame.base.dialog.TipsDialog;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.MineCollectActivity;
import com.solsara.app.carmito.app.activity.PreviewPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.solsara.app.carmito.app.ImageFeedTest.data;
import static com.solsara.app.carmito.app.PreviewPhotoTest.click;
import static com.solsara.app.carmito.app.PreviewPhotoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 8: likes / my wallpapers (MineCollectActivity): grid with load-more, edit mode, multi-select and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCollectTest {

    /** Sets the server's likes or wallpapers (path) to exactly nids, in that order, with its own calls. */
    static void serverSet(String path, String... nids) throws IOException {
        // Every nid from 1001 to 1036 is removed first with type -1, so likes or wallpapers left
        // by earlier tests do not remain.
        StringBuilder all = new StringBuilder("1001");
        for (int n = 1002; n <= 1036; n++) all.append(',').append(n);
        post(path, "type=-1&nid=" + all);
        // The wanted nids are added in one call, in the given order; for 1001 to 1016 the screen
        // then lists 1016 first, as it puts the newest first.
        if (nids.length > 0) post(path, "type=1&nid=" + String.join(",", nids));
    }

    static void post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Any status other than 200 fails the test at once, rather than letting it run against a
        // server list in an unknown state.
        assertEquals(200, c.getResponseCode());
    }

    static MineCollectActivity open(int type) {
        AppHost.server();
        // start() needs an activity to start from, so a bare one is built; next() then builds the
        // screen that start() asked for, or returns null if it asked for none.
        MineCollectActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), type);
        return AppHost.next();
    }

    static void tap(RecyclerView rv, int pos) {
        // In edit mode a tap on the picture toggles the row's checkbox; outside it, the tap opens
        // the preview, as the end of the first test relies on.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.pic_iv).performClick();
        AppHost.pump(0);
    }

    static boolean checked(RecyclerView rv, int pos) {
        CheckBox cb = rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.select_cb);
        // A checkbox counts as checked only while it is visible, so rows outside edit mode never
        // count as checked.
        return cb.getVisibility() == View.VISIBLE && cb.isChecked();
    }

    @Test
    public void likesPageThenSelectedOnesAreDeleted() throws Exception {
        // Sixteen likes, 1001 to 1016, is one more than a page of 15, so the second page holds
        // exactly one picture.
        String[] nids = new String[16];
        for (int i = 0; i < 16; i++) nids[i] = String.valueOf(1001 + i);
        serverSet("api/news/like", nids);
        MineCollectActivity screen = open(2);
        RecyclerView rv = screen.findViewById(R.id.frame_recycleView);
        // newest like first, 15 a page; the last one comes with load-more
        assertTrue(AppHost.pumpUntil(10000, () -> data(rv).size() == 15 && rv.getChildCount() > 0));
        assertEquals("1016", data(rv).get(0).nid);
        // down the list, the first row's view, recycled for a lower row, reaching the top edge keeps back-to-top
        View back = screen.findViewById(R.id.backTop_iv);
        rv.scrollBy(0, 300);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(rv.getChildAdapterPosition(screen.topView) > 0);
        // Scrolling by the view's top brings that view exactly to the top edge.
        rv.scrollBy(0, screen.topView.getTop());
        assertEquals(View.VISIBLE, back.getVisibility());
        rv.scrollBy(0, 100000);
        assertTrue(AppHost.pumpUntil(10000, () -> data(rv).size() == 16));
        assertEquals("1001", data(rv).get(15).nid);
        rv.scrollBy(0, 100000);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(rv).contains("没有更多了")));
        // Back at the top, rows 0 to 2 have view holders again for the taps below.
        rv.scrollToPosition(0);
        AppHost.pump(0);

        click(screen.findViewById(R.id.other_tv));
        assertEquals("取消", text(screen, R.id.other_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.operation_ll).getVisibility());
        tap(rv, 0);
        tap(rv, 1);
        tap(rv, 2);
        // Tapping row 2 a second time unchecks it, leaving only rows 0 and 1 selected.
        tap(rv, 2);
        assertTrue(checked(rv, 0) && checked(rv, 1) && !checked(rv, 2));

        click(screen.findViewById(R.id.delete_cstv));
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除吗？", tips.contentTv.getText().toString());
        tips.sureTv.performClick();
        // 16 likes minus the 2 deleted leaves 14, with 1014 now first.
        assertTrue(AppHost.pumpUntil(10000, () -> data(rv).size() == 14));
        assertEquals("1014", data(rv).get(0).nid);
        // The server no longer holds likes for the deleted pictures, while 1014 stays liked.
        assertNull(PreviewPhotoTest.server("like", "1016"));
        assertNull(PreviewPhotoTest.server("like", "1015"));
        assertEquals(1, PreviewPhotoTest.server("like", "1014").getInt("has_liked"));
        // the list reloaded leaves edit mode
        assertEquals("编辑", text(screen, R.id.other_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.operation_ll).getVisibility());

        // tap 1014, swipe to 1013 and unlike: the server changes the picture shown
        tap(rv, 0);
        PreviewPhotoActivity preview = AppHost.next();
        ((ViewPager) preview.findViewById(R.id.photo_vp)).setCurrentItem(1);
        click(preview.findViewById(R.id.collect_ll));
        assertTrue(AppHost.pumpUntil(10000, () -> PreviewPhotoTest.server("like", "1013") == null));
        assertEquals(1, PreviewPhotoTest.server("like", "1014").getInt("has_liked"));
    }

    @Test
    public void editIsRefusedOnAnEmptyList() throws Exception {
        // Given no nids, the wallpaper list is only cleared and stays empty.
        serverSet("api/news/wallpaper");
        MineCollectActivity screen = open(1);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(screen).contains("暂无数据")));
        click(screen.findViewById(R.id.other_tv));
        // Edit is refused with a toast, and the button text and operation bar stay as they were.
        assertEquals("暂无可编辑数据哦!", AppHost.toast());
        assertEquals("编辑", text(screen, R.id.other_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.operation_ll).getVisibility());
    }
}
