/*
 * Opens a screen that only shows the activity_browse_cart layout, with no intent data read and no
 * state kept.
 */
package com.fendetor.singapore.browsetab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendetor.singapore.R;

public class BrowseCartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_cart);
    }
}
