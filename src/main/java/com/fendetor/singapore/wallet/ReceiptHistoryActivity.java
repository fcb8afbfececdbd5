/*
 * Shows the user's receipt history in a swipe-to-refresh list and opens a detail screen for the
 * tapped receipt. onCreate sets up the toolbar and then the list, which starts with the spinner
 * showing and loads receipts 500 ms later; each pull-to-refresh runs the same load.
 * getReceiptHistory checks connectivity, runs ReceiptHistoryAsyncTask, waits for its result,
 * parses it and hands any receipts to the adapter. A tap maps the numeric status to a label and
 * passes it, with the receipt's identifiers, as Intent extras.
 */
package com.fendetor.singapore.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.ReceiptHistoryAdapter;
import com.fendetor.singapore.decoration.LinearVerticalSpacing;
import com.fendetor.singapore.objects.ReceiptHistory;
import com.fendetor.singapore.tasks.ReceiptHistoryAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;

import static com.fendetor.singapore.Module.connectivitymanager;
import static com.fendetor.singapore.Module.globalCountryIndex;

public class ReceiptHistoryActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private static final int ACTION_EVENT = 1;
    private ReceiptHistoryAdapter adapterHistory;
    private ArrayList<ReceiptHistory> historyList;

    /**
     * These filters stay empty strings and are sent unchanged to the task on every load.
     */
    private String merchantNameString = "";
    private String merchantIdString = "";
    private String programIdString = "";
    private String memberIdString = "";
    /**
     * Converted once when the activity is constructed, so a later change to globalCountryIndex
     * does not affect requests from this instance.
     */
    private String countryIndexString = String.valueOf(globalCountryIndex);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_history);
        generateActionToolbar();
        initializeLayout();
    }

    private void generateActionToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText(R.string.receipt_history);
        ImageView mImageUp = findViewById(R.id.up);
        mImageUp.setOnClickListener(view -> onBackPressed());
    }

    private void initializeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeContainerHistory);
        recyclerView = findViewById(R.id.recyclerLayoutHistory);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.poketred), getResources().getColor(R.color.poketblue), getResources().getColor(R.color.poketpurple));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearVerticalSpacing(this, R.dimen.browse_card_spacing));

        historyList = new ArrayList<>();
        adapterHistory = new ReceiptHistoryAdapter(this, historyList);
        recyclerView.setAdapter(adapterHistory);

        // The spinner is shown at once and the first load is posted to run 500 ms later on the
        // main thread; every branch of getReceiptHistory turns the spinner off again.
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.postDelayed(this::getReceiptHistory, 500);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            getReceiptHistory();
        });

        // Status 1 maps to Processing, 2 to Successful and 3 to Declined; any other value keeps
        // the default, so for example a status of 0 opens the detail screen labelled Processing.
        adapterHistory.setClickListener(history -> {
            String status = "Processing";
            if (history.getStatus() == 1)
                status = "Processing";
            else if (history.getStatus() == 2)
                status = "Successful";
            else if (history.getStatus() == 3)
                status = "Declined";
            navigateToHistoryDetails(status,
                    history.getReceiptID(),
                    history.getMerchantName(),
                    history.getCountryIndex(),
                    history.getMerchantId(),
                    history.getProgramId(),
                    history.getMemberId());
        });
    }

    /**
     * Everything is passed as String extras under fixed keys, so the detail screen has to read
     * them with exactly the same spelling.
     */
    private void navigateToHistoryDetails(String status, String receiptID, String merchantName, String countryIndex, String merchantId, String programId, String memberId) {
        Intent intent = new Intent(this, ReceiptHistoryDetailActivity.class);
        intent.putExtra("receiptstatus", status);
        intent.putExtra("receiptID", receiptID);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("countryIndex", countryIndex);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("programId", programId);
        intent.putExtra("memberId", memberId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void getReceiptHistory() {
        // Without a connection no request is made; the spinner is stopped and a dialog with a
        // single OK button explains why.
        if (!NetworkChecker.isNetworkConnected(connectivitymanager)) {
            swipeRefreshLayout.setRefreshing(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No internet connection. Please turn on internet connection")
                    .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            ReceiptHistoryAsyncTask receiptHistoryAsyncTask = new ReceiptHistoryAsyncTask(countryIndexString, ACTION_EVENT, merchantIdString, programIdString, memberIdString, 1, merchantNameString);
            receiptHistoryAsyncTask.execute(PoketConsumerUrls.SRORECEIPTHISTORY_URL);
            try {
                // get() blocks the calling thread, which here is the main thread, until the task
                // finishes, so the list changes only after the response has arrived.
                String result = receiptHistoryAsyncTask.get();
                // A null result means there is no usable response; the spinner stops and the list
                // is left as it was.
                if (result != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    ArrayList<ReceiptHistory> receiptHistories = receiptHistoryAsyncTask.getReceiptHistoryList(result);
                    // A null or empty parse leaves the current rows untouched; otherwise the
                    // parsed receipts are passed to the adapter's addAll.
                    if (receiptHistories != null && receiptHistories.size() > 0) {
                        adapterHistory.addAll(receiptHistories);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        }

    }

}
