/*
 * Exercises the frame package's Rx timing helpers inside Robolectric, waiting in real wall-clock
 * time. Each test starts work through a helper's public start call, records what its callbacks see
 * into a list, then waits with AppHost.pumpUntil or AppHost.pump before asserting on that list.
 * The lifecycle-bound helpers are given screens or fragments that the test later destroys or
 * removes, to check that no callback comes after the owner ends. Callbacks tag whether they ran on
 * the main looper, so the lists also show which thread each answer arrived on.
 */
package com.ralvatix.frame;

import android.os.Looper;

import com.ralvatix.frame.impl.IRxCountTimer;
import com.ralvatix.frame.impl.IRxThreadSwitching;
import com.ralvatix.frame.util.RxCountTimerUtil;
import com.ralvatix.frame.util.RxDelayedUtil;
import com.ralvatix.frame.util.RxPollingUtil;
import com.ralvatix.frame.util.RxThreadSwitchingUtil;
import com.solsara.app.carmito.AppHost;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 16: RxCountTimerUtil, RxDelayedUtil, RxPollingUtil (each ends with the screen it is bound to) and
 * RxThreadSwitchingUtil, in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class RxUtilTest {

    /** A bare screen and fragment of the lifecycle library the utilities bind to. */
    public static class Host extends RxFragmentActivity {
    }

    /**
     * Empty fragment that RxPollingUtil binds to; removing it from its activity is what must stop
     * the polling.
     */
    public static class Part extends RxFragment {
    }

    /**
     * Builds a Host and runs setup, so it is created, started and resumed before a helper binds to
     * it.
     */
    static ActivityController<Host> screen() {
        return Robolectric.buildActivity(Host.class).setup();
    }

    /**
     * True only when the calling thread's looper is the main looper; a thread without a looper
     * gets null, so the answer is false.
     */
    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static IRxCountTimer timer(List<String> out) {
        return new IRxCountTimer() {
            // Records each tick; a tick delivered off the main thread would carry the suffix, and
            // the expected lists have none, so ticks must arrive on main.
            @Override public void timerStart(long l) { out.add(l + (onMain() ? "" : " off main")); }
            @Override public void timerEnd() { out.add("end"); }
        };
    }

    @Test
    public void countTimerCountsDownAndStopsWithItsScreen() {
        ActivityController<Host> closed = screen();
        List<String> ticks = new ArrayList<>();
        List<String> stopped = new ArrayList<>();
        RxCountTimerUtil.create(screen().get()).start(2, TimeUnit.SECONDS, timer(ticks));
        RxCountTimerUtil.create(closed.get()).start(5, TimeUnit.SECONDS, timer(stopped));
        // Waiting for exactly one entry means the five-second timer has emitted its first tick,
        // "5", before its screen is destroyed below.
        assertTrue(AppHost.pumpUntil(5000, () -> stopped.size() == 1));
        closed.pause().stop().destroy();
        assertTrue(AppHost.pumpUntil(10000, () -> ticks.contains("end")));
        // A two-second count emits 2, 1 and 0, one per second, and only then calls timerEnd, so
        // "end" comes last.
        assertEquals(Arrays.asList("2", "1", "0", "end"), ticks);
        // Destroying the screen after the first tick leaves only "5": no further ticks and no
        // timerEnd.
        assertEquals(Collections.singletonList("5"), stopped);
    }

    @Test
    public void delayFiresOnceAndPollingStopsWithItsFragment() {
        RxFragmentActivity activity = screen().get();
        RxFragment fragment = new Part();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "poll").commitNow();
        long start = System.currentTimeMillis();
        long[] fired = {0};
        List<Long> polls = new ArrayList<>();
        RxDelayedUtil.create(activity).start(300, TimeUnit.MILLISECONDS, () -> fired[0] = System.currentTimeMillis());
        // Initial delay 0 and period 100 ms, so the callback receives the running index 0, 1, 2
        // and so on.
        RxPollingUtil.create(fragment).start(0, 100, TimeUnit.MILLISECONDS, polls::add);
        assertTrue(AppHost.pumpUntil(10000, () -> fired[0] > 0 && polls.size() >= 3));
        // The delayed action must not run before 300 ms have passed since start.
        assertTrue(fired[0] - start >= 300);
        assertEquals(Arrays.asList(0L, 1L, 2L), polls.subList(0, 3));
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Snapshot of the count after removal; 400 ms of pumping would add about four polls if the
        // binding had not ended.
        int polled = polls.size();
        AppHost.pump(400);
        assertEquals(polled, polls.size());
        // a delay whose screen closes first never fires
        ActivityController<Host> closed = screen();
        boolean[] late = {false};
        RxDelayedUtil.create(closed.get()).start(200, TimeUnit.MILLISECONDS, () -> late[0] = true);
        closed.pause().stop().destroy();
        AppHost.pump(500);
        assertFalse(late[0]);
    }

    @Test
    public void threadSwitchingWorksOffTheMainThreadAndAnswersOnIt() {
        List<String> out = new CopyOnWriteArrayList<>();
        RxThreadSwitchingUtil.start(new IRxThreadSwitching.NoReturnValue() {
            @Override public void onIoThread() { out.add("io on main " + onMain()); }
            // The expected "from true" needs the argument handed to onMainThread to differ from
            // the main thread's name.
            @Override public void onMainThread(Object thread) { out.add("back on main " + onMain() + " from " + !thread.equals(Thread.currentThread().getName())); }
            @Override public void onThrowable(Throwable t) { out.add("error"); }
        });
        assertTrue(AppHost.pumpUntil(5000, () -> out.size() == 2));
        assertEquals(Arrays.asList("io on main false", "back on main true from true"), out);

        out.clear();
        IRxThreadSwitching.ReturnValue<String, Integer> twice = new IRxThreadSwitching.ReturnValue<String, Integer>() {
            @Override public Integer onIoThread(String s) { return 2 * Integer.parseInt(s); }
            @Override public void onMainThread(Integer value) { out.add(value + " " + onMain()); }
            @Override public void onThrowable(Throwable t) { out.add(t.getClass().getSimpleName() + " " + onMain()); }
        };
        RxThreadSwitchingUtil.start("21", twice);
        RxThreadSwitchingUtil.start("car", twice);
        assertTrue(AppHost.pumpUntil(5000, () -> out.size() == 2));
        // The two switches may finish in either order, hence containsAll; parseInt fails on "car"
        // and its NumberFormatException must still reach onThrowable on the main thread.
        assertTrue(out.toString(), out.containsAll(Arrays.asList("42 true", "NumberFormatException true")));
        // a given delay passes before the work runs
        out.clear();
        long start = System.currentTimeMillis();
        RxThreadSwitchingUtil.start("4", 300, TimeUnit.MILLISECONDS, twice);
        assertTrue(AppHost.pumpUntil(5000, () -> out.size() == 1));
        // Time measured from before the call must cover the full 300 ms delay.
        assertTrue(System.currentTimeMillis() - start >= 300);
        // a disposed switch answers nothing
        out.clear();
        Disposable d = RxThreadSwitchingUtil.start("1", twice);
        // Disposing straight after the call, before any pump lets the work land, must suppress
        // every callback.
        d.dispose();
        AppHost.pump(300);
        assertTrue(out.isEmpty());
    }
}
