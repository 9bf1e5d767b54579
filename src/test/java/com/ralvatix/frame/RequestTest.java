package com.ralvatix.frame;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvatix.frame.base.FrameQuickHolder;
import com.ralvatix.frame.base.activity.FrameSwipeListActivity;
import com.ralvatix.frame.impl.IRxRequest;
import com.ralvatix.frame.impl.ITokenError;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.mvp.BasePresenter;
import com.ralvatix.frame.mvp.bean.BaseBean;
import com.ralvatix.frame.mvp.bean.FileInfoBean;
import com.ralvatix.frame.util.RxRequestUtil;
import com.solsara.app.carmito.AppHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import okio.Okio;

import static com.ralvatix.frame.mvp.BaseModel.LoadMode.FIRST;
import static com.ralvatix.frame.mvp.BaseModel.LoadMode.LOAD_MODE;
import static com.ralvatix.frame.mvp.BaseModel.LoadStyle.DIALOG;
import static com.ralvatix.frame.mvp.BaseModel.LoadStyle.NONE;
import static com.ralvatix.frame.mvp.BaseModel.LoadStyle.ROOT_VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13 (BaseModel, HttpRequest, RxRequestUtil, RxAPIManager) and BaseModel's branches, against a local server
 * that answers: /ok, /fail (code 1), /relogin (4030), /bad (no JSON), /slow (1 s), /file (bytes; ?chunked: no length), else 404;
 * /page?page=N&first=F&rest=R gives F items on page 1 (default 15), R on later pages, 500 when the count is < 0.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * The server's pool threads append to this list while the test thread reads it, so it is a
     * CopyOnWriteArrayList.
     */
    static final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * FILE is 48 × 1024 = 49152 bytes. It is filled with 7 when the server first starts.
     */
    static final byte[] FILE = new byte[48 * 1024];
    /**
     * The server is created once, on the first url call, and then shared by every test.
     */
    private static HttpServer server;

    public static class ListBean extends BaseBean {
        public List<String> data;
    }

    /** A list screen on the app's list layout (frame_root_view, frame_recycleView); records its callbacks. */
    public static class Screen extends FrameSwipeListActivity<BasePresenter, ListBean, String> {
        /**
         * Page 1 gets 15 items and page 2 gets 5, so the first load-more ends paging.
         */
        public String path = "/page?rest=5";
        public final List<String> calls = new ArrayList<>();
        public int refreshes;
        /**
         * When this is set, requestSuccess throws it before recording anything.
         */
        public RuntimeException failOnSuccess;

        @Override protected int getLayoutId() { return R.layout.activity_mine_collect; }
        @Override protected void init(Bundle savedInstanceState) { }
        @Override protected void initData() { }
        @Override protected BasePresenter setPresenter() { return null; }
        @Override protected BaseQuickAdapter<String, FrameQuickHolder> setAdapter() { return adapter(); }
        @Override protected void reRequest() { load(1, FIRST, ROOT_VIEW); }
        @Override protected void loadMoreListRequest(int page) { load(page, LOAD_MODE, NONE); }
        /**
         * The counter is raised only when the framework actually asks for a refresh, so throttled
         * pulls leave it unchanged.
         */
        @Override protected void onRefreshRequest() { refreshes++; load(1, FIRST, NONE); }

        BaseModel.Builder builder(BaseModel.LoadStyle style) {
            return new BaseModel.Builder(this).setLoadStyle(style);
        }

        void load(int page, BaseModel.LoadMode mode, BaseModel.LoadStyle style) {
            builder(style).setLoadMode(mode).create().get(url(path + "&page=" + page), ListBean.class);
        }

        RecyclerView list() { return mRecyclerView; }

        @Override public void requestSuccess(ListBean bean, BaseModel.LoadMode mode, Object tag, int pageCount) {
            if (failOnSuccess != null) throw failOnSuccess;
            calls.add("success " + bean.data.size());
            notifyAdapterStatus(bean.data, mode);
        }
        /**
         * Each of these calls super first, so the framework still shows its toast, error view or
         * token handling, and then records the outcome.
         */
        @Override public void requestFail(ListBean bean, Object tag) { super.requestFail(bean, tag); calls.add("fail " + bean.getMsg()); }
        @Override public void requestError(Throwable e, Object tag) { super.requestError(e, tag); calls.add("error " + e.getMessage()); }
        @Override public void needResertLogin(int code, Object tag) { super.needResertLogin(code, tag); calls.add("relogin " + code); }
    }

    static BaseQuickAdapter<String, FrameQuickHolder> adapter() {
        // Each string item is shown in the text1 view of the platform's one-line list row.
        return new BaseQuickAdapter<String, FrameQuickHolder>(android.R.layout.simple_list_item_1) {
            @Override protected void convert(FrameQuickHolder holder, String item) { holder.setText(android.R.id.text1, item); }
        };
    }

    /**
     * The method is synchronized so parallel callers start only one server. Binding port 0 lets
     * the system pick a free port, which is read back from the server address.
     */
    static synchronized String url(String path) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Arrays.fill(FILE, (byte) 7);
            // A cached pool lets the one-second /slow answers run alongside other requests instead
            // of queuing them.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", RequestTest::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void answer(HttpExchange ex) throws IOException {
        // Prefixing the query with "&" lets param find every parameter with the same "&name="
        // pattern, including the first. "page=2&rest=5" becomes "&page=2&rest=5".
        String query = ex.getRequestURI().getRawQuery() == null ? "" : "&" + ex.getRequestURI().getRawQuery();
        // The request body is read in full before answering, so multipart and form bodies can be
        // matched in sawRequest.
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                + " " + new String(Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray(), StandardCharsets.UTF_8));
        String body = null;
        switch (ex.getRequestURI().getPath()) {
            case "/ok": body = page(0, 1); break;
            case "/fail": body = "{\"code\":1,\"msg\":\"已下架\"}"; break;
            case "/relogin": body = "{\"code\":4030,\"msg\":\"请重新登录\"}"; break;
            case "/bad": body = "<html>502</html>"; break;
            case "/slow":
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                body = page(0, 1);
                break;
            case "/page":
                int page = param(query, "page", 1);
                // /page?rest=5&page=2 gives n=5. A page 1 without first gives 15, and a later page
                // without rest gives 0.
                int n = page == 1 ? param(query, "first", 15) : param(query, "rest", 0);
                // A negative count leaves body null, which the status line below turns into a 500.
                if (n >= 0) body = page(page, n);
        }
        byte[] bytes = ex.getRequestURI().getPath().equals("/file") ? FILE : body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        // A missing body is a 500 when the query contains "page" and a 404 otherwise, as with
        // /missing.jpg. A length of -1 sends no body, 0 sends the body without a length (for
        // "?chunked"), and anything else is the exact byte count.
        ex.sendResponseHeaders(bytes == null ? (query.contains("page") ? 500 : 404) : 200, bytes == null ? -1 : query.contains("chunked") ? 0 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    private static int param(String query, String name, int otherwise) {
        int i = query.indexOf("&" + name + "=");
        // For query "&page=2&rest=5" and name "rest", i is 7 and the value starts at 7 + 4 + 2 =
        // 13, giving "5". A value that is not a number throws NumberFormatException.
        return i < 0 ? otherwise : Integer.parseInt(query.substring(i + name.length() + 2).split("&")[0]);
    }

    private static String page(int page, int n) {
        StringBuilder sb = new StringBuilder("{\"code\":0,\"msg\":\"ok\",\"data\":[");
        // page(2, 2) gives {"code":0,"msg":"ok","data":["第2页1","第2页2"]}.
        for (int i = 1; i <= n; i++) sb.append(i > 1 ? "," : "").append("\"第").append(page).append("页").append(i).append('"');
        return sb.append("]}").toString();
    }

    /**
     * The method is true only when a single recorded request contains every part, not when the
     * parts are spread over several requests.
     */
    static boolean sawRequest(String... parts) {
        for (String s : seen) {
            boolean all = true;
            for (String p : parts) all &= s.contains(p);
            if (all) return true;
        }
        return false;
    }

    /** The text of the last toast (utilcode's ToastUtils shows it in a view of its own). */
    static Screen open() {
        // setup() takes the screen through create, start and resume, so its views are laid out
        // before the test uses them.
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Before
    public void clear() {
        url("/");
        seen.clear();
    }

    @Test
    public void everyVerbReachesTheServerAndReportsSuccess() throws IOException {
        Screen s = open();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        }
        // One model carrying the body parameter k=v is reused for the four verbs that send a body.
        BaseModel model = s.builder(NONE).putParam("k", "v").create();
        model.postJson(url("/ok"), ListBean.class);
        model.delete(url("/ok"), ListBean.class);
        model.patch(url("/ok"), ListBean.class);
        model.postForm(url("/ok"), ListBean.class);
        s.builder(NONE).putGetParam("a", 1).create().get(url("/ok"), ListBean.class);
        // The get parameter is appended after the url's own query and percent-encoded as UTF-8,
        // which gives "x=1&q=%E8%BD%A6%20%26%201".
        s.builder(NONE).putGetParam("q", "车 & 1").create().get(url("/ok?x=1"), ListBean.class);
        s.builder(NONE).putParam("text", "好看").setMultiFileKey("img")
                .setFileInfoBeans(Collections.singletonList(new FileInfoBean("file", photo))).create().uploadFile(url("/ok"), ListBean.class);
        // All seven requests succeed. Each /ok answer holds one item, so every entry is "success
        // 1".
        assertTrue(AppHost.pumpUntil(10000, () -> s.calls.size() == 7));
        assertEquals(Collections.nCopies(7, "success 1"), s.calls);
        // postJson, delete and patch all send k=v as a JSON body.
        String json = "application/json; charset=utf-8 {\"k\":\"v\"}";
        assertTrue(sawRequest("POST /ok " + json));
        assertTrue(sawRequest("DELETE /ok " + json));
        assertTrue(sawRequest("PATCH /ok " + json));
        assertTrue(sawRequest("POST /ok application/x-www-form-urlencoded k=v"));
        assertTrue(sawRequest("GET /ok?a=1 "));
        assertTrue(sawRequest("GET /ok?x=1&q=%E8%BD%A6%20%26%201 "));
        // The multipart parts are matched separately because the boundary text between them is not
        // fixed.
        assertTrue(sawRequest("POST /ok multipart/form-data", "name=\"text\"", "好看", "name=\"img\"; filename=\"photo.jpg\"", "JPEGDATA"));
    }

    @Test
    public void baseModelBranches() {
        Screen s = open();
        List<Integer> tokens = new ArrayList<>();
        ITokenError saved = FrameOptions.getInstance().iTokenError;
        // The handler records the code only when it receives this screen, and -1 for any other
        // activity.
        FrameOptions.getInstance().iTokenError = (activity, code, tag) -> tokens.add(activity == s ? code : -1);
        try {
            // code 0: success; the DIALOG style shows its dialog while the request runs and closes it after
            s.builder(DIALOG).setMsgType("提交中").create().postJson(url("/ok"), ListBean.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(Collections.singletonList("提交中"), AppHost.texts(dialog.getWindow().getDecorView()));
            assertTrue(AppHost.pumpUntil(10000, () -> s.calls.size() == 1));
            assertFalse(dialog.isShowing());
            // another code: requestFail, and the screen toasts the server's message
            s.builder(NONE).create().get(url("/fail"), ListBean.class);
            assertTrue(AppHost.pumpUntil(10000, () -> s.calls.size() == 2));
            // The toast shows the server's msg field.
            assertEquals("已下架", AppHost.toast());
            // 4030: log in again, through the app's token handler
            s.builder(NONE).create().get(url("/relogin"), ListBean.class);
            assertTrue(AppHost.pumpUntil(10000, () -> s.calls.size() == 3));
            assertEquals(Arrays.asList("success 1", "fail 已下架", "relogin 4030"), s.calls);
            assertEquals(Collections.singletonList(4030), tokens);

            // no network: nothing is sent; a toast and the error view instead
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network is reported as disconnected, so the request is refused before anything
            // is sent.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
            seen.clear();
            s.load(1, FIRST, ROOT_VIEW);
            AppHost.pump(300);
            assertEquals("网络开小差", AppHost.toast());
            assertTrue(AppHost.texts(s).contains("网络不给力，请检查网络后重试"));
            // No callback is recorded and the server sees nothing. Only the toast and the error
            // view appear.
            assertEquals(3, s.calls.size());
            assertTrue(seen.isEmpty());

            // back online the page loads; then an answer that is no JSON: requestError and the error view again
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            s.load(1, FIRST, ROOT_VIEW);
            assertTrue(AppHost.pumpUntil(10000, () -> AppHost.texts(s).contains("第1页1")));
            s.builder(ROOT_VIEW).create().get(url("/bad"), ListBean.class);
            assertTrue(AppHost.pumpUntil(10000, () -> s.calls.size() == 5));
            // The full entry is the assertion message, so a failure shows what was actually
            // recorded.
            assertTrue(s.calls.get(4), s.calls.get(4).startsWith("error 数据解析异常"));
            assertTrue(AppHost.texts(s).contains("网络不给力，请检查网络后重试"));
            // The error view replaces the page that loaded just before it.
            assertFalse(AppHost.texts(s).contains("第1页1"));
        } finally {
            FrameOptions.getInstance().iTokenError = saved;
        }
    }

    @Test
    public void closingAScreenCancelsItsRequests() {
        ActivityController<Screen> viaManager = Robolectric.buildActivity(Screen.class).setup();
        ActivityController<Screen> viaLifecycle = Robolectric.buildActivity(Screen.class).setup();
        Screen open = open();
        // lifecycle binding off: only RxAPIManager (registered by a loading style) can cancel it
        viaManager.get().builder(ROOT_VIEW).setRxLifecycle(false).create().get(url("/slow"), ListBean.class);
        // The second screen's request uses the default lifecycle binding, and destroying the
        // screen cancels it.
        viaLifecycle.get().builder(NONE).create().get(url("/slow"), ListBean.class);
        open.builder(NONE).create().get(url("/slow"), ListBean.class);
        viaManager.get().finish();
        viaManager.pause();
        viaLifecycle.pause().stop().destroy();
        // The third screen stays open, so its answer arrives and shows that /slow completes within
        // the wait.
        assertTrue(AppHost.pumpUntil(10000, () -> open.calls.size() == 1));
        AppHost.pump(300);
        // After an extra 300 ms, neither closed screen has received a callback.
        assertTrue(viaManager.get().calls.isEmpty());
        assertTrue(viaLifecycle.get().calls.isEmpty());
    }

    @Test
    public void rxRequestUtilReportsEachOutcome() {
        Screen s = open();
        List<String> out = new ArrayList<>();
        List<Integer> tokens = new ArrayList<>();
        ITokenError saved = FrameOptions.getInstance().iTokenError;
        FrameOptions.getInstance().iTokenError = (activity, code, tag) -> tokens.add(code);
        // typed on BaseBean: failures without a parsed answer come as a plain BaseBean
        IRxRequest<BaseBean> callback = new IRxRequest<BaseBean>() {
            @Override public void onStart() { out.add("start"); }
            @Override public void onSuccess(BaseBean bean) { out.add("success " + ((ListBean) bean).data); }
            @Override public void onFail(BaseBean bean, boolean parse, Throwable t) { out.add("fail " + bean.getMsg() + " " + parse); }
        };
        try {
            RxRequestUtil util = RxRequestUtil.create(s);
            // For each path the callback is expected to record exactly two entries: onStart and
            // one outcome.
            for (String path : new String[]{"/ok", "/fail", "/relogin", "/bad"}) {
                int before = out.size();
                // No parameters are given. The check below expects the /ok form body to begin with
                // "=".
                util.postForm(url(path), null, ListBean.class, callback);
                assertTrue(AppHost.pumpUntil(10000, () -> out.size() == before + 2));
            }
        } finally {
            FrameOptions.getInstance().iTokenError = saved;
        }
        // /fail and /relogin arrive as parsed failures carrying the server's message, with parse
        // false. /bad fails parsing, so it arrives with a null message and parse true.
        assertEquals(Arrays.asList("start", "success [第0页1]", "start", "fail 已下架 false",
                "start", "fail 请重新登录 false", "start", "fail null true"), out);
        // Only the 4030 answer reaches the token handler.
        assertEquals(Collections.singletonList(4030), tokens);
        assertTrue(sawRequest("POST /ok application/x-www-form-urlencoded ="));
    }

    @Test
    public void aFailingSuccessHandlerIsNoParseError() {
        Screen s = open();
        List<String> out = new ArrayList<>();
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Exceptions are collected through RxJavaPlugins' handler for this test. The handler is
        // reset in finally so other tests keep the default.
        RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            RxRequestUtil.create(s).postForm(url("/ok"), null, ListBean.class, new IRxRequest<BaseBean>() {
                @Override public void onStart() { }
                @Override public void onSuccess(BaseBean bean) { throw new IllegalStateException("rx handler"); }
                @Override public void onFail(BaseBean bean, boolean parse, Throwable t) { out.add("fail " + parse); }
            });
            assertTrue(AppHost.pumpUntil(10000, () -> thrown.size() == 1));
            s.failOnSuccess = new IllegalStateException("view handler");
            s.builder(NONE).create().get(url("/ok"), ListBean.class);
            assertTrue(AppHost.pumpUntil(10000, () -> thrown.size() == 2));
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals("rx handler", thrown.get(0).getMessage());
        assertEquals("view handler", thrown.get(1).getMessage());
        // An exception thrown by either success handler reaches the global handler and never comes
        // back as onFail or requestError.
        assertTrue(out.isEmpty());
        // requestSuccess throws before calls.add, so calls stays empty.
        assertTrue(s.calls.isEmpty());
    }
}
