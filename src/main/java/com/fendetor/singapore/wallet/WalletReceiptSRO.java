/*
 * Shows a paged list of receipt history for one merchant, program and member, read from the
 * launching intent. onCreate sets up the toolbar and the list, then a delayed first call to
 * refreshHistory resets paging and fetches page one. Later pages load from the scroll listener
 * when the last row comes into view, and a swipe restarts from page one. fetchAsyncDataHistory
 * runs the network task, waits for its result, appends the rows to the adapter and advances
 * PAGE_NOHistory. Meanwhile mHistoryIsLoading and mHistoryIsLastPage decide whether a scroll may
 * start another fetch.
 */
package com.fendetor.singapore.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.ReceiptHistoryAdapter;
import com.fendetor.singapore.maintools.UnCaughtException;
import com.fendetor.singapore.objects.ReceiptHistory;
import com.fendetor.singapore.tasks.ReceiptHistoryAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class WalletReceiptSRO extends AppCompatActivity {
    private String TAG = "WalletReceiptSRO";
    private int EnableThisLog = 1;
    private Context context;
    private static Activity activity;

    public ArrayList<ReceiptHistory> historyList = new ArrayList<ReceiptHistory>();
    private ReceiptHistoryAdapter adapterHistory;

    //Toolbar
    private TextView mTxtActivityTitle;

    //Layout
    private RecyclerView mRecyclerLayoutHistory;
    private SwipeRefreshLayout mSwipeContainerHistory;
    private LinearLayoutManager mLayoutManagerHistory;

    //Params
    private String programIdString, memberIdString, merchantIdString, countryIndexString, merchantNameString;

    /**
     * Filled from the layout manager on each scroll event; kept as fields but only read inside
     * onScrolled.
     */
    int visibleItemCountHistory, totalItemCountHistory, firstVisibleItemPositionHistory;
    /**
     * mHistoryIsLoading blocks overlapping fetches; mHistoryIsLastPage is set once a page comes
     * back empty and stops scroll loading until a refresh clears it.
     */
    private boolean mHistoryIsLoading = false, mHistoryIsLastPage = false;
    /**
     * Next page to request, starting at 1; it advances only after a page that returned rows.
     */
    private int PAGE_NOHistory = 1;
    /**
     * Scroll offsets captured after a paged fetch and zeroed on refresh; in this class they are
     * only written and logged.
     */
    private int lastxHistory = 0, lastyHistory = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_history);

        context = getApplicationContext();

        //This catches any uncaught exceptions in the app
        if(com.fendetor.singapore.Module.FORCESTOPENABLE==0) {
            try {
                Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
            } catch (Exception e) {
                if (com.fendetor.singapore.Module.ENABLELOG == 1) {
                    e.printStackTrace();
                }
            }
        }

        //Set Default Values
        merchantIdString = "0";
        programIdString = "0";
        memberIdString = "0";
        countryIndexString = "0";
        merchantNameString = "";

        //Read intent extras
        Intent intent = getIntent();
        // When extras exist, every key is read; getStringExtra returns null for a missing key, so
        // an absent extra replaces its "0" default with null.
        if (intent!=null && getIntent().getExtras()!=null) {
            merchantIdString = intent.getStringExtra("merchantId");
            programIdString = intent.getStringExtra("programId");
            memberIdString = intent.getStringExtra("memberId");
            countryIndexString = intent.getStringExtra("countryIndex");
            merchantNameString = intent.getStringExtra("merchantName");
        }

        //Start Process
        generateActionToolbar();
        initializeLayout();
    }

    private void generateActionToolbar() {
        // Attaching the Layout XML File to the Actionbar/Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(""); //Title is shown in txtActivityTitle instead

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("Receipt History");

        // Use the toolbar as the support action bar
       setSupportActionBar(toolbar);

        //Set this to show return button in the main toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //Return Button's ( back arrow ) action event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in generateActionToolbar; it closes this screen and
        // returns to the previous one.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeLayout() {
        //Initialize Layout
        mSwipeContainerHistory = (SwipeRefreshLayout) findViewById(R.id.swipeContainerHistory);
        mSwipeContainerHistory.setColorSchemeColors(
                getResources().getColor(R.color.poketred),
                getResources().getColor(R.color.poketblue),
                getResources().getColor(R.color.poketpurple));

        mRecyclerLayoutHistory = (RecyclerView) findViewById(R.id.recyclerLayoutHistory);
        mLayoutManagerHistory = new LinearLayoutManager(this);
        mRecyclerLayoutHistory.setLayoutManager(mLayoutManagerHistory);

        //Swipe Refresh Container
        mSwipeContainerHistory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and drops old rows before refreshHistory, which also builds a
                // fresh list and adapter, so page one replaces the list instead of appending to
                // it.
                PAGE_NOHistory=1;
                historyList.clear();
                mHistoryIsLastPage = false;
                lastxHistory = 0;
                lastyHistory = 0;

                refreshHistory();
            }
        });
        // The first load is deferred by 500 ms instead of running inside onCreate; refreshHistory
        // creates the adapter that fetchAsyncDataHistory appends to.
        mRecyclerLayoutHistory.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHistory();
            }
        }, 500);
        mRecyclerLayoutHistory.addOnScrollListener(mRecyclerLayoutHistoryOnScrollListener);
    }

    private RecyclerView.OnScrollListener mRecyclerLayoutHistoryOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCountHistory = mLayoutManagerHistory.getChildCount();
            totalItemCountHistory = mLayoutManagerHistory.getItemCount();
            firstVisibleItemPositionHistory = mLayoutManagerHistory.findFirstVisibleItemPosition();

            // Fetch only when no request is running and the last page has not been reached.
            if (!mHistoryIsLoading && !mHistoryIsLastPage) {

                // True when the last row is on screen: e.g. 5 visible rows starting at position 15
                // of 20 gives 5 + 15 >= 20. A first position of -1, when no rows are laid out, is
                // rejected.
                if ((visibleItemCountHistory + firstVisibleItemPositionHistory) >= totalItemCountHistory
                        && firstVisibleItemPositionHistory >= 0 && totalItemCountHistory >= historyList.size()) {
                    com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "List Called" );
                    fetchAsyncDataHistory(PAGE_NOHistory);

                    lastxHistory = mRecyclerLayoutHistory.getScrollX();
                    lastyHistory = mRecyclerLayoutHistory.getScrollY();

                    com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "lastxVoucher "+lastxHistory );
                    com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "lastyVoucher "+lastyHistory );
                }
            }
        }
    };

    /**
     * Each refresh discards the previous list and adapter and requests page one into the new ones.
     */
    private void refreshHistory(){
        PAGE_NOHistory = 1;
        mHistoryIsLastPage = false;
        historyList = new ArrayList<>();
        adapterHistory = new ReceiptHistoryAdapter(context, historyList);
        mRecyclerLayoutHistory.setAdapter(adapterHistory);

        fetchAsyncDataHistory(PAGE_NOHistory);
    }

    private void fetchAsyncDataHistory(int pageNo) {
        AlertDialog.Builder builder = null;
        AlertDialog dialog = null;

        // Offline, a dialog is shown and the adapter is rebuilt on the current list, so rows
        // already loaded stay visible; paging state is left unchanged and the swipe spinner is
        // stopped.
        if(!NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "No Inet");

            builder = new AlertDialog.Builder(this);
            builder.setMessage("No internet connection. Please turn on internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }});
            dialog = builder.create();
            dialog.show();

            adapterHistory = new ReceiptHistoryAdapter(context, historyList);
            mRecyclerLayoutHistory.setAdapter(adapterHistory);
            mSwipeContainerHistory.setRefreshing(false);
        } else {
            // Set before the task runs; each handled outcome below clears it again and stops the
            // spinner.
            mHistoryIsLoading = true;

            ReceiptHistoryAsyncTask receiptAsync = new ReceiptHistoryAsyncTask(
                    countryIndexString,
                    1,
                    merchantIdString,
                    programIdString,
                    memberIdString,
                    pageNo,
                    merchantNameString
            );
            receiptAsync.execute(PoketConsumerUrls.SRORECEIPTHISTORY_URL);
            try {
                // get() waits for the task to finish, so the rows are appended before this method
                // returns.
                String jsonString = receiptAsync.get();
                if(jsonString!=null){
                    ArrayList<ReceiptHistory> receiptArray = receiptAsync.getReceiptHistoryList(jsonString);
                    // A page with rows is appended and PAGE_NOHistory advances: after pages 1 and
                    // 2 return rows it is 3. An empty page marks the end, and a null result
                    // changes neither, so the next scroll retries the same page.
                    if(receiptArray.size()>0) {
                        adapterHistory.addAll(receiptArray);

                        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "receiptList Size: " + adapterHistory.getItemCount());
                        mSwipeContainerHistory.setRefreshing(false);
                        PAGE_NOHistory = PAGE_NOHistory + 1;
                    } else {
                        mSwipeContainerHistory.setRefreshing(false);
                        mHistoryIsLastPage = true;
                    }
                }else {
                    mSwipeContainerHistory.setRefreshing(false);
                }
                mHistoryIsLoading = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                mHistoryIsLoading = false;
                mSwipeContainerHistory.setRefreshing(false);
            } catch (ExecutionException e) {
                mHistoryIsLoading = false;
                mSwipeContainerHistory.setRefreshing(false);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cleanup only requests garbage collection; any exception is caught here and printed only when
     * logging is enabled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            Cleanup();
        } catch (Exception e){
            if(com.fendetor.singapore.Module.ENABLELOG==1){
                e.printStackTrace();
            }
        }
    }

    private void Cleanup(){
        System.gc();
        Runtime.getRuntime().gc();
    }
}
