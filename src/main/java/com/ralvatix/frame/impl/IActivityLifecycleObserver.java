/*
 * A lifecycle observer whose single method is annotated ON_ANY, so it is called for every event of
 * each owner it is added to, with that owner and the event that fired.
 */
package com.ralvatix.frame.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public interface IActivityLifecycleObserver extends LifecycleObserver {
    /**
     * 发生生命周期回调时执行
     *
     * @param owner LifecycleOwner
     * @param event Lifecycle.Event 事件
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onLifecycleChanged(@io.reactivex.annotations.NonNull LifecycleOwner owner, @io.reactivex.annotations.NonNull Lifecycle.Event event);
}
