/*
 * Shows a feedback screen tied to a program ID, with a button that opens FeedbackQuestionActivity
 * for that ID. Callers build the launching intent with newIntent, which stores the ID under
 * EXTRA_PROGRAMID. onCreate reads the ID back through getIncomingIntent before wiring the button,
 * and sets up a toolbar whose navigation click runs onBackPressed.
 */
package com.fendetor.singapore.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.R;

public class FeedbackActivity extends AppCompatActivity {

    TextView mTxtActivityTitle;

    private Toolbar toolbar;
    public RatingBar ratingBar;
    Button bttnfeedback;
    String programID;
    /**
     * newIntent and getIncomingIntent both use this key, so the ID written by one is the one read
     * by the other.
     */
    private static final String EXTRA_PROGRAMID = "extra_program_id";
    /**
     * Builds the intent that starts this activity with the given program ID as an extra; a null ID
     * is stored as given.
     */
    public static Intent newIntent(Context packageContext, String programID) {
        Intent i = new Intent(packageContext, FeedbackActivity.class);
        i.putExtra(EXTRA_PROGRAMID, programID);
        return i;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_feedback );
        getIncomingIntent();

        bttnfeedback = (Button) findViewById(R.id.bt_feedback);
        // The click passes programID through as it stands, so it is null when the starting intent
        // lacked the extra.
        bttnfeedback.setOnClickListener(v -> {
            Intent intent = FeedbackQuestionActivity.newIntent(FeedbackActivity.this, programID);
            startActivity(intent);
        });
        generateActionToolbar();
    }

    void gotogetFeedback(){
        Intent feedbackIntent = new Intent(FeedbackActivity.this, FeedbackQuestionActivity.class);
        startActivity(feedbackIntent);
    }

    private void generateActionToolbar() {
        // This screen uses the toolbarRed and txtActivityTitleRed views rather than the plain
        // toolbar ids used by other screens.
        toolbar = (Toolbar) findViewById( R.id.toolbarRed );
        toolbar.setTitle( "" );

        mTxtActivityTitle = (TextView) findViewById( R.id.txtActivityTitleRed );
        mTxtActivityTitle.setText( "Feedback" );
        setSupportActionBar( toolbar );
        getSupportActionBar( ).setDisplayHomeAsUpEnabled( true );
        toolbar.setNavigationOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                onBackPressed( );
            }
        } );
    }


    /**
     * programID is set only when the extra is present; otherwise it keeps its default of null.
     */
    private void getIncomingIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_PROGRAMID)) {
            programID = intent.getStringExtra(EXTRA_PROGRAMID);

        }
    }
}
