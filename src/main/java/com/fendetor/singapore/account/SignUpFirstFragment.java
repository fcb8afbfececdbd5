/*
 * Collects the first sign-up form, validates it, registers the consumer over the network and, on
 * success, logs the user in and opens the main activity. newInstance stores an optional mobile
 * number in the arguments, onCreate reads it back, and onCreateView pre-fills the mobile field
 * with it. The submit handler checks the required fields in form order and stops at the first
 * failure with a one-button dialog. It then calls fetchAsyncDataSignUp, which waits for the
 * sign-up task and returns a Consumer or null. A successful reply is copied into Module's static
 * globals, the country is looked up from the mobile prefix, the values are written to shared
 * preferences, and the task stack is replaced.
 */
package com.fendetor.singapore.account;

import static com.fendetor.singapore.Module.*;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendetor.singapore.AutoSyncActivity;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.maintools.BrowserActivity;
import com.fendetor.singapore.objects.Consumer;
import com.fendetor.singapore.objects.Country;
import com.fendetor.singapore.tasks.SignUpAsyncTask;
import com.fendetor.singapore.util.MyDateUtil;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.Calendar;

public class SignUpFirstFragment extends Fragment {

    /**
     * Together with DEFAULT_MONTH and DEFAULT_YEAR this is the date the picker opens on: 1 January
     * 1980, because Calendar months are zero-based and month 0 is January.
     */
    private static final int DEFAULT_DAY = 1;

    private static final int DEFAULT_MONTH = 0;

    private static final int DEFAULT_YEAR = 1980;

    /**
     * Argument key for the pre-filled mobile number; newInstance always stores it, with an empty
     * string when no number was given.
     */
    private static final String EXTRA_MOBILE_NO = "extra_mobile_no";

    private static final String SINGAPORE_MOBILE_CODE = "65,";

    private static final String TAG = "SignUpFirstFragment";

    private Callback callback;

    /**
     * Full-year date string that is sent to the server, set only by dateSetListener and null until
     * a date is picked; the submit check reads tvDob instead, which the same listener fills.
     */
    private String selectedDate = null;

    /**
     * Gender sent with the sign-up; it stays "female" unless the male radio button becomes the
     * checked one.
     */
    private String selectedGender = "female";

    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so it is ready when the
     * mobile field is filled.
     */
    private String mobileNo = null;

    /**
     * Builds the fragment with the mobile number in its arguments, so the number survives
     * re-creation. When Module.checkEmptyNullNone rejects the number, an empty string is stored
     * instead.
     */
    public static SignUpFirstFragment newInstance(String mobileNo) {
        Bundle args = new Bundle();
        if (!Module.checkEmptyNullNone(mobileNo))
            args.putString(EXTRA_MOBILE_NO, mobileNo);
        else
            args.putString(EXTRA_MOBILE_NO, "");
        SignUpFirstFragment fragment = new SignUpFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The picker passes year, zero-based month and day, so picking 15 March 1990 calls set(1990,
     * 2, 15). The current time of day is kept, but only the date is formatted: a short form for
     * display and a four-digit-year form for the request.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, i, i1, i2) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(i, i1, i2);
        this.tvDob.setText(MyDateUtil.convertToDDMMYYFormat(calendar.getTime()));
        selectedDate = MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime());
    };

    private EditText etMobileCode, etMobile, etEmail, etGivenName, etReferMobileNo, etPassword, etAddress,
            etPostalCode, etUnitNo, etSurname;

    private TextView tvDob;

    private RadioGroup rgGender;

    private ImageView ivReference, ivGivenName, ivSurname, ivGender, ivDob, ivEmail, ivMobile, ivPassword, ivAddress, ivPostalCode;

    private CheckBox cbByEmail, cbBySms, cbAcceptOne, cbAcceptTwo;

    /**
     * Joined to the typed number with a comma in fetchAsyncDataSignUp, so "91234567" is sent as
     * "65,91234567"; the login code later splits on that comma.
     */
    private String singapore_code = "65";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a SignUpActivity host gets a callback; under any other host it stays null.
        if (context instanceof SignUpActivity) {
            callback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_up_first, container, false);

        etMobileCode = view.findViewById(R.id.txtMobileCode);
        etReferMobileNo = view.findViewById(R.id.txtReferMobile);
        etGivenName = view.findViewById(R.id.txtName);
        etSurname = view.findViewById(R.id.txtSurName);
        tvDob = view.findViewById(R.id.txtDOB);
        etEmail = view.findViewById(R.id.txtEmail);
        etMobile = view.findViewById(R.id.txtMobile);
        etPassword = view.findViewById(R.id.txtPassword);
        etAddress = view.findViewById(R.id.txtAddress);
        etPostalCode = view.findViewById(R.id.txtPostal);
        etUnitNo = view.findViewById(R.id.txtUnitNo);

        ivReference = view.findViewById(R.id.iconReferMobileInfo);
        ivGivenName = view.findViewById(R.id.iconNameInfo);
        ivSurname = view.findViewById(R.id.iconSurNameInfo);
        ivGender = view.findViewById(R.id.iconGenderInfo);
        ivDob = view.findViewById(R.id.iconDOBInfo);
        ivEmail = view.findViewById(R.id.iconEmailInfo);
        ivMobile = view.findViewById(R.id.iconMobileInfo);
        ivPassword = view.findViewById(R.id.iconPasswordInfo);
        ivAddress = view.findViewById(R.id.iconAddressInfo);
        ivPostalCode = view.findViewById(R.id.iconPostalInfo);

        rgGender = view.findViewById(R.id.rgGender);

        Button btSubmit = view.findViewById(R.id.buttonSubmitByEmail);

        cbByEmail = view.findViewById(R.id.cb_by_email);
        cbBySms = view.findViewById(R.id.cb_by_sms);
        cbAcceptOne = view.findViewById(R.id.cb_accept_one);

        // Created once and captured by the date click listener; showDatePicker reads its fields,
        // but they are then replaced by the 1 January 1980 default.
        Calendar calendar = Calendar.getInstance();

        etMobileCode.setText(getString(R.string.singapore_mobile_code));
        // The country code is fixed and cannot be edited; the request uses singapore_code, not
        // this field's text.
        etMobileCode.setEnabled(false);
        etMobile.setText(mobileNo);

        TextView tvTerms = view.findViewById(R.id.tv_terms);
        tvTerms.setOnClickListener(v -> {
            openBrowser("https://rewards.example/mainapp/newapi/TermsCoditionsCmd", "Terms of Service");
        });

        tvDob.setOnClickListener(v -> showDatePicker(calendar));

        rgGender.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Any checked id other than the male button, including a cleared selection, sets
            // "female".
            if (checkedId == R.id.radioGenderMale) {
                selectedGender = "male";
            } else {
                selectedGender = "female";
            }
        });

        btSubmit.setOnClickListener(v -> {
            // Checks run in form order (given name, date of birth, email, mobile, password, then
            // terms), and each failure shows one dialog and returns, so only the first problem is
            // reported.
            String referMobileNo, givenName, surName, dob, email, mobile, password, address, unitNo, postal;

            referMobileNo = etReferMobileNo.getText().toString().trim();

            givenName = etGivenName.getText().toString().trim();
            // Input is trimmed first, so a whitespace-only name counts as empty.
            if (givenName.isEmpty() || givenName.length() <= 0) {
                AlertDialogOneButton(getActivity(), getString(R.string.error_given_name),
                        getString(R.string.text_ok));
                return;
            }

            surName = etSurname.getText().toString().trim();

            // tvDob is filled only by the date picker, so this fails until a date has been chosen.
            dob = tvDob.getText().toString().trim();
            if (dob.isEmpty() || dob.length() <= 0) {
                AlertDialogOneButton(getActivity(), getString(R.string.error_dob),
                        getString(R.string.text_ok));
                return;
            }

            email = etEmail.getText().toString().trim();
            if (email.isEmpty() || email.length() <= 0) {
                AlertDialogOneButton(getActivity(), getString(R.string.error_email_id),
                        getString(R.string.text_ok));
                return;
            } else {
                // After the emptiness check, the address must also match Android's
                // Patterns.EMAIL_ADDRESS.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    AlertDialogOneButton(getActivity(), getString(R.string.error_valid_email_id),
                            getString(R.string.text_ok));
                    return;
                }
            }

            mobile = etMobile.getText().toString().trim();
            if (mobile.isEmpty() || mobile.length() <= 0) {
                AlertDialogOneButton(getActivity(), getString(R.string.error_mobile_no),
                        getString(R.string.text_ok));
                return;
            }

            password = etPassword.getText().toString().trim();
            if (password.isEmpty() || password.length() <= 0) {
                AlertDialogOneButton(getActivity(), getString(R.string.error_password),
                        getString(R.string.text_ok));
                return;
            }


            // These optional fields have no check; address and postal code are stored locally
            // after a successful sign-up.
            address = etAddress.getText().toString().trim();
            unitNo = etUnitNo.getText().toString().trim();
            postal = etPostalCode.getText().toString().trim();

            // Channel codes are 1 for email and 2 for SMS: both boxes give "1,2", one gives its
            // own code, and none leaves an empty string.
            String preferredCommunication = "";
            if (cbByEmail.isChecked() && cbBySms.isChecked()) {
                preferredCommunication = "1,2";
            } else if (cbByEmail.isChecked()) {
                preferredCommunication = "1";
            } else if (cbBySms.isChecked()) {
                preferredCommunication = "2";
            }

            // The terms box is checked last, after the other fields have passed.
            if (!cbAcceptOne.isChecked()) {
                AlertDialogOneButton(getActivity(), "Select the terms & conditions",
                        getString(R.string.text_ok));
                return;
            }

            // Runs the request and waits for it; a null result means no network, a task exception,
            // or no response body.
            Consumer consumer = fetchAsyncDataSignUp(referMobileNo, givenName, mobile, email,
                    password, selectedGender, selectedDate, preferredCommunication);
            if (consumer != null) {
                // The status string counts as success when it is "true" or "1", in any letter
                // case.
                if (consumer.getStatus().equalsIgnoreCase("true")
                        || consumer.getStatus().equalsIgnoreCase("1")) {


                    globalLoginConsumerId = consumer.getUserID();
                    globalLoginEmail = consumer.getConsumerEmail();
                    globalLoginConsumerPassword = consumer.getConsumerPassword();

                    globalUserName = consumer.getFullname();
                    globalUserGender = consumer.getGender();
                    globalUserMobileNo = consumer.getMobileNo();
                    globalUserMobileVerifiedFlag = consumer.getVerifiedFlag();
                    globalUserProfileURL = consumer.getProfileImageURL();
                    // Integer.parseInt throws NumberFormatException if the returned device token
                    // id is not a plain integer.
                    globalDeviceTokenId = Integer.parseInt(consumer.getDeviceTokenID());

                    globalUserAddress = address;
                    globalUserPostalCode = postal;

                    // For "65,91234567" the first element is "65", which is looked up with
                    // Database_CheckCountry. If no country matches, the country globals keep their
                    // earlier values and those are still saved below.
                    String[] getCountryCode = Module.globalUserMobileNo.split(",");
                    if (getCountryCode.length > 0) {
                        Country country = Database_CheckCountry(getCountryCode[0]);
                        if (country != null) {
                            globalCountryIndex = country.getCountryId();
                            globalCountryName = country.getCountryName();
                            globalCountryCode = country.getCountryCode();
                            globalCountryShortCode = country.getCountryShortCode();
                            globalCountryCurrency = country.getCountryCurrencyCode();
                        }
                    }

                    // Persists the login so it can be restored from these keys later; the stored
                    // key names must match whatever reads them.
                    SharedPreferences prefs = getActivity().getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("LoginStatus", true);
                    editor.putString("CONSUMER_ID", globalLoginConsumerId);
                    editor.putString("CONSUMER_Email", globalLoginEmail);
                    // The password is not kept in preferences; it stays only in the in-memory
                    // global.
                    editor.remove("CONSUMER_Password");

                    editor.putString("CONSUMER_Name", globalUserName);
                    editor.putString("CONSUMER_Gender", globalUserGender);
                    editor.putString("CONSUMER_Address", globalUserAddress);
                    editor.putString("CONSUMER_Postal", globalUserPostalCode);
                    editor.putString("CONSUMER_MobileNo", globalUserMobileNo);
                    editor.putString("CONSUMER_MobileVerifiedFlag", globalUserMobileVerifiedFlag);
                    editor.putInt("DEVICE_TOKEN_ID", globalDeviceTokenId);
                    editor.putString("CONSUMER_ProfPicURL", globalUserProfileURL);

                    editor.putInt("COUNTRY_INDEX", globalCountryIndex);
                    editor.putString("COUNTRY_NAME", globalCountryName);
                    editor.putInt("COUNTRY_CODE", globalCountryCode);
                    editor.putString("COUNTRY_SHORTCODE", globalCountryShortCode);
                    editor.putString("COUNTRY_CURRENCY", globalCountryCurrency);

                    // apply writes the preferences in the background, while the globals are
                    // already updated for the next screen.
                    editor.apply();

                    getDataFromDB();

                    // Runs last, after the globals and preferences are set.
                    navigateToConsumerTab();
                } else {
                    AlertDialogOneButton(getActivity(), consumer.getPromptMessage(),
                            getString(R.string.text_ok));
                }
            } else {
                // Reached when fetchAsyncDataSignUp returned null.
                AlertDialogOneButton(getActivity(), "Something went wrong...please try again...",
                        getString(R.string.text_ok));
            }

        });

        ivReference.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "Please let us know which of your friend has referred you", getString(R.string.text_ok)));
        ivGivenName.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "We’d love to customise how we address you on your card", getString(R.string.text_ok)));
        ivSurname.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "This is also known as the last name. We’d love to know how to address you formally", getString(R.string.text_ok)));
        ivGender.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "This will help us determine the perfect promotions for you", getString(R.string.text_ok)));
        ivDob.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "Sharing your birthday will allow us to celebrate your day by rewarding you with special treats", getString(R.string.text_ok)));
        ivEmail.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "This contact will be used for communication on your account matter", getString(R.string.text_ok)));
        ivMobile.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "Storing your number will make it easier and faster for you to share a promotion with a friend!", getString(R.string.text_ok)));
        ivPassword.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "This is protect your account access to this app", getString(R.string.text_ok)));
        ivAddress.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "This address will be used for mailing the rewards to you", getString(R.string.text_ok)));
        ivPostalCode.setOnClickListener(v -> AlertDialogOneButton(getActivity(), "This postal code is part of the address and will be used for mailing the rewards to you", getString(R.string.text_ok)));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobileNo = getArguments().getString(EXTRA_MOBILE_NO);
        }
    }

    /**
     * The max date is set before the default date, and the 1 January 1980 default replaces the
     * values taken from the calendar.
     */
    private void showDatePicker(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                dateSetListener, year, month, day);

        long today = System.currentTimeMillis();

        // latest selectable date is yesterday
        dialog.getDatePicker().setMaxDate(today - 86400000);
        // Months are zero-based here too, so DEFAULT_MONTH 0 opens on January.
        dialog.updateDate(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);

        dialog.show();
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the sign-up screens from the stack, so Back does not return
     * to the form.
     */
    private void navigateToConsumerTab() {
        Intent intent = new Intent(getActivity(), AutoSyncActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Returns null when there is no connection, when the task throws, or when the result string is
     * null; otherwise getTaskResult parses the response into a Consumer. The surname, address and
     * postal code are not part of this request.
     */
    private Consumer fetchAsyncDataSignUp(String refMobileNo, String givenName, String mobileNo,
                                          String email, String password, String gender, String dob,
                                          String mediaOfCommunication) {
        Consumer consumer = null;
        // connectivitymanager and globalDeviceToken come from Module's statics.
        if (NetworkChecker.isNetworkConnected(connectivitymanager)) {

            String deviceToken = globalDeviceToken;
            SignUpAsyncTask signUpAsyncTask = new SignUpAsyncTask(refMobileNo, givenName, singapore_code + "," + mobileNo, email,
                    password, gender, dob, deviceToken, mediaOfCommunication);
            signUpAsyncTask.execute(PoketConsumerUrls.SIGNUP_URL);
            try {
                // AsyncTask.get waits for doInBackground to finish and returns its result; any
                // exception is logged and leaves consumer null.
                String result = signUpAsyncTask.get();
                if (result != null) {
                    consumer = signUpAsyncTask.getTaskResult(result);
                }
            } catch (Exception e) {
                Log.e(TAG, "fetchAsyncDataSignUp: " + e.getMessage());
            }
        }

        return consumer;
    }

    /**
     * BrowserActivity receives the page address under "uri" and its title under "pagetitle".
     */
    private void openBrowser(String url, String title) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("uri", url);
        intent.putExtra("pagetitle", title);
        startActivity(intent);
    }

    /**
     * Hands every form field to the host, each of which may be null.
     */
    public interface Callback {
        void onClickSubmit(@Nullable String referMobileNo,
                           @Nullable String givenName,
                           @Nullable String surName,
                           @Nullable String dob,
                           @Nullable String email,
                           @Nullable String mobile,
                           @Nullable String password,
                           @Nullable String gender,
                           @Nullable String address,
                           @Nullable String postalCode,
                           @Nullable String preferredCommunication);
    }
}
