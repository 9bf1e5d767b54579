/*
 * Attaches SelectedFragment's back-to-top ImageView from the inflated layout and sends its taps to
 * onViewClicked through a debouncing listener. unbind clears the field and the listener and can
 * run only once.
 */
package com.solsara.app.carmito.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;

public class SelectedFragment_ViewBinding implements Unbinder {
    /**
     * A null value means unbind has already run.
     */
    private SelectedFragment target;

    private View backTopView;

    @UiThread
    public SelectedFragment_ViewBinding(final SelectedFragment target, View source) {
        this.target = target;

        View view;
        // If the layout has no backTop_iv view, findRequiredView fails with this description.
        view = Utils.findRequiredView(source, R.id.backTop_iv, "field 'backTopIv' and method 'onViewClicked'");
        target.backTopIv = Utils.castView(view, R.id.backTop_iv, "field 'backTopIv'", ImageView.class);
        backTopView = view;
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
        SelectedFragment target = this.target;
        // A second call throws because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backTopIv = null;

        // Removing the listener stops taps after unbinding from reaching the fragment.
        backTopView.setOnClickListener(null);
        backTopView = null;
    }
}
