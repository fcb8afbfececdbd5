/*
 * Runs a receipt self-submission form. The user picks a brand, product, category and quantity on
 * pages 1 to 9, then a retailer, location and promoter, and enters a receipt number, amount and
 * date. onCreate reads the intent extras and wires the views and listeners. It then blocks on
 * SroItemsAsyncTask to fill the product, retailer and promoter spinners. Spinner listeners write
 * the selected* fields. next(), previous() and submit copy those fields into productMap, keyed by
 * page number. Submit joins every stored page into one string and hands it to
 * ReceiptSubmitAsyncTask, and dialogShowing blocks Back until the task answers.
 */
package com.fendetor.singapore;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.adapter.CatAdapter;
import com.fendetor.singapore.adapter.ProductAdapter;
import com.fendetor.singapore.adapter.QuantityAdapter;
import com.fendetor.singapore.adapter.RetailLocationAdapter;
import com.fendetor.singapore.adapter.RetailerAdapter;
import com.fendetor.singapore.objects.ChoseItem;
import com.fendetor.singapore.objects.MainCategory;
import com.fendetor.singapore.objects.MainProduct;
import com.fendetor.singapore.objects.Promoter;
import com.fendetor.singapore.objects.Retailer;
import com.fendetor.singapore.objects.RetailerLocation;
import com.fendetor.singapore.objects.SroItems;
import com.fendetor.singapore.tasks.ReceiptSubmitAsyncTask;
import com.fendetor.singapore.tasks.SroItemsAsyncTask;
import com.fendetor.singapore.util.MyDateUtil;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class SelfHelpActivity extends AppCompatActivity {
    private static final String TAG = "SelfHelpActivity";
    private int EnableThisLog = 1;

    private Context context;

    private TextView mTxtActivityTitle;

    private RelativeLayout mLayoutContent;
    private ImageView mButtonClose;
    private TextView mPagerTextView;
    private ImageView mButtonLeft;
    private ImageView mButtonRight;

    private Button mButtonMore;
    private Spinner mSpinnerProduct;
    private Spinner mSpinnerCategory;
    private Spinner mSpinnerQty;
    private Button mButtonSubmit;
    private TextView mTxtReceiptDate;
    private TextView tvDescription;

    private Spinner mSpinnerRetailer, mSpinnerLocation;

    /**
     * Current page number, which is also the key into productMap; next() and previous() move it
     * one step at a time between START_PAGE and END_PAGE.
     */
    private int pageIndex = 1;
    /**
     * Stays -1 unless the starting intent carries an "uploadMode" extra; it is passed unchanged to
     * ReceiptSubmitAsyncTask.
     */
    private int uploadMode = -1;
    /**
     * Read once from Module.globalCountryIndex when the activity object is built, so later changes
     * to that global do not reach this screen.
     */
    private String countryIndex = String.valueOf(Module.globalCountryIndex);

    /**
     * Assigned only here, so both the item fetch and the receipt upload receive these as empty
     * strings.
     */
    private String merchantId = "", programId = "";
    /**
     * True means the More button calls next(); it turns false on reaching END_PAGE and back to
     * true only when previous() reaches START_PAGE.
     */
    private boolean itemMoreFlag = true;

    private TextView mLabelDesc;
    private EditText etPurchasedAmount, etReceiptNo;
    private TextView mTxtTotal;

    private Spinner mSpinnerBrand;


    /**
     * For each selection pair, id 0 with position -1 means nothing usable is chosen; the listeners
     * reset to these values when a placeholder row with no id is picked.
     */
    private int selectedRetailerId=0;
    private int selectedRetailerPos=-1;

    private int selectedLocationId=0;
    private int selectedLocationPos=-1;

    private int selectedProductId=0;
    private int selectedCategoryId=0;
    private int selectedQty=0;

    private int selectedProductPos=-1;
    private int selectedCategoryPos=-1;
    private int selectedQtyPos=-1;
    /**
     * Brand id is the brand spinner position itself, so the first array entry (position 0) reads
     * as "no brand" at submit.
     */
    private int selectedBrandId=0;

    private int selectedBrandPosition=0;
    /**
     * Can be null when the intent lacks "bonus_point"; it is formatted into the description text
     * as it is.
     */
    private String bonusPoint;
    /**
     * Maps page number to the line chosen on that page. It is a HashMap, so its key order at
     * submit follows the map rather than being guaranteed page order.
     */
    private Map<Integer, ChoseItem> productMap;

    private static final int START_PAGE = 1;
    private static final int END_PAGE = 9;

    private Spinner mSpinnerPromoter ;
    /**
     * Promoter spinner position, sent as a string with the receipt; it stays 0 if the promoter
     * list never loads.
     */
    private int selectedPromotors=0;
    List<Promoter> promoters;
    /**
     * Names in the same order as promoters, so a spinner position indexes both.
     */
    String[] promoterArray;

    LinearLayout progressBarLay ;
    /**
     * One builder is shared by both result dialogs; each use overwrites the title, message and
     * button set before it.
     */
    AlertDialog.Builder alertbuilder;
    /**
     * True from the start of an upload until its callback runs; while true, onBackPressed does
     * nothing.
     */
    boolean dialogShowing=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_help);

        // Extras are read before initializeLayout because the description text formats bonusPoint
        // into it.
        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            uploadMode = intent.getIntExtra("uploadMode", -1);
            bonusPoint = intent.getStringExtra("bonus_point");
        }

        // Created before the listeners are attached, because the product listener reads it as soon
        // as a selection arrives.
        productMap = new HashMap<>();

        initializeLayout();
        // Loads brands and the server lists; without a connection it shows a dialog that closes
        // the activity.
        getProductsCategories();
    }

    private void setupToolBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Binds every view, sets the first-page defaults and attaches all listeners; spinner contents
     * come later from loadBrand and getProductsCategories.
     */
    private void initializeLayout() {

        mButtonClose = (ImageView) findViewById(R.id.buttonClose);
        mButtonMore = (Button) findViewById(R.id.buttonMore);

        mButtonLeft = (ImageView) findViewById(R.id.leftImage);
        mButtonRight = (ImageView) findViewById(R.id.RightImage);

        mPagerTextView = (TextView) findViewById(R.id.pagerTextView);

        mSpinnerBrand = (Spinner) findViewById(R.id.spinnerBrand);
        mSpinnerProduct = (Spinner) findViewById(R.id.spinnerProduct);
        mSpinnerCategory = (Spinner) findViewById(R.id.spinnerTransition);
        mSpinnerQty = (Spinner) findViewById(R.id.spinnerQty);

        mSpinnerRetailer = (Spinner) findViewById(R.id.spinnerRetailer);
        mSpinnerLocation = (Spinner) findViewById(R.id.spinnerLocation);
        mSpinnerPromoter = (Spinner) findViewById(R.id.spinnerPromoter);

        mTxtReceiptDate = (TextView) findViewById(R.id.txtReceiptDate);
        etPurchasedAmount = (EditText) findViewById(R.id.txtReceiptNo);
        etReceiptNo = (EditText) findViewById(R.id.et_receipt_no);

        mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);

        tvDescription = findViewById(R.id.labelDesc);

        progressBarLay = findViewById(R.id.progress_layout);
        alertbuilder = new AlertDialog.Builder(this);
        progressBarLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // swallow clicks while the progress overlay is shown
            }
        });

        tvDescription.setText(getString(R.string.self_help_desc, bonusPoint));

        // The screen opens on page 1, which has no earlier page to go back to.
        mButtonLeft.setVisibility(View.GONE);

        // Today's date is the default, formatted the same way as dates picked in the dialog, so
        // submit always finds a non-empty date.
        String dateStr = MyDateUtil.convertToDDMMYYYYFormat(new Date());
        mTxtReceiptDate.setText(dateStr);
        mPagerTextView.setText(getString(R.string.current_page, START_PAGE));

        // A fresh Calendar is passed on every tap, so the picker opens on today rather than on the
        // date already shown.
        mTxtReceiptDate.setOnClickListener(v -> showDatePicker(Calendar.getInstance()));

        mButtonClose.setOnClickListener(v -> onBackPressed());

        mSpinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (null != item && item instanceof MainProduct) {

                    MainProduct product = (MainProduct) item;
                    // Each product has its own category and quantity lists, so both spinners get
                    // new adapters and their earlier lists are dropped.
                    setCategoryAdapter(product.getCategories());
                    setQuantityAdapter(product.getQuantities());
                    // A stored page that shows its own product again gets its category and
                    // quantity back on the new lists.
                    ChoseItem stored = productMap.get(pageIndex);
                    if (null != stored && stored.getProductPosition() == position) {
                        mSpinnerCategory.setSelection(stored.getCategoryPosition());
                        mSpinnerQty.setSelection(stored.getQtyPosition());
                    }
                    // A product row with a null id acts as the placeholder and clears the choice;
                    // any other id is parsed with Integer.valueOf, which throws
                    // NumberFormatException on a non-numeric id.
                    if (null != product.getId()) {
                        selectedProductPos = position;
                        selectedProductId = Integer.valueOf(product.getId());
                    } else {
                        selectedProductId = 0;
                        selectedProductPos = -1;
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (null != item && item instanceof MainCategory) {
                    MainCategory category = (MainCategory) item;
                    // Same placeholder rule as products: a null id clears the category, and a
                    // present id must parse as an integer.
                    if (null != category.getId()) {
                        selectedCategoryPos = position;
                        selectedCategoryId = Integer.valueOf(category.getId());
                    } else {
                        selectedCategoryId = 0;
                        selectedCategoryPos = -1;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Quantities are plain strings. The literal "Quantity" is the placeholder, and
                // every other entry is parsed as a whole number, e.g. "3" sets selectedQty to 3
                // and its position.
                String item = (String) parent.getItemAtPosition(position);
                if (!item.equals("Quantity")) {
                    selectedQtyPos = position;
                    selectedQty = Integer.valueOf(item);
                } else {
                    selectedQty = 0;
                    selectedQtyPos = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerRetailer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (null != item && item instanceof Retailer) {
                    Retailer retailer = (Retailer) item;
                    // Locations belong to the chosen retailer, so the location spinner is rebuilt
                    // on every retailer change, even to the placeholder.
                    setLocationAdapter(retailer.getLocations());

                    // A retailer id of 0 marks the placeholder row and clears the retailer, which
                    // then fails the retailer check at submit.
                    if (retailer.getId() != 0) {
                        selectedRetailerPos = position;
                        selectedRetailerId = retailer.getId();

                        Log.d(TAG, "retailer id: " + selectedRetailerId);

                    } else {
                        selectedRetailerId = 0;
                        selectedRetailerPos = -1;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (null != item && item instanceof RetailerLocation) {
                    RetailerLocation retailer = (RetailerLocation) item;
                    // Location is never checked at submit, so a placeholder location sends
                    // locationId 0 with the receipt.
                    if (retailer.getId() != 0) {
                        selectedLocationPos = position;
                        selectedLocationId = retailer.getId();

                        Log.d(TAG, "location id: " + selectedLocationId);

                    } else {
                        selectedLocationId = 0;
                        selectedLocationPos = -1;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On pages below END_PAGE this adds a line. After END_PAGE it steps back one page per tap
        // until page 1 restores the add behaviour.
        mButtonMore.setOnClickListener(v -> {
            if (itemMoreFlag) next();
            else previous();
        });

        mButtonLeft.setOnClickListener(v -> {
            previous();
        });

        mButtonRight.setOnClickListener(v -> {
            next();
        });

        // Checks run in this order: brand, then the current line, then receipt number, amount,
        // date and retailer. The current page is stored before the later checks, so a failed later
        // check still leaves it in productMap.
        mButtonSubmit.setOnClickListener(v -> {

            // Brand id equals the spinner position, so leaving the brand on the first entry blocks
            // submission.
            if (selectedBrandId==0) {Toast.makeText(SelfHelpActivity.this, "Please select your Brand", Toast.LENGTH_SHORT).show();
            }else if (selectedProductId == 0 || selectedCategoryId == 0 || selectedQty == 0) {
                Toast.makeText(SelfHelpActivity.this, "Please select Category, Product and Qty", Toast.LENGTH_SHORT).show();
            } else {

                // The current spinners are stored for the current page, over any values it held.
                productMap.put(pageIndex, new ChoseItem(selectedProductId, selectedCategoryId, selectedQty, selectedProductPos, selectedCategoryPos, selectedQtyPos,selectedBrandId,selectedBrandPosition));


                // Each stored page becomes "product:category:qty:brand", joined with "*". For
                // example, page 1 holding 5,3,2,1 and page 2 holding 7,4,1,2 gives
                // "5:3:2:1*7:4:1:2".
                String finalProducts = "0:0:0:0";

                if (productMap.size() > 0) {
                    List<String> productItems = new ArrayList<>();

                    // Every page in the map is sent, including pages that previous() stored
                    // without a completed line.
                    for (Integer key : productMap.keySet()) {
                        productItems.add(productMap.get(key).getProductId() + ":"
                                + productMap.get(key).getCategoryId() + ":"
                                + productMap.get(key).getQty()+":"
                                + productMap.get(key).getBrandId());
                    }

                    if (productItems.size() > 0) {
                        finalProducts = TextUtils.join("*", productItems);
                    }

                    System.out.println("finalProducts " + finalProducts);
                }

                // Input is trimmed, so a receipt number of only spaces counts as empty.
                String receiptNo = etReceiptNo.getText().toString().trim();

                if (receiptNo.isEmpty() || receiptNo.length() <= 0) {
                    Toast.makeText(SelfHelpActivity.this, "Please enter receipt no", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The amount is sent as typed text; only emptiness is checked here.
                String amount = etPurchasedAmount.getText().toString().trim();

                if (amount.isEmpty() || amount.length() <= 0) {
                    Toast.makeText(SelfHelpActivity.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                    return;

                }

                String receiptDate = mTxtReceiptDate.getText().toString().trim();

                if (receiptDate.isEmpty() || receiptDate.length() <= 0) {
                    Toast.makeText(SelfHelpActivity.this, "Please enter receipt date", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Retailer is required but location is not, as the submit call below shows.
                if (selectedRetailerId == 0) {
                    Toast.makeText(SelfHelpActivity.this, "Please select retailer", Toast.LENGTH_SHORT).show();
                    return;
                }

                // finalProducts was built before the text checks, so it reflects the map as stored
                // at the top of this handler.
                submitReceipt(uploadMode, receiptDate, receiptNo, amount, selectedRetailerId, selectedLocationId, finalProducts);
            }
        });


    }

    /**
     * Moves back one page. It relies on the left arrow being hidden on page 1 and on More only
     * calling here after END_PAGE, since it does not check the lower bound itself.
     */
    private void previous() {
        // The page being left is stored when its line is complete, as next() and submit require.
        if (selectedProductId != 0 && selectedCategoryId != 0 && selectedQty != 0) {
            productMap.put(pageIndex, new ChoseItem(selectedProductId, selectedCategoryId, selectedQty, selectedProductPos, selectedCategoryPos, selectedQtyPos,selectedBrandId,selectedBrandPosition));
        }
        // For example, going from page 3 to page 2 shows page 2; landing on START_PAGE restores
        // the add-item mode and hides the left arrow.
        pageIndex--;
        mPagerTextView.setText(getString(R.string.current_page, pageIndex));

        if (pageIndex == START_PAGE) {
            itemMoreFlag = true;
            mButtonMore.setText(R.string.add_item);
            mButtonLeft.setVisibility(View.GONE);
        } else {
            // The right arrow is shown again because next() hides it on END_PAGE.
            mButtonRight.setVisibility(View.VISIBLE);
        }

        // A page with no stored entry gets the current selections, which still show the page just
        // left, since the spinners are not changed here.
        if (!productMap.containsKey(pageIndex)) {
            productMap.put(pageIndex, new ChoseItem(selectedProductId, selectedCategoryId, selectedQty, selectedProductPos, selectedCategoryPos, selectedQtyPos,selectedBrandId,selectedBrandPosition));
        } else {
            // A stored page pushes its saved positions back into the four spinners; their
            // listeners then update the selected* fields from those rows when the selection
            // changes.
            ChoseItem mItem = productMap.get(pageIndex);
            mSpinnerProduct.setSelection(mItem.getProductPosition());
            mSpinnerCategory.setSelection(mItem.getCategoryPosition());
            mSpinnerQty.setSelection(mItem.getQtyPosition());
            mSpinnerBrand.setSelection(mItem.getBrandPosition());
        }
    }

    /**
     * Moves forward one page, but only when the current page has product, category and quantity
     * set; otherwise it shows a toast and stays.
     */
    private void next() {

        if (selectedProductId == 0 || selectedCategoryId == 0 || selectedQty == 0) {
            Toast.makeText(SelfHelpActivity.this, "Please select Category, Product and Qty", Toast.LENGTH_SHORT).show();
        } else {
            // The current page is saved each time it is left. If it was saved before, the next
            // page's stored choices are loaded into the spinners before pageIndex moves.
            if (productMap.put(pageIndex, new ChoseItem(selectedProductId, selectedCategoryId, selectedQty, selectedProductPos, selectedCategoryPos, selectedQtyPos,selectedBrandId,selectedBrandPosition)) != null) {
                int nextIndex = pageIndex + 1;
                // Only a page that already exists ahead is loaded; when the next page is new, the
                // spinners keep the current choices as its starting values.
                if (productMap.containsKey(nextIndex)) {
                    ChoseItem mItem = productMap.get(nextIndex);
                    mSpinnerProduct.setSelection(mItem.getProductPosition());
                    mSpinnerCategory.setSelection(mItem.getCategoryPosition());
                    mSpinnerQty.setSelection(mItem.getQtyPosition());
                    mSpinnerBrand.setSelection(mItem.getBrandPosition());
                }
            }
            pageIndex++;
            mPagerTextView.setText(getString(R.string.current_page, pageIndex));

            // For example, going from page 8 to page 9 reaches END_PAGE: More becomes "Back" and
            // the right arrow hides, so no page past 9 can be opened.
            if (pageIndex == END_PAGE) {
                itemMoreFlag = false;
                mButtonMore.setText("Back");
                mButtonRight.setVisibility(View.GONE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens a date dialog on the given calendar's date and limits picks to the span from six days
     * before that moment up to now.
     */
    private void showDatePicker(Calendar calendar) {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                SelfHelpActivity.this,
                dateSetListener,
                // set DatePickerDialog to point to the given date when it loads up
                year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();

        // limit the date to 6 days prior to current date

        Date currentDate = new Date();
        long endDate = currentDate.getTime();

        // year, month and day were read before this shift, so the dialog still opens on the
        // original date. For example, opening on day 10 allows day 4 through today.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        long beginDate = calendar.getTimeInMillis();

        datePicker.setMinDate(beginDate);
        datePicker.setMaxDate(endDate);

        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
            (view, year, month, dayOfMonth) -> {
                // Note: the calendar instance must be at setting datepicker date, use
                // calendar instance to format the way we want to display
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it is passed through
                // without adjustment.
                calendar.set(year, month, dayOfMonth);
                mTxtReceiptDate.setText(MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime()));
            };

    /**
     * Loads the form's lists. Without a network it shows a dialog whose only item closes the
     * activity; otherwise it fills brands from resources and the rest from the server.
     */
    private void getProductsCategories() {
        boolean networkConnection = NetworkChecker.isNetworkConnected(Module.connectivitymanager);
        if (!networkConnection) {
            final CharSequence[] items = {"OK"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String title = "No internet connection. Please turn on internet connection.";
            builder.setTitle(title);
            builder.setItems(items, (dialog, item) -> {
                finish();
            });
            builder.show();
        } else {
            loadBrand();
            SroItemsAsyncTask task = new SroItemsAsyncTask(countryIndex, merchantId, programId);
            // The item fetch sends countryIndex, merchantId and programId, and its result fills
            // three spinners.
            task.execute(PoketConsumerUrls.SROITEMS_URL);
            try {
                // get() waits on the calling thread until the task finishes, so onCreate returns
                // only after the fetch has completed or failed.
                String txtResult = task.get();
                if (null != txtResult) {
                    SroItems localSroItem = task.getTaskResultAction(txtResult);
                    if (null != localSroItem) {
                        List<MainProduct> products = localSroItem.getProducts();
                        // Each list gets an adapter only when it is non-null and non-empty; an
                        // empty list leaves its spinner without entries.
                        if (null != products && products.size() > 0) {
                            ProductAdapter productAdapter = new ProductAdapter(this, products);
                            mSpinnerProduct.setAdapter(productAdapter);
                        }

                        List<Retailer> retailers = localSroItem.getRetailers();
                        if (null != retailers && retailers.size() > 0) {
                            RetailerAdapter retailerAdapter = new RetailerAdapter(this, retailers);
                            mSpinnerRetailer.setAdapter(retailerAdapter);
                        }
                        if (null != localSroItem.getPromoter()) {

                            promoters = localSroItem.getPromoter();

                            // Names are copied in list order so that promoter spinner position i
                            // matches promoters.get(i).
                            promoterArray = new String[promoters.size()];
                            for (int i = 0; i < promoterArray.length; i++) {
                                promoterArray[i] = promoters.get(i).getName();

                            }
                            // Must run after promoterArray is filled, because the promoter adapter
                            // is built from that array.
                            loadPromotors();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getProductsCategories: " + e.getMessage());
            }
        }
    }

    /**
     * Called on every product selection, so each choice gets a fresh category adapter.
     */
    private void setCategoryAdapter(List<MainCategory> categories) {
        CatAdapter catAdapter = new CatAdapter(this, categories);
        mSpinnerCategory.setAdapter(catAdapter);
    }

    private void setQuantityAdapter(List<String> quantities) {
        QuantityAdapter quantityAdapter = new QuantityAdapter(this, quantities);
        mSpinnerQty.setAdapter(quantityAdapter);
    }

    private void setLocationAdapter(List<RetailerLocation> RetailerLocations) {
        RetailLocationAdapter rlAdapter = new RetailLocationAdapter(this, RetailerLocations);
        mSpinnerLocation.setAdapter(rlAdapter);
    }

    /**
     * Uploads the receipt when a network is available. The promoter value comes from the
     * selectedPromotors field, not from a parameter, and the callbacks end the blocking state.
     */
    private void submitReceipt(int uploadMode, String receiptDate, String receiptNo, String amount, int retailerId, int locationId, String finalProduct) {

        boolean networkConnection = NetworkChecker.isNetworkConnected(Module.connectivitymanager);
        if (networkConnection) {
            // Set before the overlay appears and the task starts, so Back is ignored until
            // onSuccess or onError resets it.
            dialogShowing=true;
            progressBarLay.setVisibility(View.VISIBLE);

            ReceiptSubmitAsyncTask task = new ReceiptSubmitAsyncTask(uploadMode, countryIndex, merchantId, programId, receiptNo, receiptDate, "", String.valueOf(retailerId), String.valueOf(locationId), amount, finalProduct, "2", String.valueOf(selectedPromotors), new ReceiptSubmitAsyncTask.Callback() {
                @Override
                public void onSuccess(List<String> value) throws InterruptedException, ExecutionException {
                    progressBarLay.setVisibility(View.GONE);
                    dialogShowing=false;
                    // A null result only hides the overlay; no message is shown and the form stays
                    // open.
                    if (null != value) {

                        if (null != value && value.size() > 0) {
                            // A first entry of "1" or "true" selects the success title. Both
                            // branches read the message from the third entry, so the result list
                            // must hold at least three items.
                            if (value.get(0).equals("1") || value.get(0).equals("true")) {


                                String message = "";
                                message = value.get(2);
                                alertbuilder.setTitle(R.string.receipt_submitted)
                                        .setMessage(message)
                                        .setPositiveButton("OK", (dialogInterface, which) -> dialogInterface.dismiss());

                                AlertDialog dialog = alertbuilder.create();
                                dialog.show();

                                // The activity finishes whenever this dialog goes away, whether
                                // through OK or any other dismissal.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });

                            } else {
                                String message = "";
                                message = value.get(2);
                                alertbuilder.setTitle(R.string.app_name)
                                        .setMessage(message)
                                        .setPositiveButton("OK", (dialogInterface, which) -> dialogInterface.dismiss());

                                AlertDialog dialog = alertbuilder.create();
                                dialog.show();

                                // Failure reported by the server also closes the activity once its
                                // message is dismissed, the same as success.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });


                            }
                        }else {
                            // An empty result list keeps the form open so the user can submit
                            // again.
                            Toast.makeText(SelfHelpActivity.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onError(String value) {
                    progressBarLay.setVisibility(View.GONE);
                    dialogShowing=false;
                    Module.AlertDialogOneButton(SelfHelpActivity.this, "Failed connect to Server", "OK");

                }
            });

            task.execute(PoketConsumerUrls.SRORECEIPTUPLOAD_URL);


        } else {
            // Offline at submit, the dialog's OK does nothing extra, so the user stays on the form
            // and can retry once connected.
            final CharSequence[] items = {"OK"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String title = "No internet connection. Please turn on internet connection.";
            builder.setTitle(title);
            builder.setItems(items, (dialog, item) -> {
            });
            builder.show();
        }
    }

    /**
     * Back is ignored while an upload is in progress, so the activity is not closed before its
     * callback runs.
     */
    @Override
    public void onBackPressed() {

        if (!dialogShowing)
        super.onBackPressed();
    }

    /**
     * Fills the brand spinner from resources. The brand id sent for each line is its array index,
     * e.g. the third entry gives brand id 2.
     */
    void loadBrand(){
        String brandArray[];

        brandArray = getResources().getStringArray(R.array.brandArray);
        ArrayAdapter <String>arrayAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, brandArray);

        arrayAdapter2.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerBrand.setAdapter(arrayAdapter2);

        mSpinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id and position are the same value, which lets previous() and next() restore the
                // brand by position and submit send it as the id.
                selectedBrandId = position;
                selectedBrandPosition = position;
                String item = parent.getItemAtPosition(position).toString();
                System.out.println("Item position "+position+" item "+item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    void loadPromotors(){
        getResources().getStringArray(R.array.promotorsArray);
        // The adapter shows the server's promoter names collected in getProductsCategories.
        ArrayAdapter <String>arrayAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, promoterArray);

        arrayAdapter2.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerPromoter.setAdapter(arrayAdapter2);

        mSpinnerPromoter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The promoter sent with the receipt is this position in the name list, not a
                // field of the Promoter object.
                selectedPromotors = position;

                String item = parent.getItemAtPosition(position).toString();
                System.out.println("Promoter Item position " + position + " item " + item);
                System.out.println("Promoter size " + promoterArray.length);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
