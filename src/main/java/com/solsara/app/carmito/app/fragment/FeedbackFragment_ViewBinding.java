/*
 * Binds FeedbackFragment's views and click handlers to a given root view, and clears them again.
 * The constructor looks up each required view by id, casts it, stores it in the fragment's field,
 * and gives the add and submit buttons debouncing listeners that call onViewClicked. unbind clears
 * those fields and listeners and must be called only once.
 */
package com.solsara.app.carmito.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomShapeTextView;
import com.ralvatix.widget.CustomShapeView;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment
   * fields are cleared.
   */
  private View addPicView;

  private View submitView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.addPic_csv, "field 'addPicCsv' and method 'onViewClicked'");
    target.addPicCsv = Utils.castView(view, R.id.addPic_csv, "field 'addPicCsv'", CustomShapeView.class);
    addPicView = view;
    // DebouncingOnClickListener forwards the click to onViewClicked, where the view id picks
    // between the picker and submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.uploadListLl = Utils.findRequiredViewAsType(source, R.id.uploadList_ll, "field 'uploadListLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_cstv, "field 'submitCstv' and method 'onViewClicked'");
    target.submitCstv = Utils.castView(view, R.id.submit_cstv, "field 'submitCstv'", CustomShapeTextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    target.contactEt = Utils.findRequiredViewAsType(source, R.id.contact_et, "field 'contactEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind throws, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addPicCsv = null;
    target.uploadListLl = null;
    target.submitCstv = null;
    target.contentEt = null;
    target.contactEt = null;

    // Listeners are removed so the views no longer hold a reference back to the fragment.
    addPicView.setOnClickListener(null);
    addPicView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
