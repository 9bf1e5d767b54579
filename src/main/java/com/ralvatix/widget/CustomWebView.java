/*
 * Wraps a WebView and a progress bar, inflated from one layout into this LinearLayout. XML
 * attributes set the bar's colour and height. loadWebPage then starts loading a URL, configures
 * the WebView settings and attaches clients that route links, new windows, progress, page titles
 * and downloads. Progress and the optional title view are updated from WebChromeClient callbacks,
 * and downloads are forwarded to the caller's DownloadListener2. releaseWebView destroys the
 * WebView and ends its use.
 */
package com.ralvatix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

public class CustomWebView extends LinearLayout {

    /**
     * 处理项目属性
     */
    private Context context;
    /**
     * setProgressHeight casts this bar's layout params to FrameLayout.LayoutParams, so its parent
     * in view_webview has to give it FrameLayout params.
     */
    private WebViewProgressBar progressBar;
    private WebView webView;
    /**
     * 属性控件
     */
    private int progressColorRes;
    /**
     * The height is in pixels, with a default of 2.5 dp when it is read from XML.
     */
    private int progressHeight;

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
        // Without attrs, the bar keeps whatever colour and height the layout gives it.
        initView(null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The layout is inflated into this view before the lookups, so both children can be found
        // by id.
        LayoutInflater.from(context).inflate(R.layout.view_webview, this);
        webView = findViewById(R.id.url_wv);
        progressBar = findViewById(R.id.progress_wvpb);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomWebView);
            progressColorRes = typedArray.getResourceId(R.styleable.CustomWebView_cwv_progress_color, R.color.color_6DC281);
            progressHeight = typedArray.getDimensionPixelOffset(R.styleable.CustomWebView_cwv_progress_height, SizeUtils.dp2px(2.5F));

            // The values are applied through the public setters, so the fields and the bar stay in
            // step.
            setProgressColor(progressColorRes);
            setProgressHeight(progressHeight);
            typedArray.recycle();
        }
    }

    /**
     * 进度条颜色
     *
     * @param progressColorRes 颜色资源
     */
    public void setProgressColor(int progressColorRes) {
        this.progressColorRes = progressColorRes;
        // The argument is a resource id, and it is resolved through Resources before it reaches
        // the bar.
        this.progressBar.setProgressColor(context.getResources().getInteger(this.progressColorRes));
    }

    /**
     * 进度条高度
     */
    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
        // The same params object is changed and set back, and then a layout pass is requested so
        // the new height takes effect.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.progressBar.getLayoutParams();
        layoutParams.height = progressHeight;
        this.progressBar.setLayoutParams(layoutParams);
        this.progressBar.requestLayout();
    }

    /**
     * 获取WebView对象
     *
     * @return WebView
     */
    public WebView getWebViewObj() {
        return webView;
    }

    /***
     * 释放WebView
     */
    public void releaseWebView() {
        // The WebView is detached from its parent and destroyed, and the reference is cleared.
        // After this call, loadWebPage and any other use of webView will throw a
        // NullPointerException.
        if (webView != null) {
            webView.stopLoading();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 加载web页面
     *
     * @param url   网页地址
     * @param title 网页标题显示控件
     */
    @SuppressLint({"JavascriptInterface", "NewApi"})
    public void loadWebPage(String url, TextView title, DownloadListener2 listener) {
        webView.loadUrl(url);
        WebSettings webSeting = webView.getSettings();
        webSeting.setJavaScriptEnabled(true);
        webSeting.setLoadWithOverviewMode(false);
        webSeting.setSupportZoom(false);
        webSeting.setBuiltInZoomControls(false);
        webSeting.setDisplayZoomControls(false);
        webSeting.setUseWideViewPort(true);
        // With the wide viewport on, an initial scale of 1 percent lets the WebView zoom out until
        // the page's full width fits.
        webView.setInitialScale(1);
        webSeting.setBlockNetworkImage(false);
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSeting.setDomStorageEnabled(true);
        webSeting.setAllowFileAccess(true);
        webSeting.setAllowFileAccessFromFileURLs(false);
        webSeting.setAllowUniversalAccessFromFileURLs(false);
        webSeting.setAllowContentAccess(true);
        webSeting.setSupportMultipleWindows(true);
        webSeting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSeting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url_) {
                // Web links are reloaded inside this same WebView and returning true consumes
                // them. Other schemes (tel:, mailto:, intent:) are handed to the app that opens
                // them, as a browser would: only browsable activities, never a named component.
                if (url_.startsWith("http://") || url_.startsWith("https://")) {
                    view.loadUrl(url_);
                    return true;
                }
                try {
                    // URI_INTENT_SCHEME parses intent: URIs including their extras. A plain scheme
                    // such as tel: becomes a VIEW intent carrying that URI as its data.
                    Intent intent = Intent.parseUri(url_, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // If no activity handles the intent, the exception is only printed. The method
                    // still returns true, so the WebView does not try to load the URL.
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                super.onPageStarted(webview, url, bitmap);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Multiple windows are on, so a link or script that opens a new window lands here.
                // A bare WebView takes the new window and passes its address back to this view.
                WebView window = new WebView(view.getContext());
                window.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView w, String url_) {
                        // view is the opener WebView, so the child window never shows anything:
                        // its first navigation is loaded in the opener instead.
                        view.loadUrl(url_);
                        return true;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
                // Sending the message hands the child WebView to the engine, and returning true
                // reports that the window was created.
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // newProgress runs from 0 to 100 and is passed straight to the bar.
                    if (null != progressBar) progressBar.setProgress(newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                // title may be null, in which case page titles are ignored.
                if (null != title) title.setText(receivedTitle);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // listener is used only here, when a download starts, and gets the same five
                // arguments unchanged.
                listener.onDownloadStart2(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    /**
     * This callback has the same parameters as DownloadListener and is the type loadWebPage takes.
     */
    public interface DownloadListener2 {
        void onDownloadStart2(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    }
}
