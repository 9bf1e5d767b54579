/*
 * Robolectric tests of the framework's dialogs and popup on its own layouts. They cover
 * TipsDialog's texts and its sure and cancel callbacks, and the screen's single reused
 * LoadingDialog with its per-call text and back-key behaviour. They also check that a closing
 * screen shows no new dialog. The request-capable dialog and popup each send real requests to
 * RequestTest's server through BaseModel, record their successes and pass a relogin answer to the
 * app-wide token handler with their host screen. The global iTokenError is swapped and then
 * restored in finally, because FrameOptions is a singleton shared with other tests.
 */
package com.ralvatix.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvatix.frame.RequestTest.ListBean;
import com.ralvatix.frame.RequestTest.Screen;
import com.ralvatix.frame.base.dialog.FrameRequestDialog;
import com.ralvatix.frame.base.dialog.LoadingDialog;
import com.ralvatix.frame.base.dialog.TipsDialog;
import com.ralvatix.frame.base.popup.FrameRequestPopupwindow;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.frame.impl.ITokenError;
import com.ralvatix.frame.mvp.BaseModel;
import com.ralvatix.frame.util.OtherUtil;
import com.solsara.app.carmito.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ralvatix.frame.RequestTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: TipsDialog, LoadingDialog, FrameDialog/FrameRequestDialog and FramePopupwindow/FrameRequestPopupwindow on
 * the framework's own layouts, the request ones fed by BaseModel from RequestTest's server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * This dialog reuses the dialog_tips layout and records each success so the test can compare
     * the parsed data.
     */
    public static class AskDialog extends FrameRequestDialog<ListBean> {
        final List<String> calls = new ArrayList<>();

        AskDialog(Context context) { super(context); }

        @Override protected int getLayoutId() { return R.layout.dialog_tips; }
        @Override protected void initView(Dialog dialog, View contentView) { }
        @Override public void requestSuccess(ListBean bean, BaseModel.LoadMode mode, Object tag, int pageCount) { calls.add("success " + bean.data); }
    }

    public static class FilterPopup extends FrameRequestPopupwindow<ListBean> {
        final List<String> calls = new ArrayList<>();

        FilterPopup(Context context) { super(context); }

        @Override protected int getLayoutId() { return R.layout.dialog_tips; }
        /**
         * initView sets the content text so the test can find "筛选" in the shown popup.
         */
        @Override protected void initView(PopupWindow popup, View root) { ((TextView) root.findViewById(R.id.dialog_content_tv)).setText("筛选"); }
        @Override public void requestSuccess(ListBean bean, BaseModel.LoadMode mode, Object tag, int pageCount) { calls.add("success " + bean.data); }
    }

    private static List<String> texts(Dialog d) {
        // The dialog's texts are read from its decor view, which holds the whole shown window.
        return AppHost.texts(d.getWindow().getDecorView());
    }

    @Test
    public void tipsAndLoadingDialogs() {
        Screen s = RequestTest.open();
        List<String> answers = new ArrayList<>();
        ITipsDialog answer = new ITipsDialog() {
            @Override public void onSure(Dialog dialog) { answers.add("sure"); dialog.dismiss(); }
            @Override public void onCancel(Dialog dialog) { answers.add("cancel"); dialog.dismiss(); }
        };
        // getTipsDialog shows the dialog right away, so it is already the latest dialog.
        TipsDialog tips = OtherUtil.getTipsDialog(s, "删除", "取消", "删除这张图片？", answer);
        assertSame(tips, ShadowDialog.getLatestDialog());
        // The texts appear in view order: the message, then the cancel label, then the sure label.
        assertEquals(Arrays.asList("删除这张图片？", "取消", "删除"), texts(tips));
        tips.cancelTv.performClick();
        assertFalse(tips.isShowing());
        OtherUtil.getTipsDialog(s, "删除", "取消", "删除这张图片？", answer).sureTv.performClick();
        // Each button runs its own callback: cancel on the first dialog, sure on the second.
        assertEquals(Arrays.asList("cancel", "sure"), answers);

        // the screen's loading dialog: one dialog, its text and back-key behaviour set per call
        s.showLoadingDialog(null, false);
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals(Collections.singletonList("请求中..."), texts(loading));
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        s.showLoadingDialog("保存中", true);
        // A later call reuses the same dialog and only changes its text and whether back closes
        // it.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("保存中"), texts(loading));
        loading.onBackPressed();
        assertFalse(loading.isShowing());
        s.showLoadingDialog(null, true);
        s.dismissLoadingDialog();
        assertFalse(loading.isShowing());
        // a closing screen shows no dialog
        s.finish();
        // After finish(), show() leaves the dialog hidden.
        TipsDialog late = new TipsDialog(s);
        late.show();
        assertFalse(late.isShowing());
    }

    @Test
    public void requestDialogAndPopupTakeRequests() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen s = controller.get();
        List<Activity> relogins = new ArrayList<>();
        ITokenError saved = FrameOptions.getInstance().iTokenError;
        // The handler records the activity it is given, so the test can check it is the dialog's
        // and popup's host screen.
        FrameOptions.getInstance().iTokenError = (activity, code, tag) -> relogins.add(activity);
        try {
            AskDialog dialog = new AskDialog(s);
            List<Integer> clicks = new ArrayList<>();
            // One listener is registered for both buttons. Only the sure button is clicked, so
            // exactly its id is recorded.
            dialog.setOnClickListener(new int[]{R.id.dialog_sure_tv, R.id.dialog_cancel_tv}, v -> clicks.add(v.getId()));
            dialog.show();
            dialog.findViewById(R.id.dialog_sure_tv).performClick();
            assertEquals(Collections.singletonList(R.id.dialog_sure_tv), clicks);

            FilterPopup popup = new FilterPopup(s);
            popup.showAsDropDown(s.findViewById(R.id.frame_root_view));
            assertTrue(popup.isShowing());
            assertTrue(popup.isFocusable() && popup.isOutsideTouchable());
            assertTrue(AppHost.texts(popup.getContentView()).contains("筛选"));

            // The dialog and the popup each send /ok and /relogin. That should give two relogins
            // and one success each.
            for (String path : new String[]{"/ok", "/relogin"}) {
                new BaseModel.Builder(dialog).create().get(url(path), ListBean.class);
                new BaseModel.Builder(popup).create().get(url(path), ListBean.class);
            }
            // The three conditions are polled together because the four answers can arrive in any
            // order.
            assertTrue(AppHost.pumpUntil(10000, () -> relogins.size() == 2 && dialog.calls.size() == 1 && popup.calls.size() == 1));
            assertEquals(Collections.singletonList("success [第0页1]"), dialog.calls);
            assertEquals(Collections.singletonList("success [第0页1]"), popup.calls);
            assertEquals(Arrays.asList(s, s), relogins);
            // the dialog closes with its screen
            controller.pause().stop().destroy();
            assertFalse(dialog.isShowing());
        } finally {
            FrameOptions.getInstance().iTokenError = saved;
        }
    }
}
