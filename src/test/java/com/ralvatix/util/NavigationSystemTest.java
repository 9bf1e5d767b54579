/*
 * Checks the util package's navigation and system helpers against Robolectric activities.
 * ActivityStack is a shared singleton that the tests expect to follow activity lifecycles on its
 * own: setup pushes a screen, and finishing or destroying it removes it, so each test first
 * empties the stack. Navigation tests build intents with ActivityNavigator.NavigatorBuilder and
 * inspect what the shadow activity recorded as started. Permission tests change granted state and
 * rationale flags on the shadows and replay results into onRequestPermissionsResult, while the
 * network test swaps NetworkInfo values and broadcasts the connectivity action. Permission and
 * network callbacks are written to got, which the final asserts compare as one string.
 */
package com.ralvatix.util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralvatix.util.impl.PermissionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 21 (navigation and system): ActivityNavigator, ActivityStack, PermissionHelper, NetworkMonitor. */
@RunWith(RobolectricTestRunner.class)
public class NavigationSystemTest {

    /**
     * Three empty activities, differing only by class, so the stack and navigator can be checked
     * by type.
     */
    public static class A extends FragmentActivity {
    }

    public static class B extends FragmentActivity {
    }

    public static class C extends FragmentActivity {
    }

    /**
     * Ordered record of permission and network callbacks, compared as one string.
     */
    private final List<String> got = new ArrayList<>();
    private final ActivityStack stack = ActivityStack.getInstance();

    /** The stack is static: drop what earlier tests left in it (without finishing them). */
    @Before
    public void emptyStack() {
        // Removes the top entry until none is left; remove does not finish, so activities from
        // earlier tests stay as they are.
        for (android.app.Activity top; (top = stack.getTopActivity()) != null; ) stack.remove(top);
    }

    private static <T extends FragmentActivity> ActivityController<T> open(Class<T> cls) {
        // setup creates, starts and resumes the activity, which the tests expect to put it on the
        // stack.
        return Robolectric.buildActivity(cls).setup();
    }

    private static String started(FragmentActivity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Keeps only the part after the last $, so a nested class such as NavigationSystemTest$C
        // reads as C; null when nothing was started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\$", "");
    }

    @Test
    public void job21_navigatorStartsTargetAndStackFollowsScreens() {
        A a = open(A.class).get();
        assertSame(a, stack.getTopActivity());
        Bundle extras = new Bundle();
        extras.putString("url", "https://example.com/ad");
        // The extras must reach the started intent, and finishCurrent finishes a after the start.
        new ActivityNavigator.NavigatorBuilder(a).to(B.class).extras(extras).finishCurrent(true).start();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(B.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/ad", next.getStringExtra("url"));
        assertTrue(a.isFinishing());
        // The finished screen has left the stack, emptying it.
        assertEquals(0, stack.getActivityCount());
    }

    @Test
    public void navigator_requestCodeAlternateExistingInstancesAndFragment() {
        A a = open(A.class).get();
        // build with a request code starts for result, keeping code 7.
        new ActivityNavigator.NavigatorBuilder(a).setTargetClass(B.class).setRequestCode(7).build();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(7, r.requestCode);
        // the alternate class is taken when the flag is false (e.g. not logged in), the target when true
        new ActivityNavigator.NavigatorBuilder(a).to(B.class).setAlternateClass(false, C.class).start();
        assertEquals("C", started(a));
        new ActivityNavigator.NavigatorBuilder(a).to(B.class).setAlternateClass(true, C.class).start();
        assertEquals("B", started(a));
        // Clears queued intents so the check below sees only what the next call starts.
        shadowOf(a).clearNextStartedActivities();
        // No target class is set, so nothing may be started.
        new ActivityNavigator.NavigatorBuilder(a).extras(new Bundle()).start();
        assertNull(started(a));
        // an open instance of the target is brought forward with singleTop, otherwise finished first
        B b = open(B.class).get();
        new ActivityNavigator.NavigatorBuilder(a).to(B.class).setSingleTop(true).setNewTask(true).start();
        Intent i = shadowOf(a).getNextStartedActivity();
        // With an instance of B open, singleTop adds SINGLE_TOP and CLEAR_TOP, setNewTask adds
        // NEW_TASK, and no other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                i.getFlags());
        assertFalse(b.isFinishing());
        new ActivityNavigator.NavigatorBuilder(a).to(B.class).start();
        // Without singleTop the open B is finished instead, and the new start carries no flags.
        assertTrue(b.isFinishing());
        assertEquals(0, shadowOf(a).getNextStartedActivity().getFlags());
        C c = open(C.class).get();
        // The clear class's open instance is finished on start while the caller stays open.
        new ActivityNavigator.NavigatorBuilder(a).to(B.class).setClearClass(C.class).start();
        assertTrue(c.isFinishing());
        assertFalse(a.isFinishing());
        // from a fragment: the fragment starts it, so its result comes back to the fragment
        Fragment f = new Fragment();
        a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        new ActivityNavigator.NavigatorBuilder(f).to(C.class).setRequestCode(3).start();
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(C.class.getName(), r.intent.getComponent().getClassName());
        // The support FragmentActivity puts the fragment's index into the upper 16 bits of the
        // request code, so the low 16 bits hold 3 and the whole code exceeds 0xffff.
        assertEquals(3, r.requestCode & 0xffff);
        assertTrue(r.requestCode > 0xffff);
    }

    @Test
    public void stack_finishByClassTopAllAndDestroy() {
        A a1 = open(A.class).get();
        A a2 = open(A.class).get();
        ActivityController<B> bc = open(B.class);
        // Each setup pushes, so three screens give a count of 3 with the last opened, B, on top.
        assertEquals(3, stack.getActivityCount());
        assertSame(bc.get(), stack.getTopActivity());
        assertTrue(stack.containsActivity(a1) && stack.hasActivityOfClass(A.class));
        // Finishes both A instances and drops them, leaving only B.
        stack.finishActivitiesByClass(A.class);
        assertTrue(a1.isFinishing() && a2.isFinishing());
        assertFalse(stack.hasActivityOfClass(A.class));
        assertEquals(1, stack.getActivityCount());
        bc.pause().stop().destroy();
        // Destroying B through its controller removes it.
        assertEquals(0, stack.getActivityCount());
        // On an empty stack this must return without throwing.
        stack.finishTopActivity();
        C c = open(C.class).get();
        B b = open(B.class).get();
        // Finishes only the top, B, leaving C on top.
        stack.finishTopActivity();
        assertTrue(b.isFinishing());
        assertSame(c, stack.getTopActivity());
        A a = open(A.class).get();
        // Finishes every remaining screen and empties the stack.
        stack.finishAll();
        assertTrue(a.isFinishing() && c.isFinishing());
        assertEquals(0, stack.getActivityCount());
    }

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void permissionSuccess() {
            got.add("granted");
        }

        @Override
        public void permissionRefuse(boolean neverAsk) {
            got.add("refused " + neverAsk);
        }
    };

    @Test
    public void permissions_grantedRefusedAndNeverAsk() {
        String cam = "android.permission.CAMERA", sd = "android.permission.WRITE_EXTERNAL_STORAGE";
        Application app = RuntimeEnvironment.getApplication();
        A a = open(A.class).get();
        shadowOf(app).grantPermissions(cam, sd);
        // Both permissions are already granted, so the callback reports granted.
        PermissionHelper.requestPermissions(a, callback, cam, sd);
        shadowOf(app).denyPermissions(cam);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(cam, true);
        // Only the denied camera permission is asked for, as the assert shows; storage is already
        // granted.
        PermissionHelper.requestPermissions(a, callback, cam, sd);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{cam}, req.requestedPermissions);
        // Denied while the rationale flag is true, so the callback gets neverAsk false.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // from a fragment (a screen asks once at a time): refused with "don't ask again", then granted
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(cam, false);
        // First pass: denied with the rationale flag false gives refused true; second pass: a
        // granted result gives granted. Each pass uses a fresh screen and fragment.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            a = open(A.class).get();
            Fragment f = new Fragment();
            a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
            PermissionHelper.requestPermissions(f, callback, cam);
            req = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{result});
        }
        // Trace: granted without a request, refused false with the rationale shown, refused true
        // without it, then granted.
        assertEquals("[granted, refused false, refused true, granted]", got.toString());
    }

    private static NetworkInfo net(int type, boolean on) {
        // CONNECTED or DISCONNECTED in both detailed and plain state, for a network of the given
        // type, subtype 0, marked available.
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private void networkIs(boolean wifi, boolean mobile) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, wifi));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, mobile));
        // Broadcasts the change, then idles the main looper so a registered receiver has run
        // before the method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void network_broadcastsReachListenerUntilUnregistered() {
        A a = open(A.class).get();
        // Bound to screen a; its listener hears broadcasts only between register and unregister.
        NetworkMonitor monitor = new NetworkMonitor(a);
        monitor.setListener(new NetworkMonitor.ConnectionListener() {
            @Override
            public void onDisconnected() {
                got.add("none");
            }

            @Override
            public void onWifiConnected() {
                got.add("wifi");
            }

            @Override
            public void onMobileConnected() {
                got.add("mobile");
            }
        });
        monitor.register();
        networkIs(false, true);
        // The static checks read connectivity state directly and do not depend on the listener.
        assertTrue(NetworkMonitor.isMobileConnected(a));
        networkIs(true, false);
        assertFalse(NetworkMonitor.isMobileConnected(a));
        networkIs(false, false);
        assertFalse(NetworkMonitor.isAnyNetworkConnected(a));
        networkIs(true, true);
        assertTrue(NetworkMonitor.isAnyNetworkConnected(a));
        monitor.unregister();
        networkIs(false, false);
        // The listener's whole record across all five changes must be exactly mobile, wifi, none.
        assertEquals("[mobile, wifi, none]", got.toString());
    }
}
