package com.fendetor.singapore;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the server's payment page for the programme ConfirmPurchaseActivity passes in its extras.
 * Started with FLAG_ACTIVITY_FORWARD_RESULT, so its result goes to ConfirmPurchaseActivity's caller.
 */
public class PaymentBrowserActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Intent intent = getIntent();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(intent.getStringExtra("pagetitle"));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // The page only shows what the server answers; nothing here reads a payment outcome, so
        // the caller always gets RESULT_CANCELED and no purchase is delivered from this screen.
        setResult(RESULT_CANCELED);

        mWebView = findViewById(R.id.webViewBrowser);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // The order goes to the page as its query, so the page request carries it.
        String params = "consumer_id=" + Module.globalLoginConsumerId;
        params += "&country_index=" + Module.globalCountryIndex;
        params += "&programid=" + intent.getStringExtra("programid");
        params += "&programtype=" + intent.getStringExtra("programtype");
        params += "&quantity=" + intent.getIntExtra("quantity", 1);
        params += "&programprice=" + intent.getStringExtra("programprice");
        params += "&outletID=" + intent.getStringExtra("outletID");
        mWebView.loadUrl(intent.getStringExtra("uri") + "?" + params);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
