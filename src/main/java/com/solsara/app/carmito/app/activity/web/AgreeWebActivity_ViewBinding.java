/*
 * Binds only the web view field of AgreeWebActivity, looked up by id under a root view, with no
 * click listeners. unbind clears that field and the target, and a second call throws
 * IllegalStateException.
 */
package com.solsara.app.carmito.app.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomWebView;

public class AgreeWebActivity_ViewBinding implements Unbinder {
  private AgreeWebActivity target;

  @UiThread
  public AgreeWebActivity_ViewBinding(AgreeWebActivity target) {
    // Uses the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreeWebActivity_ViewBinding(AgreeWebActivity target, View source) {
    this.target = target;

    target.webCwv = Utils.findRequiredViewAsType(source, R.id.web_cwv, "field 'webCwv'", CustomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreeWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webCwv = null;
  }
}
