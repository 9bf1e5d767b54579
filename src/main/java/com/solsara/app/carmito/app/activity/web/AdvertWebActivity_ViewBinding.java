/*
 * Connects AdvertWebActivity's back icon and web view fields to views found by id under a root
 * view, and routes back icon taps to onViewClicked through a debouncing listener. unbind clears
 * the fields and the listener, and throws if called a second time.
 */
package com.solsara.app.carmito.app.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomWebView;

public class AdvertWebActivity_ViewBinding implements Unbinder {
  private AdvertWebActivity target;

  private View backView;

  @UiThread
  public AdvertWebActivity_ViewBinding(AdvertWebActivity target) {
    // The decor view is the root, so the activity's layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertWebActivity_ViewBinding(final AdvertWebActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    // Kept so unbind can remove the listener after target.backIv is nulled.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The web view gets no listener, so unbind only clears its field.
    target.webCwv = Utils.findRequiredViewAsType(source, R.id.web_cwv, "field 'webCwv'", CustomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.webCwv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
