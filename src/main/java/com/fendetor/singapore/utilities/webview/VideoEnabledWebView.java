/*
 * A plain WebView subclass whose constructors, the code one and the XML-inflation one, both pass
 * straight to WebView; it adds no behaviour of its own.
 */
package com.fendetor.singapore.utilities.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that VideoEnabledWebChromeClient takes fullscreen video from.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
