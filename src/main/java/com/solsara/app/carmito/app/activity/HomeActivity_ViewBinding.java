/*
 * Connects HomeActivity's views and clicks to the activity. The constructor looks up the frame
 * layout and radio group into the activity's fields. It gives each of the three tab buttons a
 * click listener that forwards to onViewClicked, and it keeps those buttons so unbind can detach
 * the listeners and clear every reference.
 */
package com.solsara.app.carmito.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomRadioGroup;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View autoshowView;

  private View homepageView;

  private View mineView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // With no root given, views are searched from the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the view is missing or of
    // another type.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", CustomRadioGroup.class);
    view = Utils.findRequiredView(source, R.id.homepage_rb, "method 'onViewClicked'");
    homepageView = view;
    // The debouncing listener ignores a click that comes too soon after a previous one, so a quick
    // double tap switches tabs only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.autoshow_rb, "method 'onViewClicked'");
    autoshowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_rb, "method 'onViewClicked'");
    mineView = view;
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
    HomeActivity target = this.target;
    // unbind works once; a second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.radiogroup = null;

    homepageView.setOnClickListener(null);
    homepageView = null;
    autoshowView.setOnClickListener(null);
    autoshowView = null;
    mineView.setOnClickListener(null);
    mineView = null;
  }
}
