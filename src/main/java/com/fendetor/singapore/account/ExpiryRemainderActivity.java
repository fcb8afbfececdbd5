/*
 * Shows the "Expiry Reminder" screen with a toolbar whose back icon leaves the screen through
 * onBackPressed.
 */
package com.fendetor.singapore.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.R;

public class ExpiryRemainderActivity extends AppCompatActivity {

    private TextView mTxtActivityTitle;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_expiry_remainder );
        generateActionToolbar( );
    }

    private void generateActionToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        // The toolbar's own title is blanked, so only the txtActivityTitle text view shows the
        // screen name.
        toolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById( R.id.txtActivityTitle );
        mTxtActivityTitle.setText( "Expiry Reminder" );

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // The navigation icon is replaced with R.drawable.back, and tapping it runs onBackPressed
        // in the same way as the back key.
        toolbar.setNavigationIcon( R.drawable.back ); // drawableLeft
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                onBackPressed( );
            }
        } );
    }
}
