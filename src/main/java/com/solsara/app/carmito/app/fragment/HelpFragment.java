/*
 * Shows the help page in a CustomWebView. initData loads ApiUrls.Web.HELP_PAGE, and onDestroy
 * releases the web view before the fragment's own teardown.
 */
package com.solsara.app.carmito.app.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.solsara.app.carmito.R;
import com.solsara.app.carmito.api.ApiUrls;
import com.ralvatix.frame.base.fragment.FrameFragment;
import com.ralvatix.widget.CustomWebView;

public class HelpFragment extends FrameFragment {

    @BindView(R.id.web_cwv)
    CustomWebView webCwv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // The download listener is empty, so a download started from the page does nothing.
        webCwv.loadWebPage(ApiUrls.Web.HELP_PAGE, null, new CustomWebView.DownloadListener2() {
            @Override
            public void onDownloadStart2(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while webCwv is still set.
        webCwv.releaseWebView();
        super.onDestroy();
    }
}
