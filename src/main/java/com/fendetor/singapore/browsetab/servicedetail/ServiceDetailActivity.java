/*
 * Fetches one item by the id stored under KEY_ITEM_ID and shows its name as both the toolbar title
 * and the heading, with the description below. The success check and the parsing run inside map on
 * the io scheduler, and the results reach the views on the main thread. onDestroy disposes the
 * subscription, so late replies are dropped.
 */
package com.fendetor.singapore.browsetab.servicedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.browsetab.BannerDetail;
import com.fendetor.singapore.util.StringUtil;

import java.util.Arrays;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one item, named by the "item_id" entry of the banner details, with its name and
 * description from the server.
 */
public class ServiceDetailActivity extends AppCompatActivity {

    /**
     * Key that ServiceActivity uses when it builds the details map; a map without it sends a null
     * id in the request.
     */
    public static final String KEY_ITEM_ID = "item_id";
    private static final String EXTRA_BANNER_DETAIL = "extra_banner_detail";

    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Only builds the Intent; the caller passes it to startActivity.
     */
    public static Intent start(Context context, BannerDetail bannerDetail) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra(EXTRA_BANNER_DETAIL, bannerDetail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        BannerDetail bannerDetail = (BannerDetail) getIntent().getSerializableExtra(EXTRA_BANNER_DETAIL);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        ProgressBar pbLoading = findViewById(R.id.pb_loading);
        TextView mTxtName = findViewById(R.id.txtServiceName);
        TextView mTxtDescription = findViewById(R.id.txtServiceDescription);

        // Decoding happens in map, so a malformed reply ends in the error callback.
        disposable.add(Module.getRestService().getServiceDetail(bannerDetail.getDetails().get(KEY_ITEM_ID), Module.globalLoginConsumerId)
                .map(info -> {
                    // Any p1 other than "true", in any letter case, is a failure, and the first
                    // item of p2 becomes the message.
                    if (!StringUtil.splittingPattern(info.getP1()).equalsIgnoreCase("true")) {
                        throw new Exception(first(info.getP2()));
                    }
                    // Index 0 is the name and index 1 the description, and the success callback
                    // reads them in that order.
                    return Arrays.asList(first(info.getP2()), first(info.getP3()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(texts -> {
                    pbLoading.setVisibility(View.GONE);
                    // The name serves both as the toolbar title and as the heading text.
                    getSupportActionBar().setTitle(texts.get(0));
                    mTxtName.setText(texts.get(0));
                    mTxtDescription.setText(texts.get(1));
                }, error -> {
                    pbLoading.setVisibility(View.GONE);
                    // The error text takes the place of the name, and no result is set for the
                    // caller, unlike in ServiceActivity.
                    mTxtName.setText(error.getMessage());
                }));
    }

    /**
     * The first '*'-terminated item of a reply value.
     */
    private static String first(String value) {
        // An empty item list makes get(0) throw, and because this runs inside map, that ends in
        // the error callback.
        return StringUtil.extractData(StringUtil.splittingArrayPattern(value)).get(0);
    }

    @Override
    protected void onDestroy() {
        // Disposed before super so a pending request cannot update views after destruction.
        disposable.dispose();
        super.onDestroy();
    }
}
