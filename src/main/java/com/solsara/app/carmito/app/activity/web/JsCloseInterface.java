/*
 * Offers a close() method that page JavaScript may call once this object is registered on a
 * WebView.
 */
package com.solsara.app.carmito.app.activity.web;

import android.webkit.JavascriptInterface;

/**
 * JS交互接口
 */

public class JsCloseInterface {

    @JavascriptInterface
    public void close() {

    }
}
