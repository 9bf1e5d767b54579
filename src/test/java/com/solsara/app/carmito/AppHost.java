package com.solsara.app.carmito;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric: the stub server, the app's address setting pointed
 * at it, the activities the app starts built in turn, and the main looper stepped while the app waits on
 * its timers and the network.
 */
public final class AppHost {

    /**
     * Set once per JVM under the class lock in server(), so every test class in the JVM shares one
     * stub server.
     */
    private static String server;

    private AppHost() {
    }

    /** Starts the stub server once per JVM and points the app's address setting at it. */
    public static synchronized String server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port. Callers append paths straight to the
                // returned address, for example "api/feedback".
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set only after a successful start. A failed start leaves server null, so the next
            // call tries again.
            System.setProperty("carmito.server", server);
        }
        return server;
    }

    /** Builds, creates and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) {
        try {
            // The intent must name a component. A wrong type argument A fails with a
            // ClassCastException at the caller's assignment, not here.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked to start, built and shown; null when it asked for none. */
    public static <A extends Activity> A next() {
        // Reading the next started intent takes it off Robolectric's queue, so each start request
        // is opened at most once.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent that names no component counts as no activity.
        return intent == null || intent.getComponent() == null ? null : AppHost.<A>open(intent);
    }

    /**
     * Butterknife takes no click until its re-enable runs on the looper: a test ending before that would
     * leave every later click in the JVM dead, so each test turns clicks back on first.
     */
    public static void clicksOn() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, hence the null target.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steps the main looper for about ms milliseconds of real time, so that timers and requests finish. */
    public static void pump(long ms) {
        // The loop body always runs once, so pump(0) is one idle, one 20 ms sleep and a final
        // idle.
        long end = System.currentTimeMillis() + ms;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives work on other threads, such as network replies, real time to
                // post back before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps the main looper until the condition holds, for at most ms milliseconds. */
    public static boolean pumpUntil(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so one already true returns true even
            // with ms 0.
            if (System.currentTimeMillis() > end) return false;
            pump(20);
        }
        return true;
    }

    /** The latest toast's text, null when none showed (utilcode's toasts show it in a view of their own). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with its own view is read from the text views in that view, joined with no
        // separator.
        return toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : String.join("", texts(toast.getView()));
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // Hidden or gone views are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
