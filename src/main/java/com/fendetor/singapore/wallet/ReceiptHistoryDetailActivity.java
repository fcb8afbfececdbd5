/*
 * Shows the details of one submitted receipt and lets the user view its image or report a mistake
 * about it. onCreate reads the receipt status and ids from the launching intent, picks one of
 * three status layouts, and sets actionID. fetchRetrieveData then waits for the server reply and
 * fills the text fields by list position. The screen switches between a main panel, a
 * report-mistake panel and a receipt-image panel by setting their visibility. The ids from the
 * intent feed both server requests, and imageURL is set by the fetch and read by the two
 * view-receipt buttons.
 */
package com.fendetor.singapore.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.R;
import com.fendetor.singapore.tasks.ReceiptHistoryAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import static com.fendetor.singapore.Module.AlertDialogOneButton;
import static com.fendetor.singapore.Module.connectivitymanager;
import static com.fendetor.singapore.Module.debug;
import static com.fendetor.singapore.Module.hideKeyBoard;
import static com.fendetor.singapore.utilities.PoketConsumerUrls.SRORECEIPTHISTORY_URL;

public class ReceiptHistoryDetailActivity extends AppCompatActivity {

    private String TAG = "ReceiptHistoryDetailActivity";
    /**
     * Passed to debug as its first argument, alongside TAG, for this class's log calls.
     */
    private int EnableThisLog = 1;

    /**
     * receiptstatus, receiptid and merchantName come from the intent; imageURL stays null until
     * fetchRetrieveData sets it, which happens only for actionID 2 and 4.
     */
    private String receiptstatus,receiptid,imageURL,merchantName;
    private String countryIndex,merchantId,programId,memberId;
    /**
     * Request code sent with the fetch, which also picks the index layout used to read the reply:
     * 4 Successful, 2 Declined, 3 everything else; it stays 0 when the intent has no extras.
     */
    private int actionID;

    private RelativeLayout mLayoutContent,mLayoutMain,mLayoutMainReportMistake,mLayoutMainViewReceipt;
    private TextView mTxtActivityTitle,mLabelReceiptSubmitted,mTxtReceiptSubmitted,mLabelMerchant,mTxtMerchantName;
    private TextView mLabelReceiptDate,mTxtReceiptDate,mLabelReceiptNo,mTxtReceiptNo,mLabelStatus;
    private LinearLayout mLayoutSuccessful,mLayoutDeclined,mLayoutProcessing,mButtonBack,mButtonBackViewReceipt;
    private TextView mLabelSuccessful,mLabelDeclined,mLabelProcessing,mLabelDescProcessing;
    private LinearLayout mLayoutStatusSuccessful,mLayoutStatusRejection;
    private TextView mLabelPointsAmount,mTxtPointsAmount,mLabelPointsCredited,mTxtPointsCredited;
    private TextView mLabelCreditedDateTime,mTxtCreditedDateTime;
    private TextView mLabelReason,mTxtReason;
    private TextView mLabelBack,mLabelBackViewReceipt,mLabelReportMistake,mLabelReportMistakeDesc;
    private EditText mEditTextReportMistake;
    private ImageView mButtonClose,mButtonReportMistakeClose,mButtonViewReceiptClose,mImgReceipt;
    private Button mButtonReportMistake,mButtonReport,mButtonViewReceipt,mButtonViewReceipt2;
    private TextView tvSelfHelp, tvFirstPurchase, tvBirthday, tvTotalPoints;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_history_detail);
        // Must run before the status checks below, because the show methods and setText calls use
        // the views it looks up.
        initializeLayout();
        Intent intent = getIntent();
        if(intent != null){
            if(intent.getExtras() != null){
                receiptstatus = intent.getStringExtra("receiptstatus");
                receiptid = intent.getStringExtra("receiptID");
                merchantName = intent.getStringExtra("merchantName");
                countryIndex = intent.getStringExtra("countryIndex");
                merchantId = intent.getStringExtra("merchantId");
                programId = intent.getStringExtra("programId");
                memberId = intent.getStringExtra("memberId");
                // A null status takes the same path as an unknown one: Processing layout with
                // actionID 3.
                if(receiptstatus != null){
                    // Shown at once from the intent, and overwritten by the fetched name if the
                    // fetch succeeds.
                    mTxtMerchantName.setText(merchantName);
                    if(receiptstatus.equalsIgnoreCase("Successful")){
                        actionID = 4;
                        showAsSuccessful();
                    }else if(receiptstatus.equalsIgnoreCase("Declined")){
                        actionID = 2;
                        showAsDeclined();
                    }else if(receiptstatus.equalsIgnoreCase("Processing")){
                        actionID = 3;
                        showAsProcessing();
                    }else {
                        actionID = 3;
                        showAsProcessing();
                    }
                }else{
                    actionID = 3;
                    showAsProcessing();
                }
            }
        }
        // Runs even when the intent had no extras; with actionID 0 none of its branches match, so
        // no field is filled from the reply.
        fetchRetrieveData();
    }

    /**
     * Binds every view, hides all status and overlay sections so that exactly the sections a show
     * method turns on appear, and wires the panel-switching buttons.
     */
    private void initializeLayout(){
        mLayoutMain                 = findViewById(R.id.layoutMain);
        mButtonClose                = findViewById(R.id.buttonClose);
        mLabelReceiptSubmitted      = findViewById(R.id.labelReceiptSubmitted);
        mTxtReceiptSubmitted        = findViewById(R.id.txtReceiptSubmitted);
        mLabelMerchant              = findViewById(R.id.labelMerchant);
        mTxtMerchantName            = findViewById(R.id.txtMerchantName);
        mLabelReceiptDate           = findViewById(R.id.labelReceiptDate);
        mTxtReceiptDate             = findViewById(R.id.txtReceiptDate);
        mLabelReceiptNo             = findViewById(R.id.labelReceiptNo);
        mTxtReceiptNo               = findViewById(R.id.txtReceiptNo);
        mLabelStatus                = findViewById(R.id.labelStatus);

        mLayoutSuccessful           = findViewById(R.id.layoutSuccessful);
        mLabelSuccessful            = findViewById(R.id.labelSuccessful);
        mLayoutDeclined             = findViewById(R.id.layoutDeclined);
        mLabelDeclined              = findViewById(R.id.labelDeclined);
        mLayoutProcessing           = findViewById(R.id.layoutProcessing);
        mLabelProcessing            = findViewById(R.id.labelProcessing);

        mLayoutStatusSuccessful     = findViewById(R.id.layoutStatusSuccessful);
        mLabelPointsAmount          = findViewById(R.id.labelPointsAmount);
        mTxtPointsAmount            = findViewById(R.id.txtPointsAmount);
        mLabelPointsCredited        = findViewById(R.id.labelPointsCredited);
        mTxtPointsCredited          = findViewById(R.id.txtPointsCredited);
        mLabelCreditedDateTime      = findViewById(R.id.labelCreditedDateTime);
        mTxtCreditedDateTime        = findViewById(R.id.txtCreditedDateTime);

        mButtonReportMistake        = findViewById(R.id.buttonReportMistake);
        mButtonViewReceipt2         = findViewById(R.id.buttonViewReceipt2);
        tvSelfHelp                  = findViewById(R.id.tv_self_help);
        tvFirstPurchase             = findViewById(R.id.tv_first_purchase);
        tvBirthday                  = findViewById(R.id.tv_birthday);
        tvTotalPoints               = findViewById(R.id.tv_total_points);
        mLayoutMainReportMistake    = findViewById(R.id.layoutMainReportMistake);
        mButtonReportMistakeClose   = findViewById(R.id.buttonReportMistakeClose);
        mButtonBack                 = findViewById(R.id.buttonBack);
        mLabelBack                  = findViewById(R.id.labelBack);
        mLabelReportMistake         = findViewById(R.id.labelReportMistake);
        mLabelReportMistakeDesc     = findViewById(R.id.labelReportMistakeDesc);
        mEditTextReportMistake      = findViewById(R.id.editTextReportMistake);
        mButtonReport               = findViewById(R.id.buttonReport);
        mLayoutStatusRejection      = findViewById(R.id.layoutStatusRejection);
        mLabelReason                = findViewById(R.id.labelReason);
        mTxtReason                  = findViewById(R.id.txtReason);

        mButtonViewReceipt          = findViewById(R.id.buttonViewReceipt);
        mLabelDescProcessing        = findViewById(R.id.labelDescProcessing);

        mLayoutMainViewReceipt      = findViewById(R.id.layoutMainViewReceipt);
        mButtonViewReceiptClose     = findViewById(R.id.buttonViewReceiptClose);
        mButtonBackViewReceipt      = findViewById(R.id.buttonBackViewReceipt);
        mLabelBackViewReceipt       = findViewById(R.id.labelBackViewReceipt);
        mImgReceipt                 = findViewById(R.id.imgReceipt);

        // Starting hidden means that when no show method runs, as when the intent has no extras,
        // no status section is visible.
        mLayoutSuccessful.setVisibility(View.GONE);
        mLayoutDeclined.setVisibility(View.GONE);
        mLayoutProcessing.setVisibility(View.GONE);
        mLayoutMainReportMistake.setVisibility(View.GONE);
        mLayoutStatusRejection.setVisibility(View.GONE);
        mLabelDescProcessing.setVisibility(View.GONE);
        mLayoutMainViewReceipt.setVisibility(View.GONE);
        mLayoutStatusSuccessful.setVisibility(View.GONE);

        mButtonClose.setOnClickListener(view -> onBackPressed());
        mButtonReportMistake.setOnClickListener(view -> {
            mLayoutMainReportMistake.setVisibility(View.VISIBLE);
            mLayoutMain.setVisibility(View.GONE);
        });

        // Closes the whole activity, whereas mButtonBack below only returns from the report panel
        // to the main panel.
        mButtonReportMistakeClose.setOnClickListener(view -> finish());

        // The panel goes back to main before the request is sent; an empty or blank entry is still
        // sent as an empty string after trim.
        mButtonReport.setOnClickListener(view -> {
            hideKeyBoard(ReceiptHistoryDetailActivity.this,view);
            String mistake = mEditTextReportMistake.getText().toString().trim();
            mLayoutMainReportMistake.setVisibility(View.GONE);
            mLayoutMain.setVisibility(View.VISIBLE);
            fetchReportMistakeData(mistake);
        });

        mButtonBack.setOnClickListener(view -> {
            mLayoutMainReportMistake.setVisibility(View.GONE);
            mLayoutMain.setVisibility(View.VISIBLE);
        });

        mButtonViewReceipt.setOnClickListener(view -> {
            mLayoutMainViewReceipt.setVisibility(View.VISIBLE);
            mLayoutMain.setVisibility(View.GONE);
            // A null URL is passed to Picasso unchanged, otherwise surrounding spaces are trimmed;
            // the image is scaled to 1200 by 800 and then turned 90 degrees.
            Picasso.get().load(imageURL == null ? null : imageURL.trim())
                    .resize(1200, 800)
                    .rotate(90)
                    .into(mImgReceipt);
        });

        // Same handling as mButtonViewReceipt, so a change to how the image loads must be made in
        // both listeners.
        mButtonViewReceipt2.setOnClickListener(view -> {
            mLayoutMainViewReceipt.setVisibility(View.VISIBLE);
            mLayoutMain.setVisibility(View.GONE);
            Picasso.get().load(imageURL == null ? null : imageURL.trim())
                    .resize(1200, 800)
                    .rotate(90)
                    .into(mImgReceipt);
        });

        // Leaves the activity through back handling, unlike mButtonBackViewReceipt, which only
        // returns to the main panel.
        mButtonViewReceiptClose.setOnClickListener(view -> onBackPressed());

        mButtonBackViewReceipt.setOnClickListener(view -> {
            mLayoutMainViewReceipt.setVisibility(View.GONE);
            mLayoutMain.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Each show method sets all six status views, so the result does not depend on which layout
     * was visible before.
     */
    private void showAsSuccessful(){
        mLayoutSuccessful.setVisibility(View.VISIBLE);
        mLayoutDeclined.setVisibility(View.GONE);
        mLayoutProcessing.setVisibility(View.GONE);
        mLayoutStatusSuccessful.setVisibility(View.VISIBLE);
        mLayoutStatusRejection.setVisibility(View.GONE);
        mLabelDescProcessing.setVisibility(View.GONE);
    }

    /**
     * Declined shows the rejection block holding the reason text instead of the points block.
     */
    private void showAsDeclined(){
        mLayoutSuccessful.setVisibility(View.GONE);
        mLayoutDeclined.setVisibility(View.VISIBLE);
        mLayoutProcessing.setVisibility(View.GONE);
        mLayoutStatusSuccessful.setVisibility(View.GONE);
        mLayoutStatusRejection.setVisibility(View.VISIBLE);
        mLabelDescProcessing.setVisibility(View.GONE);
    }

    /**
     * Processing is the only state that shows the extra description label.
     */
    private void showAsProcessing(){
        mLayoutSuccessful.setVisibility(View.GONE);
        mLayoutDeclined.setVisibility(View.GONE);
        mLayoutProcessing.setVisibility(View.VISIBLE);
        mLayoutStatusSuccessful.setVisibility(View.GONE);
        mLayoutStatusRejection.setVisibility(View.GONE);
        mLabelDescProcessing.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for this receipt's details using the intent ids and actionID; offline it
     * only logs, so the screen keeps the intent values.
     */
    private void fetchRetrieveData() {
        if (!NetworkChecker.isNetworkConnected(connectivitymanager)) {
            debug(EnableThisLog, TAG, "No Inet");
        } else {
            ReceiptHistoryAsyncTask task = new ReceiptHistoryAsyncTask(ReceiptHistoryDetailActivity.this,
                    countryIndex,actionID,merchantId,programId,memberId,receiptid);
            task.execute(SRORECEIPTHISTORY_URL);
            try {
                // get() waits on the calling thread until the task finishes, so the fields are
                // filled before this method returns.
                String result = task.get();
                if(result != null){
                    ArrayList<String> receiptHistoryStatus = task.getReceiptHistoryStatus(result);
                    // Only emptiness is checked; a list shorter than the highest index read below
                    // throws, the catch logs it, and fields after that index stay unset.
                    if(receiptHistoryStatus.size() > 0){
                        if(actionID == 2){
                            // For Declined, index 2 is skipped: 0 submitted, 1 merchant, 3 date, 4
                            // receipt number, 5 reason, 6 image URL.
                            mTxtReceiptSubmitted.setText(receiptHistoryStatus.get(0));
                            mTxtMerchantName.setText(receiptHistoryStatus.get(1));
                            mTxtReceiptDate.setText(receiptHistoryStatus.get(3));
                            mTxtReceiptNo.setText(receiptHistoryStatus.get(4));
                            mTxtReason.setText(receiptHistoryStatus.get(5));
                            imageURL                 = receiptHistoryStatus.get(6);
                        }else if(actionID == 3){
                            // For Processing the positions run without a gap, 0 to 4, and no image
                            // URL is read, so the view-receipt buttons load null.
                            mTxtReceiptSubmitted.setText(receiptHistoryStatus.get(0));
                            mTxtMerchantName.setText(receiptHistoryStatus.get(1));
                            mTxtReceiptDate.setText(receiptHistoryStatus.get(2));
                            mTxtReceiptNo.setText(receiptHistoryStatus.get(3));
                            mTxtReason.setText(receiptHistoryStatus.get(4));
                        }else if(actionID == 4){
                            // For Successful, index 2 and 9 are skipped; 8 is the image URL and 10
                            // to 13 fill the four bonus and total text views.
                            mTxtReceiptSubmitted.setText(receiptHistoryStatus.get(0));
                            mTxtMerchantName.setText(receiptHistoryStatus.get(1));
                            mTxtReceiptDate.setText(receiptHistoryStatus.get(3));
                            mTxtReceiptNo.setText(receiptHistoryStatus.get(4));
                            // The currency sign is appended after the value, so "12.50" shows as
                            // "12.50$".
                            mTxtPointsAmount.setText(receiptHistoryStatus.get(5)+"$");
                            mTxtPointsCredited.setText(receiptHistoryStatus.get(6));
                            mTxtCreditedDateTime.setText(receiptHistoryStatus.get(7));
                            imageURL                 = receiptHistoryStatus.get(8);
                            tvSelfHelp.setText(receiptHistoryStatus.get(10));
                            tvFirstPurchase.setText(receiptHistoryStatus.get(11));
                            tvBirthday.setText(receiptHistoryStatus.get(12));
                            tvTotalPoints.setText(receiptHistoryStatus.get(13));
                        }
                    }
                } else{
                    // A null result is the only case that shows the server failure dialog; an
                    // empty list shows nothing.
                    AlertDialogOneButton(this,"Failed connect to Server","OK");
                }
            } catch (Exception e) {
                // Catches every exception, including index errors from the reads above, and only
                // logs the message.
                Log.e(TAG,"fetchRetrieveData: "+e.getMessage());
            }
        }
    }

    /**
     * Sends the user's mistake text with request code 5 and shows the server's reply message in a
     * dialog.
     */
    private void fetchReportMistakeData(String desc) {
        if (!NetworkChecker.isNetworkConnected(connectivitymanager)) {
            debug(EnableThisLog, TAG, "No Inet");
        } else {
            ReceiptHistoryAsyncTask task = new ReceiptHistoryAsyncTask(ReceiptHistoryDetailActivity.this,
                    countryIndex,5,merchantId,programId,memberId,receiptid,desc);
            task.execute(SRORECEIPTHISTORY_URL);
            try {
                String result = task.get();
                if(result != null){
                    ArrayList<String> receiptHistoryStatus = task.getReceiptHistoryStatus(result);
                    // Needs at least two entries because the message shown is at index 1; a
                    // shorter or null list shows no dialog.
                    if(receiptHistoryStatus != null && receiptHistoryStatus.size() > 1){
                        String info = receiptHistoryStatus.get(1);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ReceiptHistoryDetailActivity.this);
                        builder1.setMessage(info);
                        builder1.setPositiveButton(
                                "OK",
                                (dialog, id) -> {
                                    dialog.dismiss();
                                });
                        AlertDialog alert1 = builder1.create();
                        alert1.show();
                    }
                } else{
                    AlertDialogOneButton(this,"Failed connect to Server","OK");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }
}
