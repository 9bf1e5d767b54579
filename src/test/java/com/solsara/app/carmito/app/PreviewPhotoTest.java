/*
 * Drives the photo preview with Robolectric against the stub server at AppHost.server(). Each test
 * opens a preview, either by tapping a picture in the featured grid that ImageFeedTest builds or
 * directly through PreviewPhotoActivity.start, then taps its like, download or set-wallpaper
 * controls and pumps the looper until the reply lands. After each action the test checks that
 * three places agree: the preview's text views, the server's own record read back through server,
 * and the grid's beans. The Wallpapers shadow records the bitmap handed to WallpaperManager so the
 * wallpaper step can be checked without a device. The server keeps its state between tests, so the
 * like test works out its expected counts from whatever state it finds.
 */
package com.solsara.app.carmito.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsara.app.carmito.AppHost;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.PreviewPhotoActivity;
import com.solsara.app.carmito.app.bean.ImageBean;
import com.solsara.app.carmito.app.bean.PreviewPhotoBean;
import com.ralvatix.frame.config.BaseConfig;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: the preview opened from the image grid: swipe and counts, like/unlike, download, set wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPhotoTest {

    /** The server's entry for nid in the list cid (all pages), or null. */
    static JSONObject server(String cid, String nid) {
        // Pages are walked from 1 upward with no fixed end; the loop stops only by returning the
        // matching entry or, on the first empty page, null.
        for (int page = 1; ; page++) {
            // Each page is a plain GET on the news list for the category cid; try-with-resources
            // closes the stream even when the method returns from inside the loop.
            try (InputStream in = new URL(AppHost.server() + "api/news/list?cid=" + cid + "&page=" + page).openStream()) {
                // A Scanner whose delimiter is \A (start of input) yields the whole body as one
                // token, which is parsed as {"data":{"news":[...]}}.
                JSONArray news = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getJSONObject("data").getJSONArray("news");
                // An empty news array marks the end of the list, so a nid found on no page gives
                // null.
                if (news.length() == 0) return null;
                for (int i = 0; i < news.length(); i++) {
                    // Ids are compared as strings, the same form the beans' nid fields carry.
                    if (news.getJSONObject(i).getString("nid").equals(nid)) return news.getJSONObject(i);
                }
            } catch (Exception e) {
                // Any I/O or JSON error becomes unchecked, so server can be called inside the
                // lambdas given to AppHost.pumpUntil, which cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    /**
     * A tap on a view the app binds with ButterKnife, whose guard against double taps is a static flag that
     * a posted runnable sets back (a test ending before the looper ran it would leave every later tap dead).
     */
    static void click(View v) throws Exception {
        // The guard is turned back on before the tap so a flag left set by an earlier tap cannot
        // swallow this one.
        AppHost.clicksOn();
        v.performClick();
        // Idling the main looper runs the runnable the click guard posted, along with anything
        // else the click posted, before the caller goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must name a TextView or a subclass, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps picture pos of the 精选 grid; returns the preview it opens (the grid is ImageFeedTest.data(grid[0])). */
    static PreviewPhotoActivity open(int pos, RecyclerView[] grid) {
        // grid is an out-parameter: its single slot receives the RecyclerView of the first tab of
        // a freshly opened home, so the caller can read the same beans the preview was built from.
        grid[0] = ImageFeedTest.tab(ImageFeedTest.home(), 0);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so pos
        // must be one of the pictures on screen.
        grid[0].findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.pic_iv).performClick();
        // The preview is the activity that the picture tap started.
        PreviewPhotoActivity preview = AppHost.next();
        // a tap on the photo shows the bars
        ((ViewPager) preview.findViewById(R.id.photo_vp)).getChildAt(0).findViewById(R.id.preview_pv).performClick();
        return preview;
    }

    @Test
    public void swipeShowsCountsAndLikeUpdatesServerAndGrid() throws Exception {
        // A one-element array, so that open can hand back the grid.
        RecyclerView[] grid = new RecyclerView[1];
        PreviewPhotoActivity preview = open(1, grid);
        // Because the preview opened on position 1, it first shows one; two is the bean the swipe
        // below moves to.
        ImageBean.DataBean.PicData one = ImageFeedTest.data(grid[0]).get(1), two = ImageFeedTest.data(grid[0]).get(2);
        assertEquals(String.valueOf(one.followCount), text(preview, R.id.collectCount_tv));
        assertEquals(String.valueOf(one.downloadCount), text(preview, R.id.downloadCount_tv));
        ((ViewPager) preview.findViewById(R.id.photo_vp)).setCurrentItem(2);
        assertEquals(String.valueOf(two.followCount), text(preview, R.id.collectCount_tv));
        assertEquals(String.valueOf(two.downloadCount), text(preview, R.id.downloadCount_tv));

        // like (or unlike, when another test left it liked), then back
        CheckBox cb = preview.findViewById(R.id.collect_cb);
        // Worked case: with liked false and count 5, the first pass expects 6 (like) and the
        // second 5 (back to the start); with liked true, the passes expect 4 and then 5.
        boolean liked = cb.isChecked();
        long count = two.followCount;
        for (int i = 0; i < 2; i++) {
            boolean now = !cb.isChecked();
            long expected = now == liked ? count : count + (liked ? -1 : 1);
            click(preview.findViewById(R.id.collect_ll));
            // The checkbox only flips once the server's reply is handled, so the test waits for it
            // instead of checking at once.
            assertTrue(AppHost.pumpUntil(10000, () -> cb.isChecked() == now));
            assertEquals(String.valueOf(expected), text(preview, R.id.collectCount_tv));
            // The server's record must match the preview: has_liked is 1 or 0 and like equals the
            // shown count.
            JSONObject entry = server("all", two.nid);
            assertEquals(now ? 1 : 0, entry.getInt("has_liked"));
            assertEquals(expected, entry.getLong("like"));
            // the grid it came from shows the same (sticky event)
            assertEquals(expected, ImageFeedTest.data(grid[0]).get(2).followCount);
            assertEquals(now, ImageFeedTest.data(grid[0]).get(2).isFollow);
        }

        // a swipe back to picture 1 before the reply: the reply changes picture 2, not the one shown
        boolean twoLiked = cb.isChecked(), oneLiked = one.isFollow;
        long oneCount = one.followCount;
        // The tap is made without click, which would idle the looper and let the reply arrive
        // before the swipe on the next line.
        AppHost.clicksOn();
        preview.findViewById(R.id.collect_ll).performClick();
        ((ViewPager) preview.findViewById(R.id.photo_vp)).setCurrentItem(1);
        // The grid's bean for picture 2 flipping shows that the reply has been handled.
        assertTrue(AppHost.pumpUntil(10000, () -> ImageFeedTest.data(grid[0]).get(2).isFollow != twoLiked));
        // Although the reply came in while picture 1 was shown, the checkbox, the counter and
        // picture 1's bean all keep picture 1's values.
        assertEquals(oneLiked, cb.isChecked());
        assertEquals(String.valueOf(oneCount), text(preview, R.id.collectCount_tv));
        assertEquals(oneLiked, one.isFollow);
        ((ViewPager) preview.findViewById(R.id.photo_vp)).setCurrentItem(2);
        // Back on picture 2, the checkbox shows the state the delayed reply gave it.
        assertEquals(!twoLiked, cb.isChecked());
    }

    /**
     * The device's wallpaper service: Robolectric's own shadow of WallpaperManager does not load on SDK 35 (it
     * names WallpaperDescription, a class of SDK 36).
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static so the test can read it after the shadow ran; it is reset to null before use.
         */
        static Bitmap set;

        /**
         * Matches the four-argument setBitmap; the bitmap is only recorded and a fixed value is
         * returned.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            set = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void downloadSavesIntoTheWallpaperFolderAndSetWallpaperCropsAndSets() throws Exception {
        // Storage and wallpaper permissions are granted up front so the download and set paths run
        // without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
        Wallpapers.set = null;
        RecyclerView[] grid = new RecyclerView[1];
        PreviewPhotoActivity preview = open(3, grid);
        ImageBean.DataBean.PicData item = ImageFeedTest.data(grid[0]).get(3);
        // The expected file is the app's "file" folder plus wallpaper/ plus the last path segment
        // of picUrl, e.g. a URL ending in /img/a.png gives .../wallpaper/a.png.
        File file = new File(BaseConfig.getAppChildFolderName("file") + "wallpaper/"
                + item.picUrl.substring(item.picUrl.lastIndexOf('/') + 1));
        // Deleting the file means the first tap really downloads instead of reporting that the
        // picture is already there.
        file.delete();
        // The server's download count before this test; the failed attempt must not add to it.
        long downloads = server("all", item.nid).getLong("download");

        // a download that fails (a file stands where the folder goes), then the retry that works is reported once
        File dir = file.getParentFile(), kept = new File(dir.getPath() + ".kept");
        // The real folder is moved aside and a plain file is created under its name, so the first
        // download has nowhere to write and fails.
        dir.mkdirs();
        assertTrue(dir.renameTo(kept) && dir.createNewFile());
        click(preview.findViewById(R.id.download_ll));
        assertTrue(AppHost.pumpUntil(10000, () -> "下载失败，请重试!".equals(AppHost.toast())));
        // The plain file is removed and the folder is put back before the retry.
        assertTrue(dir.delete() && kept.renameTo(dir));
        click(preview.findViewById(R.id.download_ll));
        // Waits for the counter to reach one more than before, e.g. 7 becomes "8"; the extra pump
        // then lets the success toast show.
        assertTrue(AppHost.pumpUntil(10000, () -> ("" + (downloads + 1)).equals(text(preview, R.id.downloadCount_tv))));
        AppHost.pump(300);
        assertEquals("下载成功", AppHost.toast());
        assertTrue(file.length() > 0);
        // Both the server and the grid's bean show exactly one more, so the failed attempt was not
        // counted.
        assertEquals(downloads + 1, server("all", item.nid).getLong("download"));
        assertEquals(downloads + 1, ImageFeedTest.data(grid[0]).get(3).downloadCount);
        // A third tap with the file already present reports it at once, with no new download.
        click(preview.findViewById(R.id.download_ll));
        assertEquals("已下载", AppHost.toast());

        // set wallpaper (of the next picture): download, crop through UCrop, whose result sets it
        ((ViewPager) preview.findViewById(R.id.photo_vp)).setCurrentItem(4);
        ImageBean.DataBean.PicData next = ImageFeedTest.data(grid[0]).get(4);
        // The next picture's file goes into the same wallpaper folder and is deleted so
        // set-wallpaper has to download it first.
        File nextFile = new File(file.getParent(), next.picUrl.substring(next.picUrl.lastIndexOf('/') + 1));
        nextFile.delete();
        click(preview.findViewById(R.id.set_cstv));
        ShadowActivity shadow = Shadows.shadowOf(preview);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The crop activity is started for a result; each poll takes the next started intent,
        // storing it in the array slot because a lambda cannot assign a local variable.
        assertTrue(AppHost.pumpUntil(10000, () -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && started[0].requestCode == UCrop.REQUEST_CROP));
        ShadowActivity.IntentForResult crop = started[0];
        // The picture was downloaded before the crop was started.
        assertTrue(nextFile.length() > 0);
        // Setting a wallpaper also puts the picture into the server's myimg list, which is updated
        // on its own schedule, hence the wait.
        assertTrue(AppHost.pumpUntil(10000, () -> server("myimg", next.nid) != null));
        // UCrop itself never runs here: the test writes the downloaded image to the output URI
        // UCrop was given and returns RESULT_OK with that URI, as a finished crop would.
        File out = new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        Files.copy(nextFile.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out)));
        assertEquals("壁纸设置成功", AppHost.toast());
        // The shadow received a bitmap, so the result reached WallpaperManager.setBitmap.
        assertNotNull(Wallpapers.set);

        // a crop that fails closes the loading dialog too
        click(preview.findViewById(R.id.set_cstv));
        // The file is already on disk, so the second tap goes straight to starting a crop.
        assertTrue(AppHost.pumpUntil(10000, () -> (started[0] = shadow.getNextStartedActivityForResult()) != null));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // RESULT_ERROR stands for a failed crop; both the error toast and the closed dialog are
        // expected.
        shadow.receiveResult(started[0].intent, UCrop.RESULT_ERROR, new Intent());
        assertEquals("裁剪失败，请重试!", AppHost.toast());
        assertFalse(loading.isShowing());
    }

    /** A picture sent without a length: when its download ends, the loading dialog closes. */
    @Test
    public void downloadOfUnknownLengthClosesItsDialog() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
        ArrayList<PreviewPhotoBean> list = new ArrayList<>();
        // The query chunked=1 makes the stub send this picture without a length, as the test's own
        // comment describes.
        list.add(new PreviewPhotoBean("1028", AppHost.server() + "img/chunked_40x30.png?chunked=1", "", "", 0, 0, false));
        // start needs an activity to launch from, so a bare Activity is built and set up first.
        PreviewPhotoActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), list, 0, "");
        PreviewPhotoActivity preview = AppHost.next();
        // The file name keeps the query string, because the name is everything after the last '/'
        // of the URL.
        File file = new File(BaseConfig.getAppChildFolderName("file") + "wallpaper/chunked_40x30.png?chunked=1");
        file.delete();
        click(preview.findViewById(R.id.download_ll));
        // The dialog is captured right after the tap so the wait below can watch that same dialog
        // close.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Both conditions must hold together: the file has data and its dialog is no longer
        // showing.
        assertTrue(AppHost.pumpUntil(10000, () -> file.length() > 0 && !loading.isShowing()));
    }

    @Test
    public void likeCountNeverGoesBelowZero() throws Exception {
        AppHost.server();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PreviewPhotoBean> list = new ArrayList<>();
        // A picture with a like count of 0 whose last constructor argument is true.
        list.add(new PreviewPhotoBean("1028", "", "", "", 0, 0, true));
        PreviewPhotoActivity.start(from, list, 0, "");
        PreviewPhotoActivity preview = AppHost.next();
        CheckBox cb = preview.findViewById(R.id.collect_cb);
        // unlike at 0 stays 0; like gives 1; unlike again 0
        String[] counts = {"0", "1", "0"};
        // Each pass flips the checkbox and expects the next value in counts; three flips leave the
        // opposite of the starting state, so the server ends with has_liked 0.
        for (String c : counts) {
            boolean now = !cb.isChecked();
            click(preview.findViewById(R.id.collect_ll));
            assertTrue(AppHost.pumpUntil(10000, () -> cb.isChecked() == now));
            assertEquals(c, text(preview, R.id.collectCount_tv));
        }
        assertEquals(0, server("all", "1028").getInt("has_liked"));
    }
}
