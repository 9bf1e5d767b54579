/*
 * Connects the dialog's view fields and click handlers to its layout. The one-argument constructor
 * looks up views in the dialog window's decor view. The two-argument constructor finds each
 * required id, casts it to the field type and stores it in the target. It also attaches debouncing
 * click listeners to the cancel view and both confirm views, and each of these calls
 * onViewClicked. unbind reverses all of this and may be called only once.
 */
package com.solsara.app.carmito.app.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.CustomShapeTextView;

public class UpdateVersionDialog_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as released.
     */
    private UpdateVersionDialog target;

    /**
     * The three clickable views are kept so that unbind can detach their listeners after the
     * target's fields are cleared.
     */
    private View dialogCancelTvView;
    private View dialogSure2TvView;
    private View dialogSureTvView;

    @UiThread
    public UpdateVersionDialog_ViewBinding(UpdateVersionDialog target) {
        // The decor view must already hold the inflated layout, because every lookup is required
        // and fails when an id is absent.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateVersionDialog_ViewBinding(final UpdateVersionDialog target, View source) {
        this.target = target;

        View view;
        // Fails with the quoted description, which names the field, if the id is missing or the
        // view has another type.
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dialog_cancel_tv, "field 'dialogCancelTv' and method 'onViewClicked'");
        target.dialogCancelTv = Utils.castView(view, R.id.dialog_cancel_tv, "field 'dialogCancelTv'", CustomShapeTextView.class);
        dialogCancelTvView = view;
        // The debouncing listener drops a quick second click, so one double tap does not start two
        // permission requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_sure_tv, "field 'dialogSureTv' and method 'onViewClicked'");
        target.dialogSureTv = Utils.castView(view, R.id.dialog_sure_tv, "field 'dialogSureTv'", CustomShapeTextView.class);
        dialogSureTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.noForceUpdateLl = Utils.findRequiredViewAsType(source, R.id.noForceUpdate_ll, "field 'noForceUpdateLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.dialog_sure2_tv, "field 'dialogSure2Tv' and method 'onViewClicked'");
        target.dialogSure2Tv = Utils.castView(view, R.id.dialog_sure2_tv, "field 'dialogSure2Tv'", CustomShapeTextView.class);
        dialogSure2TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.forceUpdateLl = Utils.findRequiredViewAsType(source, R.id.forceUpdate_ll, "field 'forceUpdateLl'", LinearLayout.class);
        target.downloadPb = Utils.findRequiredViewAsType(source, R.id.download_pb, "field 'downloadPb'", ProgressBar.class);
        target.valuesTv = Utils.findRequiredViewAsType(source, R.id.values_tv, "field 'valuesTv'", TextView.class);
        target.progressLl = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLl'", LinearLayout.class);
        target.operationLl = Utils.findRequiredViewAsType(source, R.id.operation_ll, "field 'operationLl'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        UpdateVersionDialog target = this.target;
        // A second call throws instead of passing quietly, because target was set to null by the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentTv = null;
        target.dialogCancelTv = null;
        target.dialogSureTv = null;
        target.noForceUpdateLl = null;
        target.dialogSure2Tv = null;
        target.forceUpdateLl = null;
        target.downloadPb = null;
        target.valuesTv = null;
        target.progressLl = null;
        target.operationLl = null;

        // Listeners are removed so the views no longer call back into the released dialog.
        dialogCancelTvView.setOnClickListener(null);
        dialogCancelTvView = null;
        dialogSureTvView.setOnClickListener(null);
        dialogSureTvView = null;
        dialogSure2TvView.setOnClickListener(null);
        dialogSure2TvView = null;
    }
}
