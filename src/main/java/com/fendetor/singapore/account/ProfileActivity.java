/*
 * Shows and edits the signed-in member's profile. onCreate looks up every view, attaches the
 * listeners and, unless the user is arriving from the mobile verification screen, fetches the
 * stored profile and copies it into the fields. Answers are picked in drop-down popups that are
 * rebuilt on every tap. The chosen labels live in text views as a single label or a comma-joined
 * list; checkChanged keeps those lists in step, and the final* fields mirror them. Dates come from
 * date picker dialogs whose listeners fill a display text and a stored string. clickSubmit
 * validates the input, maps labels to ids through MapperUtil and sends them through a blocking
 * ProfileAsyncTask call; on success it caches key values in Module globals and shared preferences,
 * then closes the screen.
 */
package com.fendetor.singapore.account;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Consumer;
import com.fendetor.singapore.tasks.ProfileAsyncTask;
import com.fendetor.singapore.util.MapperUtil;
import com.fendetor.singapore.util.MyDateUtil;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Form state lives in the views and in the fields below, and nothing is sent until clickSubmit.
 * Both network helpers wait for their task to finish before returning, so the thread that calls
 * them is held for the whole request.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Prefix joined to the typed number on submit, and split off again when loading. For example,
     * 91234567 is sent as 65,91234567, and a stored 65,91234567 shows as 91234567.
     */
    private static final String SINGAPORE_MOBILE_CODE = "65,";
    /**
     * Passed as the first argument to Module.debug with each log message from the network helpers.
     */
    private int EnableThisLog = 1;
    private static final String TAG = "ProfileActivity";
    /**
     * Toolbar and title view set up once by generateActionToolbar.
     */
    private TextView mTxtActivityTitleRed;
    private Toolbar toolbarRed;
    /**
     * Container hidden by showProfile along with the other registration-only parts of the form.
     */
    private LinearLayout llReference;
    /**
     * Free-text inputs. Given name and address are required on submit; surname and unit number are
     * sent as typed.
     */
    private EditText etGivenName, etSurname, etAddress, etPostalCode, etUnitNo;
    /**
     * Filled from the profile and disabled by showProfile, so the email can be seen but not edited
     * in this screen.
     */
    private TextView etEmail;
    /**
     * Holds only the local part of the mobile number; the country prefix is added on submit.
     */
    private TextView etMobile;
    /**
     * Tap targets that open the popups or date pickers. Each one gets its click listener in
     * initLayout.
     */
    private TextView tvDob;
    private FrameLayout flAge,
            flBrand,
            flMarital,
            flSkinType,
            flSkinConcern,
            flSkinRoutine,
            flWeddingDate,
            flFirstChildDOB,
            flSecondChildDOB,
            flThirdChildDOB,
            flHairType,
            flHairConcern,
            flExtra;
    /**
     * Text views holding the chosen labels. Multi-choice ones hold a comma-joined list such as
     * Dryness,Frizz. clickSubmit reads these, not the final* fields, as the answers to send.
     */
    private TextView tvAge, tvSkinConcern, tvHairConcern, tvSkinRoutine, tvMaritalStatus, tvWeddingDate,
            tvFirstChildDOB,
            tvSecondChildDOB,
            tvThirdChildDOB,
            tvHairType,
            tvBrand;

    /**
     * Password row and input, shown in the registration layout and hidden by showProfile.
     * etCurrent holds the free-text current skincare answer.
     */
    private EditText etPassword, etCurrent;
    private LinearLayout llPassword;
    /**
     * The first two boxes carry the promotion consent codes; the accept boxes are hidden in the
     * edit layout.
     */
    private CheckBox cbByEmail, cbBySms, cbAcceptOne, cbAcceptTwo;
    /**
     * Info icons next to each field. showProfile hides most of them and turns the four drop-down
     * ones into expand arrows.
     */
    private ImageView ivGivenName, ivSurname, ivGender, ivDob, ivEmail, ivMobile, ivPassword, ivAddress, ivPostalCode, ivAge, ivOccupation, ivSkinType, ivSkinConcern, ivSkinRoutine, ivCurrentSkinCare;
    private TextView tvSkinType;
    private EditText etOccupation;
    private Button btNext, btSubmit;
    /**
     * Only seeds the pickers' initial date with today. Each picker then overrides it with
     * updateDate, and the date listeners build their own Calendar instead of changing this one.
     */
    private Calendar calendar = Calendar.getInstance();
    private View viewMarginBottom;
    /**
     * Value of the profilecomefrom extra. onCreate reads it to decide whether to load the profile.
     */
    private String previousPage;
    private RadioButton rbMale, rbFemale;
    /**
     * Birth date as day-month-year separated by hyphens, the form showDatePicker parses. It is set
     * from the loaded profile or by dateSetListener and sent as-is on submit, while the text view
     * shows the display form.
     */
    private String selectedDate;
    /**
     * Either the loaded profile's gender or male/female from the radio group. It stays null if
     * neither happened, and that null is what gets submitted.
     */
    private String selectedGender;
    private RadioGroup rgGender;
    /**
     * Terms and privacy wrappers plus the block around them; showProfile hides the first two.
     */
    private LinearLayout tvTerms, tvCondition, llTermsCondition;

    /**
     * Written by the family-date listeners. clickSubmit then reloads them from the matching text
     * views, so the displayed form is what gets sent.
     */
    private String weddingDate = "";
    private String firstChildDOB = "";
    private String secondChildDOB = "";
    private String thirdChildDOB = "";
    /**
     * Mirrors of the popup selections. Single-choice ones are refreshed from their text view when
     * a popup opens; multi-choice ones are refreshed by the setFinal* methods after each toggle.
     * The skin concern and routine popups read only their field, not the text, to re-tick boxes,
     * so both start as null and tick nothing at first.
     */
    private String finalAge = null;
    private String finalSkinType = null;
    private String finalSkinConcern = null;
    private String finalSkinRoutine = null;
    private String finalMaritalStatus = null;
    private String finalHairType = null;
    private String finalHairConcern = null;
    private String finalBrand = null;
    /**
     * Free text typed for the Others option in the skin concern and skin type popups. It is kept
     * here because the popups and their edit texts are rebuilt on each opening, and it is copied
     * back into the new edit text.
     */
    private String othersSkinConcern = "";
    private String othersSkinType = "";
    /**
     * Picker date used when there is no earlier value: 1 January 1980, since Calendar months count
     * from 0.
     */
    private static final int DEFAULT_YEAR = 1980;
    private static final int DEFAULT_MONTH = 0;
    private static final int DEFAULT_DAY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initLayout, because its findViewById calls need the
        // inflated layout. initLayout must run before showProfile, which writes into the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        generateActionToolbar();
        initLayout();
        // The profile loads only when the intent has extras. With extras but no profilecomefrom it
        // loads; with profilecomefrom naming the verification screen it does not; with no extras
        // at all the form stays blank and keeps its registration layout.
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getExtras() != null) {
                previousPage = intent.getStringExtra("profilecomefrom");
                if (previousPage != null) {
                    // coming back from mobile number verification, the profile is not loaded
                    if (!previousPage.equalsIgnoreCase("VerifyMobileNoActivity")) {
                        showProfile();
                    }
                } else {
                    showProfile();
                }
            }
        }
    }

    /**
     * The toolbar title is blanked and a separate text view carries the heading.
     */
    private void generateActionToolbar() {
        toolbarRed = (Toolbar) findViewById(R.id.toolbarRed);
        toolbarRed.setTitle("");
        mTxtActivityTitleRed = (TextView) findViewById(R.id.txtActivityTitleRed);
        mTxtActivityTitleRed.setText("Membership Form");
        setSupportActionBar(toolbarRed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow goes through onBackPressed, so it behaves exactly like the back key.
        toolbarRed.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Looks up every view once and attaches the listeners. All popup openers, date pickers and
     * clickSubmit read the fields set here, so none of them may run before this method.
     */
    private void initLayout() {
        llReference = (LinearLayout) findViewById(R.id.ll_reference);

        viewMarginBottom = findViewById(R.id.view_bottom_margin);

        etGivenName = (EditText) findViewById(R.id.txtName);
        etSurname = (EditText) findViewById(R.id.txtSurName);
        tvDob = (TextView) findViewById(R.id.txtDOB);
        etEmail = (TextView) findViewById(R.id.txtEmail);
        etMobile = (TextView) findViewById(R.id.txtMobile);
        // Password views are looked up here so showProfile can hide the row in the edit layout.
        llPassword = findViewById(R.id.ll_password);
        etPassword = findViewById(R.id.txtPassword);
        etAddress = (EditText) findViewById(R.id.txtAddress);
        etPostalCode = (EditText) findViewById(R.id.txtPostal);
        etUnitNo = (EditText) findViewById(R.id.txtUnitNo);

        ivGivenName = (ImageView) findViewById(R.id.iconNameInfo);
        ivSurname = (ImageView) findViewById(R.id.iconSurNameInfo);
        ivGender = (ImageView) findViewById(R.id.iconGenderInfo);
        ivDob = (ImageView) findViewById(R.id.iconDOBInfo);
        ivEmail = (ImageView) findViewById(R.id.iconEmailInfo);
        ivMobile = (ImageView) findViewById(R.id.iconMobileInfo);
        ivPassword = findViewById(R.id.iconPasswordInfo);
        ivAddress = (ImageView) findViewById(R.id.iconAddressInfo);
        ivPostalCode = (ImageView) findViewById(R.id.iconPostalInfo);


        rgGender = (RadioGroup) findViewById(R.id.rgGender);

        rbMale = (RadioButton) findViewById(R.id.radioGenderMale);
        rbFemale = (RadioButton) findViewById(R.id.radioGenderFemale);

        // Despite their tv prefix these are LinearLayout wrappers, matching the field types.
        tvTerms= findViewById(R.id.ll_terms_and_condition_wrapper);
        tvCondition = findViewById(R.id.ll_privacy_wrapper);

        etOccupation = (EditText) findViewById(R.id.txtOccupation);
        etCurrent = findViewById(R.id.txtCurrentSkincare);

        tvAge = (TextView) findViewById(R.id.txtAge);
        tvSkinType = (TextView) findViewById(R.id.txtSkin);
        tvSkinConcern = (TextView) findViewById(R.id.txtSkinConcern);
        tvSkinRoutine = (TextView) findViewById(R.id.txtSkinRoutine);

        // Each row container is the anchor its popup drops down under.
        flAge = (FrameLayout) findViewById(R.id.fl_age_container);
        flSkinType = (FrameLayout) findViewById(R.id.fl_skin_container);
        flSkinConcern = (FrameLayout) findViewById(R.id.fl_skin_concern_container);
        flSkinRoutine = (FrameLayout) findViewById(R.id.fl_skin_routine);

        // Consent boxes. The first two are read and written as promotion codes; the accept boxes
        // are only hidden.
        cbByEmail = findViewById(R.id.cb_by_email);
        cbBySms = findViewById(R.id.cb_by_sms);
        cbAcceptOne = findViewById(R.id.cb_accept_one);
        cbAcceptTwo = findViewById(R.id.cb_accept_two);

        ivAge = (ImageView) findViewById(R.id.iconAgeInfo);
        ivOccupation = (ImageView) findViewById(R.id.iconOccupationInfo);
        ivSkinType = (ImageView) findViewById(R.id.iconSkinInfo);
        ivSkinConcern = (ImageView) findViewById(R.id.iconSkinConcernInfo);
        ivSkinRoutine = (ImageView) findViewById(R.id.iconSkinRoutineInfo);
        ivCurrentSkinCare = findViewById(R.id.iconCurrentSkincareInfo);

        llTermsCondition = findViewById(R.id.ll_terms_and_condition);
        btSubmit = findViewById(R.id.button_submit);

        tvHairType = (TextView) findViewById(R.id.txthair);
        tvHairConcern = (TextView) findViewById(R.id.txthairConcern);
        flHairConcern = (FrameLayout) findViewById(R.id.fl_hair_concern_container);
        flHairType = (FrameLayout) findViewById(R.id.fl_hair_container);
        tvMaritalStatus = (TextView) findViewById(R.id.txtMaritalStatus);
        flMarital = (FrameLayout) findViewById(R.id.fl_marital_status_container);
        tvBrand = (TextView) findViewById(R.id.txtBrand);
        flBrand = (FrameLayout) findViewById(R.id.fl_brand_container);

        flWeddingDate = findViewById(R.id.fl_WeddingDate);
        flFirstChildDOB = findViewById(R.id.fl_firstChildDob);
        flSecondChildDOB = findViewById(R.id.fl_SecondChildDob);
        flThirdChildDOB = findViewById(R.id.fl_thirdChildDob);
        tvWeddingDate = findViewById(R.id.txtWeddingDate);
        tvFirstChildDOB = findViewById(R.id.txt_firstChildDob);
        tvSecondChildDOB = findViewById(R.id.txt_secondChildDob);
        tvThirdChildDOB = findViewById(R.id.txt_thirdChildDob);

        // The birth-date row uses showDatePicker with dateSetListener. The four family dates share
        // showDatePickerDialog and are told apart by the tag: 0 is the wedding, 1 to 3 the
        // children.
        tvDob.setOnClickListener(v -> showDatePicker(calendar));
        flWeddingDate.setOnClickListener(v -> showDatePickerDialog(calendar, 0));
        flFirstChildDOB.setOnClickListener(v -> showDatePickerDialog(calendar, 1));
        flSecondChildDOB.setOnClickListener(v -> showDatePickerDialog(calendar, 2));
        flThirdChildDOB.setOnClickListener(v -> showDatePickerDialog(calendar, 3));

        // Any checked id other than the male button is stored as female.
        rgGender.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioGenderMale) {
                selectedGender = "male";
            } else {
                selectedGender = "female";
            }
        });

        // Submit runs validation and the blocking update in one call on the click.
        btSubmit.setOnClickListener(v -> {
            clickSubmit();
        });

        // Each popup opener receives the tapped container and anchors its drop-down under it.
        flAge.setOnClickListener(this::showPopUpAge);
        flSkinType.setOnClickListener(this::showPopUpSkinType);
        flSkinConcern.setOnClickListener(this::showPopUpSkinConcern);
        flSkinRoutine.setOnClickListener(this::showPopUpSkinRoutine);
        flMarital.setOnClickListener(this::showPopUpMaritalStatus);
        flHairType.setOnClickListener(this::showPopUpHairType);
        flHairConcern.setOnClickListener(this::showPopUpHairConcern);
        flBrand.setOnClickListener(this::showPopUpBrand);
    }

    /**
     * Switches the form from the registration layout to the edit layout, then fills the fields
     * from getProfile. The hiding happens before the fetch, so it stays in place even when the
     * fetch returns null; in that case the fields stay empty and the screen stays open.
     */
    private void showProfile() {
        // Reference, password, bottom margin and most info icons are registration-only and are
        // hidden here.
        llReference.setVisibility(View.GONE);
        etEmail.setEnabled(false);
        llPassword.setVisibility(View.GONE);
        viewMarginBottom.setVisibility(View.GONE);
        ivGivenName.setVisibility(View.GONE);
        ivSurname.setVisibility(View.GONE);
        ivGender.setVisibility(View.GONE);
        ivDob.setVisibility(View.GONE);
        ivEmail.setVisibility(View.GONE);
        ivMobile.setVisibility(View.GONE);
        ivAddress.setVisibility(View.GONE);
        ivPostalCode.setVisibility(View.GONE);
        ivOccupation.setVisibility(View.GONE);
        ivCurrentSkinCare.setVisibility(View.GONE);

        // Accept boxes and terms links are removed from the edit layout.
        cbAcceptOne.setVisibility(View.GONE);
        cbAcceptTwo.setVisibility(View.GONE);
        tvTerms.setVisibility(View.GONE);
        tvCondition.setVisibility(View.GONE);

        // The four drop-down rows swap their info icon for an expand arrow instead of being
        // hidden.
        ivAge.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_expand_more));
        ivSkinType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_expand_more));
        ivSkinConcern.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_expand_more));
        ivSkinRoutine.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_expand_more));

        // getProfile holds the thread until the network task ends; a null result skips all
        // filling.
        Consumer consumer = getProfile();
        if (consumer != null) {
            // Status must equal true or 1, ignoring case; any other status closes the screen.
            // getStatus must not be null at this point.
            if (consumer.getStatus().equalsIgnoreCase("true") || consumer.getStatus().equalsIgnoreCase("1")) {
                // Only the full name goes into the given-name box. The surname field is not filled
                // from the profile.
                if (!checkNoneOrEmpty(consumer.getFullname())) {
                    etGivenName.setText(consumer.getFullname());
                }

                // A gender other than male or female is still kept in selectedGender and
                // submitted, but no radio button is ticked.
                if (!checkNoneOrEmpty(consumer.getGender())) {
                    selectedGender = consumer.getGender();
                    if (selectedGender.equalsIgnoreCase("male")) {
                        rbMale.setChecked(true);
                    } else if (selectedGender.equalsIgnoreCase("female")) {
                        rbFemale.setChecked(true);
                    }
                }

                // The raw stored date goes into selectedDate for submission and for the birth-date
                // picker; the text view shows it converted to the display format.
                if (!Module.checkEmptyNullNone(consumer.getDateOfBirth())) {
                    selectedDate = consumer.getDateOfBirth();
                    tvDob.setText(MyDateUtil.convertToCurrentFormat(selectedDate));
                }

                // Email, address and postal code are copied only when Module.checkEmptyNullNone
                // says they carry a value.
                if (!Module.checkEmptyNullNone(consumer.getConsumerEmail())) {
                    etEmail.setText(consumer.getConsumerEmail());
                }


                if (!Module.checkEmptyNullNone(consumer.getAddress())) {
                    etAddress.setText(consumer.getAddress());
                }

                if (!Module.checkEmptyNullNone(consumer.getPostalCode())) {
                    etPostalCode.setText(consumer.getPostalCode());
                }

                if (!Module.checkEmptyNullNone(consumer.getMobileNo())) {
                    if (consumer.getMobileNo() != null && !consumer.getMobileNo().isEmpty()) {
                        // stored as "<country code>,<number>"
                        String[] breakDown = consumer.getMobileNo().split(",");
                        // A number with no comma leaves the field blank instead of showing the raw
                        // value. The country-code part is never shown.
                        if (breakDown.length > 1) {
                            etMobile.setText(breakDown[1]);
                        }
                    }
                }

                // Promotion is a code list: 1 is email, 2 is SMS, and both appear as 1,2 with or
                // without a space. Any other value leaves both boxes unticked.
                if (!checkNoneOrEmpty(consumer.getPromotion())) {
                    String promotion = consumer.getPromotion();
                    if (!promotion.isEmpty()) {
                        if (promotion.equals("1,2") || promotion.equals("1, 2")) {
                            cbByEmail.setChecked(true);
                            cbBySms.setChecked(true);
                        } else {
                            if (promotion.equals("1")) {
                                cbByEmail.setChecked(true);
                            } else if (promotion.equals("2")) {
                                cbBySms.setChecked(true);
                            }
                        }
                    }
                }


            } else {
                // error
                finish();
            }
        }
    }

    /**
     * True for an empty value or the word none in any letter case. val must not be null, since
     * equalsIgnoreCase is called on it.
     */
    private boolean checkNoneOrEmpty(String val) {
        return val.equalsIgnoreCase("none") || val.isEmpty();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a one-button alert: given
     * name, birth date, mobile, address, then postal code. Surname, unit number and every
     * profile-detail answer are optional. It then converts labels to ids and waits for the server
     * reply before reacting.
     */
    private void clickSubmit() {
        String consumerName, surName, consumerMobile, consumerAddress,
                consumerDOB, consumerPostal, promotion, unitNo;

        consumerName = etGivenName.getText().toString().trim();
        // Trimming first means a name made only of spaces is rejected. The length check repeats
        // the isEmpty test.
        if (consumerName.isEmpty() || consumerName.length() <= 0) {
            Module.AlertDialogOneButton(ProfileActivity.this, getString(R.string.error_given_name),
                    getString(R.string.text_ok));
            return;
        }
        surName = etSurname.getText().toString().trim();
        // The birth date is checked by its displayed text, but the value actually sent is
        // selectedDate.
        consumerDOB = tvDob.getText().toString().trim();
        if (consumerDOB.isEmpty() || consumerDOB.length() <= 0) {
            Module.AlertDialogOneButton(ProfileActivity.this, getString(R.string.error_dob),
                    getString(R.string.text_ok));
            return;
        }

        // Only presence is checked for the mobile number, not its length or digits.
        consumerMobile = etMobile.getText().toString().trim();
        if (consumerMobile.isEmpty() || consumerMobile.length() <= 0) {
            Module.AlertDialogOneButton(ProfileActivity.this, getString(R.string.error_mobile_no),
                    getString(R.string.text_ok));
            return;
        }

        // Encodes the consent boxes the way showProfile decodes them: both ticked gives 1,2, email
        // only gives 1, SMS only gives 2, and neither gives an empty string.
        promotion = cbByEmail.isChecked() && cbBySms.isChecked() ? "1,2" : cbByEmail.isChecked() ? "1" : cbBySms.isChecked() ? "2" : "";

        consumerAddress = etAddress.getText().toString().trim();
        // Address must have at least 10 characters after trimming, so 123 Road (8 characters) is
        // refused.
        if (consumerAddress.isEmpty() || consumerAddress.length() < 10) {
            Module.AlertDialogOneButton(ProfileActivity.this, getString(R.string.error_address),
                    getString(R.string.text_ok));
            return;
        }

        consumerPostal = etPostalCode.getText().toString().trim();
        // Postal code is optional. An empty value passes, but any entry needs at least 5
        // characters, so 1234 is refused and 12345 passes.
        if (!consumerPostal.isEmpty() && consumerPostal.length() < 5) {
            Module.AlertDialogOneButton(ProfileActivity.this, getString(R.string.error_postal_code),
                    getString(R.string.text_ok));
            return;
        }

        unitNo = etUnitNo.getText().toString().trim();
        String personalDetailAge, profileOccupation, personalDetailSkin;
        String currentSkincare, marital_status, HairType;

        // Reloads the family dates from their text views, so the display form is what gets
        // submitted. An untouched picker leaves whatever the text view already holds.
        weddingDate = tvWeddingDate.getText().toString();
        firstChildDOB = tvFirstChildDOB.getText().toString();
        secondChildDOB = tvSecondChildDOB.getText().toString();
        thirdChildDOB = tvThirdChildDOB.getText().toString();
        // Single-choice answers are read as labels here and turned into ids by MapperUtil only in
        // the updateProfile call below.
        personalDetailAge = tvAge.getText().toString().trim();
        profileOccupation = etOccupation.getText().toString().trim();
        personalDetailSkin = tvSkinType.getText().toString().trim();
        marital_status = tvMaritalStatus.getText().toString().trim();
        HairType = tvHairType.getText().toString().trim();

        // This local shadows the field of the same name, so submitting leaves the popup state in
        // the field as it was.
        String finalSkinConcern;
        String concern = tvSkinConcern.getText().toString().trim();
        // Comma-joined labels are mapped one by one and rejoined as ids in the same order, so two
        // labels become two comma-joined ids. A text made of only a comma splits into no parts and
        // yields an empty string. A text with no comma, including an empty one, is mapped as a
        // single label.
        if (concern.contains(",")) {
            String[] splitText = concern.split(",");
            List<Integer> skinHairConcern = new ArrayList<>();
            for (String part : splitText) {
                int concernList = MapperUtil.getSkinConcerns(part);
                skinHairConcern.add(concernList);
            }
            if (skinHairConcern.size() > 0) {
                finalSkinConcern = TextUtils.join(",", skinHairConcern);
            } else {
                finalSkinConcern = "";
            }
        } else {
            finalSkinConcern = String.valueOf(MapperUtil.getSkinConcerns(concern));
        }

        String finalHairConcern;

        // Same split, map and rejoin as the skin concern list, using the hair concern mapping.
        String hairConcern = tvHairConcern.getText().toString().trim();
        if (hairConcern.contains(",")) {
            String[] splitText = hairConcern.split(",");
            List<Integer> hairHairConcern = new ArrayList<>();
            for (String part : splitText) {
                int concernList = MapperUtil.getHairConcern(part);
                hairHairConcern.add(concernList);
            }
            if (hairHairConcern.size() > 0) {
                finalHairConcern = TextUtils.join(",", hairHairConcern);
            } else {
                finalHairConcern = "";
            }
        } else {
            finalHairConcern = String.valueOf(MapperUtil.getHairConcern(hairConcern));
        }

        String finalBrand;
        // Same split, map and rejoin for favourite brands, using geFavtBrand.
        String brand = tvBrand.getText().toString().trim();
        if (brand.contains(",")) {
            String[] splitText = brand.split(",");
            List<Integer> brandList = new ArrayList<>();
            for (String part : splitText) {
                int brandName = MapperUtil.geFavtBrand(part);
                brandList.add(brandName);
            }
            if (brandList.size() > 0) {
                finalBrand = TextUtils.join(",", brandList);
            } else {
                finalBrand = "";
            }
        } else {
            finalBrand = String.valueOf(MapperUtil.geFavtBrand(brand));
        }


        String finalSkinRoutine;
        // Same split, map and rejoin for skincare routine steps, using getSkinCareRoutine.
        String skinRoutine = tvSkinRoutine.getText().toString().trim();
        if (skinRoutine.contains(",")) {
            String[] splitText = skinRoutine.split(",");
            List<Integer> routineList = new ArrayList<>();
            for (String part : splitText) {
                int routine = MapperUtil.getSkinCareRoutine(part);
                routineList.add(routine);
            }
            if (routineList.size() > 0) {
                finalSkinRoutine = TextUtils.join(",", routineList);
            } else {
                finalSkinRoutine = "";
            }
        } else {
            finalSkinRoutine = String.valueOf(MapperUtil.getSkinCareRoutine(skinRoutine));
        }
        // Current skincare is free text and is sent as typed.
        currentSkincare = etCurrent.getText().toString().trim();

        // Arguments must follow updateProfile's order. The mobile number gets its country prefix;
        // age, skin type, marital status and hair type go as ints from MapperUtil; multi-choice
        // answers go as the id lists built above.
        List<String> updateProfile = updateProfile(consumerName, surName, selectedGender, selectedDate, SINGAPORE_MOBILE_CODE + consumerMobile, consumerAddress,
                consumerPostal, unitNo, MapperUtil.getAge(personalDetailAge), profileOccupation, MapperUtil.getSkinType(personalDetailSkin),
                finalSkinConcern,
                finalSkinRoutine, currentSkincare, promotion, MapperUtil.getMaritalStatus(marital_status), MapperUtil.getHairType(HairType),
                finalHairConcern, finalBrand,
                weddingDate, firstChildDOB, secondChildDOB, thirdChildDOB);


        // A null list means no network, a null response or an exception inside updateProfile.
        // Index 0 holds the status and index 1 the server message.
        if (updateProfile != null) {
            // Success needs a status of true or 1 in any case, the same rule showProfile uses for
            // the profile status.
            if (updateProfile.get(0).equalsIgnoreCase("true") || updateProfile.get(0).equalsIgnoreCase("1")) {
                // On success the submitted values are cached in Module globals and the refresh
                // flag is set, so other screens can pick up the change. The mobile number is
                // cached without the country prefix.
                Module.globalUserName = consumerName;
                // Gender is cached as the submitted value.
                Module.globalUserGender = selectedGender;
                Module.globalUserMobileNo = consumerMobile;
                Module.globalUserAddress = consumerAddress;
                Module.globalUserPostalCode = consumerPostal;
                Module.globalRefreshMemberDetails = "refresh";
                // The same values are persisted under CONSUMER_* keys in the shared preferences
                // file named by Module.SHARED_PREFERENCES.
                SharedPreferences settings = getSharedPreferences(Module.SHARED_PREFERENCES, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("CONSUMER_Name", Module.globalUserName);
                editor.putString("CONSUMER_Gender", Module.globalUserGender);
                editor.putString("CONSUMER_MobileNo", Module.globalUserMobileNo);
                editor.putString("CONSUMER_Address", Module.globalUserAddress);
                editor.putString("CONSUMER_Postal", Module.globalUserPostalCode);
                // apply writes in the background; the in-memory globals above are already current.
                editor.apply();
                String message = updateProfile.get(1);
                // The screen closes only after the user confirms the server message.
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.text_ok), (d, w) -> {
                            d.dismiss();
                            finish();
                        })
                        .show();
            } else {
                // A failing status shows the server's own message and keeps the form open for
                // correction.
                Module.AlertDialogOneButton(ProfileActivity.this, updateProfile.get(1),
                        getString(R.string.text_ok));
            }
        } else {
            // Reached only when updateProfile returned no list at all.
            showAlert("Error in updating profile...");
        }
    }

    /**
     * Plain one-button alert whose button just dismisses it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.text_ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Puts the display form into the birth-date text and the hyphenated day-month-year form into
     * selectedDate, which showDatePicker later parses back. The month arrives zero-based from
     * DatePickerDialog and is passed to Calendar.set unchanged.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        tvDob.setText(MyDateUtil.convertToDDMMYYFormat(calendar.getTime()));
        selectedDate = MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime());

    };

    /**
     * Opens at 1 January 1980 when no birth date is known, otherwise at selectedDate. For example,
     * 15-03-1990 splits into 15, 03 and 1990, and the picker opens at year 1990, month index 2,
     * day 15. selectedDate must hold three hyphen-separated numbers, or the parse throws.
     */
    private void showDatePicker(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The today-based start values passed here are replaced by the updateDate call below.
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        if (selectedDate == null) {
            dialog.updateDate(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        } else {
            String[] d = selectedDate.split("-");
            dialog.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1])-1, Integer.parseInt(d[0]));
        }
        // The latest selectable day is one day (86,400,000 ms) before now, so today and future
        // dates cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 86400000);
        dialog.show();
    }

    /**
     * The four family-date listeners follow the birth-date pattern: display text in one format,
     * stored field in day-month-year form.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerWedding = (view, year, month, dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        tvWeddingDate.setText(MyDateUtil.convertToDDMMYYFormat(calendar.getTime()));
        weddingDate = MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime());
    };

    /**
     * First child's birth date goes to its own text view and firstChildDOB.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerFirstChild = (view, year, month, dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        tvFirstChildDOB.setText(MyDateUtil.convertToDDMMYYFormat(calendar.getTime()));
        firstChildDOB = MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime());

    };

    /**
     * Second child's birth date, same pattern as the first.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerSecondChild = (view, year, month, dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        tvSecondChildDOB.setText(MyDateUtil.convertToDDMMYYFormat(calendar.getTime()));
        secondChildDOB = MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime());

    };

    /**
     * Third child's birth date, same pattern as the first.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerThirdChild = (view, year, month, dayOfMonth) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        tvThirdChildDOB.setText(MyDateUtil.convertToDDMMYYFormat(calendar.getTime()));
        thirdChildDOB = MyDateUtil.convertToDDMMYYYYFormat(calendar.getTime());

    };

    /**
     * Tags 1 to 3 select the child listeners; 0 and any other value fall to the wedding listener.
     */
    private void showDatePickerDialog(Calendar calendar, int tag) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog;
        if (tag == 1) {
            dialog = new DatePickerDialog(this, dateSetListenerFirstChild, year, month, day);
        } else if (tag == 2) {
            dialog = new DatePickerDialog(this, dateSetListenerSecondChild, year, month, day);
        } else if (tag == 3) {
            dialog = new DatePickerDialog(this, dateSetListenerThirdChild, year, month, day);
        } else {
            dialog = new DatePickerDialog(this, dateSetListenerWedding, year, month, day);
        }
        // Unlike the birth-date picker, this one always opens at 1 January 1980, even when a date
        // was already picked, and has no maximum date.
        dialog.updateDate(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        dialog.show();
    }

    /**
     * Adds or removes one checkbox label in the comma-joined text. Adding appends with a comma, or
     * sets the text when it is empty. Removing tries label-plus-comma first, then
     * comma-plus-label, then the bare label. For example, from Dryness,Frizz, unticking Dryness
     * leaves Frizz and unticking Frizz leaves Dryness; from Frizz alone it leaves an empty text.
     */
    private void checkChanged(TextView textView, CheckBox checkBox) {

        String text = textView.getText().toString().trim();
        String textPart = checkBox.getText().toString().trim();
        // Reads the box's new state, since it is called from the change listener after the toggle.
        if (checkBox.isChecked()) {
            if (text.isEmpty()) {
                textView.setText(textPart);
            } else {
                text = text + "," + textPart;
                textView.setText(text);
            }

        } else {
            if (text.isEmpty()) {
                textView.setText("");
            } else {
                // Trying label-plus-comma first keeps the remaining list free of a leading or
                // doubled comma when a middle or first item is removed.
                String textTmp = textPart + ",";
                if (text.contains(textTmp)) {
                    text = text.replace(textTmp, "");
                    textView.setText(text);
                } else {
                    textTmp = "," + textPart;
                    if (text.contains(textTmp)) {
                        text = text.replace(textTmp, "");
                        textView.setText(text);
                    } else {
                        // Covers the only-item case, where no comma sits next to the label.
                        text = text.replace(textPart, "");
                        textView.setText(text);
                    }
                }

            }
        }
    }

    /**
     * Same add and remove rules as checkChanged, plus control of the Others edit text. Ticking
     * shows the edit text and records its content in othersSkinConcern; unticking hides it and
     * clears the saved text.
     */
    private void checkChangedOthers(TextView textView, CheckBox checkBox, EditText editText) {
        String text = textView.getText().toString().trim();
        String textPart = checkBox.getText().toString().trim();

        // Copies earlier typed text into the rebuilt edit text before it is read back below.
        if (!othersSkinConcern.equalsIgnoreCase("")) {
            editText.setText(othersSkinConcern);
        }

        if (checkBox.isChecked()) {
            editText.setVisibility(View.VISIBLE);
            if (text.isEmpty()) {
                textView.setText(textPart);
            } else {
                text = text + "," + textPart;
                textView.setText(text);
            }
            othersSkinConcern = editText.getText().toString().trim();
        } else {
            editText.setVisibility(View.GONE);
            othersSkinConcern = "";
            if (text.isEmpty()) {
                textView.setText("");
            } else {
                String textTmp = textPart + ",";
                if (text.contains(textTmp)) {
                    text = text.replace(textTmp, "");
                    textView.setText(text);
                } else {
                    textTmp = "," + textPart;
                    if (text.contains(textTmp)) {
                        text = text.replace(textTmp, "");
                        textView.setText(text);
                    } else {
                        text = text.replace(textPart, "");
                        textView.setText(text);
                    }
                }

            }
        }
    }

    /**
     * Age is single-choice: a radio group in a fixed 500-pixel-wide drop-down under the tapped
     * row.
     */
    private void showPopUpAge(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_age, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(500);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch, focus and a background drawable together let the drop-down take input and
        // close on a tap outside it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        RadioButton cb_13_17, cb_18_24, cb_25_34, cb_35_44, cb_45_54, cb_55_64, cb_65;
        cb_13_17 = viewPopUp.findViewById(R.id.cb_13_17);
        cb_18_24 = viewPopUp.findViewById(R.id.cb_18_24);
        cb_25_34 = viewPopUp.findViewById(R.id.cb_25_34);
        cb_35_44 = viewPopUp.findViewById(R.id.cb_35_44);
        cb_45_54 = viewPopUp.findViewById(R.id.cb_45_54);
        cb_55_64 = viewPopUp.findViewById(R.id.cb_55_64);
        cb_65 = viewPopUp.findViewById(R.id.cb_65);
        RadioGroup group_age = viewPopUp.findViewById(R.id.rg_age);

        // Re-ticks the radio whose label matches the current text. The case labels must match the
        // age_* string resources the listener writes, or a reopened popup shows nothing ticked.
        finalAge = tvAge.getText().toString().trim();
        if (finalAge != null) {
            switch (finalAge) {
                case "13 - 17":
                    cb_13_17.setChecked(true);
                    break;
                case "18 - 24":
                    cb_18_24.setChecked(true);
                    break;
                case "25 - 34":
                    cb_25_34.setChecked(true);
                    break;
                case "35 - 44":
                    cb_35_44.setChecked(true);
                    break;
                case "45 - 54":
                    cb_45_54.setChecked(true);
                    break;
                case "55 - 64":
                    cb_55_64.setChecked(true);
                    break;
                case "65+":
                    cb_65.setChecked(true);
                    break;
            }
        }

        // Set after the pre-tick, so restoring the old choice does not rewrite the text. Any later
        // pick replaces it with the matching resource string.
        group_age.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.cb_13_17:
                    tvAge.setText(getString(R.string.age_13_17));
                    break;
                case R.id.cb_18_24:
                    tvAge.setText(getString(R.string.age_18_24));
                    break;
                case R.id.cb_25_34:
                    tvAge.setText(getString(R.string.age_25_34));
                    break;
                case R.id.cb_35_44:
                    tvAge.setText(getString(R.string.age_35_44));
                    break;
                case R.id.cb_45_54:
                    tvAge.setText(getString(R.string.age_45_54));
                    break;
                case R.id.cb_55_64:
                    tvAge.setText(getString(R.string.age_55_64));
                    break;
                case R.id.cb_65:
                    tvAge.setText(getString(R.string.age_65));
                    break;
            }
        });
    }

    /**
     * Hair type uses the same single-choice pattern as age, with five options and a drop-down
     * sized to its content.
     */
    private void showPopUpHairType(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_hair_type, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        RadioButton ht_normal, ht_dry, ht_oily, ht_coloured, ht_curls_permed;
        RadioGroup hair_type;

        ht_normal = viewPopUp.findViewById(R.id.cb_ht_normal);
        ht_dry = viewPopUp.findViewById(R.id.cb_ht_dry);
        ht_oily = viewPopUp.findViewById(R.id.cb_ht_oily);
        ht_coloured = viewPopUp.findViewById(R.id.cb_ht_coloured);
        ht_curls_permed = viewPopUp.findViewById(R.id.cb_ht_curls_permed);
        hair_type = viewPopUp.findViewById(R.id.rg_hair_type);

        // Refreshed from the text on every opening; an empty text ticks nothing.
        finalHairType = tvHairType.getText().toString().trim();

        if (!finalHairType.isEmpty()) {
            switch (finalHairType) {
                case "Normal":
                    ht_normal.setChecked(true);
                    break;
                case "Dry":
                    ht_dry.setChecked(true);
                    break;
                case "Oily":
                    ht_oily.setChecked(true);
                    break;
                case "Coloured":
                    ht_coloured.setChecked(true);
                    break;
                case "Curls/Permed":
                    ht_curls_permed.setChecked(true);
                    break;

            }
        }

        // Attached after the pre-tick so the restored choice does not fire it; a pick writes the
        // ht_* resource text.
        hair_type.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.cb_ht_normal:
                    tvHairType.setText(getString(R.string.ht_normal));
                    break;
                case R.id.cb_ht_dry:
                    tvHairType.setText(getString(R.string.ht_dry));
                    break;
                case R.id.cb_ht_oily:
                    tvHairType.setText(getString(R.string.ht_oily));
                    break;
                case R.id.cb_ht_coloured:
                    tvHairType.setText(getString(R.string.ht_coloured));
                    break;
                case R.id.cb_ht_curls_permed:
                    tvHairType.setText(getString(R.string.ht_curls_permed));
                    break;
            }
        });
    }

    /**
     * Hair concern is multi-choice. Each tick or untick passes through checkChanged on the hair
     * concern text and then copies the result into finalHairConcern.
     */
    private void showPopUpHairConcern(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_hair_concern, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        CheckBox hc_damaged, hc_dandruff, hc_dullness, hc_dryness, hc_flatness, hc_fine_hair,
                hc_frizz, hc_hair_loss, hc_hair_colour_protection, hc_heat_protection;

        hc_damaged = viewPopUp.findViewById(R.id.cb_hc_damaged);
        hc_dandruff = viewPopUp.findViewById(R.id.cb_hc_dandruff);
        hc_dullness = viewPopUp.findViewById(R.id.cb_hc_dullness);
        hc_dryness = viewPopUp.findViewById(R.id.cb_hc_dryness);
        hc_flatness = viewPopUp.findViewById(R.id.cb_hc_flatness);
        hc_fine_hair = viewPopUp.findViewById(R.id.cb_hc_fine_hair);
        hc_frizz = viewPopUp.findViewById(R.id.cb_hc_frizz);
        hc_hair_loss = viewPopUp.findViewById(R.id.cb_hc_hair_loss);
        hc_hair_colour_protection = viewPopUp.findViewById(R.id.cb_hc_hair_colour_protection);
        hc_heat_protection = viewPopUp.findViewById(R.id.cb_hc_heat_protection);

        // Read fresh from the text so the boxes match what is on screen. Parts are split on commas
        // and matched exactly, so a label with extra spaces ticks nothing.
        finalHairConcern = tvHairConcern.getText().toString().trim();

        if (finalHairConcern != null) {
            // A list is split and each part ticked. A single label takes the else branch with the
            // same cases.
            if (finalHairConcern.contains(",")) {
                String[] hair = finalHairConcern.split(",");
                for (String part : hair) {
                    switch (part) {
                        case "Damaged/Spilt Ends":
                            hc_damaged.setChecked(true);
                            break;
                        case "Dandruff":
                            hc_dandruff.setChecked(true);
                            break;
                        case "Dullness":
                            hc_dullness.setChecked(true);
                            break;
                        case "Dryness":
                            hc_dryness.setChecked(true);
                            break;
                        case "Flatness":
                            hc_flatness.setChecked(true);
                            break;
                        case "Fine Hair":
                            hc_fine_hair.setChecked(true);
                            break;
                        case "Hair Colour Protection":
                            hc_hair_colour_protection.setChecked(true);
                            break;
                        case "Heat Protection":
                            hc_heat_protection.setChecked(true);
                            break;
                        case "Hair Loss":
                            hc_hair_loss.setChecked(true);
                            break;
                        case "Frizz":
                            hc_frizz.setChecked(true);
                            break;
                    }
                }
            } else {
                switch (finalHairConcern) {
                    case "Damaged/Spilt Ends":
                        hc_damaged.setChecked(true);
                        break;
                    case "Dandruff":
                        hc_dandruff.setChecked(true);
                        break;
                    case "Dullness":
                        hc_dullness.setChecked(true);
                        break;
                    case "Dryness":
                        hc_dryness.setChecked(true);
                        break;
                    case "Flatness":
                        hc_flatness.setChecked(true);
                        break;
                    case "Fine Hair":
                        hc_fine_hair.setChecked(true);
                        break;
                    case "Hair Colour Protection":
                        hc_hair_colour_protection.setChecked(true);
                        break;
                    case "Heat Protection":
                        hc_heat_protection.setChecked(true);
                        break;
                    case "Hair Loss":
                        hc_hair_loss.setChecked(true);
                        break;
                    case "Frizz":
                        hc_frizz.setChecked(true);
                        break;
                }
            }
        }

        // Listeners are attached only after the pre-ticks, so restoring boxes does not append
        // their labels a second time.
        hc_damaged.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_damaged);
            setFinalHairConsern();
        });

        hc_dandruff.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_dandruff);
            setFinalHairConsern();
        });

        hc_dullness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_dullness);
            setFinalHairConsern();
        });

        hc_dryness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_dryness);
            setFinalHairConsern();
        });

        hc_flatness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_flatness);
            setFinalHairConsern();
        });

        hc_fine_hair.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_fine_hair);
            setFinalHairConsern();
        });

        hc_frizz.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_frizz);
            setFinalHairConsern();
        });

        hc_hair_loss.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_hair_loss);
            setFinalHairConsern();
        });

        hc_hair_colour_protection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_hair_colour_protection);
            setFinalHairConsern();
        });

        hc_heat_protection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvHairConcern, hc_heat_protection);
            setFinalHairConsern();
        });
    }

    /**
     * Marital status uses the single-choice pattern, with four statuses.
     */
    private void showPopUpMaritalStatus(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_marital_status, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        RadioButton cb_single, cb_married, cb_divorced, cb_in_relationship;
        RadioGroup status_group;

        cb_single = viewPopUp.findViewById(R.id.cb_single);
        cb_married = viewPopUp.findViewById(R.id.cb_married);
        cb_divorced = viewPopUp.findViewById(R.id.cb_divorced);
        cb_in_relationship = viewPopUp.findViewById(R.id.cb_in_relationship);
        status_group = viewPopUp.findViewById(R.id.rg_marital_status);

        // Refreshed from the text; case labels must equal the single, married, divorced and
        // relationship resources for the reopened popup to show the choice.
        finalMaritalStatus = tvMaritalStatus.getText().toString().trim();

        if (!finalMaritalStatus.isEmpty()) {
            switch (finalMaritalStatus) {
                case "Single":
                    cb_single.setChecked(true);
                    break;
                case "Married":
                    cb_married.setChecked(true);
                    break;
                case "Divorced":
                    cb_divorced.setChecked(true);
                    break;
                case "In a relationship":
                    cb_in_relationship.setChecked(true);
                    break;
            }
        }

        // Attached after the pre-tick; each pick replaces the text with its resource string.
        status_group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.cb_married:
                    tvMaritalStatus.setText(getString(R.string.married));
                    break;
                case R.id.cb_divorced:
                    tvMaritalStatus.setText(getString(R.string.divorced));
                    break;
                case R.id.cb_single:
                    tvMaritalStatus.setText(getString(R.string.single));
                    break;
                case R.id.cb_in_relationship:
                    tvMaritalStatus.setText(getString(R.string.relationship));
                    break;
            }
        });
    }

    /**
     * Favourite brand is multi-choice over twelve boxes, kept in the brand text and mirrored into
     * finalBrand.
     */
    private void showPopUpBrand(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_select_fav_brand, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        CheckBox b_atorrege, b_biolane, b_celcure, b_corpore_sano, b_headgear, b_josephine,
                b_naturvital, b_nvii, b_satys, b_sonispa, b_topicrem, b_uriage;

        b_atorrege = viewPopUp.findViewById(R.id.cb_b_atorrege);
        b_biolane = viewPopUp.findViewById(R.id.cb_b_biolane);
        b_celcure = viewPopUp.findViewById(R.id.cb_b_celcure);
        b_corpore_sano = viewPopUp.findViewById(R.id.cb_b_corpore_sano);
        b_headgear = viewPopUp.findViewById(R.id.cb_b_headgear);
        b_josephine = viewPopUp.findViewById(R.id.cb_b_josephine);
        b_naturvital = viewPopUp.findViewById(R.id.cb_b_naturvital);
        b_nvii = viewPopUp.findViewById(R.id.cb_b_nvii);
        b_satys = viewPopUp.findViewById(R.id.cb_b_satys);
        b_sonispa = viewPopUp.findViewById(R.id.cb_b_sonispa);
        b_topicrem = viewPopUp.findViewById(R.id.cb_b_topicrem);
        b_uriage = viewPopUp.findViewById(R.id.cb_b_uriage);

        // Refreshed from the text at every opening, then split on commas and matched exactly
        // against the box labels.
        finalBrand = tvBrand.getText().toString().trim();
        if (!finalBrand.isEmpty()) {
            if (finalBrand.contains(",")) {
                String[] splitText = finalBrand.split(",");
                for (String part : splitText) {
                    switch (part) {
                        case "Atorrege AD+":
                            b_atorrege.setChecked(true);
                            break;
                        case "Biolane":
                            b_biolane.setChecked(true);
                            break;
                        case "Celcure":
                            b_celcure.setChecked(true);
                            break;
                        case "Corpore Sano":
                            b_corpore_sano.setChecked(true);
                            break;
                        case "Headgear":
                            b_headgear.setChecked(true);
                            break;
                        case "Josephine":
                            b_josephine.setChecked(true);
                            break;
                        case "NaturVital":
                            b_naturvital.setChecked(true);
                            break;
                        case "NVII":
                            b_nvii.setChecked(true);
                            break;
                        case "Satys":
                            b_satys.setChecked(true);
                            break;
                        case "Sonispa":
                            b_sonispa.setChecked(true);
                            break;
                        case "Topicrem":
                            b_topicrem.setChecked(true);
                            break;
                        case "Uriage":
                            b_uriage.setChecked(true);
                            break;
                    }
                }
            } else {
                switch (finalBrand) {
                    case "Atorrege AD+":
                        b_atorrege.setChecked(true);
                        break;
                    case "Biolane":
                        b_biolane.setChecked(true);
                        break;
                    case "Celcure":
                        b_celcure.setChecked(true);
                        break;
                    case "Corpore Sano":
                        b_corpore_sano.setChecked(true);
                        break;
                    case "Headgear":
                        b_headgear.setChecked(true);
                        break;
                    case "Josephine":
                        b_josephine.setChecked(true);
                        break;
                    case "NaturVital":
                        b_naturvital.setChecked(true);
                        break;
                    case "NVII":
                        b_nvii.setChecked(true);
                        break;
                    case "Satys":
                        b_satys.setChecked(true);
                        break;
                    case "Sonispa":
                        b_sonispa.setChecked(true);
                        break;
                    case "Topicrem":
                        b_topicrem.setChecked(true);
                        break;
                    case "Uriage":
                        b_uriage.setChecked(true);
                        break;
                }
            }
        }


        // Every brand box toggles through checkChanged and then setFinalBrand, attached after the
        // pre-ticks.
        b_atorrege.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_atorrege);
            setFinalBrand();
        });

        b_biolane.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_biolane);
            setFinalBrand();
        });
        b_celcure.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_celcure);
            setFinalBrand();
        });
        b_corpore_sano.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_corpore_sano);
            setFinalBrand();
        });
        b_headgear.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_headgear);
            setFinalBrand();
        });
        b_josephine.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_josephine);
            setFinalBrand();
        });
        b_naturvital.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_naturvital);
            setFinalBrand();
        });
        b_nvii.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_nvii);
            setFinalBrand();
        });
        b_satys.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_satys);
            setFinalBrand();
        });
        b_sonispa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_sonispa);
            setFinalBrand();
        });
        b_topicrem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_topicrem);
            setFinalBrand();
        });
        b_uriage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvBrand, b_uriage);
            setFinalBrand();
        });

    }

    /**
     * Skin type is a single-choice radio group plus an Others edit text whose content is kept in
     * othersSkinType across openings.
     */
    private void showPopUpSkinType(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_skin_type, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        RadioButton cb_normal, cb_normal_combi, cb_dry, cb_sensitive, cb_dehydrated,
                cb_oily_combi, cb_others;
        RadioGroup skinTypeGroup;
        EditText othersET;

        cb_normal = viewPopUp.findViewById(R.id.cb_normal_skin);
        cb_normal_combi = viewPopUp.findViewById(R.id.cb_normal_combination_skin);
        cb_dry = viewPopUp.findViewById(R.id.cb_dry_skin);
        cb_sensitive = viewPopUp.findViewById(R.id.cb_sensitive_skin);
        cb_dehydrated = viewPopUp.findViewById(R.id.cb_dehydrated_skin);
        cb_oily_combi = viewPopUp.findViewById(R.id.cb_oily_combination_skin);
        cb_others = viewPopUp.findViewById(R.id.cb_others_skin);
        skinTypeGroup = viewPopUp.findViewById(R.id.rg_skin_type);
        othersET = viewPopUp.findViewById(R.id.others_skinT);
        // Copies the saved text into the rebuilt edit text before the watcher is attached.
        othersET.setText(othersSkinType);

        // Each edit writes straight to othersSkinType, so the text survives the popup being
        // dismissed and rebuilt.
        othersET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                othersSkinType = s.toString();
            }
        });

        // Refreshed from the text. A restored Others choice also shows the edit text.
        finalSkinType = tvSkinType.getText().toString().trim();
        if (finalSkinType != null) {
            switch (finalSkinType) {
                case "Normal":
                    cb_normal.setChecked(true);
                    break;
                case "Normal/Combination":
                    cb_normal_combi.setChecked(true);
                    break;
                case "Dry":
                    cb_dry.setChecked(true);
                    break;
                case "Oily":
                    cb_oily_combi.setChecked(true);
                    break;
                case "Sensitive":
                    cb_sensitive.setChecked(true);
                    break;
                case "Atopic Dermatitis":
                    cb_dehydrated.setChecked(true);
                    break;
                case "Others":
                    cb_others.setChecked(true);
                    othersET.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Attached after the pre-tick; each pick writes the st_* resource text.
        skinTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.cb_normal_skin:
                    tvSkinType.setText(getString(R.string.st_normal));
                    break;
                case R.id.cb_normal_combination_skin:
                    tvSkinType.setText(getString(R.string.st_normal_combination));
                    break;
                case R.id.cb_dry_skin:
                    tvSkinType.setText(getString(R.string.st_dry));
                    break;
                case R.id.cb_oily_combination_skin:
                    tvSkinType.setText(getString(R.string.st_oily));
                    break;
                case R.id.cb_sensitive_skin:
                    tvSkinType.setText(getString(R.string.st_sensitive));
                    break;
                case R.id.cb_dehydrated_skin:
                    tvSkinType.setText(getString(R.string.st_dehydrated));
                    break;
                // Picking Others reveals the edit text for the free-text answer.
                case R.id.cb_others_skin:
                    tvSkinType.setText(getString(R.string.st_others));
                    othersET.setVisibility(View.VISIBLE);
                    break;
            }

        });
    }

    /**
     * Skin concern is multi-choice over seventeen boxes, one of them Others with its own edit text
     * handled by checkChangedOthers. Ticks are restored from finalSkinConcern, which
     * setFinalConcern keeps in step with the text.
     */
    private void showPopUpSkinConcern(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_skin_concern, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        CheckBox concernSensitivity, concernOiliness, concernAcne, concernPimples, concernRadiance,
                concernPigmentation, concernDarkSpots, concernBlackheads, concernDryness, concernDullness,
                concernLineWrinkles, concernFirmness, concernUnevenTexture, concernUnevenTone, concernSunProtection,
                concernVisiblePores, concernOthers;

        EditText others;
        concernSensitivity = viewPopUp.findViewById(R.id.cb_sc_sensitivity);
        concernOiliness = viewPopUp.findViewById(R.id.cb_sc_oiliness);
        concernAcne = viewPopUp.findViewById(R.id.sc_acne_blemishes);
        concernPimples = viewPopUp.findViewById(R.id.cb_sc_pimples);
        concernRadiance = viewPopUp.findViewById(R.id.cb_sc_radiance);
        concernPigmentation = viewPopUp.findViewById(R.id.cb_sc_pigmentation);
        concernDarkSpots = viewPopUp.findViewById(R.id.cb_sc_dark_spots);
        concernBlackheads = viewPopUp.findViewById(R.id.cb_sc_blackheads);
        concernDryness = viewPopUp.findViewById(R.id.cb_sc_dryness);
        concernDullness = viewPopUp.findViewById(R.id.sc_dullness);
        concernLineWrinkles = viewPopUp.findViewById(R.id.sc_line_wrinkles);
        concernFirmness = viewPopUp.findViewById(R.id.sc_firmness_elasticity);
        concernUnevenTexture = viewPopUp.findViewById(R.id.sc_uneven_skin_texture);
        concernUnevenTone = viewPopUp.findViewById(R.id.sc_uneven_skin_tone);
        concernSunProtection = viewPopUp.findViewById(R.id.sc_sun_protection);
        concernVisiblePores = viewPopUp.findViewById(R.id.sc_visible_pores);
        concernOthers = viewPopUp.findViewById(R.id.sc_others);

        others = viewPopUp.findViewById(R.id.others);

        // Copies the saved Others text into the new edit text, then keeps othersSkinConcern
        // updated on every keystroke, even without toggling the box.
        others.setText(othersSkinConcern);
        others.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                othersSkinConcern = s.toString();
            }
        });

        // Because finalSkinConcern stays null until the first toggle, the first opening ticks
        // nothing.
        if (finalSkinConcern != null) {
            // A list is split and each part ticked; a single label takes the else branch.
            if (finalSkinConcern.contains(",")) {
                String[] result = finalSkinConcern.split(",");
                for (String part : result) {
                    switch (part) {
                        case "Sensitivity Skin":
                            concernSensitivity.setChecked(true);
                            break;
                        case "Firmness & Elasticity":
                            concernFirmness.setChecked(true);
                            break;
                        case "Visible Pores":
                            concernVisiblePores.setChecked(true);
                            break;
                        case "Pigmentation & Dark Spots":
                            concernPigmentation.setChecked(true);
                            break;
                        case "Puffiness":
                            concernPimples.setChecked(true);
                            break;
                        case "Uneven Skin Tone":
                            concernUnevenTone.setChecked(true);
                            break;
                        case "Uneven Skin Texture":
                            concernUnevenTexture.setChecked(true);
                            break;
                        case "Lack of Radiance":
                        case "Ageing":
                            concernRadiance.setChecked(true);
                            break;
                        case "Blackheads":
                            concernBlackheads.setChecked(true);
                            break;
                        case "Acne & Blemishes":
                            concernAcne.setChecked(true);
                            break;
                        case "Dark Circles":
                            concernDarkSpots.setChecked(true);
                            break;
                        case "Sun Protection":
                            concernSunProtection.setChecked(true);
                            break;
                        case "Fine Lines & Wrinkles":
                            concernLineWrinkles.setChecked(true);
                            break;
                        case "Oiliness":
                            concernOiliness.setChecked(true);
                            break;
                        case "Dullness":
                            concernDullness.setChecked(true);
                            break;
                        case "Dryness":
                            concernDryness.setChecked(true);
                            break;
                        case "Others":
                            concernOthers.setChecked(true);
                            others.setVisibility(View.VISIBLE);
                            break;

                    }
                }
            } else {
                switch (finalSkinConcern) {
                    case "Sensitivity Skin":
                        concernSensitivity.setChecked(true);
                        break;
                    case "Firmness & Elasticity":
                        concernFirmness.setChecked(true);
                        break;
                    case "Visible Pores":
                        concernVisiblePores.setChecked(true);
                        break;
                    case "Pigmentation & Dark Spots":
                        concernPigmentation.setChecked(true);
                        break;
                    case "Puffiness":
                        concernPimples.setChecked(true);
                        break;
                    case "Uneven Skin Tone":
                        concernUnevenTone.setChecked(true);
                        break;
                    case "Uneven Skin Texture":
                        concernUnevenTexture.setChecked(true);
                        break;
                    case "Lack of Radiance":
                        concernRadiance.setChecked(true);
                        break;
                    case "Blackheads":
                        concernBlackheads.setChecked(true);
                        break;
                    case "Acne & Blemishes":
                        concernAcne.setChecked(true);
                        break;
                    case "Dark Circles":
                        concernDarkSpots.setChecked(true);
                        break;
                    case "Sun Protection":
                        concernSunProtection.setChecked(true);
                        break;
                    case "Fine Lines & Wrinkles":
                        concernLineWrinkles.setChecked(true);
                        break;
                    case "Oiliness":
                        concernOiliness.setChecked(true);
                        break;
                    case "Dullness":
                        concernDullness.setChecked(true);
                        break;
                    case "Dryness":
                        concernDryness.setChecked(true);
                        break;
                    case "Others":
                        concernOthers.setChecked(true);
                        others.setVisibility(View.VISIBLE);
                        break;

                }
            }
        }

        // Every box except Others uses checkChanged, and all of them then refresh finalSkinConcern
        // so the next opening sees the change.
        concernSensitivity.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernSensitivity);
            setFinalConcern();
        });

        concernOiliness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernOiliness);
            setFinalConcern();
        });

        concernAcne.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernAcne);
            setFinalConcern();
        });

        concernPimples.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernPimples);
            setFinalConcern();
        });

        concernRadiance.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernRadiance);
            setFinalConcern();
        });

        concernPigmentation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernPigmentation);
            setFinalConcern();
        });

        concernDarkSpots.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernDarkSpots);
            setFinalConcern();
        });

        concernBlackheads.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernBlackheads);
            setFinalConcern();
        });

        concernDryness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernDryness);
            setFinalConcern();
        });

        concernDullness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernDullness);
            setFinalConcern();
        });

        concernLineWrinkles.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernLineWrinkles);
            setFinalConcern();
        });

        concernFirmness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernFirmness);
            setFinalConcern();
        });

        concernUnevenTexture.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernUnevenTexture);
            setFinalConcern();
        });

        concernUnevenTone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernUnevenTone);
            setFinalConcern();
        });

        concernSunProtection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernSunProtection);
            setFinalConcern();
        });

        concernVisiblePores.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinConcern, concernVisiblePores);
            setFinalConcern();
        });

        // Others also controls the visibility and saved text of its edit text.
        concernOthers.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChangedOthers(tvSkinConcern, concernOthers, others);
            setFinalConcern();
        });
    }

    /**
     * Skincare routine is multi-choice over eight steps. Ticks come from finalSkinRoutine, which
     * is null until the first toggle; each toggle updates the routine text and then the field.
     */
    private void showPopUpSkinRoutine(View v) {
        PopupWindow popupWindow = new PopupWindow(this);
        View viewPopUp = this.getLayoutInflater().inflate(R.layout.popup_skin_routine, null);
        popupWindow.setContentView(viewPopUp);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

        CheckBox routineMakeupRemover, routineEyeCream, routineFacialWash, routineMoisturiser,
                routineToner, routineSunscreen, routineSerums, routineMasks;

        routineMakeupRemover = viewPopUp.findViewById(R.id.cb_routine_makeup_remover);
        routineEyeCream = viewPopUp.findViewById(R.id.cb_routine_eye_cream);
        routineFacialWash = viewPopUp.findViewById(R.id.cb_routine_facial_wash);
        routineMoisturiser = viewPopUp.findViewById(R.id.cb_routine_moisturiser);
        routineToner = viewPopUp.findViewById(R.id.cb_routine_toner);
        routineSunscreen = viewPopUp.findViewById(R.id.cb_routine_sunscreen);
        routineSerums = viewPopUp.findViewById(R.id.cb_routine_serums);
        routineMasks = viewPopUp.findViewById(R.id.cb_routine_masks);

        // A list is split and each part ticked; a single label takes the else branch with the same
        // cases.
        if (finalSkinRoutine != null) {
            if (finalSkinRoutine.contains(",")) {
                String[] result = finalSkinRoutine.split(",");
                for (String part : result) {
                    switch (part) {
                        case "Makeup Remover":
                            routineMakeupRemover.setChecked(true);
                            break;
                        case "Facial wash":
                            routineFacialWash.setChecked(true);
                            break;
                        case "Toner/Essence Lotion":
                            routineToner.setChecked(true);
                            break;
                        case "Serums":
                            routineSerums.setChecked(true);
                            break;
                        case "Eye Cream":
                            routineEyeCream.setChecked(true);
                            break;
                        case "Sunscreen":
                            routineSunscreen.setChecked(true);
                            break;
                        case "Moisturiser (Day/Night)":
                            routineMoisturiser.setChecked(true);
                            break;
                        case "Exfoliator/Masks":
                            routineMasks.setChecked(true);
                            break;
                    }
                }
            } else {
                switch (finalSkinRoutine) {
                    case "Makeup Remover":
                        routineMakeupRemover.setChecked(true);
                        break;
                    case "Facial wash":
                        routineFacialWash.setChecked(true);
                        break;
                    case "Toner/Essence Lotion":
                        routineToner.setChecked(true);
                        break;
                    case "Serums":
                        routineSerums.setChecked(true);
                        break;
                    case "Eye Cream":
                        routineEyeCream.setChecked(true);
                        break;
                    case "Sunscreen":
                        routineSunscreen.setChecked(true);
                        break;
                    case "Moisturiser (Day/Night)":
                        routineMoisturiser.setChecked(true);
                        break;
                    case "Exfoliator/Masks":
                        routineMasks.setChecked(true);
                        break;
                }
            }
        }


        // Listeners are attached after the pre-ticks, so restoring does not append labels twice.
        routineMakeupRemover.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineMakeupRemover);
            setFinalRoutine();
        });

        routineEyeCream.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineEyeCream);
            setFinalRoutine();
        });

        routineFacialWash.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineFacialWash);
            setFinalRoutine();
        });

        routineMoisturiser.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineMoisturiser);
            setFinalRoutine();
        });

        routineToner.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineToner);
            setFinalRoutine();
        });

        routineSunscreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineSunscreen);
            setFinalRoutine();
        });

        routineSerums.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineSerums);
            setFinalRoutine();
        });

        routineMasks.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkChanged(tvSkinRoutine, routineMasks);
            setFinalRoutine();
        });
    }

    /**
     * Each setFinal* method copies the trimmed text into its field after checkChanged has edited
     * it. The skin concern and routine popups rely on these copies to restore their ticks.
     */
    private void setFinalConcern() {
        finalSkinConcern = tvSkinConcern.getText().toString().trim();
    }
    private void setFinalBrand() {
        finalBrand = tvBrand.getText().toString().trim();
    }

    private void setFinalHairConsern() {
        finalHairConcern = tvHairConcern.getText().toString().trim();
    }

    private void setFinalRoutine() {
        finalSkinRoutine = tvSkinRoutine.getText().toString().trim();
    }

    /**
     * Runs ProfileAsyncTask in mode 1 against the profile URL and waits on get, so the caller's
     * thread is held until the request ends. It returns null when there is no network (only
     * logged), when the task yields null (an alert is shown), or when waiting or parsing throws
     * (logged).
     */
    private Consumer getProfile() {
        Consumer profile = null;
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            String stringUrl = PoketConsumerUrls.PROFILE_URL;
            ProfileAsyncTask asyncTask = new ProfileAsyncTask(1);
            asyncTask.execute(stringUrl);
            try {
                // get blocks until the background work completes; its string is then parsed by the
                // task's mode-1 result method into a Consumer.
                String asyncString = asyncTask.get();
                if (asyncString != null) {
                    profile = asyncTask.getTaskResultAction1(asyncString);
                } else {
                    // Disconnected
                    Module.AlertDialogOneButton(this, "Failed connect to Server", "OK");
                }
            } catch (Exception e) {
                Log.e("ProfileAsyncException", e.getMessage());
            }
        }
        return profile;
    }

    /**
     * Sends the update with ProfileAsyncTask in mode 2, passing every value in the task's
     * constructor order, and waits on get. It returns the parsed result list, whose first two
     * entries clickSubmit reads as status and message, or null on no network, a null response or
     * an exception.
     */
    private List<String> updateProfile(String fullname, String surname, String gender, String dateofbirth, String mobno,
                                       String address, String postal, String unitno, int ageRange, String occupation, int skinType, String skinConcernId,
                                       String skinCareRoutineId, String skinproducts, String promotion, int maritalStatus, int hairType,
                                       String hairConcernId, String brandId, String personalDetailWed, String personalDetailFirst,
                                       String personalDetailSecond, String personalDetailThird) {

        ArrayList<String> resultList = null;
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
        } else {
            String stringUrl = PoketConsumerUrls.PROFILE_URL;
            // Marital status is passed as a string while age, skin type and hair type stay ints,
            // matching the task's constructor parameters.
            ProfileAsyncTask asyncTask = new ProfileAsyncTask(2, fullname, surname, gender, dateofbirth, mobno,
                    address, postal, unitno, ageRange, occupation, skinType, skinConcernId, skinCareRoutineId,
                    skinproducts, promotion, String.valueOf(maritalStatus), hairType, hairConcernId, brandId,
                    personalDetailWed, personalDetailFirst, personalDetailSecond, personalDetailThird);
            asyncTask.execute(stringUrl);
            try {
                String asyncString = asyncTask.get();
                if (asyncString != null) {
                    // The mode-2 result method turns the raw response into the status-and-message
                    // list.
                    resultList = asyncTask.getTaskResultAction2(asyncString);
                } else {
                    // Disconnected
                    Module.AlertDialogOneButton(this, "Failed connect to Server", "OK");

                }
            } catch (Exception e) {
                // Exceptions are only printed, and the null result tells clickSubmit to show its
                // generic error.
                e.printStackTrace();
            }
        }
        return resultList;
    }
}
