/*
 * Robolectric tests of the framework's list activity (RequestTest.Screen) and a lazy-loading list
 * fragment, run against RequestTest's local HTTP server. They cover the loading, empty and error
 * views, the retry and back buttons, the one-second refresh throttle, paging up to a short last
 * page, and retrying a failed load-more from the footer. A final test checks that a fragment
 * popped from the back stack is still registered on EventBus and is unregistered when its activity
 * is destroyed. All the tests share the server and its request log seen, and clear() empties that
 * log before each one.
 */
package com.ralvatix.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvatix.frame.RequestTest.ListBean;
import com.ralvatix.frame.RequestTest.Screen;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.base.fragment.FrameSwipeListLazyLoadFragment;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.solsara.app.carmito.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.ralvatix.frame.RequestTest.url;
import static com.ralvatix.frame.mvp.BaseModel.LoadMode.FIRST;
import static com.ralvatix.frame.mvp.BaseModel.LoadMode.LOAD_MODE;
import static com.ralvatix.frame.mvp.BaseModel.LoadStyle.NONE;
import static com.ralvatix.frame.mvp.BaseModel.LoadStyle.ROOT_VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 14: the framework's list screens (FrameSwipeListActivity, FrameSwipeListLazyLoadFragment) with their state
 * views (VaryViewHelperController), refresh throttle and paging, against RequestTest's server; paging end and a
 * failed load-more; a fragment's EventBus registration across the back stack.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** A lazy list fragment on the app's grid layout (frame_root_view, frame_recycleView). */
    public static class LazyList extends FrameSwipeListLazyLoadFragment<BasePresenter, ListBean, String> {
        /**
         * Page 1 gets the server's default of 15 items. Any later page asks for -1 items, which
         * the server answers with 500, so the first load-more fails.
         */
        public String path = "/page?rest=-1";
        /**
         * This counts lazyLoad calls so a test can check that becoming visible loads exactly once.
         */
        public int loads;
        /**
         * isRegisterEventBus returns this flag, so a test can opt the fragment into EventBus.
         */
        public boolean bus;

        @Override protected int getLayoutId() { return R.layout.fragment_selected; }
        @Override protected void init(Bundle savedInstanceState) { }
        @Override protected void initData() { }
        @Override protected BasePresenter setPresenter() { return null; }
        @Override protected BaseQuickAdapter<String, FrameQuickHolder> setAdapter() { return RequestTest.adapter(); }
        @Override protected void lazyLoad() { loads++; load(1, FIRST, ROOT_VIEW); }
        @Override protected void reRequest() { load(1, FIRST, ROOT_VIEW); }
        @Override protected void loadMoreListRequest(int page) { load(page, LOAD_MODE, NONE); }
        @Override protected void onRefreshRequest() { load(1, FIRST, NONE); }
        @Override public boolean isRegisterEventBus() { return bus; }

        RecyclerView list() { return mRecyclerView; }

        /**
         * path already contains a query, so the page number is appended with "&". For example,
         * "/page?rest=-1" with page 2 becomes "/page?rest=-1&page=2".
         */
        void load(int page, BaseModel.LoadMode mode, BaseModel.LoadStyle style) {
            new BaseModel.Builder(this).setLoadStyle(style).setLoadMode(mode).create().get(url(path + "&page=" + page), ListBean.class);
        }

        @Override public void requestSuccess(ListBean bean, BaseModel.LoadMode mode, Object tag, int pageCount) {
            notifyAdapterStatus(bean.data, mode, pageCount);
        }
    }

    @Before
    public void clear() {
        // url("/") starts the shared server on first use. seen is then emptied so each test counts
        // only its own requests.
        url("/");
        RequestTest.seen.clear();
    }

    /**
     * This scrolls to the last item again on every poll, because each loaded page lengthens the
     * list and moves the footer. It gives up after 10000 ms.
     */
    private static boolean scrollToEndShows(RecyclerView list, String text) {
        return AppHost.pumpUntil(10000, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppHost.texts(list).contains(text);
        });
    }

    @Test
    public void listScreenShowsPagesUntilTheLastOne() {
        // Screen's default path answers page 1 with 15 items and page 2 with 5.
        Screen s = RequestTest.open();
        s.load(1, FIRST, ROOT_VIEW);
        // This is checked before any pumping, so the loading view must appear as soon as the
        // request starts.
        assertTrue(AppHost.texts(s).contains("加载中…"));
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(s).contains("第1页1")));
        assertFalse(AppHost.texts(s).contains("加载中…"));
        // a refresh, then a pull within the throttle: paging stays open
        s.onRefresh();
        // The test waits for the refresh's answer (the second entry in calls) before pulling
        // again. The second pull still falls within the throttle, so it produces no call.
        assertTrue(AppHost.pumpUntil(10000, () -> s.calls.size() == 2));
        s.onRefresh();
        // at the bottom the next page is asked for; a short page (5 of 15) is the last one
        assertTrue(scrollToEndShows(s.list(), "没有更多了"));
        assertTrue(AppHost.texts(s).contains("第2页5"));
        // There are three successes: the first load, the first refresh and page 2. The throttled
        // pull added nothing.
        assertEquals(Arrays.asList("success 15", "success 15", "success 5"), s.calls);
        AppHost.pump(300);
        // Even after 300 ms more, page 3 is never requested.
        assertFalse(RequestTest.sawRequest("page=3"));
        // The count is the 20 items from pages 1 and 2 plus one more view, the footer showing
        // "没有更多了".
        assertEquals(21, s.list().getAdapter().getItemCount());
    }

    @Test
    public void stateViewsRetryAndRefreshThrottle() {
        Screen s = RequestTest.open();
        // first=0 gives an empty page 1, which shows the empty view.
        s.path = "/page?first=0";
        s.load(1, FIRST, ROOT_VIEW);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(s).contains("暂无数据")));
        // a failed load shows the error view; its retry loads again
        s.path = "/page?first=-1";
        s.load(1, FIRST, ROOT_VIEW);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(s).contains("重新加载")));
        assertTrue(AppHost.texts(s).containsAll(Arrays.asList("网络不给力，请检查网络后重试", "返回")));
        // The retry button calls reRequest, which reads path again, so this time page 1 returns 3
        // items.
        s.path = "/page?first=3";
        s.findViewById(R.id.load_tv).performClick();
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(s).contains("第1页3")));
        assertFalse(AppHost.texts(s).contains("重新加载"));
        // The three calls are "success 0", the error from the 500, and "success 3".
        assertEquals(3, s.calls.size());
        assertTrue(s.calls.get(1).startsWith("error "));
        // a second pull within a second is not sent
        s.onRefresh();
        s.onRefresh();
        // refreshes counts the onRefreshRequest calls that got past the throttle. Waiting 1100 ms
        // takes the next pull out of the one-second window.
        assertEquals(1, s.refreshes);
        AppHost.pump(1100);
        s.onRefresh();
        assertEquals(2, s.refreshes);
        // the error view's back closes the screen
        s.path = "/page?first=-1";
        s.load(1, FIRST, ROOT_VIEW);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(s).contains("返回")));
        s.findViewById(R.id.back_tv).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void lazyListLoadsWhenShownAndRetriesAFailedPage() {
        // The fragment is hosted in a plain FragmentActivity rather than a framework screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LazyList f = new LazyList();
        // The fragment is made invisible before it is attached, so attaching alone must not call
        // lazyLoad.
        f.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        AppHost.pump(200);
        assertEquals(0, f.loads);
        f.setUserVisibleHint(true);
        // Setting visible a second time must not start another lazy load.
        f.setUserVisibleHint(true);
        assertEquals(1, f.loads);
        assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(host).contains("第1页1")));
        // a refresh, then a pull within the throttle: paging stays open
        f.onRefresh();
        // Two requests have been seen: the lazy first page and the refresh. The extra 100 ms pump
        // keeps the next pull inside the throttle.
        assertTrue(AppHost.pumpUntil(10000, () -> RequestTest.seen.size() == 2));
        AppHost.pump(100);
        f.onRefresh();
        // page 2 fails: the footer offers a retry, which asks again
        assertTrue(scrollToEndShows(f.list(), "加载失败，点击重试"));
        // With rest=3, the retried page 2 returns 3 items, which is short of 15, so paging ends.
        f.path = "/page?rest=3";
        ((android.view.View) host.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        assertTrue(scrollToEndShows(f.list(), "没有更多了"));
        assertTrue(AppHost.texts(host).contains("第2页3"));
        // The four requests are page 1, the refresh, the failed page 2 and the retried page 2.
        assertEquals(4, RequestTest.seen.size());
    }

    @Test
    public void fragmentBackFromTheBackStackStaysRegistered() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = host.get().getSupportFragmentManager();
        LazyList f = new LazyList();
        f.bus = true;
        // Only f opts into EventBus. The LazyList that replaces it keeps bus false.
        fm.beginTransaction().add(android.R.id.content, f).commitNow();
        // commit() only schedules the replace, and executePendingTransactions runs it before the
        // pop.
        fm.beginTransaction().replace(android.R.id.content, new LazyList()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        // popped, its view and onActivityCreated run again
        fm.popBackStackImmediate();
        assertTrue(f.list().isAttachedToWindow() && EventBus.getDefault().isRegistered(f));
        host.destroy();
        // Destroying the activity unregisters the fragment.
        assertFalse(EventBus.getDefault().isRegistered(f));
    }
}
