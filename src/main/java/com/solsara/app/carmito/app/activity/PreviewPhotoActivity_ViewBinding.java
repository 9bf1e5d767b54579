/*
 * Binds the nine view fields of PreviewPhotoActivity from its layout and sends clicks on
 * collect_ll, download_ll and set_cstv to its onViewClicked, then releases all of it in unbind.
 * The three clickable views are also kept in fields here, because unbind has to remove their
 * listeners after it has nulled the target's fields. Each click listener is a debouncing one, so
 * quick repeated taps do not all reach onViewClicked.
 */
package com.solsara.app.carmito.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomShapeTextView;
import com.ralvatix.widget.ControlScrollViewPager;

public class PreviewPhotoActivity_ViewBinding implements Unbinder {
  private PreviewPhotoActivity target;

  private View viewCollectLl;

  private View viewDownloadLl;

  private View viewSetCstv;

  @UiThread
  public PreviewPhotoActivity_ViewBinding(PreviewPhotoActivity target) {
    // Uses the whole window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewPhotoActivity_ViewBinding(final PreviewPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; a missing id or a view of the wrong type
    // fails at bind time, with the quoted field name in the message.
    target.photoVp = Utils.findRequiredViewAsType(source, R.id.photo_vp, "field 'photoVp'", ControlScrollViewPager.class);
    target.collectCb = Utils.findRequiredViewAsType(source, R.id.collect_cb, "field 'collectCb'", CheckBox.class);
    target.collectCountTv = Utils.findRequiredViewAsType(source, R.id.collectCount_tv, "field 'collectCountTv'", TextView.class);
    // Views that are both fields and click targets are found once, cast into the field, and then
    // given the listener.
    view = Utils.findRequiredView(source, R.id.collect_ll, "field 'collectLl' and method 'onViewClicked'");
    target.collectLl = Utils.castView(view, R.id.collect_ll, "field 'collectLl'", LinearLayout.class);
    viewCollectLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.downloadCountTv = Utils.findRequiredViewAsType(source, R.id.downloadCount_tv, "field 'downloadCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.download_ll, "field 'downloadLl' and method 'onViewClicked'");
    target.downloadLl = Utils.castView(view, R.id.download_ll, "field 'downloadLl'", LinearLayout.class);
    viewDownloadLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_cstv, "field 'setCstv' and method 'onViewClicked'");
    target.setCstv = Utils.castView(view, R.id.set_cstv, "field 'setCstv'", CustomShapeTextView.class);
    viewSetCstv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topLayoutLl = Utils.findRequiredViewAsType(source, R.id.topLayout_ll, "field 'topLayoutLl'", LinearLayout.class);
    target.bottomLayoutLl = Utils.findRequiredViewAsType(source, R.id.bottomLayout_ll, "field 'bottomLayoutLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewPhotoActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoVp = null;
    target.collectCb = null;
    target.collectCountTv = null;
    target.collectLl = null;
    target.downloadCountTv = null;
    target.downloadLl = null;
    target.setCstv = null;
    target.topLayoutLl = null;
    target.bottomLayoutLl = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the
    // activity through the captured target.
    viewCollectLl.setOnClickListener(null);
    viewCollectLl = null;
    viewDownloadLl.setOnClickListener(null);
    viewDownloadLl = null;
    viewSetCstv.setOnClickListener(null);
    viewSetCstv = null;
  }
}
