/*
 * Connects SplashActivity's three annotated fields to views looked up by id under a root view.
 * Taps on the skip text and the splash image are routed to onViewClicked through debouncing
 * listeners. unbind undoes all of this and may run only once: the target reference is cleared, so
 * a second call throws IllegalStateException.
 */
package com.solsara.app.carmito.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomShapeTextView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View skipTvView;
  private View splashIvView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set. Otherwise each
    // required lookup throws because its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.countTimerTv = Utils.findRequiredViewAsType(source, R.id.countTimer_tv, "field 'countTimerTv'", CustomShapeTextView.class);
    view = Utils.findRequiredView(source, R.id.skip_tv, "field 'skipTv' and method 'onViewClicked'");
    target.skipTv = Utils.castView(view, R.id.skip_tv, "field 'skipTv'", CustomShapeTextView.class);
    // Kept here so unbind can detach the listener after the target's fields have been nulled.
    skipTvView = view;
    // Both listeners are debouncing, so a rapid second tap on either view is ignored rather than
    // calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_iv, "field 'splashIv' and method 'onViewClicked'");
    target.splashIv = Utils.castView(view, R.id.splash_iv, "field 'splashIv'", ImageView.class);
    splashIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of calling setOnClickListener
    // on the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countTimerTv = null;
    target.skipTv = null;
    target.splashIv = null;

    skipTvView.setOnClickListener(null);
    skipTvView = null;
    splashIvView.setOnClickListener(null);
    splashIvView = null;
  }
}
