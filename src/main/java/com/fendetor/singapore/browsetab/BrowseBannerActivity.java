/*
 * Shows a page in a WebView that can play video full screen, under a toolbar titled from the
 * launching intent. start builds the intent with the URL and title. onCreate reads them, enables
 * DOM storage and JavaScript, and hooks up a VideoEnabledWebChromeClient whose fullscreen callback
 * switches window flags and system UI, then loads the page. The history log URL is sent as a POST
 * carrying consumer and device values from Module, and any other URL is loaded with a plain GET.
 * Back presses go to the chrome client first, then to the WebView history, then to the activity.
 */
package com.fendetor.singapore.browsetab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.utilities.PoketConsumerUrls;
import com.fendetor.singapore.utilities.webview.VideoEnabledWebChromeClient;
import com.fendetor.singapore.utilities.webview.VideoEnabledWebView;

import java.nio.charset.Charset;

public class BrowseBannerActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "uri";
    private static final String EXTRA_TITLE = "pagetitle";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webViewforurl)
    VideoEnabledWebView mWebViewforurl;

    private String uri;
    private String pagetitle;
    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * Returns the intent without starting it; the caller passes it to startActivity. Both extras
     * must be set, because getIncomingIntent reads the URL only when the title is present too.
     */
    public static Intent start(Context context, String banner, String title){
        Intent intent = new Intent(context, BrowseBannerActivity.class);
        intent.putExtra(EXTRA_URL, banner);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_banner);
        ButterKnife.bind(this);
        mWebViewforurl.getSettings().setDomStorageEnabled(true);
        mWebViewforurl.getSettings().setJavaScriptEnabled(true);
        mWebViewforurl.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        // Must run before setupToolbar and the page load below, because both read the pagetitle
        // and uri fields this call fills. If either extra is missing, uri stays null.
        getIncomingIntent();
        setupToolbar();
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
        // A null parent inflates the loading view without attaching it anywhere, so the chrome
        // client receives a free-standing view.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // Progress updates are overridden to do nothing.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, mWebViewforurl){
            @Override
            public void onProgressChanged(WebView view, int progress){
            }
        };
        // Entering fullscreen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON on the window and, from
        // API 14, hides the status and navigation bars in sticky immersive mode. Leaving
        // fullscreen clears both flags and makes the system UI visible again.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback(){
            @Override
            public void toggledFullscreen(boolean fullscreen){
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = BrowseBannerActivity.this.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    BrowseBannerActivity.this.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14){
                        BrowseBannerActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
                else{
                    WindowManager.LayoutParams attrs = BrowseBannerActivity.this.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    BrowseBannerActivity.this.getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        BrowseBannerActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        mWebViewforurl.setWebChromeClient(webChromeClient);

        mWebViewforurl.setWebViewClient(new InsideWebViewClient());
        // Builds a form-style body, consumer_id=<id>&country_index=<index>&action_type=1&..., from
        // Module globals. Text values go through Uri.encode, while country_index and device_type
        // are appended as they are. postUrl needs the body as bytes, so it is encoded as UTF-8.
        if(uri.equals(PoketConsumerUrls.HISTORYLOG_URL)) {
            String postParams = "";
            postParams = "consumer_id=" + Uri.encode(String.valueOf(Module.globalLoginConsumerId));
            postParams += "&country_index=" + String.valueOf(Module.globalCountryIndex);
            postParams += "&action_type=1";
            postParams += "&device_token_id=" + Uri.encode(String.valueOf(Module.globalDeviceTokenId));
            postParams += "&timezone=" + Uri.encode(String.valueOf(Module.globalTimeZone));
            postParams += "&device_type=" + String.valueOf(Module.DEVICE_TYPE);
            postParams += "&software_version=" + Uri.encode(String.valueOf(Module.APP_VERSION).trim());
            byte[] byteAlldata = postParams.getBytes(Charset.forName("UTF-8"));
            mWebViewforurl.postUrl(uri, byteAlldata);
        }else {
            mWebViewforurl.loadUrl(uri);
        }
    }

    private void setupToolbar(){
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(pagetitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void getIncomingIntent(){
        if (getIntent().hasExtra(EXTRA_URL) && getIntent().hasExtra(EXTRA_TITLE)){
            uri = getIntent().getStringExtra(EXTRA_URL);
            pagetitle = getIntent().getStringExtra(EXTRA_TITLE);
        }
    }

    /**
     * Handles every link followed inside the page and returns true, so each one loads in this same
     * WebView and is not passed to another app.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
        if (!webChromeClient.onBackPressed()) {
            // Steps back through pages visited in this WebView before the activity itself handles
            // the press.
            if (mWebViewforurl.canGoBack()) {
                mWebViewforurl.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }
}
