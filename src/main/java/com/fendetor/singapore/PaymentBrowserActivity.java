package com.fendetor.singapore;

import android.content.Intent;
import android.os.Bundle;

import com.fendetor.singapore.maintools.BrowserActivity;

/**
 * Shows the server's payment page for the programme ConfirmPurchaseActivity passes in its extras;
 * the order goes to the page as its query. Started with FLAG_ACTIVITY_FORWARD_RESULT, so its
 * result goes to ConfirmPurchaseActivity's caller.
 */
public class PaymentBrowserActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String params = "consumer_id=" + Module.globalLoginConsumerId;
        params += "&country_index=" + Module.globalCountryIndex;
        params += "&programid=" + intent.getStringExtra("programid");
        params += "&programtype=" + intent.getStringExtra("programtype");
        params += "&quantity=" + intent.getIntExtra("quantity", 1);
        params += "&programprice=" + intent.getStringExtra("programprice");
        params += "&outletID=" + intent.getStringExtra("outletID");
        intent.putExtra("uri", intent.getStringExtra("uri") + "?" + params);
        super.onCreate(savedInstanceState);
        // The page only shows what the server answers; nothing here reads a payment outcome, so
        // the caller always gets RESULT_CANCELED and no purchase is delivered from this screen.
        setResult(RESULT_CANCELED);
    }
}
