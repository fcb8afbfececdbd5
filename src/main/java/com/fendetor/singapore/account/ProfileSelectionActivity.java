/*
 * Lets the user pick products in either "product selling" or "product focus" mode, chosen by the
 * "mode" extra. The four string arrays from the intent are split by mode: the list array and the
 * default array for that mode go to ProductArrayAdapter. On submit, the mode's default array is
 * copied into the shared Module.globalProductFocusSelectionArray before finish(). There is no
 * setResult, so callers read the choice from that static list. Cancel empties the list, and
 * onCreate clears it too, so an old choice does not carry over.
 */
package com.fendetor.singapore.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.ProductArrayAdapter;
import com.fendetor.singapore.maintools.UnCaughtException;

public class ProfileSelectionActivity extends AppCompatActivity {

    private String TAG = ProfileSelectionActivity.class.getSimpleName();
    private int EnableThisLog = 1;

    private Context context;
    private ListView mListViewSelection;
    private Button mSubmitButton;
    private Button mCancelButton;
    private TextView mTxtActivityTitle;

    private ProductArrayAdapter productSelectionAdapter;
    String selectionMode;
    String[] productSellingArray, productFocusArray, productDefaultSellingArray, productDefaultFocusArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profileselectionform);
        context = getApplicationContext();
        // The handler is installed only when Module.FORCESTOPENABLE is 0.
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so it replaces any handler
        // set before for every thread.
        if(Module.FORCESTOPENABLE==0){
            try{
                Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ProfileSelectionActivity.this));
            }catch(Exception e){
                if(Module.ENABLELOG==1){
                    e.printStackTrace();
                }
            }
        }
        // The shared result list is emptied on every creation, so the list stays empty if the user
        // leaves without pressing either button.
        Module.globalProductFocusSelectionArray.clear();

        Intent getData = getIntent();
        // initializeLayout depends on the "mode" extra, because it calls equalsIgnoreCase on
        // selectionMode.
        if(getData != null && getIntent().getExtras() != null){
            selectionMode = getData.getStringExtra("mode");
            productSellingArray = getData.getStringArrayExtra("productSelling");
            productFocusArray = getData.getStringArrayExtra("productFocus");
            productDefaultSellingArray = getData.getStringArrayExtra("productDefaultSelling");
            productDefaultFocusArray = getData.getStringArrayExtra("productDefaultFocus");
        }

        initializeLayout();
    }

    private void initializeLayout(){
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        // Only "productselling" (in any case) selects selling. Any other mode value is treated as
        // focus, here, in the adapter choice and in the submit handler.
        if(selectionMode.equalsIgnoreCase("productselling")){
            mTxtActivityTitle.setText("Product Selling");
        }else{
            mTxtActivityTitle.setText("Product Focus");
        }

        mListViewSelection = findViewById(R.id.listViewSelection);
        // Returning false leaves the touch unconsumed, so the ListView still scrolls and handles
        // item taps after the keyboard is hidden.
        mListViewSelection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pView, MotionEvent pEvent) {
                Module.debug(EnableThisLog,TAG,"mListViewSelection onTouch");
                Module.hideKeyBoard(context,pView);
                return false;
            }
        });
        if(selectionMode.equalsIgnoreCase("productselling")){
            // The submit handler later copies productDefaultSellingArray, not productSellingArray.
            // The result is therefore whatever the default array holds when the button is pressed.
            productSelectionAdapter = new ProductArrayAdapter(ProfileSelectionActivity.this, context, R.id.listViewSelection, productSellingArray, productDefaultSellingArray, selectionMode);
        }else{
            productSelectionAdapter = new ProductArrayAdapter(ProfileSelectionActivity.this, context, R.id.listViewSelection, productFocusArray, productDefaultFocusArray, selectionMode);
        }
        mListViewSelection.setAdapter(productSelectionAdapter);

        mSubmitButton = (Button) findViewById(R.id.submitButton);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionMode.equalsIgnoreCase("productselling")){
                    for(int i=0; i<productDefaultSellingArray.length; i++){
                        // add(i, …) inserts at position i. Because the list was cleared in
                        // onCreate and i counts up from 0, this appends in order: a default array
                        // ["A","B"] gives the list [A, B].
                        Module.globalProductFocusSelectionArray.add(i, productDefaultSellingArray[i]);
                        Module.debug(1, "Selection1: "+TAG, productDefaultSellingArray[i]);
                    }
                }else{
                    for(int i=0; i<productDefaultFocusArray.length; i++){
                        // Focus mode fills the same global list as selling mode, so readers cannot
                        // tell the two modes apart from the list alone.
                        Module.globalProductFocusSelectionArray.add(i, productDefaultFocusArray[i]);
                        Module.debug(1, "Selection2: "+TAG, productDefaultFocusArray[i]);
                    }
                }
                finish();
            }
        });

        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the list here tells the caller that nothing was chosen.
                Module.globalProductFocusSelectionArray.clear();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Exceptions from Cleanup are swallowed, and their stack traces print only when
            // Module.ENABLELOG is 1.
            Cleanup();
        }catch(Exception e){
            if(Module.ENABLELOG==1){
                e.printStackTrace();
            }
        }
    }

    private void Cleanup() {
        // Both calls request the same collection, and the runtime may ignore the request.
        System.gc();
        Runtime.getRuntime().gc();
    }
}
