/*
 * Lifecycle observer contract whose single method is annotated for ON_ANY, so it is invoked for
 * every lifecycle event of the owner it is registered on, with that owner and event.
 */
package com.ralvatix.util.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public interface IActivityLifecycleObserver extends LifecycleObserver {
  @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
  void onLifecycleChanged(@io.reactivex.annotations.NonNull LifecycleOwner owner, @io.reactivex.annotations.NonNull Lifecycle.Event event);
}
