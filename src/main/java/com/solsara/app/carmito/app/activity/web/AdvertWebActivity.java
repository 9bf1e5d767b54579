/*
 * Shows an advert page in a CustomWebView. start() packs the title and URL into intent extras,
 * init reads them back and sets up the title bar, and initData loads the page. Leaving through the
 * back icon, or through the back key when the web view has no history, opens HomeActivity and
 * finishes this screen. onDestroy releases the web view.
 */
package com.solsara.app.carmito.app.activity.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.app.activity.HomeActivity;
import com.solsara.app.carmito.helper.TitleBarHelper;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;
import com.ralvatix.widget.CustomWebView;

/**
 * 程序广告 WebView
 */
public class AdvertWebActivity extends FrameActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.web_cwv)
    CustomWebView webCwv;

    /**
     * Overwritten in init from the intent and becomes null if the extra is missing, since
     * getStringExtra returns null then.
     */
    private String title = "";
    private String url = "";

    public static void start(Activity activity, String title, String url) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in init.
        bundle.putString("webTitle", title);
        bundle.putString("webUrl", url);

        new ActivityNavigator.NavigatorBuilder(activity)
                .to(AdvertWebActivity.class)
                .finishCurrent(false)
                .extras(bundle)
                .start();
    }

    @Override
    protected void init(Bundle b) {
        title = getIntent().getStringExtra("webTitle");
        url = getIntent().getStringExtra("webUrl");
        TitleBarHelper.initTitleBar(mContext, title, 0, 0);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this)
                .statusBarColor(R.color.color_FFFFFF);
    }

    @Override
    protected void initData() {
        // The title_tv view is handed to the web view, and the download callback ignores all of
        // its arguments.
        webCwv.loadWebPage(url, findViewById(R.id.title_tv), new CustomWebView.DownloadListener2() {
            @Override
            public void onDownloadStart2(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @OnClick(R.id.back_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // HomeActivity is opened explicitly because SplashActivity finishes itself right
                // after starting this screen, so there is nothing beneath to return to.
                new ActivityNavigator.NavigatorBuilder(mContext).to(HomeActivity.class).finishCurrent(false).start();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is released before the base class tears down the activity.
        webCwv.releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key walks web history first. For example, after following two links, two
            // presses step back within the page and the third opens HomeActivity.
            if (webCwv.getWebViewObj().canGoBack()) {
                webCwv.getWebViewObj().goBack(); //goBack()表示返回WebView的上一页面
                return true;
            } else {
                new ActivityNavigator.NavigatorBuilder(mContext).to(HomeActivity.class).finishCurrent(false).start();
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
