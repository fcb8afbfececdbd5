/*
 * Lets the user set a new password by sending an old and a new password to the change-password
 * URL. onCreate builds the toolbar and fields, then reads the "changepasswordcomefrom" extra. When
 * the caller is VerifyMobileNoActivity, the old-password field is hidden and the "passcode" extra
 * is sent in its place. The submit button calls changePassword, which first checks that the new
 * and confirm fields match. It then calls fetchAsyncData, which runs ChangePasswordAsyncTask and
 * waits for its parsed result list. Each outcome is shown in an alert dialog, and success also
 * finishes the activity.
 */
package com.fendetor.singapore.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.fendetor.singapore.tasks.ChangePasswordAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * TAG and EnableThisLog are passed to Module.debug when fetchAsyncData finds no network.
     */
    private String TAG = "ChangePasswordActivity";
    private int EnableThisLog = 0;

    private Context context;

    /**
     * previouspage holds the "changepasswordcomefrom" extra and may be null. passcode is read only
     * when that extra names VerifyMobileNoActivity; otherwise it stays null.
     */
    private String previouspage, passcode;
    private boolean requiredOldPassword = false;

    private TextView mTxtActivityTitle,
            mLabelDesc,
            mTxtErrorMessage;
    private LinearLayout mLayoutContent,
            mLayoutOldPasswordField,
            mLayoutNewPasswordField,
            mLayoutConfirmPasswordField;
    private View mViewBlackBlock;
    private EditText mTxtOldPassword,
            mTxtNewPassword,
            mTxtConfirmPassword;
    private Button mButtonSubmit;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_changepassword );
        // The touch listener and ChangePasswordAsyncTask receive the application context. Dialogs
        // use ChangePasswordActivity.this, because an AlertDialog needs an activity context.
        context = getApplicationContext();
        // When Module.FORCESTOPENABLE is 0, UnCaughtException becomes the default handler for all
        // threads, replacing any handler another screen installed. A failure here is printed only
        // when Module.ENABLELOG is 1.
        if( Module.FORCESTOPENABLE == 0) {
            try {
                //passing current activity
                Thread.setDefaultUncaughtExceptionHandler( new UnCaughtException( ChangePasswordActivity.this ) );
            } catch( Exception e ) {
                if( Module.ENABLELOG == 1 ){
                    e.printStackTrace( );
                }
            }
        }
        generateActionToolbar();
        // initializeLayout must run before the extras are read, because the branches below use
        // mLayoutOldPasswordField, which it looks up.
        initializeLayout( );
        Intent intent = getIntent( );
        // With no intent or no extras, nothing below runs. previouspage then stays null and the
        // old-password field keeps its layout visibility, so changePassword reads the typed old
        // password.
        if( intent != null && getIntent( ).getExtras() != null ) {
            previouspage = intent.getStringExtra( "changepasswordcomefrom" );
            if( previouspage != null ) {
                // The caller name is compared ignoring case. Any other name, like a missing one,
                // shows the old-password field.
                if( previouspage.equalsIgnoreCase( "VerifyMobileNoActivity" ) ) {
                    passcode = intent.getStringExtra( "passcode" );
                    mLayoutOldPasswordField.setVisibility( View.GONE );
                    requiredOldPassword = false;
                } else {
                    mLayoutOldPasswordField.setVisibility( View.VISIBLE );
                    requiredOldPassword = true;
                }
            } else {
                mLayoutOldPasswordField.setVisibility( View.VISIBLE );
                requiredOldPassword = true;
            }
        }
    }

    private void generateActionToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById( R.id.txtActivityTitle );
        mTxtActivityTitle.setText( "Change Password" );
        mLayoutContent = (LinearLayout) findViewById( R.id.layoutContent );
        // Touching the content area hides the soft keyboard. Returning false leaves the touch
        // unconsumed.
        mLayoutContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Module.hideKeyBoard(context, view);
                return false;
            }
        });

        setSupportActionBar(toolbar);
        // The Up arrow shown here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
    }

    @Override
    public boolean onSupportNavigateUp( ) {
        onBackPressed( );
        return true;
    }

    private void initializeLayout() {

        mViewBlackBlock = findViewById( R.id.viewBlackBlock );
        mViewBlackBlock.setVisibility( View.GONE );

        mLabelDesc = (TextView) findViewById( R.id.labelDesc );
        mLayoutOldPasswordField = (LinearLayout) findViewById( R.id.layoutOldPasswordField );
        mTxtOldPassword = (EditText) findViewById( R.id.txtOldPassword );
        mLayoutNewPasswordField = (LinearLayout) findViewById( R.id.layoutNewPasswordField );
        mTxtNewPassword = (EditText) findViewById( R.id.txtNewPassword );
        mLayoutConfirmPasswordField = (LinearLayout) findViewById( R.id.layoutConfirmPasswordField );
        mTxtConfirmPassword = (EditText) findViewById( R.id.txtConfirmPassword );
        mTxtErrorMessage = (TextView) findViewById( R.id.txtErrorMessage );
        mButtonSubmit = (Button) findViewById( R.id.buttonSubmit );

        // The error label starts hidden and empty; every outcome below is reported through a
        // dialog instead.
        mTxtErrorMessage.setVisibility( View.GONE );
        mTxtErrorMessage.setText( "" );

        mButtonSubmit.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                changePassword();
            }
        } );
    }

    /**
     * The new and confirm texts are compared exactly, with no trimming and with case kept. For
     * example, "abc" against "abc " counts as a mismatch and shows only the "Password mismatch!"
     * dialog, with no request sent.
     */
    public void changePassword(){
        // password comparison

        if (!mTxtNewPassword.getText().toString().equals(mTxtConfirmPassword.getText().toString())){
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
            builder.setMessage("Password mismatch!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog Altdialog = builder.create();
            Altdialog.show();
        } else {
            // The literal comes first, so a null previouspage yields false instead of throwing,
            // and the typed old password is used. Coming from VerifyMobileNoActivity, the stored
            // passcode is sent instead.
            String oldpassword = "VerifyMobileNoActivity".equalsIgnoreCase(previouspage)? passcode: mTxtOldPassword.getText().toString();
            String newpassword = mTxtNewPassword.getText().toString();
            // fetchAsyncData waits for the task to finish, so the result is ready here. It is null
            // when offline, when the task returned nothing, or when waiting failed.
            ArrayList<String> result = fetchAsyncData( oldpassword, newpassword );
            if (result != null) {
                // Index 0 is the status: "true" or "1", ignoring case, means success and anything
                // else means failure. Index 1 holds the server message shown in either case.
                if( result.get(0).equalsIgnoreCase( "true" ) || result.get( 0 ).equalsIgnoreCase( "1" ) ) {
                    String successmsg = result.get( 1 );
                    // Module.globalLoginConsumerPassword is set to the new password as soon as the
                    // server reports success, before the dialog appears.
                    Module.globalLoginConsumerPassword = newpassword;
                    AlertDialog.Builder builder = new AlertDialog.Builder( ChangePasswordActivity.this );
                    builder.setMessage( successmsg ).setPositiveButton( "OK", new DialogInterface.OnClickListener( ) {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            // The screen closes only after the user taps OK on the success
                            // message.
                            ChangePasswordActivity.this.finish();
                        }
                    } );
                    AlertDialog Altdialog = builder.create( );
                    Altdialog.show();
                } else {
                    String errormessage = result.get( 1 );
                    AlertDialog.Builder builder = new AlertDialog.Builder( ChangePasswordActivity.this );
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
                // connect to Server", so the user sees that dialog and then this one.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                builder.setMessage("Error Change Password.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog Altdialog = builder.create();
                Altdialog.show();
            }
        }
    }

    /**
     * tsk.get() waits on the calling thread until the task ends. The parsed list is returned only
     * when the network check passes and the task yields a non-null string.
     */
    private ArrayList<String> fetchAsyncData( String oldpassword, String newpassword )  {
        if( NetworkChecker.isNetworkConnected( Module.connectivitymanager ) ) {
            ChangePasswordAsyncTask tsk = new ChangePasswordAsyncTask( context, 1, oldpassword, newpassword );
            tsk.execute( PoketConsumerUrls.CHANGEPASSWORD_URL );
            try {
                String result = tsk.get();
                if (result != null) {
                    return tsk.getTaskResult(result);
                } else {
                    Module.AlertDialogOneButton(ChangePasswordActivity.this, "Failed connect to Server", "OK");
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
            Cleanup();
        } catch( Exception e ) {
            if( Module.ENABLELOG == 1 ) {
                e.printStackTrace( );
            }
        }
    }

    private void Cleanup() {
        // Cleanup only asks the runtime to collect garbage. Any exception it throws is caught in
        // onDestroy and printed only when Module.ENABLELOG is 1.
        System.gc( );
        Runtime.getRuntime( ).gc( );
    }
}
