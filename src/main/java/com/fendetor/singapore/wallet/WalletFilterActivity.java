/*
 * Lets the user pick how the browse or wallet list is sorted or filtered, and saves the choice
 * only in the wallet-sort case. onCreate binds the toolbar and views first, then reads the
 * "filtercomefrom" extra to set filterpage and filtertype and to choose which panel and options to
 * show. The show methods switch between the sort and filter panels and their icons, and the icon
 * clicks switch panels only on the browse page. Apply turns the checked radio button into
 * Module.SelectedWallet_SortBy, writes it to shared preferences, flags the wallet for refresh and
 * closes. Cancel and the up arrow close without saving.
 */
package com.fendetor.singapore.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;

public class WalletFilterActivity extends AppCompatActivity {

    private String TAG = WalletFilterActivity.class.getSimpleName();
    private int EnableThisLog = 0;
    /**
     * Application context, used to open shared preferences when a sort is saved.
     */
    private Context context;
    private TextView mTxtActivityTitle;
    /**
     * Raw "filtercomefrom" extra, or null when the intent carries extras but not this one.
     */
    private String previouspage;
    /**
     * Both filterpage and filtertype stay 0 when the intent has no extras, so the sort and filter
     * icon clicks and Apply then do nothing.
     */
    private int filterpage; // 1. Browse ; 2. Wallet
    private int filtertype; // 1. Sort by ; 2. Filter By

    private ImageView mImgSort;
    private ImageView mImgFilter;

    private ImageView mImgArrow1;
    private ImageView mImgArrow2;

    private LinearLayout mLayoutSortBy;
    private TextView mLabelSortBy;
    private RadioGroup mTxtSortBy;
    private RadioButton mRadioSortByNearest;
    private RadioButton mRadioSortByNewest;
    private RadioButton mRadioSortByExpiring;
    private RadioButton mRadioSortByPriceLowestHighest;
    private RadioButton mRadioSortByPriceHighestLowest;
    private RadioButton mRadioSortByBrandAZ;
    private RadioButton mRadioSortByBrandZA;
    private View mViewSortByNearest;
    private View mViewSortByNewest;
    private View mViewSortByExpiring;
    private View mViewSortByPriceLowestHighest;
    private View mViewSortByPriceHighestLowest;
    private View mViewSortByBrandAZ;
    private View mViewSortByBrandZA;

    private LinearLayout mLayoutFilterBy;
    private TextView mLabelFilterBy;
    private RadioGroup mTxtFilterBy;
    private RadioButton mRadioFilterByAll;


    private LinearLayout mLayoutContent;
    private Button mButtonCancel;
    private Button mButtonApply;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsefilter);

        context = getApplicationContext();

        // The toolbar and views must be bound before the intent is read, because every branch
        // below writes the title or toggles those views.
        generateActionToolbar();
        initializeLayout();

        Intent i = getIntent();
        if (i != null) {
            if (getIntent().getExtras() != null) {

                previouspage = i.getStringExtra("filtercomefrom");

                if (previouspage != null) {
                    // Browse sort shows the sort panel with Expiring hidden, and no saved sort is
                    // pre-checked.
                    if (previouspage.equalsIgnoreCase("BrowseFragmentSort")) {
                        filtertype = 1;
                        filterpage = 1;

                        mTxtActivityTitle.setText("Wallet");
                        showAsSortBy();
                    } else if (previouspage.equalsIgnoreCase("BrowseFragmentFilter")) {
                        filtertype = 2;
                        filterpage = 1;

                        showAsFilterBy();
                        mTxtActivityTitle.setText("Wallet");
                    } else if (previouspage.equalsIgnoreCase("WalletFragmentSort")) {
                        filtertype = 1;
                        filterpage = 2;

                        setSelectedSortForRadioGroup();
                        showAsSortByWallet();
                        mTxtActivityTitle.setText("Wallet");
                    } else {
                        filtertype = 1;
                        filterpage = 2;

                        setSelectedSortForRadioGroup();
                        showAsSortBy();
                    }
                } else {
                    filtertype = 1;
                    filterpage = 2;

                    setSelectedSortForRadioGroup();
                    showAsSortBy();
                }

            }
        }

    }


    /**
     * Blanks both the toolbar's own title and the title TextView; onCreate later fills only the
     * TextView. It also enables the up arrow that onOptionsItemSelected handles.
     */
    private void generateActionToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen without saving, and the event is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds every view and wires the buttons. Both panels start GONE, so nothing shows until one
     * of the show methods runs.
     */
    private void initializeLayout() {
        mImgSort = (ImageView) findViewById(R.id.imgSort);
        mImgFilter = (ImageView) findViewById(R.id.imgFilter);

        mLayoutSortBy = (LinearLayout) findViewById(R.id.layoutSortBy);
        mLabelSortBy = (TextView) findViewById(R.id.labelSortBy);
        mTxtSortBy = (RadioGroup) findViewById(R.id.txtSortBy);
        mImgArrow1 = (ImageView) findViewById(R.id.imgArrow1);
        mImgArrow2 = (ImageView) findViewById(R.id.imgArrow2);
        mRadioSortByNearest = (RadioButton) findViewById(R.id.radioSortByNearest);
        mRadioSortByNewest = (RadioButton) findViewById(R.id.radioSortByNewest);
        mRadioSortByExpiring = (RadioButton) findViewById(R.id.radioSortByExpiring);
        mRadioSortByPriceLowestHighest = (RadioButton) findViewById(R.id.radioSortByPriceLowestHighest);
        mRadioSortByPriceHighestLowest = (RadioButton) findViewById(R.id.radioSortByPriceHighestLowest);
        mRadioSortByBrandAZ = (RadioButton) findViewById(R.id.radioSortByBrandAZ);
        mRadioSortByBrandZA = (RadioButton) findViewById(R.id.radioSortByBrandZA);
        mViewSortByNearest = findViewById(R.id.viewSortByNearest);
        mViewSortByNewest = findViewById(R.id.viewSortByNewest);
        mViewSortByExpiring = findViewById(R.id.viewSortByExpiring);
        mViewSortByPriceLowestHighest = findViewById(R.id.viewSortByPriceLowestHighest);
        mViewSortByPriceHighestLowest = findViewById(R.id.viewSortByPriceHighestLowest);
        mViewSortByBrandAZ = findViewById(R.id.viewSortByBrandAZ);
        mViewSortByBrandZA = findViewById(R.id.viewSortByBrandZA);
        mLayoutSortBy.setVisibility(View.GONE);

        mLayoutFilterBy = (LinearLayout) findViewById(R.id.layoutFilterBy);
        mLabelFilterBy = (TextView) findViewById(R.id.labelFilterBy);
        mTxtFilterBy = (RadioGroup) findViewById(R.id.txtFilterBy);
        mRadioFilterByAll = (RadioButton) findViewById(R.id.radioFilterByAll);
        mLayoutFilterBy.setVisibility(View.GONE);

        mButtonCancel = (Button) findViewById(R.id.buttonCancel);
        mButtonApply = (Button) findViewById(R.id.buttonApply);


        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                applyFilter();
            }
        });

        mImgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tab switching works only on the browse page (filterpage 1); on the wallet page
                // the sort panel stays fixed.
                if (filterpage == 1) {
                    showAsSortBy();
                }
            }
        });

        mImgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filterpage == 1) {
                    showAsFilterBy();
                }
            }
        });

    }


    /**
     * Only the wallet-sort case (filtertype 1, filterpage 2) saves anything. For every other
     * combination, Apply leaves the screen open and unchanged.
     */
    private void applyFilter() {

        if (filtertype == 1) {
            if (filterpage == 2) {

                getSelectedSortFromRadioGroup();
            }
        }
    }


    /**
     * Maps the checked radio button to a sort label, stores it and closes the screen.
     * getCheckedRadioButtonId returns -1 when nothing is checked, and the two price buttons have
     * no branch, so in those cases the label stays "Newest". For example, picking Brand Z-A stores
     * "Brand Z-A".
     */
    private void getSelectedSortFromRadioGroup() {
        String sort = "Newest";
        int selectedItemID = mTxtSortBy.getCheckedRadioButtonId();
        if (selectedItemID == R.id.radioSortByNearest) {
            sort = "Nearest";
        } else if (selectedItemID == R.id.radioSortByNewest) {
            sort = "Newest";
        } else if (selectedItemID == R.id.radioSortByExpiring) {
            sort = "Expiring";
        } else if (selectedItemID == R.id.radioSortByBrandAZ) {
            sort = "Brand A-Z";
        } else if (selectedItemID == R.id.radioSortByBrandZA) {
            sort = "Brand Z-A";
        }

        // The label is kept in the static Module field and also, below, in shared preferences
        // under the key of the same name.
        Module.SelectedWallet_SortBy = sort;

        SharedPreferences prefs = context.getSharedPreferences(Module.SHARED_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedWallet_SortBy", Module.SelectedWallet_SortBy);
        // commit writes synchronously, so the value is stored before the refresh call and finish
        // run.
        editor.commit();

        // The refresh flag is set before Module.getDataFromDB is called and before the activity
        // finishes.
        Module.REFRESHWALLETVOUCHER = true;
        Module.getDataFromDB();

        finish();
    }


    /**
     * Checks the radio button that matches the saved label, ignoring case. The two if chains are
     * independent, but the labels differ, so at most one button is checked. A label that matches
     * none, such as a price sort, leaves the group as the layout defines it.
     */
    private void setSelectedSortForRadioGroup() {
        if (Module.SelectedWallet_SortBy.equalsIgnoreCase("Nearest")) {
            mRadioSortByNearest.setChecked(true);
        } else if (Module.SelectedWallet_SortBy.equalsIgnoreCase("Newest")) {
            mRadioSortByNewest.setChecked(true);
        }

        if (Module.SelectedWallet_SortBy.equalsIgnoreCase("Expiring")) {
            mRadioSortByExpiring.setChecked(true);
        } else if (Module.SelectedWallet_SortBy.equalsIgnoreCase("Brand A-Z")) {
            mRadioSortByBrandAZ.setChecked(true);
        } else if (Module.SelectedWallet_SortBy.equalsIgnoreCase("Brand Z-A")) {
            mRadioSortByBrandZA.setChecked(true);
        }
    }


    /**
     * Shows the sort panel and marks its icon active, hides the filter panel, and hides the
     * Expiring option and its divider.
     */
    private void showAsSortBy() {
        mImgSort.setActivated(true);
        mImgFilter.setActivated(false);

        mLayoutSortBy.setVisibility(View.VISIBLE);
        mLayoutFilterBy.setVisibility(View.GONE);

        mRadioSortByExpiring.setVisibility(View.GONE);
        mViewSortByExpiring.setVisibility(View.GONE);
    }


    /**
     * Shows the nearest, newest and brand options with their dividers and hides both price
     * options. It also removes the filter icon, the second arrow and the filter panel. Expiring's
     * visibility is not touched here.
     */
    private void showAsSortByWallet() {
        mImgSort.setActivated(true);

        mLayoutSortBy.setVisibility(View.VISIBLE);

        mRadioSortByNearest.setVisibility(View.VISIBLE);
        mRadioSortByNewest.setVisibility(View.VISIBLE);
        mRadioSortByPriceLowestHighest.setVisibility(View.GONE);
        mRadioSortByPriceHighestLowest.setVisibility(View.GONE);
        mRadioSortByBrandAZ.setVisibility(View.VISIBLE);
        mRadioSortByBrandZA.setVisibility(View.VISIBLE);
        mViewSortByNearest.setVisibility(View.VISIBLE);
        mViewSortByNewest.setVisibility(View.VISIBLE);
        mViewSortByPriceLowestHighest.setVisibility(View.GONE);
        mViewSortByPriceHighestLowest.setVisibility(View.GONE);
        mViewSortByBrandAZ.setVisibility(View.VISIBLE);
        mViewSortByBrandZA.setVisibility(View.VISIBLE);

        mImgFilter.setVisibility(View.GONE);
        mImgArrow2.setVisibility(View.GONE);
        mLayoutFilterBy.setVisibility(View.GONE);
    }


    /**
     * Mirrors showAsSortBy with the filter panel visible; Expiring is hidden here too, so it stays
     * hidden after switching back.
     */
    private void showAsFilterBy() {

        mImgSort.setActivated(false);
        mImgFilter.setActivated(true);

        mLayoutSortBy.setVisibility(View.GONE);
        mLayoutFilterBy.setVisibility(View.VISIBLE);

        mRadioSortByExpiring.setVisibility(View.GONE);
        mViewSortByExpiring.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Exceptions from cleanup are caught and printed only when Module.ENABLELOG is 1.
        try {
            Cleanup();
        } catch (Exception ex) {
            if (Module.ENABLELOG == 1) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Requests garbage collection twice through equivalent calls; the runtime may ignore either
     * request.
     */
    private void Cleanup() {
        System.gc();
        Runtime.getRuntime().gc();
    }
}
