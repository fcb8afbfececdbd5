/*
 * Takes the Banner from the Intent, asks the server for that banner's items, and lists their
 * names, keeping their ids at the same positions. The request and the parsing run on the io
 * scheduler, and the views are updated on the main thread. The subscription lives in a
 * CompositeDisposable that onDestroy disposes, so no reply reaches the views after the activity is
 * gone.
 */
package com.fendetor.singapore.browsetab.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.browse.BrowseActivity;
import com.fendetor.singapore.browsetab.Banner;
import com.fendetor.singapore.browsetab.BannerDetail;
import com.fendetor.singapore.browsetab.servicedetail.ServiceDetailActivity;
import com.fendetor.singapore.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the items of a "normal" banner, fetched with the banner id as main category. A tap opens
 * the item in ServiceDetailActivity. A failed load is shown and returned to the caller under the
 * same result extras BrowseActivity uses.
 */
public class ServiceActivity extends AppCompatActivity {

    private static final String EXTRA_BANNER = "extra_banner";

    private final CompositeDisposable disposable = new CompositeDisposable();
    private ProgressBar pbLoading;
    private TextView mTxtMessage;
    private ListView mListView;
    /**
     * Replaced on success by the id list, which is index-aligned with the names in the adapter, so
     * row n's id is itemIds.get(n).
     */
    private List<String> itemIds = new ArrayList<>();

    public static Intent newIntent(Context context, Banner banner) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra(EXTRA_BANNER, banner);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // Read under EXTRA_BANNER, so the activity should be started through newIntent.
        Banner banner = (Banner) getIntent().getSerializableExtra(EXTRA_BANNER);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(banner.getTitle());
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        pbLoading = findViewById(R.id.pb_loading);
        mTxtMessage = findViewById(R.id.txtMessage);
        mListView = findViewById(R.id.listViewService);
        // Wraps the tapped row's id in a fresh BannerDetail, under the key ServiceDetailActivity
        // reads.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> details = new HashMap<>();
            details.put(ServiceDetailActivity.KEY_ITEM_ID, itemIds.get(position));
            BannerDetail bannerDetail = new BannerDetail();
            bannerDetail.setDetails(details);
            startActivity(ServiceDetailActivity.start(this, bannerDetail));
        });

        // Decoding happens in map, so a malformed reply ends in the error callback.
        disposable.add(Module.getRestService().getService(banner.getId(), Module.globalLoginConsumerId)
                .map(info -> {
                    // Any p1 other than "true", in any letter case, counts as failure, and the
                    // first item of p2 becomes the error text.
                    if (!StringUtil.splittingPattern(info.getP1()).equalsIgnoreCase("true")) {
                        throw new Exception(items(info.getP2()).get(0));
                    }
                    // Index 0 holds the ids from p2 and index 1 the names from p3; the success
                    // callback reads them in that order.
                    return Arrays.asList(items(info.getP2()), items(info.getP3()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> {
                    pbLoading.setVisibility(View.GONE);
                    // Stored before the adapter is set, so every row shown already has its id for
                    // the tap listener.
                    itemIds = lists.get(0);
                    mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lists.get(1)));
                }, error -> {
                    pbLoading.setVisibility(View.GONE);
                    mTxtMessage.setText(error.getMessage());
                    // A failure goes back as RESULT_OK, with message type false and the error
                    // text. Callers therefore tell it apart by the extras and not by the result
                    // code, and the screen stays open showing the message.
                    Intent result = new Intent();
                    result.putExtra(BrowseActivity.EXTRA_MESSAGE_TYPE, false);
                    result.putExtra(BrowseActivity.EXTRA_ERROR_MESSAGE, error.getMessage());
                    setResult(RESULT_OK, result);
                }));
    }

    /**
     * The '*'-terminated items of a reply value.
     */
    private static List<String> items(String value) {
        // Parses the value into an array pattern first, then pulls out the items in order.
        return StringUtil.extractData(StringUtil.splittingArrayPattern(value));
    }

    @Override
    protected void onDestroy() {
        // Disposed before super so a pending request is cut off and its callbacks never run.
        disposable.dispose();
        super.onDestroy();
    }
}
