package com.ralvatix.frame.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.ralvatix.frame.impl.IRxThreadSwitching;

import java.util.concurrent.TimeUnit;

/**
 * @description RxJava实现线程切换
 */
public class RxThreadSwitchingUtil {

    private RxThreadSwitchingUtil() {
    }

    /**
     * 切换线程，子线程执行onIoThread，主线程执行onMainThread
     *
     * @param iRxThreadSwitching 回调类
     * @return 本次订阅，可用于取消订阅
     */
    public static Disposable start(final IRxThreadSwitching.NoReturnValue iRxThreadSwitching) {
        // Delegates with zero delay.
        return start(0, TimeUnit.SECONDS, iRxThreadSwitching);
    }

    /**
     * 切换线程，子线程执行onIoThread，主线程以子线程名执行onMainThread
     *
     * @param time      时间
     * @param timeUnit  时间单位
     * @param iRxThreadSwitching 回调类
     * @return 本次订阅，可用于取消订阅
     */
    public static Disposable start(int time, TimeUnit timeUnit, final IRxThreadSwitching.NoReturnValue iRxThreadSwitching) {
        // onIoThread runs on the background scheduler, then the thread name is handed to
        // onMainThread on the main thread.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                iRxThreadSwitching.onIoThread();
                e.onNext(Thread.currentThread().getName());
            }
        }).subscribeOn(Schedulers.io()).delaySubscription(time, timeUnit).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            iRxThreadSwitching.onMainThread(o);
        }, (Throwable t) -> {
            // Errors thrown by onIoThread or onMainThread are delivered here on the main thread.
            iRxThreadSwitching.onThrowable(t);
        });
    }

    /**
     * 切换线程，子线程处理传入的值，主线程接收处理结果
     *
     * @param o                  传入子线程的值
     * @param iRxThreadSwitching 回调类
     * @param <F>                传入子线程的值的泛型
     * @param <V>                子线程返回处理后的泛型
     * @return 本次订阅，可用于取消订阅
     */
    public static <F, V> Disposable start(F o, final IRxThreadSwitching.ReturnValue iRxThreadSwitching) {
        return start(o, 0, TimeUnit.SECONDS, iRxThreadSwitching);
    }

    /**
     * 切换线程，子线程处理传入的值，主线程接收处理结果
     *
     * @param o                  传入子线程的值
     * @param time               时间
     * @param timeUnit           时间单位
     * @param iRxThreadSwitching 回调类
     * @param <F>                传入子线程的值的泛型
     * @param <V>                子线程返回处理后的泛型
     * @return 本次订阅，可用于取消订阅
     */
    public static <F, V> Disposable start(F o, int time, TimeUnit timeUnit, final IRxThreadSwitching.ReturnValue iRxThreadSwitching) {
        // The input value is mapped on the background scheduler; a null return from onIoThread is
        // not allowed by RxJava and goes to onThrowable.
        return Observable.just(o).map(f -> {
            return iRxThreadSwitching.onIoThread(f);
        }).subscribeOn(Schedulers.io()).delaySubscription(time, timeUnit).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            iRxThreadSwitching.onMainThread(v);
        }, (Throwable t) -> {
            iRxThreadSwitching.onThrowable(t);
        });
    }

}
