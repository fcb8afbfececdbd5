/*
 * Signs the user in with an email and a password. The button trims and checks both fields, checks
 * connectivity, then starts SignInAsyncTask with the device token and this activity as its
 * SignInCallback. onSuccess or onError receives the outcome. For an accepted status, onSuccess
 * copies the consumer's profile into Module's static fields and resolves the country from the
 * first mobile number. It then saves everything to SharedPreferences, sends the push notification
 * request and picks the starting tab. Finally it reloads data and opens AutoSyncActivity in a
 * cleared task.
 */
package com.fendetor.singapore.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.AutoSyncActivity;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Consumer;
import com.fendetor.singapore.objects.Country;
import com.fendetor.singapore.tasks.ServerSendPNSTask;
import com.fendetor.singapore.tasks.SignInAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

public class SignInActivity extends AppCompatActivity implements SignInAsyncTask.SignInCallback {

    private String TAG = SignInActivity.class.getSimpleName();
    private int EnableThisLog = 1;

    private Button mButtonSignInByEmail;
    private TextView mTxtActivityTitle, mLabelForgotPasswordByEmail;
    private RelativeLayout mButtonForgotPasswordByEmail;
    private EditText mTxtEmailByEmail;
    private EditText mTxtPasswordByEmail;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // This is the same preferences file onSuccess writes to, so the email saved by the last
        // successful sign-in prefills the field.
        sharedPreferences = getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE);

        generateActionToolbar();
        initLayout();
    }

    private void generateActionToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        mTxtActivityTitle.setText("Log In with Email");
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initLayout(){

        mTxtEmailByEmail = findViewById(R.id.txtEmailByEmail);
        mTxtPasswordByEmail = findViewById(R.id.txtPasswordByEmail);
        mButtonSignInByEmail = findViewById(R.id.buttonSignInByEmail);
        mButtonForgotPasswordByEmail = findViewById(R.id.buttonForgotPassowordByEmail);
        mLabelForgotPasswordByEmail = findViewById(R.id.labelForgotPassowordByEmail);

        //SharedPreferences
        if(sharedPreferences.contains("CONSUMER_Email")){
            mTxtEmailByEmail.setText(sharedPreferences.getString("CONSUMER_Email", ""));
        }

        mButtonSignInByEmail.setOnClickListener(v -> {
            String mTxtEmail = mTxtEmailByEmail.getText().toString().trim();
            // The text is trimmed, so whitespace-only input gets the prompt. Email is checked
            // first, so with both fields empty only the email prompt appears.
            if(!mTxtEmail.isEmpty() && mTxtEmail.length()>0) {
                // Leading and trailing spaces are stripped from the password before it is sent.
                String mTxtPassword = mTxtPasswordByEmail.getText().toString().trim();
                if(!mTxtPassword.isEmpty() && mTxtPassword.length()>0) {
                    fetchAsyncData(mTxtEmail, mTxtPassword);
                }else{
                    Module.AlertDialogOneButton(SignInActivity.this, "Enter the password", "OK");
                }
            }else{
                Module.AlertDialogOneButton(SignInActivity.this, "Enter the Email id", "OK");
            }
        });

        mButtonForgotPasswordByEmail.setOnClickListener(v -> {
            goToForgotPassword();
        });
    }

    private void goToAutoSync(){

        Intent intent = new Intent(SignInActivity.this, AutoSyncActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task, so Back from
        // AutoSyncActivity does not return to sign-in or earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void goToForgotPassword() {
        Intent intent = new Intent(SignInActivity.this, ForgotPasswordByEmailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void fetchAsyncData(String aEmailId, String aPassword) {
        if(NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            // The outcome comes back through onSuccess or onError, because this activity is passed
            // as the callback.
            new SignInAsyncTask(aEmailId, aPassword, 1, Module.globalDeviceToken,this).execute(PoketConsumerUrls.SIGNIN_URL);
        }else{
            Module.AlertDialogOneButton(SignInActivity.this, "No Internet connected", "OK");
        }

    }

    @Override
    public void onSuccess(Consumer consumer) {
        // A null consumer is ignored: no dialog appears and no navigation happens.
        if (consumer != null) {

            // Status "true", "1" or "2", in any case, counts as success. Any other status shows
            // the server's prompt message.
            if (consumer.getStatus().equalsIgnoreCase("true") || consumer.getStatus().equalsIgnoreCase("1") || consumer.getStatus().equalsIgnoreCase("2")) {

                Module.globalLoginConsumerId = consumer.getUserID();
                Module.globalLoginEmail = consumer.getConsumerEmail();
                Module.globalLoginConsumerPassword = consumer.getConsumerPassword();
                Module.globalUserName = consumer.getFullname();
                Module.globalUserGender = consumer.getGender();
                // Spaces become commas so the split below can pick out the first part. For
                // example, "12 3456" is stored as "12,3456", and temp[0] is "12".
                Module.globalUserMobileNo = consumer.getMobileNo().replace(" ", ",");
                Module.globalUserMobileVerifiedFlag = consumer.getVerifiedFlag();
                Module.globalUserProfileURL = consumer.getProfileImageURL();
                // The token id must be a decimal integer string. Otherwise parseInt throws and the
                // rest of this method does not run.
                Module.globalDeviceTokenId = Integer.parseInt(consumer.getDeviceTokenID());
                Module.globalUserAddress = consumer.getAddress();
                Module.globalUserPostalCode = consumer.getPostalCode();

                String[] temp = Module.globalUserMobileNo.split(",");
                if (temp.length > 0) {
                    Country country = Module.Database_CheckCountry(temp[0]);
                    // When no country matches, the Module country fields keep their previous
                    // values, and those are what get saved below.
                    if (country != null) {
                        Module.debug(EnableThisLog, TAG, "country.getCountryName() : "+country.getCountryName());

                        Module.globalCountryIndex = country.getCountryId();
                        Module.globalCountryName = country.getCountryName();
                        Module.globalCountryCode = country.getCountryCode();
                        Module.globalCountryShortCode = country.getCountryShortCode();
                        Module.globalCountryCurrency = country.getCountryCurrencyCode();
                    }
                }
                //saved to shared pref
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("LoginStatus", true);
                editor.putString("CONSUMER_ID", Module.globalLoginConsumerId);
                editor.putString("CONSUMER_Email", Module.globalLoginEmail);
                // Any previously stored password is deleted, while the email is kept for
                // prefilling.
                editor.remove("CONSUMER_Password");
                editor.putString("CONSUMER_Name", Module.globalUserName);
                editor.putString("CONSUMER_Gender", Module.globalUserGender);
                editor.putString("CONSUMER_Address", Module.globalUserAddress);
                editor.putString("CONSUMER_Postal", Module.globalUserPostalCode);
                editor.putString("CONSUMER_MobileNo", Module.globalUserMobileNo);
                editor.putString("CONSUMER_MobileVerifiedFlag", Module.globalUserMobileVerifiedFlag);
                editor.putInt("DEVICE_TOKEN_ID", Module.globalDeviceTokenId);
                editor.putString("CONSUMER_ProfPicURL", Module.globalUserProfileURL);
                editor.putInt("COUNTRY_INDEX", Module.globalCountryIndex);
                editor.putString("COUNTRY_NAME", Module.globalCountryName);
                editor.putInt("COUNTRY_CODE", Module.globalCountryCode);
                editor.putString("COUNTRY_SHORTCODE", Module.globalCountryShortCode);
                editor.putString("COUNTRY_CURRENCY", Module.globalCountryCurrency);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

                if(NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
                    // The request carries the consumer's force-logout string. Without network it
                    // is skipped, and sign-in still continues.
                    new ServerSendPNSTask(SignInActivity.this, consumer.getPnsStringForceToLogout()).execute(PoketConsumerUrls.SERVERSENDPNS_URL);
                }else{
                    Module.debug(EnableThisLog,TAG,"No internet connection. Please turn on internet connection");
                }

                // Status "2" opens on the "more" tab. "true" or "1" open on "intro".
                if(consumer.getStatus().equalsIgnoreCase("2")){
                    Module.globalSwitchTabFlag = "more";
                }else{
                    Module.globalSwitchTabFlag = "intro";
                }

                // This runs after the Module globals are set and before AutoSyncActivity starts.
                Module.getDataFromDB();

                goToAutoSync();
            }else{
                Module.AlertDialogOneButton(SignInActivity.this, consumer.getPromptMessage(), "OK");
            }

        }

    }

    @Override
    public void onError(String errorMsg) {

        // The error text is shown exactly as received.
        Module.AlertDialogOneButton(SignInActivity.this, errorMsg, "OK");

    }

}
