/*
 * Calls a callback again and again on the Android main thread at a fixed period, until the owning
 * fragment or activity is destroyed. The hosts are held weakly. start binds the stream to the live
 * fragment's DESTROY event, else to the activity's.
 */
package com.ralvatix.frame.util;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.ralvatix.frame.impl.IRxPolling;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * @description RxJava实现轮询
 */
public class RxPollingUtil {
    private final WeakReference<RxFragmentActivity> mActivity;
    private final WeakReference<RxFragment> mFragment;

    private RxPollingUtil(RxFragmentActivity mActivity) {
        this(mActivity, null);
    }

    private RxPollingUtil(RxFragment mFragment) {
        // Requires the fragment to be attached to an RxFragmentActivity, or the cast throws.
        this((RxFragmentActivity) mFragment.getActivity(), mFragment);
    }

    private RxPollingUtil(RxFragmentActivity mActivity, RxFragment mFragment) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mFragment = new WeakReference<>(mFragment);
    }

    public static RxPollingUtil create(RxFragmentActivity mActivity) {
        return new RxPollingUtil(mActivity);
    }

    public static RxPollingUtil create(RxFragment mFragment) {
        return new RxPollingUtil(mFragment);
    }

    /**
     * 开始轮询，在界面销毁时自动结束
     *
     * @param initialDelay     第一次轮询时延时时间
     * @param period      轮询间隔时间
     * @param timeUnit     时间单位
     * @param rxPolling     结果返回回调类
     */
    public void start(long initialDelay, long period, TimeUnit timeUnit, final IRxPolling rxPolling) {
        // interval never completes on its own. It emits 0, 1, 2 and so on, the first after
        // initialDelay and the rest every period: a delay of 0 and a period of 5 seconds give tick
        // 0 at once, 1 at 5 s and 2 at 10 s. onNext receives that tick index.
        Flowable<Long> flowable = Flowable.interval(initialDelay, period, timeUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())    //获取到结果处理界面UI交给主线程处理
                .doOnNext((Long aLong) -> rxPolling.onNext(aLong));
        if (getActivity() != null && getFragment() == null) {
            flowable.compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
        } else if (getActivity() != null && getFragment() != null) {
            flowable.compose(getFragment().bindUntilEvent(FragmentEvent.DESTROY)).subscribe();
        } else {
            // Without a live host the stream is bound to no lifecycle, and nothing in this class
            // ends the polling.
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
