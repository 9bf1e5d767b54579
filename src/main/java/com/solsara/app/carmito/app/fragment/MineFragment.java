/*
 * Builds the "mine" settings screen, a list of six rows that each open a screen or run an action
 * when tapped. When data loads, the version row shows the app version name and the cache row shows
 * the current image cache size. Taps on all six rows arrive through onViewClicked, which
 * MineFragment_ViewBinding wires to each row. Clearing the cache first asks for confirmation, then
 * deletes the cached images and updates the size label after a short delay.
 */
package com.solsara.app.carmito.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HelpAndFeedbackActivity;
import com.solsara.app.carmito.app.activity.MineCollectActivity;
import com.solsara.app.carmito.app.activity.web.AgreeWebActivity;
import com.solsara.app.carmito.app.dialog.UpdateVersionDialog;
import com.solsara.app.carmito.api.ApiUrls;
import com.ralvatix.frame.FrameApplication;
import com.ralvatix.frame.base.fragment.FrameFragment;
import com.ralvatix.frame.impl.IRxDelayed;
import com.ralvatix.frame.impl.ITipsDialog;
import com.ralvatix.frame.util.GlideImageUtil;
import com.ralvatix.frame.util.OtherUtil;
import com.ralvatix.frame.util.RxDelayedUtil;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;
import com.ralvatix.widget.IconTextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MineFragment extends FrameFragment {

    /**
     * The six row views are filled in by MineFragment_ViewBinding, and each one is also a click
     * source for onViewClicked.
     */
    @BindView(R.id.mineCollect_itv)
    IconTextView mineCollectItv;
    @BindView(R.id.helpFeedback_itv)
    IconTextView helpFeedbackItv;
    @BindView(R.id.versionUp_itv)
    IconTextView versionUpItv;
    @BindView(R.id.clearCache_itv)
    IconTextView clearCacheItv;
    @BindView(R.id.mineWallpaper_itv)
    IconTextView mineWallpaperItv;
    @BindView(R.id.agreement_itv)
    IconTextView agreementItv;

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // initData dereferences versionUpItv and clearCacheItv, so the views must be bound before
        // it runs. The version name is prefixed with "V", so version 1.2.0 shows as "V1.2.0".
        versionUpItv.setTitle2Text("V" + AppUtils.getAppVersionName());
        // Reads the cache size from GlideImageUtil. clearCache reads it again after clearing, so
        // the label stays current.
        clearCacheItv.setTitle2Text(GlideImageUtil.getCacheSize(mActivity));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * The same six ids are bound in MineFragment_ViewBinding. Any other id falls through to the
     * default branch and does nothing.
     */
    @OnClick({R.id.mineCollect_itv, R.id.helpFeedback_itv, R.id.versionUp_itv,
               R.id.clearCache_itv, R.id.mineWallpaper_itv, R.id.agreement_itv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mineCollect_itv:
                // The collect row and the wallpaper row open the same activity, with argument 2
                // here and 1 for the wallpaper row.
                MineCollectActivity.start(mActivity, 2);
                break;
            case R.id.helpFeedback_itv:
                new ActivityNavigator.NavigatorBuilder(mActivity).to(HelpAndFeedbackActivity.class)
                        .finishCurrent(false)
                        .start();
                break;
            case R.id.versionUp_itv:
                new UpdateVersionDialog(mActivity).show(false);
                break;
            case R.id.clearCache_itv:
                clearCache();
                break;
            case R.id.mineWallpaper_itv:
                MineCollectActivity.start(mActivity, 1);
                break;
            case R.id.agreement_itv:
                // Opens the user agreement page with the title "用户协议" and the URL from ApiUrls.
                AgreeWebActivity.start(mActivity, "用户协议", ApiUrls.Web.AGREEMENT_URL);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the cache only when onSure runs. onCancel just dismisses the dialog and leaves every
     * cache in place.
     */
    private void clearCache() {
        OtherUtil.getTipsDialog(mActivity, "确认", "取消", "确认要清除缓存吗？", new ITipsDialog() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                // Clears the Glide image caches, then deletes the "images" subdirectory of the app
                // cache directory.
                GlideImageUtil.clearImageAllCache(mActivity);
                CleanUtils.cleanCustomDir(FrameApplication.getApp().getCacheDir().getPath() + File.separator + "images");
                // Reads the size again 100 ms after the clearing calls rather than at once. The
                // delay is created against this fragment, then the new value is shown and a
                // success toast appears.
                RxDelayedUtil.create(MineFragment.this)
                        .start(100, TimeUnit.MILLISECONDS, new IRxDelayed() {
                            @Override
                            public void onComplete() {
                                clearCacheItv.setTitle2Text(GlideImageUtil.getCacheSize(
                                        mActivity));
                                ToastUtils.showShort("清除成功");
                            }
                        });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

}
