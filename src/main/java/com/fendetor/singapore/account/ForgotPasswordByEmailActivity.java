/*
 * Sends a password-recovery request for an email address typed by the user. onCreate optionally
 * installs the crash handler, then sets up the toolbar and, in initializeLayout, wires the submit
 * button. The button validates the address and then calls retrievePassword. retrievePassword gets
 * a parsed result list from fetchAsyncData, which runs ForgotPasswordAsyncTask against the
 * forgot-password URL and waits for it. The outcome is shown in a dialog: a success message, a
 * server error, or a generic failure, and success also finishes the activity.
 */
package com.fendetor.singapore.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.maintools.UnCaughtException;
import com.fendetor.singapore.tasks.ForgotPasswordAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ForgotPasswordByEmailActivity extends AppCompatActivity {

    private String TAG = "ForgotPasswordByEmailActivity";
    private int EnableThisLog = 0;

    private Context context;

    private TextView mTxtActivityTitle,
            mLabelDesc,
            mTxtErrorMessage;
    private LinearLayout mLayoutContent;
    private View mViewBlackBlock;
    private EditText mTxtEmail;
    private Button mButtonSubmit;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_forgotpassword_byemail );
        // The application context goes to the touch listener and the task. Dialogs use the
        // activity itself, because an AlertDialog needs an activity context.
        context = getApplicationContext();
        // When Module.FORCESTOPENABLE is 0, UnCaughtException becomes the default handler for all
        // threads, replacing any handler set earlier.
        if( Module.FORCESTOPENABLE == 0) {
            try {
                //passing current activity
                Thread.setDefaultUncaughtExceptionHandler( new UnCaughtException( ForgotPasswordByEmailActivity.this ) );
            } catch( Exception e ) {
                if( Module.ENABLELOG == 1 ){
                    e.printStackTrace( );
                }
            }
        }
        generateActionToolbar();
        initializeLayout( );
    }

    private void generateActionToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById( R.id.txtActivityTitle );
        mTxtActivityTitle.setText( "Forgot Password" );
        mLayoutContent = (LinearLayout) findViewById( R.id.layoutContent );
        // Touching the content area hides the soft keyboard; returning false leaves the touch
        // unconsumed.
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Module.hideKeyBoard(context, view);
                return false;
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        toolbar.setNavigationIcon( R.drawable.back ); // drawableLeft
    }

    private void initializeLayout() {
        mViewBlackBlock = findViewById( R.id.viewBlackBlock );
        mViewBlackBlock.setVisibility( View.GONE );

        mLabelDesc = (TextView) findViewById( R.id.labelDesc );
        mTxtEmail = (EditText) findViewById( R.id.txtEmail );
        mTxtErrorMessage = (TextView) findViewById( R.id.txtErrorMessage );
        mTxtErrorMessage.setVisibility( View.GONE );
        mTxtErrorMessage.setText( "" );
        mButtonSubmit = (Button) findViewById( R.id.buttonSubmit );
        mButtonSubmit.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                String email[] = mTxtEmail.getText().toString().split( "@" );
                if( mTxtEmail.getText().toString().isEmpty() ) {
                    Module.AlertDialogOneButton(ForgotPasswordByEmailActivity.this, "Enter email id", "OK");
                } else if( Patterns.EMAIL_ADDRESS.matcher( mTxtEmail.getText().toString().trim( ) ).matches( ) && email[0].length() >= 1 && email[0].length() <= 50 ) {
                    // retrievePassword runs only when all three checks pass; any other text shows
                    // "Enter valid email id".
                    retrievePassword();
                } else {
                    Module.AlertDialogOneButton(ForgotPasswordByEmailActivity.this, "Enter valid email id", "OK");
                }
            }
        } );
    }


    public void retrievePassword() {
        // The same blocking call used for password changes gives a list, or null when offline,
        // when the task returned nothing, or when waiting failed.
        ArrayList<String> result = fetchAsyncData(mTxtEmail.getText().toString());

        Log.e("ConsumerDetails", ":"+result);

        if (result != null) {
            // Index 0 is the status: "true" or "1", ignoring case, means success. Index 1 is the
            // server message shown in both branches.
            if( result.get(0).equalsIgnoreCase( "true" ) || result.get( 0 ).equalsIgnoreCase( "1" ) ) {
                String successmsg = result.get( 1 );
                AlertDialog.Builder builder = new AlertDialog.Builder( ForgotPasswordByEmailActivity.this );
                builder.setMessage( successmsg ).setPositiveButton( "OK", new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        // The screen closes only after the user dismisses the success message.
                        ForgotPasswordByEmailActivity.this.finish();
                    }
                } );
                AlertDialog Altdialog = builder.create( );
                Altdialog.show();
            } else {
                String errormessage = result.get( 1 );
                AlertDialog.Builder builder = new AlertDialog.Builder( ForgotPasswordByEmailActivity.this );
                builder.setMessage( errormessage ).setPositiveButton( "OK", new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                } );
                AlertDialog Altdialog = builder.create( );
                Altdialog.show();
            }
        } else {
            // When the task returned a null string, fetchAsyncData has already shown "Failed
            // connect to Server", so this dialog follows that one.
            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordByEmailActivity.this);
            builder.setMessage("Error Retrieve Password.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog Altdialog = builder.create();
            Altdialog.show();
        }
    }

    /**
     * tsk.get() waits on the calling thread until the task ends. A list is returned only when the
     * network check passes and the task yields a non-null string.
     */
    private ArrayList<String> fetchAsyncData( String usernameDetails )  {
        if( NetworkChecker.isNetworkConnected( Module.connectivitymanager ) ) {
            // The task receives the application context, the number 30 and the typed email text,
            // and is run against PoketConsumerUrls.FORGOTPASSWORD_URL.
            ForgotPasswordAsyncTask tsk = new ForgotPasswordAsyncTask( context, 30, usernameDetails );
            tsk.execute( PoketConsumerUrls.FORGOTPASSWORD_URL );
            try {
                String result = tsk.get();
                if (result != null) {
                    return tsk.getTaskResult(result);
                } else {
                    Module.AlertDialogOneButton(ForgotPasswordByEmailActivity.this, "Failed connect to Server", "OK");
                    return null;
                }
            } catch( InterruptedException e ) {
                e.printStackTrace();
            } catch( ExecutionException e ) {
                e.printStackTrace();
            }
        } else {
            Module.debug( EnableThisLog, TAG, "No Inet" );
            return null;
        }
        // This line is reached only after an InterruptedException or ExecutionException has been
        // caught and printed.
        return null;
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy( );
        try {
            // Cleanup only asks the runtime to collect garbage; a failure is printed only when
            // Module.ENABLELOG is 1.
            Cleanup();
        } catch( Exception e ) {
            if( Module.ENABLELOG == 1 ) {
                e.printStackTrace( );
            }
        }
    }

    private void Cleanup() {
        System.gc( );
        Runtime.getRuntime( ).gc( );
    }
}
