package com.solsara.app.carmito.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvatix.frame.mvp.bean.EventBean;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.app.bean.ImageBean;
import com.solsara.app.carmito.app.bean.event.EventDataBean;
import com.solsara.app.carmito.app.fragment.SelectedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: the home screen's image tabs and their lazily loaded two-column grids, with paging.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFeedTest {

    /** Opens the home screen and waits for the category tabs; returns its pager. */
    static ViewPager home() {
        AppHost.server();
        HomeActivity home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The pager gets its adapter only after the category tabs load.
        assertTrue(AppHost.pumpUntil(10000, () -> home.findViewById(R.id.vp) != null
                && ((ViewPager) home.findViewById(R.id.vp)).getAdapter() != null));
        return home.findViewById(R.id.vp);
    }

    /** Shows tab i and waits for its grid's first page. */
    static RecyclerView tab(ViewPager vp, int i) {
        vp.setCurrentItem(i);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
        // Waits until the grid has at least one laid-out child.
        assertTrue(AppHost.pumpUntil(10000, () -> grid(f) != null && grid(f).getChildCount() > 0));
        return grid(f);
    }

    static RecyclerView grid(Fragment f) {
        return f.getView().findViewById(R.id.frame_recycleView);
    }

    @SuppressWarnings("unchecked")
    static List<ImageBean.DataBean.PicData> data(RecyclerView rv) {
        return ((BaseQuickAdapter<ImageBean.DataBean.PicData, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void tabsLoadTheirGridsLazilyWithBackToTop() throws Exception {
        ViewPager vp = home();
        assertEquals(Arrays.asList("精选", "最新", "跑车", "SUV", "经典车", "概念车"),
                AppHost.texts(vp.getRootView()).subList(0, 6));
        Fragment sports = ((FragmentPagerAdapter) vp.getAdapter()).getItem(2);
        // 精选: newest chosen picture first, a page of 15, in two columns
        RecyclerView chosen = tab(vp, 0);
        assertEquals(15, data(chosen).size());
        assertEquals("1036", data(chosen).get(0).nid);
        View first = chosen.findViewHolderForAdapterPosition(0).itemView;
        View second = chosen.findViewHolderForAdapterPosition(1).itemView;
        // Same top and no overlap means the two items sit side by side in two columns.
        assertTrue(first.getTop() == second.getTop() && first.getRight() <= second.getLeft());
        // a tab loads only once shown
        assertEquals(0, data(grid(sports)).size());
        RecyclerView rv = tab(vp, 2);
        assertEquals("1035", data(rv).get(0).nid);

        View top = ((View) rv.getParent()).findViewById(R.id.backTop_iv);
        rv.scrollBy(0, 1000);
        assertEquals(View.VISIBLE, top.getVisibility());
        PreviewPhotoTest.click(top);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(0, ((StaggeredGridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPositions(null)[0]);
        // a like/download event for a picture the grid does not hold (yet) changes nothing
        ((SelectedFragment) sports).receiveStickyEvent(new EventBean(1, new EventDataBean(15, 1, true, 1, "1")));
        SelectedFragment.newInstance(2, "1").receiveStickyEvent(new EventBean(1, new EventDataBean(0, 1, true, 1, "1")));
        assertEquals(15, data(rv).size());

        // down the 最新 grid, the first row's view, recycled for a lower row, reaching the top edge keeps back-to-top
        RecyclerView all = tab(vp, 1);
        SelectedFragment latest = (SelectedFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(1);
        all.scrollBy(0, 600);
        // After 600 px the first row's view has been recycled for a lower position.
        assertTrue(all.getChildAdapterPosition(latest.topChild) > 0);
        // Scrolls by that view's top, bringing it to the top edge.
        all.scrollBy(0, latest.topChild.getTop());
        assertEquals(View.VISIBLE, ((View) all.getParent()).findViewById(R.id.backTop_iv).getVisibility());
    }

    @Test
    public void pagingEndsAfterTheLastPageAndRetriesAFailedLoadMore() {
        ViewPager vp = home();
        // SUV: 8 pictures, under one page: no load-more footer
        RecyclerView suv = tab(vp, 3);
        assertEquals(8, data(suv).size());
        assertEquals(8, suv.getAdapter().getItemCount());
        // 跑车: 16 pictures; the next page fails without network, and a tap on the footer retries it
        RecyclerView rv = tab(vp, 2);
        ConnectivityManager cm = (ConnectivityManager) rv.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the next page fails. The old value is kept and restored below.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // Scrolls past the end to trigger load-more.
        rv.scrollBy(0, 100000);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(rv).contains("加载失败，点击重试")));
        // Still only the first page of 15.
        assertEquals(15, data(rv).size());
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // The last adapter item is the load-more footer, whose tap retries.
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(AppHost.pumpUntil(10000, () -> data(rv).size() == 16));
        rv.scrollBy(0, 100000);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(rv).contains("没有更多了")));
        // 16 pictures, newest first, so the last one is 1003.
        assertEquals("1003", data(rv).get(15).nid);
    }
}
