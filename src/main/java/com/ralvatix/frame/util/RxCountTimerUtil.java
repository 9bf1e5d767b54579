/*
 * Runs a countdown and reports each remaining value, and then the end, on the Android main thread.
 * The factories keep the host weakly. start builds the stream and binds it to the live fragment's
 * DESTROY event, else to the activity's, else leaves it unbound. Destroying the host therefore
 * stops the countdown early.
 */
package com.ralvatix.frame.util;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.ralvatix.frame.impl.IRxCountTimer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * @description RxJava实现倒计时
 */
public class RxCountTimerUtil {
    private final WeakReference<RxFragmentActivity> mActivity;
    private final WeakReference<RxFragment> mFragment;

    private RxCountTimerUtil(RxFragmentActivity mActivity) {
        this(mActivity, null);
    }

    private RxCountTimerUtil(RxFragment mFragment) {
        // The fragment must be attached to an RxFragmentActivity, or this cast throws.
        this((RxFragmentActivity) mFragment.getActivity(), mFragment);
    }

    private RxCountTimerUtil(RxFragmentActivity mActivity, RxFragment mFragment) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mFragment = new WeakReference<>(mFragment);
    }

    public static RxCountTimerUtil create(RxFragmentActivity mActivity) {
        return new RxCountTimerUtil(mActivity);
    }

    public static RxCountTimerUtil create(RxFragment mFragment) {
        return new RxCountTimerUtil(mFragment);
    }

    /**
     * 开始倒计时，在界面销毁时自动结束
     *
     * @param time     时间
     * @param timeUnit 时间单位
     * @param timer    结果返回回调类
     */
    public void start(final long time, TimeUnit timeUnit, final IRxCountTimer timer) {
        // Emits 0 through time, the first at once and then one per timeUnit, and timerStart
        // receives time minus the tick: time 3 gives 3, 2, 1, 0 across three units, then timerEnd.
        // Both callbacks sit before the lifecycle binding, so destruction stops the ticks without
        // calling timerEnd.
        Flowable<Long> flowable = Flowable.intervalRange(0, time + 1, 0, 1, timeUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())    //获取到结果处理界面UI交给主线程处理
                .doOnNext((Long aLong) -> timer.timerStart(time - aLong))
                .doOnComplete(() -> {
                    timer.timerEnd();
                });
        if (getActivity() != null && getFragment() == null) {
            flowable.compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
        } else if (getActivity() != null && getFragment() != null) {
            flowable.compose(getFragment().bindUntilEvent(FragmentEvent.DESTROY)).subscribe();
        } else {
            // With no live host the countdown is tied to no lifecycle and always runs to its end.
            flowable.subscribe();
        }
    }

    @Nullable
    RxFragmentActivity getActivity() {
        return mActivity.get();
    }

    @Nullable
    RxFragment getFragment() {
        return mFragment != null ? mFragment.get() : null;
    }
}
