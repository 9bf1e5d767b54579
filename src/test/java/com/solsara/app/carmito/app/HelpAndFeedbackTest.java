/*
 * Exercises the help and feedback screen against the stub server: the help fragment's web view
 * address, and the feedback form's picture list, content checks and submission. The activity and
 * its form are opened fresh before each test. Helpers answer the picture picker, fetch sample
 * images from the server and count the server's feedback records. The fragment, png and pick
 * helpers are package-visible and are also used by AnalyticsTest.
 */
package com.solsara.app.carmito.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvatix.widget.CustomWebView;
import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HelpAndFeedbackActivity;
import com.solsara.app.carmito.app.fragment.FeedbackFragment;
import com.solsara.app.carmito.app.fragment.HelpFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: HelpAndFeedbackActivity, its help page and its feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {

    private HelpAndFeedbackActivity activity;
    private View form;

    @Before
    public void open() throws Exception {
        AppHost.server();
        AppHost.clicksOn();
        activity = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedbackActivity.class));
        form = fragment(activity, FeedbackFragment.class).getView();
    }

    /**
     * Throws an AssertionError naming the type when no such fragment is attached, so the test
     * fails at once instead of getting null.
     */
    static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type);
    }

    private void click(int id) {
        form.findViewById(id).performClick();
        // Idling after each click lets toasts and work posted by the handler appear before the
        // next assertion.
        AppHost.pump(0);
    }

    private void write(String content) {
        ((EditText) form.findViewById(R.id.content_et)).setText(content);
    }

    /** The feedback count the server holds, read by posting one more. */
    private static int serverFeedbacks() throws Exception {
        // The \A delimiter makes the first token the whole response body.
        try (Scanner s = new Scanner(new URL(AppHost.server() + "api/feedback?content=probe").openStream(), "UTF-8")) {
            // The regex keeps the digits after the last "id": in the body, so {"id":42} gives 42;
            // because the probe posts a feedback itself, each call adds one record, which the
            // expected counts below include.
            return Integer.parseInt(s.useDelimiter("\\A").next().replaceAll(".*\"id\":(\\d+).*", "$1"));
        }
    }

    /** A picture from the server, saved on the device. */
    static File png(Activity activity, String name) throws Exception {
        File file = new File(activity.getFilesDir(), name + ".png");
        // The server serves each sample picture under img/ with an _800x600 suffix; the copy
        // overwrites a file of the same name left from earlier.
        try (InputStream in = new URL(AppHost.server() + "img/" + name + "_800x600.png").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Picks files as the system picker answers request 88: file:// URIs in the clip data. */
    static void pick(Activity activity, File... files) {
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // Only the low 16 bits are compared because a request started from a support fragment
        // carries the fragment's index above its own code.
        assertEquals(88, asked.requestCode & 0xffff);
        // The first file starts the clip and the rest are added as further items, so at least one
        // file must be passed.
        ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent result = new Intent();
        result.setClipData(clip);
        // The result is delivered for the very intent that was asked for, as the picker would
        // answer it.
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        AppHost.pump(0);
    }

    private int pictures() {
        ViewGroup list = form.findViewById(R.id.uploadList_ll);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a photo view are not counted as pictures.
            if (list.getChildAt(i).findViewById(R.id.photo_iv) != null) n++;
        }
        return n;
    }

    /** Help shows the help page; feedback takes up to three compressed pictures and uploads them with the text. */
    @Test
    public void helpPageAndFeedbackWithPictures() throws Exception {
        CustomWebView help = fragment(activity, HelpFragment.class).getView().findViewById(R.id.web_cwv);
        assertEquals(AppHost.server() + "web/help.html", Shadows.shadowOf(help.getWebViewObj()).getLastLoadedUrl());

        click(R.id.addPic_csv);
        pick(activity, png(activity, "fb1"), png(activity, "fb2"));
        assertEquals(2, pictures());
        // Picked pictures are compressed into images/ under the cache directory, keeping their
        // file names.
        assertTrue(new File(activity.getCacheDir(), "images/fb1.png").exists());
        click(R.id.addPic_csv);
        pick(activity, png(activity, "fb3"));
        assertEquals(3, pictures());
        // Three pictures is the most the form takes, so the add button is hidden; deleting one
        // brings it back.
        assertEquals(View.GONE, form.findViewById(R.id.addPic_csv).getVisibility());
        ((ViewGroup) form.findViewById(R.id.uploadList_ll)).getChildAt(0).findViewById(R.id.delete_iv).performClick();
        assertEquals(2, pictures());
        assertEquals(View.VISIBLE, form.findViewById(R.id.addPic_csv).getVisibility());

        int before = serverFeedbacks();
        write("图片加载得有点慢，希望能改进");
        ((EditText) form.findViewById(R.id.contact_et)).setText("13800000000");
        click(R.id.submit_cstv);
        assertTrue(AppHost.pumpUntil(10000, () -> "反馈成功，感谢您的参与!".equals(AppHost.toast())));
        assertTrue(activity.isFinishing());
        // Two more records: the submitted feedback and the probe made by this second count.
        assertEquals(before + 2, serverFeedbacks());
    }

    /** Content is required and must have at least 10 characters; nothing is sent otherwise. */
    @Test
    public void feedbackNeedsTenCharacters() throws Exception {
        int before = serverFeedbacks();
        click(R.id.submit_cstv);
        assertEquals("请输入反馈内容", AppHost.toast());
        write("太慢了");
        click(R.id.submit_cstv);
        assertEquals("请输入至少10字及以上的反馈内容", AppHost.toast());
        write("一二三四五六七八九");
        click(R.id.submit_cstv);
        // Nine characters still fall one short of the ten required.
        assertEquals("请输入至少10字及以上的反馈内容", AppHost.toast());
        AppHost.pump(500);
        assertFalse(activity.isFinishing());
        // Only the first probe added a record, so none of the refused submissions reached the
        // server.
        assertEquals(before + 1, serverFeedbacks());
    }
}
