/*
 * Collects a receipt number, date, purchase amount, retailer and retailer location, and submits
 * them through ReceiptSubmitAsyncTask. On creation it runs SroItemsAsyncTask and waits for its
 * JSON result to fill the retailer spinner. Picking a retailer replaces the location spinner's
 * list with that retailer's locations. The spinner listeners keep the chosen ids in fields, and
 * the submit button reads them with the trimmed text fields. While a submission is in flight, the
 * progress overlay is visible and dialogShowing blocks the back action, and the result dialog
 * closes the activity when dismissed.
 */
package com.fendetor.singapore;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.adapter.RetailLocationAdapter;
import com.fendetor.singapore.adapter.RetailerAdapter;
import com.fendetor.singapore.objects.Retailer;
import com.fendetor.singapore.objects.RetailerLocation;
import com.fendetor.singapore.objects.SroItems;
import com.fendetor.singapore.tasks.ReceiptSubmitAsyncTask;
import com.fendetor.singapore.tasks.SroItemsAsyncTask;
import com.fendetor.singapore.util.MyDateUtil;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ReceiptActivity extends AppCompatActivity {

    private static final String TAG = "ReceiptActivity";
    private EditText etReceiptNo;
    private TextView mTxtReceiptDate;
    private EditText etPurchasedAmount;

    private Spinner spOfficialRetailer;

    private Spinner spRetailerLocation;

    private Button btSubmit;
    /**
     * Ids of the chosen retailer and location. 0 stands both for no selection yet and for items
     * whose id is 0, and is sent as "0".
     */
    private int selectedRetailer = 0, selectedLocation = 0;

    /**
     * Read from the "uploadMode" intent extra and passed unchanged as the first argument of
     * ReceiptSubmitAsyncTask. It stays -1 when the launching intent has no extras.
     */
    private int uploadMode = -1;

    /**
     * Captured once when the activity object is built, so this instance does not see a later
     * change to Module.globalCountryIndex.
     */
    private String countryIndex = String.valueOf(Module.globalCountryIndex);

    /**
     * Both ids stay empty in this class and are sent as they are to the retailer list request and
     * to the submission.
     */
    private String merchantId = "";
    private String programId = "";
    LinearLayout progressBarLay;
    AlertDialog.Builder alertbuilder;

    /**
     * True from the start of a submission until either callback runs; onBackPressed checks it.
     */
    boolean dialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        Intent prevIntent = getIntent();

        if (prevIntent != null) {
            // The extra is only read when extras exist; otherwise uploadMode keeps its -1 default.
            if (getIntent().getExtras() != null) {
                uploadMode = prevIntent.getIntExtra("uploadMode", -1);
            }
        }

        etReceiptNo = findViewById(R.id.txtReceiptNo);
        mTxtReceiptDate = findViewById(R.id.txtReceiptDate);
        etPurchasedAmount = findViewById(R.id.et_purchased_amount);
        spOfficialRetailer = findViewById(R.id.sp_official_retailer);
        spRetailerLocation = findViewById(R.id.sp_retail_location);
        btSubmit = findViewById(R.id.bt_submit);
        progressBarLay = findViewById(R.id.progress_layout);

        alertbuilder = new AlertDialog.Builder(this);
        // Swallow touches while the progress overlay is shown
        progressBarLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The date field starts at today, formatted by MyDateUtil. Submission sends this text
        // unchanged unless the picker replaces it.
        mTxtReceiptDate.setText(MyDateUtil.convertToDDMMYYYYFormat(new Date()));

        // Must run after the spinners are looked up, because it sets the adapter on
        // spOfficialRetailer.
        getProductsCategories();

        mTxtReceiptDate.setOnClickListener(v -> {
            // A fresh Calendar is passed each time, so the picker opens on today rather than on
            // the date already shown.
            showDatePicker(Calendar.getInstance());
        });


        spOfficialRetailer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = adapterView.getAdapter().getItem(i);

                if (null != item && item instanceof Retailer) {
                    Retailer retailer = (Retailer) item;
                    // The location spinner is rebuilt from this retailer's own list, so it shows
                    // only that retailer's locations.
                    setLocationAdapter(retailer.getLocations());
                    // Both branches end up storing the id itself, so an id of 0 also gives 0.
                    if (retailer.getId() != 0) {
                        selectedRetailer = retailer.getId();
                    } else {
                        selectedRetailer = 0;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spRetailerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = adapterView.getAdapter().getItem(i);

                if (null != item && item instanceof RetailerLocation) {
                    RetailerLocation retailerLocation = (RetailerLocation) item;
                    if (retailerLocation.getId() != 0) {
                        selectedLocation = retailerLocation.getId();
                    } else {
                        selectedLocation = 0;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btSubmit.setOnClickListener(v -> {
            // The three texts are only trimmed and then passed on as strings; this class does no
            // further checks on them.
            String receiptNo = etReceiptNo.getText().toString().trim();
            String receiptDate = mTxtReceiptDate.getText().toString().trim();
            String receiptAmount = etPurchasedAmount.getText().toString().trim();
            submitReceiptTask(uploadMode,receiptDate, receiptNo, receiptAmount, selectedRetailer, selectedLocation);

        });

        ImageView tvClose = findViewById(R.id.buttonClose);

        tvClose.setOnClickListener((view) -> {
            // Routes through onBackPressed, so the close icon is also ignored while a submission
            // is running.
            onBackPressed();
        });

    }

    /**
     * Year, month and day are read before the calendar is shifted below, so the dialog opens on
     * the passed date.
     */
    private void showDatePicker(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        DatePicker datePicker = dialog.getDatePicker();

        long minDate = new Date().getTime();

        calendar.add(Calendar.DAY_OF_MONTH, -6);

        long maxDate = calendar.getTimeInMillis();

        // The field named maxDate holds the time six days back and becomes the lower bound, while
        // minDate holds now and becomes the upper bound. For example, on the 10th the picker
        // allows the 4th through the 10th.
        datePicker.setMinDate(maxDate);
        datePicker.setMaxDate(minDate);
        dialog.show();
    }

    /**
     * Starts from the current time and replaces only year, month and day, so the time of day
     * remains. monthOfYear is zero-based, as Calendar.set expects.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        mTxtReceiptDate.setText(MyDateUtil.convertToDDMMYYYYFormat(cal.getTime()));
    };


    /**
     * A new adapter is created for each retailer choice, replacing the previous location list.
     */
    private void setLocationAdapter(List<RetailerLocation> listRetailerLocation) {
        RetailLocationAdapter retailLocationAdapter = new RetailLocationAdapter(this, listRetailerLocation);
        spRetailerLocation.setAdapter(retailLocationAdapter);


    }

    /**
     * Checks connectivity first. When online it shows the overlay, sets dialogShowing and starts
     * the upload, passing the ids as strings and fixed "" and "1" values in the remaining
     * positions.
     */
    private void submitReceiptTask(int uploadMode,String receiptDate, String receiptNo, String amount,
             int retailerId, int locationId) {

        if (NetworkChecker.isNetworkConnected(Module.connectivitymanager) == true) {
            progressBarLay.setVisibility(View.VISIBLE);
            dialogShowing = true;

            ReceiptSubmitAsyncTask receiptSubmitAsyncTask = new ReceiptSubmitAsyncTask(uploadMode, countryIndex, merchantId, programId,
                    receiptNo, receiptDate, "", String.valueOf(retailerId), String.valueOf(locationId),
                    amount, "", "1", "", new ReceiptSubmitAsyncTask.Callback() {
                // Hides the overlay and clears dialogShowing first. A null result ends there and
                // an empty list shows a toast; otherwise entry 0 decides the outcome, with "1" or
                // "true" counting as success. Both outcomes read their message from entry 2, so a
                // non-empty result needs at least three entries.
                @Override
                public void onSuccess(List<String> submissionResult) throws InterruptedException, ExecutionException {
                    progressBarLay.setVisibility(View.GONE);
                    dialogShowing = false;

                    if (submissionResult != null) {
                        if (submissionResult != null && submissionResult.size() > 0) {

                            if (submissionResult.get(0).equals("1") || submissionResult.get(0).equals("true")) {

                                String message = submissionResult.get(2);

                                alertbuilder.setTitle(R.string.receipt_submitted)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
                                AlertDialog alertDialog = alertbuilder.create();
                                alertDialog.show();
                                // The dismiss listener, attached after show, closes the activity
                                // once OK dismisses the dialog.
                                alertDialog.setOnDismissListener(dialog -> finish());


                            } else {
                                // The failure dialog is titled with the app name and, like the
                                // success dialog, finishes the activity on dismiss.
                                String messageError = submissionResult.get(2);

                                alertbuilder.setTitle(R.string.app_name)
                                        .setMessage(messageError)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        });
                                AlertDialog alertDialog = alertbuilder.create();
                                alertDialog.show();
                                alertDialog.setOnDismissListener(dialog -> finish());

                            }
                        } else {
                            Toast.makeText(ReceiptActivity.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // On a connection error the overlay is hidden and the activity stays open, so the
                // form can be submitted again.
                @Override
                public void onError(String exception) {
                    progressBarLay.setVisibility(View.GONE);
                    dialogShowing = false;

                    Module.AlertDialogOneButton(ReceiptActivity.this, "Failed connect to Server", "OK");
                }
            });
            receiptSubmitAsyncTask.execute(PoketConsumerUrls.SRORECEIPTUPLOAD_URL);

        } else {
            // Offline, nothing is sent and dialogShowing stays false; the single "OK" item only
            // closes the list dialog.
            progressBarLay.setVisibility(View.GONE);
            CharSequence[] items = {"OK"};
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("No internet connection. Please turn on internet connection.");
            b.setItems(items, (dialog, which) -> {

            });
            b.show();
        }

    }

    /**
     * Loads the retailer list for the first spinner. Offline, the dialog's "OK" item closes the
     * whole activity.
     */
    private void getProductsCategories() {
        if (NetworkChecker.isNetworkConnected(Module.connectivitymanager) == false) {
            CharSequence[] items = {"OK"};
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("No internet connection. Please turn on internet connection.");
            b.setItems(items, (dialog, which) -> {

                this.finish();

            });
            b.show();
        } else {

            SroItemsAsyncTask sroItemsAsyncTask = new SroItemsAsyncTask(countryIndex, merchantId, programId);
            sroItemsAsyncTask.execute(PoketConsumerUrls.SROITEMS_URL);


            try {
                // get() waits on the calling thread until the task finishes; the same task object
                // then parses the JSON through getTaskResultAction.
                String json = sroItemsAsyncTask.get();

                if (json != null) {
                    SroItems sroItems = sroItemsAsyncTask.getTaskResultAction(json);
                    if (sroItems != null) {
                        List<Retailer> retailers = sroItems.getRetailers();
                        // If the retailer list is null or empty the spinner gets no adapter, so no
                        // retailer or location can be chosen and both ids stay 0.
                        if (retailers != null && retailers.size() > 0) {
                            RetailerAdapter retailerAdapter = new RetailerAdapter(this, retailers);
                            spOfficialRetailer.setAdapter(retailerAdapter);

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including an interrupted wait or a parse error, is only logged; the
                // activity stays open with an empty retailer spinner.
                Log.e(TAG, "getProductsCategories: " + e.getMessage());

            }
        }
    }


    /**
     * Back is ignored while dialogShowing is true, keeping the screen open until the submission
     * callback runs.
     */
    @Override
    public void onBackPressed() {
        System.out.println("dialogShowing "+dialogShowing);
        if (!dialogShowing) {

            super.onBackPressed();
        }
    }
}
