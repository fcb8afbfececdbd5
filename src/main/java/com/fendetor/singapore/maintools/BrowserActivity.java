/*
 * Sets the toolbar title from the extras, then loads the page in a WebView with JavaScript and DOM
 * storage on. For the history-log address the session fields are form-encoded and sent as a POST
 * body; any other address is a plain GET. Back first walks the WebView's own history. Subclasses
 * such as PaymentBrowserActivity rewrite the "uri" extra before calling this onCreate.
 */
package com.fendetor.singapore.maintools;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.nio.charset.Charset;

/**
 * In-app browser for the information pages: shows the "uri" extra under the "pagetitle" extra.
 * The history-log page is POSTed with the session fields; any other page is loaded with GET.
 */
public class BrowserActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Required: the uri.equals check below throws if the extra is missing.
        String uri = getIntent().getStringExtra("uri");
        String pagetitle = getIntent().getStringExtra("pagetitle");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(pagetitle);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mWebView = findViewById(R.id.webViewBrowser);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A WebViewClient keeps clicked links inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        if (uri.equals(PoketConsumerUrls.HISTORYLOG_URL)) {
            // Values that may hold reserved characters go through Uri.encode; the country index
            // and the device type are appended as they are.
            String postParams = "consumer_id=" + Uri.encode(String.valueOf(Module.globalLoginConsumerId));
            postParams += "&country_index=" + String.valueOf(Module.globalCountryIndex);
            postParams += "&action_type=1";
            postParams += "&device_token_id=" + Uri.encode(String.valueOf(Module.globalDeviceTokenId));
            postParams += "&timezone=" + Uri.encode(String.valueOf(Module.globalTimeZone));
            postParams += "&device_type=" + String.valueOf(Module.DEVICE_TYPE);
            postParams += "&software_version=" + Uri.encode(String.valueOf(Module.APP_VERSION).trim());
            // The form string is sent as the UTF-8 bytes of the POST body.
            mWebView.postUrl(uri, postParams.getBytes(Charset.forName("UTF-8")));
        } else {
            mWebView.loadUrl(uri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView and closes the activity only once
        // there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
