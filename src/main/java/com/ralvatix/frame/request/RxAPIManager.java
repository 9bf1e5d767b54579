/*
 * Groups subscriptions in one CompositeDisposable per tag; add creates a group on first use,
 * cancel removes and disposes it, so an add after cancel starts a new group. Both methods
 * synchronize on the single instance.
 */
package com.ralvatix.frame.request;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 按界面管理请求的订阅，界面关闭时cancel取消该界面的全部请求
 */
public class RxAPIManager {

    private static final RxAPIManager INSTANCE = new RxAPIManager();

    /**
     * A tag stays referenced here until cancel is called with it.
     */
    private final Map<Object, CompositeDisposable> mDisposables = new HashMap<>();

    private RxAPIManager() {
    }

    public static RxAPIManager getManager() {
        return INSTANCE;
    }

    public synchronized void add(Object tag, Disposable disposable) {
        CompositeDisposable composite = mDisposables.get(tag);
        if (composite == null) {
            composite = new CompositeDisposable();
            mDisposables.put(tag, composite);
        }
        composite.add(disposable);
    }

    public synchronized void cancel(Object tag) {
        CompositeDisposable composite = mDisposables.remove(tag);
        if (composite != null) {
            composite.dispose();
        }
    }
}
