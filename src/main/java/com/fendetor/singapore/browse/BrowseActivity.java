/*
 * Shows one category's browse programs as a paged, pull-to-refresh list, and lets the user open a
 * program's details or Poket It. The categoryId and categoryName extras pick the category and set
 * the title. fetchAsyncDataVoucher runs a BrowseMerchantAsyncTask and waits for its result,
 * appends rows through the adapter and advances PAGE_NOVoucher. The scroll listener asks for the
 * next page when the last row is visible, guarded by mVoucherIsLoading and mVoucherIsLastPage.
 * Opening details or finishing a Poket It ends this activity; a Poket It outcome is returned as a
 * result.
 */
package com.fendetor.singapore.browse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendetor.singapore.R;
import com.fendetor.singapore.decoration.LinearVerticalSpacing;
import com.fendetor.singapore.objects.BrowseProgram;
import com.fendetor.singapore.tasks.BrowseMerchantAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class BrowseActivity extends AppCompatActivity {
    private String TAG = "BrowseActivity";
    /**
     * Passed with TAG to every Module.debug call in this class.
     */
    private int EnableThisLog = 1;

    private Context context;
    private String categoryIdString = "";
    private String categoryNameString = "";

    private SwipeRefreshLayout mSwipeContainerBrowseVoucher;
    private RecyclerView mRecyclerViewVoucher;
    private LinearLayout mLayoutComingSoonVoucher;
    private LinearLayoutManager mLayoutManagerVoucher;
    /**
     * This is the same instance the adapter holds, so clearing it here also empties the adapter's
     * rows.
     */
    private ArrayList<BrowseProgram> browseProgramsListVoucher;
    private BrowseAdapter adapterVoucher;
    private int visibleItemCountVoucher, totalItemCountVoucher, firstVisibleItemPositionVoucher;
    /**
     * mVoucherIsLoading blocks scroll-triggered fetches while a request is waiting;
     * mVoucherIsLastPage is set when a page comes back empty and stays set until a refresh resets
     * it.
     */
    private boolean mVoucherIsLoading = false;
    private boolean mVoucherIsLastPage = false;
    private int PAGE_SIZEVoucher = 10;
    /**
     * The next page to request; it starts at 1 and grows only after a non-empty page is appended.
     */
    private int PAGE_NOVoucher = 1;
    /**
     * Scroll offsets recorded when a page is requested and then logged; refreshes reset them to 0.
     */
    private int lastxVoucher = 0;
    private int lastyVoucher = 0;

    /**
     * Result extras: EXTRA_MESSAGE_TYPE true goes with EXTRA_SUCCESS_MESSAGE, false with
     * EXTRA_ERROR_MESSAGE.
     */
    public final static String EXTRA_MESSAGE_TYPE = "extra_message_type";
    public final static String EXTRA_ERROR_MESSAGE = "extra_error_message";
    public final static String EXTRA_SUCCESS_MESSAGE = "extra_success_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        context = getApplicationContext();

        // get data from the bundle
        Intent intent = getIntent();

        // Without extras both fields stay "", so an empty category id is sent and the title is
        // blank.
        if (intent != null && getIntent().getExtras() != null) {
            categoryIdString = intent.getStringExtra("categoryId");
            categoryNameString = intent.getStringExtra("categoryName");
        }

        // Must run after the extras are read because it sets the title from categoryNameString.
        generateActionToolbar();

        mSwipeContainerBrowseVoucher = (SwipeRefreshLayout) findViewById(R.id.swipeContainerBrowseVoucher);
        mRecyclerViewVoucher = (RecyclerView) findViewById(R.id.recyclerLayoutBrowseVoucher);
        mLayoutComingSoonVoucher = (LinearLayout) findViewById(R.id.layoutComingSoonVoucher);

        // Set the colours of the Swipe Refresh Layout indicator
        mSwipeContainerBrowseVoucher.setColorSchemeColors(getResources().getColor(R.color.poketred), getResources().getColor(R.color.poketblue), getResources().getColor(R.color.poketpurple));

        mLayoutManagerVoucher = new LinearLayoutManager(this);
        mRecyclerViewVoucher.setLayoutManager(mLayoutManagerVoucher);
        mRecyclerViewVoucher.addItemDecoration(new LinearVerticalSpacing(BrowseActivity.this, R.dimen.browse_card_spacing));
        mRecyclerViewVoucher.addOnScrollListener(mRecyclerViewVoucherOnScrollListener);

        browseProgramsListVoucher = new ArrayList<>();
        adapterVoucher = new BrowseAdapter(this, browseProgramsListVoucher);
        mRecyclerViewVoucher.setAdapter(adapterVoucher);

        // The first page is requested 500 ms later through the RecyclerView's message queue, not
        // during onCreate itself.
        mRecyclerViewVoucher.postDelayed(this::refreshVoucher, 500);

        // Swipe refresh layout listener. Defining swipeRefreshListener
        mSwipeContainerBrowseVoucher.setOnRefreshListener(() -> {
            // Clear previous data from the recycler view.
            PAGE_NOVoucher = 1;
            // Resetting the last-page flag and offsets lets scrolling page again from the start;
            // page 1 then fills the emptied list.
            browseProgramsListVoucher.clear();
            mVoucherIsLastPage = false;
            lastxVoucher = 0;
            lastyVoucher = 0;
            refreshVoucher();
        });

        adapterVoucher.setClickListener(new BrowseAdapter.ClickListener() {
            @Override
            public void onRedeemClick(View view, BrowseProgram program) {
                if (program != null) {
                    // The button stays disabled until one of the PoketItAction callbacks
                    // re-enables it, so repeated taps cannot start a second request.
                    view.setEnabled(false);
                    poketIt(view,context, com.fendetor.singapore.Module.globalCountryIndex, program.getProgramID(), program.getProgramType(), program.getOutletID());
                }
            }

            @Override
            public void onItemClick(View view, BrowseProgram program) {
                if (program != null) {
                    // The row's fields go over as extras; programRewardsID travels under the
                    // "welcome_birthday_ids" key.
                    navigateToMerchantDetails(program.getProgramID(),
                            program.getMerchantID(),
                            program.getProgramRewardsID(),
                            program.getProgramType(),
                            program.getProgramName(),
                            program.getOriginalPrice(),
                            program.getCurrentPrice(),
                            program.getOutletID(),
                            program.getCurrency(),
                            program.getProgramImageURL(),
                            program.getMerchantName(),
                            program.getProgramPoints());
                }
            }
        });
    }

    /**
     * The Toolbar's own title is blanked and the category name goes in txtActivityTitle; the up
     * arrow acts as back.
     */
    private void generateActionToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText(categoryNameString);

        ImageView up = findViewById(R.id.up);
        up.setOnClickListener(view -> onBackPressed());
    }

    private RecyclerView.OnScrollListener mRecyclerViewVoucherOnScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 10 rows loaded and 4 visible from position 6, 4 + 6 = 10 >= 10, so the
            // next page is requested.
            visibleItemCountVoucher = mLayoutManagerVoucher.getChildCount();
            totalItemCountVoucher = mLayoutManagerVoucher.getItemCount();
            firstVisibleItemPositionVoucher = mLayoutManagerVoucher.findFirstVisibleItemPosition();

            if (!mVoucherIsLoading && !mVoucherIsLastPage) {
                // firstVisibleItemPositionVoucher >= 0 rules out the -1 returned when no rows are
                // laid out.
                if ((visibleItemCountVoucher + firstVisibleItemPositionVoucher) >= totalItemCountVoucher && firstVisibleItemPositionVoucher >= 0 && totalItemCountVoucher >= browseProgramsListVoucher.size()) {
                    com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "List Called");
                    fetchAsyncDataVoucher(PAGE_NOVoucher);
                    // These are read after fetchAsyncDataVoucher returns, because that call waits
                    // for the task to finish.
                    lastxVoucher = mRecyclerViewVoucher.getScrollX();
                    lastyVoucher = mRecyclerViewVoucher.getScrollY();
                    com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "lastxVoucher " + lastxVoucher);
                    com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "lastyVoucher " + lastyVoucher);
                }
            }
        }
    };

    /**
     * Resets paging but leaves the list as it is; the callers that want page 1 to replace old rows
     * clear the list before calling, and in onCreate the list is still empty.
     */
    private void refreshVoucher() {
        PAGE_NOVoucher = 1;
        mVoucherIsLastPage = false;
        fetchAsyncDataVoucher(PAGE_NOVoucher);
    }

    /**
     * Opens BrowseDetailActivity with the tapped program's fields as extras.
     */
    private void navigateToMerchantDetails(String programID, String merchantID, String programRewardsID, int programType, String programName, String originalPrice, String currentPrice, String outletID, String currency, String imagePath, String merchantName, String pointsDescriptions) {
        Intent myIntent = new Intent(BrowseActivity.this, BrowseDetailActivity.class);
        myIntent.putExtra("programID", programID);
        myIntent.putExtra("merchantID", merchantID);
        myIntent.putExtra("welcome_birthday_ids", programRewardsID);
        myIntent.putExtra("programType", programType);
        myIntent.putExtra("programName", programName);
        myIntent.putExtra("originalPrice", originalPrice);
        myIntent.putExtra("currentPrice", currentPrice);
        myIntent.putExtra("currency", currency);
        myIntent.putExtra("outletID", outletID);
        myIntent.putExtra("merchantName", merchantName);
        myIntent.putExtra("programImageURL", imagePath);
        myIntent.putExtra("pointsDescriptions", pointsDescriptions);
        // Brings an existing BrowseDetailActivity forward instead of stacking a new one. This
        // screen then finishes, so its caller gets the detail screen's Poket It result.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(myIntent);
        finish();
    }

    /**
     * The country index, program id, type and outlet id come from the tapped row; the other
     * constructor arguments are fixed here.
     */
    private void poketIt(View view, Context context, int countryIndex, String programID, int programType, String merchantoutletid) {
        PoketItAction action = new PoketItAction(context, 1, countryIndex, 1, programID, programType, merchantoutletid, 16, "0", false);
        action.setCallbackListener(new PoketItAction.Callback() {
            @Override
            public void onSuccess(String successMessage) {
                // Both outcomes re-enable the button, write the message into this activity's own
                // launch Intent and finish with RESULT_OK, so the caller tells them apart by
                // EXTRA_MESSAGE_TYPE rather than by the result code.
                view.setEnabled(true);
                Intent intent = getIntent();
                intent.putExtra(EXTRA_SUCCESS_MESSAGE, successMessage);
                intent.putExtra(EXTRA_MESSAGE_TYPE, true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                view.setEnabled(true);
                Intent intent = getIntent();
                intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
                intent.putExtra(EXTRA_MESSAGE_TYPE, false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Does the same as the pull-to-refresh listener, without touching the refresh spinner.
     */
    public void refreshvoucherPage() {
        PAGE_NOVoucher = 1;
        browseProgramsListVoucher.clear();
        mVoucherIsLastPage = false;
        lastxVoucher = 0;
        lastyVoucher = 0;
        refreshVoucher();
    }

    private void fetchAsyncDataVoucher(int pageno) {
        // Hidden first so the coming-soon layout shows again only when page 1 comes back empty or
        // null.
        mLayoutComingSoonVoucher.setVisibility(View.GONE);

        // With no network the dialog shows and the spinner stops, but paging state is left
        // unchanged, so a later scroll or refresh can try again.
        if (!NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
            AlertDialog.Builder alertDialogConfirmBuilder = new AlertDialog.Builder(BrowseActivity.this);
            alertDialogConfirmBuilder.setMessage("No internet connection. Please turn on internet connection").setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
            AlertDialog alertDialog = alertDialogConfirmBuilder.create();
            alertDialog.show();
            mSwipeContainerBrowseVoucher.setRefreshing(false);
        } else {
            double latitude = com.fendetor.singapore.Module.locallatitude;
            double longitude = com.fendetor.singapore.Module.locallongitude;

            // Set before the task starts so scroll events during the wait do not start another
            // request.
            mVoucherIsLoading = true;

            // Location comes from Module.locallatitude and locallongitude; the page number and
            // category id select the slice of results.
            BrowseMerchantAsyncTask browseMerchantAsyncTask = new BrowseMerchantAsyncTask(com.fendetor.singapore.Module.globalCountryIndex, latitude, longitude, 2, 0, 0, 1, pageno, "", categoryIdString);
            browseMerchantAsyncTask.execute(PoketConsumerUrls.BROWSE_CATEGORYLIST_URL);
            String result = null;
            try {
                // get() blocks until the task finishes, so everything after it works on the
                // finished result.
                result = browseMerchantAsyncTask.get();
                ArrayList<BrowseProgram> listBrowseProgram;

                if (result != null) {
                    listBrowseProgram = browseMerchantAsyncTask.getBrowseProgramList(result);
                    int totalRecord = listBrowseProgram.size();

                    // Example: a page with 10 rows is appended and PAGE_NOVoucher moves from 2 to
                    // 3; an empty page 3 then sets mVoucherIsLastPage and keeps the earlier rows
                    // without showing coming-soon.
                    if (totalRecord > 0) {
                        adapterVoucher.addAll(listBrowseProgram);
                        mSwipeContainerBrowseVoucher.setRefreshing(false);
                        PAGE_NOVoucher += 1;
                    } else {
                        mSwipeContainerBrowseVoucher.setRefreshing(false);
                        mVoucherIsLastPage = true;

                        if (pageno == 1)
                            mLayoutComingSoonVoucher.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null result stops the spinner but leaves mVoucherIsLastPage as it was, so
                    // the same page can be requested again.
                    mSwipeContainerBrowseVoucher.setRefreshing(false);

                    if (pageno == 1)
                        mLayoutComingSoonVoucher.setVisibility(View.VISIBLE);
                }

                // Cleared on the normal path and in each catch, so paging is not left blocked
                // after a failed wait.
                mVoucherIsLoading = false;
            } catch (InterruptedException e) {
                mVoucherIsLoading = false;
                e.printStackTrace();
            } catch (ExecutionException e) {
                mVoucherIsLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a one-button dialog with the given title and message.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.text_ok, (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.create().show();
    }
}
