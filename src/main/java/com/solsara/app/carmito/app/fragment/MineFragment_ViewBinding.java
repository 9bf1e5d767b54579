/*
 * Attaches MineFragment's six IconTextView rows to views found in the inflated layout and sends
 * taps on each row to MineFragment.onViewClicked. The constructor fills the fragment's fields and
 * keeps a reference to each view of its own. unbind uses those references to remove the click
 * listeners. unbind may run only once: it clears the target first, so a second call throws.
 */
package com.solsara.app.carmito.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solsara.app.carmito.R;
import com.ralvatix.widget.IconTextView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs. A null value means the bindings are already cleared.
     */
    private MineFragment target;

    /**
     * Each view reference is kept so that unbind can remove that view's click listener. These
     * references are separate from the fragment's fields, which unbind also clears.
     */
    private View mineCollectView;

    private View helpFeedbackView;

    private View versionUpView;

    private View clearCacheView;

    private View mineWallpaperView;

    private View agreementView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error that findRequiredView raises when the layout
        // has no view with this id.
        view = Utils.findRequiredView(source, R.id.mineCollect_itv, "field 'mineCollectItv' and method 'onViewClicked'");
        target.mineCollectItv = Utils.castView(view, R.id.mineCollect_itv, "field 'mineCollectItv'", IconTextView.class);
        mineCollectView = view;
        // DebouncingOnClickListener filters out taps that come in rapid succession, so a double
        // tap does not open two screens or two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.helpFeedback_itv, "field 'helpFeedbackItv' and method 'onViewClicked'");
        target.helpFeedbackItv = Utils.castView(view, R.id.helpFeedback_itv, "field 'helpFeedbackItv'", IconTextView.class);
        helpFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.versionUp_itv, "field 'versionUpItv' and method 'onViewClicked'");
        target.versionUpItv = Utils.castView(view, R.id.versionUp_itv, "field 'versionUpItv'", IconTextView.class);
        versionUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clearCache_itv, "field 'clearCacheItv' and method 'onViewClicked'");
        target.clearCacheItv = Utils.castView(view, R.id.clearCache_itv, "field 'clearCacheItv'", IconTextView.class);
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mineWallpaper_itv, "field 'mineWallpaperItv' and method 'onViewClicked'");
        target.mineWallpaperItv = Utils.castView(view, R.id.mineWallpaper_itv, "field 'mineWallpaperItv'", IconTextView.class);
        mineWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last of the six rows. It uses the same steps and the same onViewClicked
        // handler as the others.
        view = Utils.findRequiredView(source, R.id.agreement_itv, "field 'agreementItv' and method 'onViewClicked'");
        target.agreementItv = Utils.castView(view, R.id.agreement_itv, "field 'agreementItv'", IconTextView.class);
        agreementView = view;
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
        MineFragment target = this.target;
        // Checking the target first makes a second unbind call fail with IllegalStateException
        // instead of acting on views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the fragment's row fields so the fragment no longer holds these views after
        // unbinding.
        target.mineCollectItv = null;
        target.helpFeedbackItv = null;
        target.versionUpItv = null;
        target.clearCacheItv = null;
        target.mineWallpaperItv = null;
        target.agreementItv = null;

        // Each listener is removed before its reference is dropped, so later taps on these views
        // no longer reach the fragment.
        mineCollectView.setOnClickListener(null);
        mineCollectView = null;
        helpFeedbackView.setOnClickListener(null);
        helpFeedbackView = null;
        versionUpView.setOnClickListener(null);
        versionUpView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        mineWallpaperView.setOnClickListener(null);
        mineWallpaperView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
    }
}
