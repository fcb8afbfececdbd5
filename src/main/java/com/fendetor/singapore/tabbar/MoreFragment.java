/*
 * Builds the More tab: it inflates the layout, wires each row to an action, and shows the
 * signed-in email and the app version. Most rows call openBrowser, which starts BrowserActivity
 * with a URL and a title. Other rows start the profile or reminder screens, compose a feedback
 * email, or offer sharing by email or SMS. Sign-out asks for confirmation and checks connectivity,
 * then runs LogoutAsyncTask and waits for its result. On success it clears the Module login
 * globals and the shared preferences, then restarts MainActivity in a fresh task. When the host
 * implements MoreFragmentListener, it is told to show the member screen after the user guide
 * returns RESULT_OK.
 */
package com.fendetor.singapore.tabbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fendetor.singapore.MainActivity;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.account.ChangePasswordActivity;
import com.fendetor.singapore.account.ExpiryRemainderActivity;
import com.fendetor.singapore.account.FeedbackActivity;
import com.fendetor.singapore.account.ProfileActivity;
import com.fendetor.singapore.account.UserGuideActivity;
import com.fendetor.singapore.maintools.BrowserActivity;
import com.fendetor.singapore.tasks.LogoutAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class MoreFragment extends Fragment {

    private FrameLayout flAboutUs, flPrivacyPolicy;
    private FrameLayout llSkincare, llRefer;
    private TextView mTxtVersion;
    private View rootView;
    private Context context;
    private Activity activity;
    /**
     * Field names do not always match the view IDs they hold: mButtonFeedback holds
     * buttonChangePassword, mButtonExpiryRemainder holds buttonUserGuide and mButtonDigitalForm
     * holds buttonProfile. Follow initializeLayout to see what each row actually does.
     */
    private FrameLayout mButtonDigitalForm, mButtonHistoryLog, mButtonExpiryRemainder, mButtonTermsCondition, mButtonSignOut, mButtonFeedback, mButtonTellYourFriends;
    private TextView mLabelEmail;

    /**
     * Set in onAttach only when the host context implements MoreFragmentListener; otherwise it
     * stays null.
     */
    private MoreFragmentListener callback;
    /**
     * Passed to startActivityForResult in navigateToUserGuide and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 555;

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        return fragment;
    }

    /**
     * The host activity implements this to move to the member screen when the user guide finishes
     * with RESULT_OK.
     */
    public interface MoreFragmentListener{
        void goToMember();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The instanceof check lets the fragment attach to hosts that do not implement the
        // listener; for those hosts, callback is left null.
        if (context instanceof MoreFragmentListener) {
            callback = (MoreFragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // The context comes from the inflated view and is reused for every intent and dialog built
        // later. The host activity is captured at the same point.
        context = rootView.getContext();
        activity = getActivity();

        // initializeLayout must run after rootView is assigned, because every view lookup goes
        // through rootView.
        initializeLayout();
        return rootView;
    }

    private void initializeLayout() {
        flAboutUs = (FrameLayout)rootView.findViewById(R.id.buttonAboutUs);
        flPrivacyPolicy = (FrameLayout)rootView.findViewById(R.id.buttonPrivacyPolicy);

        llRefer = (FrameLayout)rootView.findViewById(R.id.buttonReferAndEarn);
        llSkincare = (FrameLayout)rootView.findViewById(R.id.buttonSkincareTips);

        mButtonHistoryLog = (FrameLayout)rootView.findViewById(R.id.buttonHistoryLog);
        // Each browser row passes a URL constant from PoketConsumerUrls and a title string.
        // openBrowser forwards them as the uri and pagetitle extras.
        mButtonHistoryLog.setOnClickListener(view -> openBrowser(PoketConsumerUrls.HISTORYLOG_URL, getString(R.string.more_historylog)));

        mButtonDigitalForm = (FrameLayout)rootView.findViewById(R.id.buttonProfile);
        // The buttonProfile row opens ProfileActivity through navigateToDigitalForm.
        mButtonDigitalForm.setOnClickListener(view -> navigateToDigitalForm());

        mButtonExpiryRemainder = (FrameLayout)rootView.findViewById(R.id.buttonUserGuide);
        // The buttonUserGuide row starts ExpiryRemainderActivity with plain startActivity, so no
        // result comes back for this row.
        mButtonExpiryRemainder.setOnClickListener(view -> navigateToExpiryRemainder());

        mButtonTermsCondition = (FrameLayout)rootView.findViewById(R.id.buttonTermsCondition);
        mButtonTermsCondition.setOnClickListener(view -> openBrowser(PoketConsumerUrls.TermsAndConditionURL, getString(R.string.more_termsncondition)));

        // The buttonChangePassword row runs feedBack, which composes a feedback email; it does not
        // open ChangePasswordActivity.
        mButtonFeedback = (FrameLayout)rootView.findViewById(R.id.buttonChangePassword);
        mButtonFeedback.setOnClickListener(view -> feedBack());

        // The buttonContactUs row opens the Email/SMS share dialog in tellYourFriend.
        mButtonTellYourFriends = (FrameLayout)rootView.findViewById(R.id.buttonContactUs);
        mButtonTellYourFriends.setOnClickListener(view -> tellYourFriend());

        mButtonSignOut = (FrameLayout)rootView.findViewById(R.id.buttonSignOut);
        mButtonSignOut.setOnClickListener(view -> signOutFunction());

        mLabelEmail = (TextView)rootView.findViewById(R.id.labelEmail);
        // Module.globalLoginEmail is formatted into more_sign_out_name once, when the view is
        // built. A later change to the global shows only after the view is recreated.
        mLabelEmail.setText(getString(R.string.more_sign_out_name, Module.globalLoginEmail));

        mTxtVersion = (TextView)rootView.findViewById(R.id.txtVersion);
        // A subdomain that starts with the dev prefix selects the dev_version_number format. Any
        // other subdomain uses more_version. Both formats insert Module.APP_VERSION.
        if (Module.SUBDOMAIN_NAME.startsWith("papparichdev")) { //if is dev
            mTxtVersion.setText(getString(R.string.dev_version_number, Module.APP_VERSION));
        }else { //get version for prod
            mTxtVersion.setText(getString(R.string.more_version, Module.APP_VERSION));
        }

        llRefer.setOnClickListener(view -> openBrowser(PoketConsumerUrls.REFER_IMAGE, getString(R.string.more_refer_and_earn)));
        llSkincare.setOnClickListener(view -> openBrowser(PoketConsumerUrls.SKIN_CARE_TIP, getString(R.string.more_skin_care_tips)));
        flAboutUs.setOnClickListener(view -> openBrowser(PoketConsumerUrls.AboutUsURL, getString(R.string.more_aboutus)));
        flPrivacyPolicy.setOnClickListener(view -> openBrowser(PoketConsumerUrls.PrivacyURL, getString(R.string.more_privacy_policy)));
    }



    @Override
    public void onResume() {
        super.onResume();

        // Another screen can ask for the profile page by setting globalSwitchTabFlag to "profile"
        // in any letter case before this tab resumes. The flag is cleared before the activity
        // starts, so the next resume does not open the page again.
        if (Module.globalSwitchTabFlag.equalsIgnoreCase("profile")) {
            Module.globalSwitchTabFlag = "";
            Intent myIntent = new Intent(context, ProfileActivity.class);
            myIntent.putExtra("profilecomefrom", "MoreFragment");
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a REQUEST_CODE result with RESULT_OK reaches the listener; other request codes and
        // cancelled results are ignored.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                callback.goToMember();
            }
        }
    }

    /**
     * Started for a result so that onActivityResult can forward RESULT_OK to the host listener.
     */
    private void navigateToUserGuide() {
        Intent intent = new Intent(context, UserGuideActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void navigateToExpiryRemainder() {
        Intent intent = new Intent(context, ExpiryRemainderActivity.class);
        startActivity(intent);
    }

    /**
     * Logs the URL under the BrowserPageUri tag, then starts BrowserActivity with the URL and
     * title as extras and FLAG_ACTIVITY_NEW_TASK set.
     */
    private void openBrowser(String url, String pageTitle) {
        Intent myIntent = new Intent(context, BrowserActivity.class);
        Log.e("BrowserPageUri", url);
        myIntent.putExtra("uri", url);
        myIntent.putExtra("pagetitle", pageTitle);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    private void navigateToDigitalForm() {
        // Uses the same extras and flag as the profile launch in onResume; the profilecomefrom
        // extra records MoreFragment as the caller.
        Intent myIntent = new Intent(context, ProfileActivity.class);
        myIntent.putExtra("profilecomefrom", "MoreFragment");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    private void navigateToChangePassword() {
        // The changepasswordcomefrom extra records MoreFragment as the caller, in the same way as
        // the profile launches.
        Intent myIntent = new Intent(context, ChangePasswordActivity.class);
        myIntent.putExtra("changepasswordcomefrom", "MoreFragment");
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    private void contactUsFunction() {
        String brand = Build.BRAND;
        String model = "Model: " + Build.MODEL;
        String device = Build.DEVICE;
        String manufacturer = Build.MANUFACTURER;
        String version = "OS: " + Build.VERSION.RELEASE;
        String appVersion = "Version: " + Module.APP_VERSION;

        // The body lists device and app details after a leading newline, one per line, each line
        // ending in a space. For example, manufacturer M, model X1, OS 13 and app version 2.0 give
        // "M", "Model: X1", "OS: 13" and "Version: 2.0".
        String details = "\n" + manufacturer + " \n" + model + " \n" + version + " \n" + appVersion;

        try {
            // Sends ACTION_SEND with the text/plain type through a chooser, addressed to the
            // contact_us address. The subject is app_feedback formatted with app_name. If no
            // activity can handle the intent, the ActivityNotFoundException branch shows a toast
            // instead.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us)});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_feedback, getString(R.string.app_name)));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, details + "  \n \n \n \n");
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed!", Toast.LENGTH_SHORT).show();
        }
    }

    private void signOutFunction(){
        AlertDialog alertDialog;
        // Sign-out runs only after the user confirms here. Cancel just dismisses the dialog and
        // leaves every value as it was.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to sign out?")
                .setPositiveButton("Sign Out", (dialog, whichButton) -> {
                    dialog.dismiss();

                    // With no connection, no logout request is sent. The user sees an OK dialog
                    // and stays signed in.
                    if(!NetworkChecker.isNetworkConnected(Module.connectivitymanager)){
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                        mBuilder.setMessage("No internet connection. Please turn on internet connection.")
                                .setPositiveButton("OK", (dialogAlert, which) -> dialogAlert.dismiss());
                        mBuilder.create().show();
                    }else {
                        // The task is built with the fragment's context and pointed at LOGOUT_URL.
                        LogoutAsyncTask taskLogout = new LogoutAsyncTask(context);
                        taskLogout.execute(PoketConsumerUrls.LOGOUT_URL);
                        try {
                            // get() waits on the current thread until LogoutAsyncTask finishes, so
                            // the result is available on the next line. A null result is reported
                            // as a failed server connection, and the login state is left
                            // unchanged.
                            String result = taskLogout.get();
                            if (result != null) {
                                // getTaskResult turns the response into a list. Entry 0 is
                                // compared with "1" to detect success, and entry 1 is the message
                                // shown in either branch.
                                ArrayList<String> taskLogoutResult = taskLogout.getTaskResult(result);
                                if (taskLogoutResult.get(0).equals("1")) { //logout succeeded
                                    String message = taskLogoutResult.get(1);

                                    AlertDialog.Builder resultBuilder = new AlertDialog.Builder(context);
                                    resultBuilder.setMessage(message)
                                            .setPositiveButton("OK", (dialogAlert, which) -> dialogAlert.dismiss());
                                    AlertDialog alertDialog1 = resultBuilder.create();
                                    alertDialog1.show();
                                    // Clearing the session waits until the success dialog is
                                    // dismissed, so the server message stays on screen until the
                                    // user closes it.
                                    alertDialog1.setOnDismissListener(dialogInterface -> {

                                        // Resets the Module login globals to signed-out values:
                                        // "0" for the consumer ID and the verified flag, 0 for the
                                        // device token and the inbox count, and empty strings for
                                        // the text fields.
                                        Module.globalLoginConsumerId = "0";
                                        Module.globalLoginEmail = "";
                                        Module.globalLoginConsumerPassword = "";
                                        Module.globalUserName = "";
                                        Module.globalUserGender = "";
                                        Module.globalUserMobileNo = "";
                                        Module.globalUserMobileVerifiedFlag = "0";
                                        Module.globalUserProfileURL = "";
                                        Module.globalDeviceTokenId = 0;

                                        Module.globalUserAddress = "";
                                        Module.globalUserPostalCode = "";

                                        Module.inboxCount = 0;

                                        // Writes the same signed-out values to the shared
                                        // preferences, with LoginStatus set to false. apply()
                                        // saves them asynchronously.
                                        SharedPreferences sharedPreferences = context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("LoginStatus", false);
                                        editor.putInt("CONSUMER_ID", 0);
                                        editor.putString("CONSUMER_Name", "");
                                        editor.putString("CONSUMER_Password", "");
                                        editor.putString("CONSUMER_Gender", "");
                                        editor.putString("CONSUMER_MobileNo", "");
                                        editor.putInt("CONSUMER_MobileVerifiedFlag", 0);
                                        editor.putString("CONSUMER_ProfPicURL", "");
                                        editor.putInt("DEVICE_TOKEN_ID", 0);

                                        editor.putString("CONSUMER_Address", "");
                                        editor.putString("CONSUMER_Postal", "");
                                        editor.apply();

                                        //clear all activities/tabs
                                        Intent intent = new Intent(context, MainActivity.class);
                                        // NEW_TASK combined with CLEAR_TASK starts MainActivity in
                                        // a fresh task and removes the activities already in it.
                                        // finish() then closes the current host activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        getActivity().finish();
                                    });
                                }else{
                                    // A status other than "1" shows the server's message in a
                                    // dialog and leaves all login state as it was.
                                    String message = taskLogoutResult.get(1);
                                    AlertDialog.Builder resultBuilder = new AlertDialog.Builder(context);
                                    resultBuilder.setMessage(message)
                                            .setPositiveButton("OK", (dialog2, which) -> dialog2.dismiss());
                                    resultBuilder.create().show();
                                }
                            } else {
                                Module.AlertDialogOneButton(getActivity(), "Failed connect to Server", "OK");
                            }
                        } catch (InterruptedException e) {
                            // An interrupted or failed task is logged and reported; the user
                            // stays signed in.
                            e.printStackTrace();
                            Module.AlertDialogOneButton(getActivity(), "Failed connect to Server", "OK");
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            Module.AlertDialogOneButton(getActivity(), "Failed connect to Server", "OK");
                        }
                    }
                })
                .setNegativeButton("Cancel", (dialog, whichButton) -> dialog.dismiss());
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void gotoFeedBack(){
        Intent intent = new Intent(context, FeedbackActivity.class);
        startActivity(intent);
    }
    /**
     * Builds the same device details as contactUsFunction, minus the brand and device reads. It
     * sends ACTION_SENDTO with a mailto: URI, which limits the chooser to email apps, and uses the
     * consumer_feedback subject.
     */
    private void feedBack(){
        String model = "Model: " + Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String version = "OS: " + Build.VERSION.RELEASE;
        String appVersion = "Version: " + Module.APP_VERSION;

        String details = "\n" + manufacturer + " \n" + model + " \n" + version + " \n" + appVersion;

        try {
            // ACTION_SENDTO is used here instead of ACTION_SEND so that non-email text handlers
            // are not offered.
            Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
            mailIntent .setData(Uri.parse("mailto:"));
            mailIntent .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us)});
            mailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.consumer_feedback));
            mailIntent .putExtra(android.content.Intent.EXTRA_TEXT, details + "  \n \n \n \n");
            startActivity(Intent.createChooser(mailIntent , "Send mail..."));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed!", Toast.LENGTH_SHORT).show();
        }
    }

    private void tellYourFriend() {
        // List position 0 shares by email and position 1 opens SMS; the positions follow the order
        // of this array.
        final CharSequence[] titles = {"Email", "SMS"};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("How would you like to share?");
        // A null listener on Cancel just closes the dialog without taking any action.
        builder.setNegativeButton("Cancel", null);
        builder.setItems(titles, (dialog, position) -> {
            if (position == 0) {
                shareEmailFunction();
            } else if (position == 1) {
                sendSMS();
            }
        });
        builder.show();
    }

    private void shareEmailFunction(){
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
            // No recipient is set, so the user chooses one in the mail app. The body is the
            // email_body resource parsed as HTML by Html.fromHtml.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.email_body)));
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed!", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareSMSFunction(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the mms-sms MIME type and sends the email_body text, unparsed, as the sms_body
            // extra. A missing handler is reported with a toast.
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body", getString(R.string.email_body));
            startActivity(intent);

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no SMS clients installed!", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendSMS() {
        try{
            // An sms: URI with an empty number opens a message composer with no recipient,
            // prefilled with "Hi,". Any exception is only logged; the user sees no message.
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + ""));
            smsIntent.putExtra("sms_body", "Hi,");
            startActivity(smsIntent);
        }catch (Exception e){
            Log.e("SmsExce", e.getMessage());
        }
    }

    private void showShortToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
