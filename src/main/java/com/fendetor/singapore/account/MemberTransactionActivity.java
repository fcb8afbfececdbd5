/*
 * Shows the result of a cash-back transaction. newIntent packs a program id, an amount string and
 * a message into extras, and onCreate reads them back through getIncomingIntent and writes them
 * into the layout. The "Got it" button opens FeedbackActivity for the same program id, and the
 * toolbar's navigation icon goes back.
 */
package com.fendetor.singapore.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.R;

public class MemberTransactionActivity extends AppCompatActivity {

    private TextView mLabelDesc;
    private TextView mTxtPoints;
    private TextView mLabelPointsEarned;
    private Button mButtonGotIt;

    private Toolbar toolbar;

    private static final String EXTRA_PROGRAMID = "extra_program_id";
    private static final String EXTRA_POINTS = "extra_amount";
    private static final String EXTRA_MEASSAGE = "extra_message";

    String programID;
    String points;
    String message;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that hold only a non-activity Context start this screen.
     * The amount travels as a String and is shown as given, without being parsed.
     */
    public static Intent newIntent(Context packageContext, String programId, String amount, String message) {
        Intent i = new Intent(packageContext, MemberTransactionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_PROGRAMID, programId);
        i.putExtra(EXTRA_POINTS, amount);
        i.putExtra(EXTRA_MEASSAGE, message);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction);

        generateActionToolbar();
        // This must run before the setText calls below, because they read programID, points and
        // message, which this call fills in.
        getIncomingIntent();

        mLabelDesc = (TextView) findViewById(R.id.labelDesc);
        mTxtPoints = (TextView) findViewById(R.id.txtPoints);
        mLabelPointsEarned = (TextView) findViewById(R.id.labelPointsEarned);
        mButtonGotIt = (Button) findViewById(R.id.buttonGotIt);

        mLabelDesc.setText(message);
        // For example, points "12.50" shows as "$ 12.50". A missing amount extra leaves points
        // null, and String.valueOf turns that into the text "null".
        mTxtPoints.setText(String.format("$ %s", String.valueOf(points)));
        mLabelPointsEarned.setText("Cash Back Earned");

        mButtonGotIt.setOnClickListener((View v)-> {
            // The program id handed on is null when the intent had no program-id extra.
            startActivity(FeedbackActivity.newIntent(this, programID));
        });
    }

    private void generateActionToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarRed);
        toolbar.setTitle("Feedback");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener((View v)-> {
            onBackPressed();
        });
    }

    private void getIncomingIntent(){

        Intent intent = getIntent();

        // All three fields are read only when the program-id extra exists. Otherwise they all stay
        // null, even if the amount and message extras are present.
        if(intent.hasExtra(EXTRA_PROGRAMID) ){
            programID = intent.getStringExtra(EXTRA_PROGRAMID);
            points = intent.getStringExtra(EXTRA_POINTS);
            message = intent.getStringExtra(EXTRA_MEASSAGE);
        }
    }


}
