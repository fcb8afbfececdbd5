/*
 * Shows a searchable list of countries. onCreate reads the "CountryListType" intent extra before
 * building the layout, because initializeLayout uses it to pick COUNTRYLIST (type 1, the default)
 * or COUNTRYPOKETLIST and passes the same type to CountryArrayAdapter. Each change to the search
 * box filters that list by a case-insensitive substring of the name and installs a fresh adapter
 * over the matches. Touching the content or the list hides the keyboard, and the toolbar's up
 * button closes the screen.
 */
package com.fendetor.singapore.maintools;

import static com.fendetor.singapore.Module.COUNTRYLIST;
import static com.fendetor.singapore.Module.COUNTRYPOKETLIST;
import static com.fendetor.singapore.Module.ENABLELOG;
import static com.fendetor.singapore.Module.debug;
import static com.fendetor.singapore.Module.hideKeyBoard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.CountryArrayAdapter;
import com.fendetor.singapore.objects.Country;

import java.util.ArrayList;

public class CountryActivity extends AppCompatActivity {
    private String TAG = CountryActivity.class.getSimpleName();
    private int EnableThisLog = 1;

    private String previouspage;

    private ListView mListViewCountry;
    private EditText mTxtSearchCountry;
    private Context context;

    private CountryArrayAdapter countryAdapter;

    /**
     * Gets assigned the static list object from Module itself, not a copy, so any change made
     * through it here would also be seen wherever Module's list is used.
     */
    public ArrayList<Country> countryList = new ArrayList<>();

    private TextView mTxtActivityTitle;

    private LinearLayout mLayoutContent;
    /**
     * A value of 1 selects COUNTRYLIST; any other value selects COUNTRYPOKETLIST.
     */
    int listtype=1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        context = getApplicationContext();

        generateActionToolbar();

        // Fetch receive data
        Intent i = getIntent();
        if(i != null)
        {
            // Without extras, listtype keeps its default of 1.
            if(getIntent().getExtras() != null)
            {
                listtype = i.getIntExtra("CountryListType", 1);

            }

        }

        initializeLayout();
    }

    private void generateActionToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("Countries");


        mLayoutContent = (LinearLayout) findViewById(R.id.layoutContent);
        // Returning false lets the touch carry on to its normal handling after the keyboard is
        // hidden.
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyBoard(context, view);
                return false;
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Home finishes the activity, and super is still called for every item.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initializeLayout() {
        mTxtSearchCountry = (EditText) findViewById(R.id.txtSearchCountry);
        mListViewCountry = (ListView) findViewById(R.id.listViewCountry);

        mListViewCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyBoard(context, view);
                return false;
            }
        });

        if(listtype == 1){
            countryList = COUNTRYLIST;
        }
        else{
            countryList = COUNTRYPOKETLIST;
        }


        debug(EnableThisLog, TAG, "country.size() : " + countryList.size());
        countryAdapter = new CountryArrayAdapter(this, context, R.id.listViewCountry, countryList,listtype);
        mListViewCountry.setAdapter(countryAdapter);


        //region Add event handler in mTxtSearchCountry
        mTxtSearchCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<Country> countryListSearchResult = new ArrayList<>();

                // Always filters the full countryList, not the previous result, so deleting
                // characters widens the matches; empty text matches every country because
                // contains("") is true.
                for(int i = 0; i < countryList.size(); i++){
                    if(countryList.get(i).getCountryName().toLowerCase().contains(mTxtSearchCountry.getText().toString().toLowerCase()) ){
                        countryListSearchResult.add(countryList.get(i));
                    }
                }
                // A new adapter is built for each change to the text and replaces the old one
                // rather than updating it.
                countryAdapter = new CountryArrayAdapter(CountryActivity.this, context, R.id.listViewCountry, countryListSearchResult,listtype);
                mListViewCountry.setAdapter(countryAdapter);
            }
        });
        //endregion
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from cleanup are swallowed and printed only when ENABLELOG is 1.
        try
        {
            Cleanup();
        }
        catch(Exception e)
        {
            if (ENABLELOG == 1)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only requests garbage collection, which the runtime is free to ignore.
     */
    private void Cleanup()
    {
        System.gc();
        Runtime.getRuntime().gc();
    }

}
