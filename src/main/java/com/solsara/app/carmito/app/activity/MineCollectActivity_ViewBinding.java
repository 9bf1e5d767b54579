/*
 * Binds the views of a MineCollectActivity and sends their clicks to it, then undoes that on
 * unbind. The constructor looks up each required view under the source and stores it in the
 * target's fields. It gives each clickable view a debouncing click listener that calls
 * target.onViewClicked, and keeps those views here so unbind can detach the listeners. unbind
 * clears the target, nulls the target's view fields and removes the listeners; a second call
 * throws.
 */
package com.solsara.app.carmito.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;

public class MineCollectActivity_ViewBinding implements Unbinder {
  private MineCollectActivity target;

  private View viewOtherTv;

  private View viewBackTopIv;

  private View viewDeleteCstv;

  @UiThread
  public MineCollectActivity_ViewBinding(MineCollectActivity target) {
    // Uses the activity window's decor view as the root, so views are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineCollectActivity_ViewBinding(final MineCollectActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is not
    // found.
    view = Utils.findRequiredView(source, R.id.other_tv, "field 'otherTv' and method 'onViewClicked'");
    target.otherTv = Utils.castView(view, R.id.other_tv, "field 'otherTv'", TextView.class);
    viewOtherTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backTop_iv, "field 'backTopIv' and method 'onViewClicked'");
    target.backTopIv = Utils.castView(view, R.id.backTop_iv, "field 'backTopIv'", ImageView.class);
    viewBackTopIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.operationLl = Utils.findRequiredViewAsType(source, R.id.operation_ll, "field 'operationLl'", LinearLayout.class);
    // delete_cstv has no field on the target: it is looked up only to attach the click listener,
    // and kept in viewDeleteCstv so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.delete_cstv, "method 'onViewClicked'");
    viewDeleteCstv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCollectActivity target = this.target;
    // Clearing target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otherTv = null;
    target.backTopIv = null;
    target.operationLl = null;

    viewOtherTv.setOnClickListener(null);
    viewOtherTv = null;
    viewBackTopIv.setOnClickListener(null);
    viewBackTopIv = null;
    viewDeleteCstv.setOnClickListener(null);
    viewDeleteCstv = null;
  }
}
