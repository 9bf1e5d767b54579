/*
 * Runs one callback on the Android main thread after a delay, unless the owning fragment or
 * activity is destroyed first. The hosts are held weakly. start binds the timer to the live
 * fragment's DESTROY event, else to the activity's, else to nothing.
 */
package com.ralvatix.frame.util;

import android.support.annotation.Nullable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.ralvatix.frame.impl.IRxDelayed;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * @description RxJava实现延时运行
 */
public class RxDelayedUtil {
    private final WeakReference<RxFragmentActivity> mActivity;
    private final WeakReference<RxFragment> mFragment;

    private RxDelayedUtil(RxFragmentActivity mActivity) {
        this(mActivity, null);
    }

    private RxDelayedUtil(RxFragment mFragment) {
        // Casts the fragment's host, so the fragment must be attached to an RxFragmentActivity.
        this((RxFragmentActivity) mFragment.getActivity(), mFragment);
    }

    private RxDelayedUtil(RxFragmentActivity mActivity, RxFragment mFragment) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mFragment = new WeakReference<>(mFragment);
    }

    public static RxDelayedUtil create(RxFragmentActivity mActivity) {
        return new RxDelayedUtil(mActivity);
    }

    public static RxDelayedUtil create(RxFragment mFragment) {
        return new RxDelayedUtil(mFragment);
    }

    /**
     * 开始延时，在界面销毁时自动结束
     *
     * @param delayed      时间
     * @param timeUnit     时间单位
     * @param rxDelayed     结果返回回调类
     */
    public void start(int delayed, TimeUnit timeUnit, final IRxDelayed rxDelayed) {
        // timer emits a single 0 after the delay and then completes; only the completion is used,
        // so onComplete runs once on the main thread. Because it sits before the lifecycle
        // binding, it is skipped if the host is destroyed before the delay ends.
        Flowable<Long> flowable = Flowable.timer(delayed, timeUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())    //获取到结果处理界面UI交给主线程处理
                .doOnComplete(() -> rxDelayed.onComplete());
        if (getActivity() != null && getFragment() == null) {
            flowable.compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
        } else if (getActivity() != null && getFragment() != null) {
            flowable.compose(getFragment().bindUntilEvent(FragmentEvent.DESTROY)).subscribe();
        } else {
            // With no live host the timer is not bound and fires whatever happens to the screens.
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
