/*
 * Drives PhotoUtil and the preference helpers through their public calls under Robolectric. Photo
 * tests start a take or a pick, read the request Robolectric captured, write a real PNG where the
 * result will point, then feed the result back either straight into onPhotoResult or through the
 * activity so it reaches a fragment. Each callback's file and path are reduced to a string by got,
 * which tells a separate compressed copy from the source photo. Storage tests write and read
 * SharedPreferencesUtil and SPInfoUtil values, checking defaults, removal, clearing and the login
 * state that follows the stored token.
 */
package com.ralvatix.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.UriUtils;
import com.ralvatix.frame.config.BaseConfig;
import com.ralvatix.frame.util.PhotoUtil;
import com.ralvatix.frame.util.SPInfoUtil;
import com.ralvatix.frame.util.SharedPreferencesUtil;
import com.ralvatix.util.GsonUtil;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 (photos: take/pick, compress, result callback) and 19 (storage), through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class StoragePhotoTest {

    public static class Host extends RxFragmentActivity {
    }

    /** A screen's fragment that hands its results to PhotoUtil, as the framework's callers do. */
    public static class PhotoFragment extends RxFragment {
        /**
         * Set by the test after the fragment is attached and before start, since onActivityResult
         * uses it.
         */
        PhotoUtil util;
        final List<String> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Hands every result to PhotoUtil, which decides from the request and result codes
            // whether to call back.
            util.onPhotoResult(requestCode, resultCode, data, (file, path) -> results.add(got(file, path)));
        }
    }

    /**
     * Collects callbacks the tests pass directly through record; the fragment keeps its own list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void grant() {
        // Granted before each test so the camera and storage calls find the permissions they check
        // for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    private static File image(File file) throws Exception {
        // Creates missing folders so the write does not fail on a fresh cache or photo directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 640 by 480 bitmap saved as lossless PNG gives the file a real image to decode and
            // compress.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the callback got: a compressed copy of the photo (or the photo itself), and the photo's path. */
    static String got(File file, String path) {
        // Example: a callback with an existing new file and path /picked/car.png yields
        // "compressed /picked/car.png"; if the file is missing or is the photo itself, "source" is
        // used.
        return (file.exists() && !file.getPath().equals(path) ? "compressed " : "source ") + path;
    }

    private void record(File file, String path) {
        results.add(got(file, path));
    }

    @Test
    public void job18_pickedPhotoIsCompressedAndReported() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PhotoUtil util = PhotoUtil.create(host);
        util.start(PhotoUtil.PhotoType.PICK);
        // PhotoUtil must have started a pick for result; the captured intent holds the request
        // code used below.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File src = image(new File(host.getCacheDir(), "picked/car.png"));
        // The picked photo comes back as a file URI in the result data, the way a gallery answers.
        util.onPhotoResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)), this::record);
        assertEquals("[compressed " + src.getAbsolutePath() + "]", results.toString());
    }

    @Test
    public void photo_cameraFileCancelAndFragmentRoute() throws Exception {
        // the framework keeps the SD card path of the first test in this JVM: the device's card is that one
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(BaseConfig.SDCARD_PATH));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PhotoUtil util = PhotoUtil.create(host);
        util.start(PhotoUtil.PhotoType.TAKE);
        ShadowActivity.IntentForResult take = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // the camera writes into the app's photo folder; the result reads that same file back
        File shot = UriUtils.uri2File((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The folder helper returns a path ending in the separator, hence the one added to the
        // parent.
        assertEquals(BaseConfig.getAppChildFolderName("photo"), shot.getParent() + File.separator);
        assertTrue(shot.getName().endsWith(".png"));
        // Writes the picture the camera would have saved into that output file.
        image(shot);
        // A cancelled result (0, while RESULT_OK is -1) and a result for request code 2 must both
        // be ignored without a callback.
        util.onPhotoResult(take.requestCode, 0, null, this::record);
        util.onPhotoResult(2, Activity.RESULT_OK, null, this::record);
        assertTrue(results.isEmpty());
        // A take result carries no data; PhotoUtil reads the file it named in the request, so null
        // data is enough.
        util.onPhotoResult(take.requestCode, Activity.RESULT_OK, null, this::record);
        assertEquals("[compressed " + shot.getAbsolutePath() + "]", results.toString());

        // from a fragment, the result comes back to the fragment's own callback
        PhotoFragment fragment = new PhotoFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "photo").commitNow();
        // Created from the fragment, so the fragment rather than the activity starts the pick.
        fragment.util = PhotoUtil.create(fragment);
        fragment.util.start(PhotoUtil.PhotoType.PICK);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File src = image(new File(host.getCacheDir(), "picked/wheel.png"));
        // Delivered through the activity; the support library routes it to the fragment that
        // started the request, whose onActivityResult forwards it to its PhotoUtil.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        assertEquals("[compressed " + src.getAbsolutePath() + "]", fragment.results.toString());
    }

    /**
     * Plain holder serialized with Gson; the test leaves link unset.
     */
    public static class Launch {
        String image;
        String link;
        Integer versionCode;
    }

    @Test
    public void job19_jsonKeptInPreferences() {
        Launch launch = new Launch();
        launch.image = "https://img.example.com/launch.jpg";
        launch.versionCode = 3;
        SharedPreferencesUtil.putString("launch", GsonUtil.toJson(launch));
        Launch back = GsonUtil.fromJson(SharedPreferencesUtil.getString("launch", ""), Launch.class);
        assertEquals(launch.image, back.image);
        // The test expects the unset link to come back as an empty string, not null, from the
        // GsonUtil round trip.
        assertEquals("", back.link);
        assertEquals(Integer.valueOf(3), back.versionCode);
        SPInfoUtil.setToken("t-123");
        // Storing a non-blank token is what makes isLogin true.
        assertTrue(SPInfoUtil.isLogin());
        assertEquals("t-123", SPInfoUtil.getToken());
    }

    @Test
    public void storage_typesDefaultsRemoveAndClear() {
        // Preferences outlast a single test, so clearing first gives known defaults.
        SharedPreferencesUtil.clear();
        assertEquals("d", SharedPreferencesUtil.getString("s", "d"));
        assertEquals(Long.valueOf(7), SharedPreferencesUtil.getLong("l", 7L));
        // With nothing stored, the saved time reads 0.
        assertEquals(0L, SPInfoUtil.getCurrentTimeMill());
        assertFalse(SPInfoUtil.isLogin());
        SharedPreferencesUtil.putBoolean("b", true);
        SharedPreferencesUtil.putInteger("i", 5);
        SharedPreferencesUtil.putLong("l", 1700000000000L);
        SPInfoUtil.setCurrentTimeMill(1600000000000L);
        // A token of only spaces must count as not logged in, per the assert below.
        SPInfoUtil.setToken("   ");
        assertTrue(SharedPreferencesUtil.getBoolean("b", false));
        assertEquals(5, SharedPreferencesUtil.getInteger("i", 0));
        assertEquals(Long.valueOf(1700000000000L), SharedPreferencesUtil.getLong("l", 0L));
        assertEquals(1600000000000L, SPInfoUtil.getCurrentTimeMill());
        assertFalse(SPInfoUtil.isLogin());
        SharedPreferencesUtil.remove("i");
        // After removal the caller's default, -1, comes back.
        assertEquals(-1, SharedPreferencesUtil.getInteger("i", -1));
        assertTrue(SharedPreferencesUtil.getBoolean("b", false));
        SharedPreferencesUtil.clear();
        // clear drops every key, so the default false returns.
        assertFalse(SharedPreferencesUtil.getBoolean("b", false));
    }
}
