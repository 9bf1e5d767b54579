/*
 * Shows an agreement page in a CustomWebView, opened through start() with the title and URL passed
 * as intent extras that init reads back. Unlike the advert screen, there is no back icon, no title
 * view is handed to the web view, and the back key with no web history simply finishes the
 * activity. onDestroy releases the web view.
 */
package com.solsara.app.carmito.app.activity.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.BindView;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.helper.TitleBarHelper;
import com.ralvatix.frame.base.activity.FrameActivity;
import com.ralvatix.immersionbar.lib.ImmersionBarBuilder;
import com.ralvatix.util.ActivityNavigator;
import com.ralvatix.widget.CustomWebView;

public class AgreeWebActivity extends FrameActivity {

    @BindView(R.id.web_cwv)
    CustomWebView webCwv;

    private String title = "";
    private String url = "";
    /**
     * The extras keys must match those read in init; a missing extra leaves title or url null.
     */
    public static void start(Activity activity,String title,String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webTitle",title);
        bundle.putString("webUrl",url);

        new ActivityNavigator.NavigatorBuilder(activity)
                .to(AgreeWebActivity.class)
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
        // Passes null where the advert screen passes its title view.
        webCwv.loadWebPage(url, null, new CustomWebView.DownloadListener2() {
            @Override
            public void onDownloadStart2(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onDestroy() {
        webCwv.releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (webCwv.getWebViewObj().canGoBack()) {
                webCwv.getWebViewObj().goBack(); //goBack()表示返回WebView的上一页面
                return true;
            } else {
                // After finish(), control falls through and the key is still passed to
                // super.onKeyDown.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
