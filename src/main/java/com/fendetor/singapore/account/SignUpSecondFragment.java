/*
 * Runs the second Android sign-up step: it gathers profile answers (age band, skin and hair
 * details, brands, marital status, family dates, contact choices) and registers the account with
 * them plus the first step's values. newInstance stores those values in the argument bundle and
 * onCreate copies them into fields. Each question opens a popup that is rebuilt on every tap. The
 * TextView beside it is the only lasting store of the answer: the popup reads it to preselect and
 * its listeners rewrite it. On submit the texts become ids through MapperUtil,
 * fetchAsyncDataSignUp waits for the server, and success fills Module globals, saves them and
 * restarts into AutoSyncActivity.
 */
package com.fendetor.singapore.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fendetor.singapore.AutoSyncActivity;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.maintools.BrowserActivity;
import com.fendetor.singapore.objects.Consumer;
import com.fendetor.singapore.objects.Country;
import com.fendetor.singapore.tasks.PromoAsyncTask;
import com.fendetor.singapore.tasks.SignUpAsyncTask;
import com.fendetor.singapore.util.MapperUtil;
import com.fendetor.singapore.util.MyDateUtil;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.fendetor.singapore.Module.SHARED_PREFERENCES;
import static com.fendetor.singapore.Module.connectivitymanager;
import static com.fendetor.singapore.Module.getDataFromDB;
import static com.fendetor.singapore.Module.globalCountryCode;
import static com.fendetor.singapore.Module.globalCountryCurrency;
import static com.fendetor.singapore.Module.globalCountryIndex;
import static com.fendetor.singapore.Module.globalCountryName;
import static com.fendetor.singapore.Module.globalCountryShortCode;
import static com.fendetor.singapore.Module.globalDeviceToken;
import static com.fendetor.singapore.Module.globalDeviceTokenId;
import static com.fendetor.singapore.Module.globalLoginConsumerId;
import static com.fendetor.singapore.Module.globalLoginConsumerPassword;
import static com.fendetor.singapore.Module.globalLoginEmail;
import static com.fendetor.singapore.Module.globalUserAddress;
import static com.fendetor.singapore.Module.globalUserGender;
import static com.fendetor.singapore.Module.globalUserMobileNo;
import static com.fendetor.singapore.Module.globalUserMobileVerifiedFlag;
import static com.fendetor.singapore.Module.globalUserName;
import static com.fendetor.singapore.Module.globalUserPostalCode;
import static com.fendetor.singapore.Module.globalUserProfileURL;

/**
 * Besides hosting the form, the fragment receives the PromoAsyncTask result through onSuccess and
 * onError, both of which write into tvExtra.
 */
public class SignUpSecondFragment extends Fragment implements PromoAsyncTask.PromoCallback {

    // the fragment initialization parameters
    private static final String EXTRA_REFER_MOBILE = "extra_refer_name";
    /**
     * Argument bundle keys. newInstance writes each value under one of these keys and onCreate
     * reads it back with the same key. A key changed in only one of those places makes the value
     * arrive as null.
     */
    private static final String EXTRA_GIVEN_NAME = "extra_given_name";
    private static final String EXTRA_MOBILE_NO = "extra_mobile_no";
    private static final String EXTRA_EMAIL_ID = "extra_email_id";
    private static final String EXTRA_PASSWORD = "extra_password";
    private static final String EXTRA_GENDER = "extra_gender";
    private static final String EXTRA_DOB = "extra_dob";
    private static final String EXTRA_SUR_NAME = "extra_sur_name";
    private static final String EXTRA_ADDRESS = "extra_address";
    private static final String EXTRA_POSTAL_CODE = "extra_postal_code";
    private static final String EXTRA_UNIT_NO = "extra_unit_no";

    /**
     * Tag for the single Log.e call in fetchAsyncDataSignUp.
     */
    private static final String TAG = "SignUpSecondFragment";
    /**
     * Every date picker opens on these values rather than on today's date, because showDatePicker
     * calls updateDate with them after building the dialog. Calendar months count from zero, so
     * DEFAULT_MONTH 0 with DEFAULT_DAY 1 means 1 January of DEFAULT_YEAR.
     */
    private static final int DEFAULT_YEAR = 1980;
    private static final int DEFAULT_MONTH = 0;
    private static final int DEFAULT_DAY = 1;


    /**
     * Values from the first sign-up step. They are copied from the arguments in onCreate and
     * passed unchanged to fetchAsyncDataSignUp. Each one stays null if the fragment has no
     * arguments or its key is missing.
     */
    private String referMobileNo;
    private String givenName;
    private String surName;
    private String gender;
    private String dob;

    private String emailId;
    private String mobileNo;
    private String password;
    private String address;
    private String postalCode;
    private String unitNo;
    /**
     * Family dates in the form sent on submit. Only the four date listeners at the end of the
     * class set them, so an untouched date goes to the server as the empty string it starts with.
     */
    private String weddingDate = "";
    private String firstChildDOB = "" ;
    private String secondChildDOB = "";
    private String thirdChildDOB = "";


    /**
     * Tappable containers, one per question. onCreateView gives each a click handler that opens
     * its popup or date picker anchored below the container.
     */
    private FrameLayout flAge;
    private FrameLayout flSkinType;
    private FrameLayout flSkinConcern;
    private FrameLayout flSkinRoutine;
    private FrameLayout flBrand;
    private FrameLayout flMarital, flHairType, flHairConcern, flWeddingDate, flFirstChildDOB, flSecondChildDOB, flThirdChildDOB;

    /**
     * Arrow icons beside the popup fields; onCreateView gives all eight the same expand drawable.
     */
    private ImageView ivAge, ivSkinType, ivSkinConcern, ivSkinRoutine, ivHairType, ivHairConcern, ivMaritalstatus, ivBrand;

    /**
     * Free-text answers; the submit handler reads them directly and trims them.
     */
    private EditText etOccupation, etCurrent;
    /**
     * Display fields that also serve as the answer store. Popups read them to preselect and write
     * them on every change, and the submit handler parses them. Multi-choice fields hold labels
     * joined by ", ".
     */
    private TextView tvAge, tvSkinType, tvSkinConcern, tvSkinRoutine, tvWeddingDate, tvMaritalStatus, tvFirstChildDOB, tvSecondChildDOB, tvThirdChildDOB,
            tvHairType, tvHairConcern, tvBrand, tvExtra;

    /**
     * cbByEmail and cbBySms together produce the communication flag sent on submit. cbAcceptOne
     * must be checked before anything is sent. cbAcceptTwo is looked up but not read by this
     * class.
     */
    private CheckBox cbByEmail, cbBySms, cbAcceptOne, cbAcceptTwo;
    /**
     * Each holds the field text read when its popup last opened. It is used only inside that
     * popup, to choose which options to preselect.
     */
    private String finalAge = null, finalSkinType = null, finalSkinConcern = null, finalSkinRoutine = null,
    finalMaritalStatus = null, finalHairType = null, finalHairConcern = null, finalBrand = null;
    /**
     * Typed text of the Others option for skin concern and skin type. These fields outlive each
     * popup, so a reopened popup shows what was typed before. The text watchers update them on
     * every edit.
     */
    private String othersSkinConcern = "", othersSkinType = "";

    /**
     * Values reach the fragment through newInstance and its argument bundle, not through
     * constructor parameters.
     */
    public SignUpSecondFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SignUpSecondFragment.
     */
    public static SignUpSecondFragment newInstance(String referMobileNo, String givenName,
                                                   String surName, String gender,
                                                   String dob, String emailId,
                                                   String mobileNo, String password,
                                                   String address, String postalCode,
                                                   String unitNo
                                                   ) {
        // Keeping the values in the arguments rather than only in fields lets the framework hand
        // them back when it recreates the fragment. onCreate then reads them again from the
        // bundle.
        SignUpSecondFragment fragment = new SignUpSecondFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_REFER_MOBILE, referMobileNo);
        args.putString(EXTRA_GIVEN_NAME, givenName);
        args.putString(EXTRA_SUR_NAME, surName);
        args.putString(EXTRA_GENDER, gender);
        args.putString(EXTRA_DOB, dob);

        args.putString(EXTRA_EMAIL_ID, emailId);
        args.putString(EXTRA_MOBILE_NO, mobileNo);
        args.putString(EXTRA_PASSWORD, password);
        args.putString(EXTRA_ADDRESS, address);
        args.putString(EXTRA_POSTAL_CODE, postalCode);
        args.putString(EXTRA_UNIT_NO, unitNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so the first-step fields are filled before any listener that sends
     * them can fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every first-step field stays null and is sent that way on submit.
        if (getArguments() != null) {
           referMobileNo =  getArguments().getString(EXTRA_REFER_MOBILE);
           givenName =  getArguments().getString(EXTRA_GIVEN_NAME);
           surName =  getArguments().getString(EXTRA_SUR_NAME);
           gender =  getArguments().getString(EXTRA_GENDER);
           dob =  getArguments().getString(EXTRA_DOB);

           emailId =  getArguments().getString(EXTRA_EMAIL_ID);
           mobileNo =  getArguments().getString(EXTRA_MOBILE_NO);
           password =  getArguments().getString(EXTRA_PASSWORD);
           address =  getArguments().getString(EXTRA_ADDRESS);
           postalCode =  getArguments().getString(EXTRA_POSTAL_CODE);
           unitNo =  getArguments().getString(EXTRA_UNIT_NO);

            System.out.println("mobileNo "+mobileNo);
        }
    }

    /**
     * Binds all views, starts the promo request and wires every handler. The returned root is
     * inflated with attachToRoot false, so the fragment manager adds it to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_sign_up_second, container,
                false);

        // Views are looked up once here and kept in fields, because the popup and submit handlers
        // run later and need them.
        etOccupation = root.findViewById(R.id.txtOccupation);
        etCurrent = root.findViewById(R.id.txtCurrentSkincare);

        tvExtra = root.findViewById(R.id.tv_extra);

        tvAge = root.findViewById(R.id.txtAge);
        tvSkinType = root.findViewById(R.id.txtSkin);
        tvSkinConcern = root.findViewById(R.id.txtSkinConcern);
        tvSkinRoutine = root.findViewById(R.id.txtSkinRoutine);

        cbByEmail = root.findViewById(R.id.cb_by_email);
        cbBySms = root.findViewById(R.id.cb_by_sms);
        cbAcceptOne = root.findViewById(R.id.cb_accept_one);
        cbAcceptTwo = root.findViewById(R.id.cb_accept_two);


        // Info icons. Of these, only ivOccupation and ivCurrentSkinCare get click handlers further
        // down; the others only receive the expand drawable.
        ivAge = root.findViewById(R.id.iconAgeInfo);
        ivOccupation = root.findViewById(R.id.iconOccupationInfo);
        ivSkinType = root.findViewById(R.id.iconSkinInfo);
        ivSkinConcern = root.findViewById(R.id.iconSkinConcernInfo);
        ivHairType = root.findViewById(R.id.iconhairInfo);
        ivHairConcern = root.findViewById(R.id.iconhairConcernInfo);
        ivMaritalstatus = root.findViewById(R.id.iconMaritalStatusInfo);
        ivBrand = root.findViewById(R.id.iconBrandInfo);
        ivSkinRoutine = root.findViewById(R.id.iconSkinRoutineInfo);
        ivCurrentSkinCare = root.findViewById(R.id.iconCurrentSkincareInfo);

        tvMaritalStatus = root.findViewById(R.id.txtMaritalStatus);
        tvHairType = root.findViewById(R.id.txthair);
        tvHairConcern = root.findViewById(R.id.txthairConcern);
        tvBrand = root.findViewById(R.id.txtBrand);

        flAge = root.findViewById(R.id.fl_age_container);
        flSkinType = root.findViewById(R.id.fl_skin_container);
        flSkinConcern = root.findViewById(R.id.fl_skin_concern_container);
        flSkinRoutine = root.findViewById(R.id.fl_skin_routine);
        flBrand = root.findViewById(R.id.fl_brand_container);
        flHairConcern = root.findViewById(R.id.fl_hair_concern_container);
        flHairType = root.findViewById(R.id.fl_hair_container);
        flMarital = root.findViewById(R.id.fl_marital_status_container);

        flWeddingDate = root.findViewById(R.id.fl_WeddingDate);
        flFirstChildDOB = root.findViewById(R.id.fl_firstChildDob);
        flSecondChildDOB = root.findViewById(R.id.fl_SecondChildDob);
        flThirdChildDOB = root.findViewById(R.id.fl_thirdChildDob);
        tvWeddingDate = root.findViewById(R.id.txtWeddingDate);
        tvFirstChildDOB = root.findViewById(R.id.txt_firstChildDob);
        tvSecondChildDOB = root.findViewById(R.id.txt_secondChildDob);
        tvThirdChildDOB = root.findViewById(R.id.txt_thirdChildDob);

        // These three are locals because only the listeners set up below in this method use them.
        Button bt_submit = (Button) root.findViewById(R.id.bt_submit);
        TextView tvTerms = (TextView)root.findViewById(R.id.tv_terms);
        TextView tvCondition = (TextView)root.findViewById(R.id.tv_condition);

        // Starts the promo request as soon as the view exists, with the URL as the task's only
        // execute argument. The reply arrives later through onSuccess or onError, which write
        // tvExtra.
        PromoAsyncTask promoAsync = new PromoAsyncTask(this);
        promoAsync.execute("https://rewards.example/main/newapi/BonusPointsCmd");


        // All eight popup icons start with the same expand-arrow drawable, and this class never
        // changes it afterwards.
        ivAge.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivSkinType.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivSkinConcern.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivSkinRoutine.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivHairType.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivHairConcern.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivMaritalstatus.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));
        ivBrand.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more));

        // Method references: each click passes the tapped container as the anchor view, and the
        // popup drops down below it.
        flAge.setOnClickListener(this::showPopUpAge);
        flMarital.setOnClickListener(this::showPopUpMaritalStatus);
        flHairType.setOnClickListener(this::showPopUpHairType);
        flHairConcern.setOnClickListener(this::showPopUpHairConcern);
        flSkinType.setOnClickListener(this::showPopUpSkinType);
        flSkinConcern.setOnClickListener(this::showPopUpSkinConcern);
        flBrand.setOnClickListener(this::showPopUpBrand);
        flSkinRoutine.setOnClickListener(this::showPopUpSkinRoutine);

        // One Calendar is created here and shared by all four pickers; showDatePicker only reads
        // it. The int picks the listener: 0 for the wedding date, 1 to 3 for the children's dates.
        final Calendar cal = Calendar.getInstance();
        flWeddingDate.setOnClickListener(view -> showDatePicker(cal, 0));
        flFirstChildDOB.setOnClickListener(view -> showDatePicker(cal, 1));
        flSecondChildDOB.setOnClickListener(view -> showDatePicker(cal, 2));
        flThirdChildDOB.setOnClickListener(view -> showDatePicker(cal, 3));

        // Submit reads every answer, converts labels to ids, validates, then registers
        // synchronously and acts on the reply. Nothing is sent unless the terms box is checked and
        // at least one brand is chosen.
        bt_submit.setOnClickListener((view) -> {

            String age = tvAge.getText().toString().trim();
            String occupation = etOccupation.getText().toString().trim();
            String skin = tvSkinType.getText().toString().trim();
            String maritalStatus = tvMaritalStatus.getText().toString().trim();
            String hair = tvHairType.getText().toString().trim();
            String skinCCS = tvSkinConcern.getText().toString().trim();

            // Multi-choice text is split on ", ", each label is mapped to an id, and the ids are
            // joined with plain commas. For example, if MapperUtil gives 4 and 9 for "Dryness,
            // Oiliness", the result is "4,9". A single label, including an empty field, is mapped
            // on its own and its id is sent as text.
            if(skinCCS.contains(", ")) {
                String[] skinConAry = skinCCS.split(", ");
                List<Integer> coordId = new ArrayList<>();

                for (String coord: skinConAry){
                    int skinconID = MapperUtil.getSkinConcerns(coord);
                    coordId.add(skinconID);
                }

                if (coordId.size() > 0) {
                    skinCCS = TextUtils.join(",", coordId);
                } else {
                    skinCCS = "";
                }
            }else {
                int skinconID = MapperUtil.getSkinConcerns(skinCCS);
                skinCCS = String.valueOf(skinconID);
            }


            // Hair concern goes through the same split, map and join steps, with
            // MapperUtil.getHairConcern as the mapper.
            String coord = tvHairConcern.getText().toString().trim();
            if(coord.contains(", "))
            {
                String[] coordinate = coord.split(", ");
                List<Integer> coordId = new ArrayList<>();

                for (String coord1: coordinate){
                    int hairconID = MapperUtil.getHairConcern(coord1);
                    coordId.add(hairconID);
                }

                if (coordId.size() > 0) {
                    coord = TextUtils.join(",", coordId);
                } else {
                    coord = "";
                }
            }else {
                int hairconID = MapperUtil.getHairConcern(coord);
                coord = String.valueOf(hairconID);
            }

            // Brands differ in one way: an empty field is left empty rather than mapped. That is
            // what lets the check below reject a submission with no brand.
            String mBrand = tvBrand.getText().toString().trim();
            if(mBrand.contains(", ")) {
                 String[] mBrand1 = mBrand.split(", ");
                 List<Integer> mBrandId = new ArrayList<>();

                for (String mBrand2 : mBrand1){
                    int brandID = MapperUtil.geFavtBrand(mBrand2);
                    mBrandId.add(brandID);
                }

                if (mBrandId.size() > 0) {
                    mBrand = TextUtils.join(",", mBrandId);
                } else {
                    mBrand = "";
                }
            }else if(!mBrand.isEmpty()){
                int brandID = MapperUtil.geFavtBrand(mBrand);
                mBrand = String.valueOf(brandID);
            }

            // Skin routine uses the same conversion with MapperUtil.getSkinCareRoutine. An empty
            // field is mapped like any single label, and the returned id is sent as text.
            String sRoutine = tvSkinRoutine.getText().toString().trim();
            if(sRoutine.contains(", ")) {
                String[] sRoutine1 = sRoutine.split(", ");
                List<Integer> sRoutineID = new ArrayList<>();

                for (String sRoutine2 : sRoutine1){
                    int routineId = MapperUtil.getSkinCareRoutine(sRoutine2);
                    sRoutineID.add(routineId);
                }

                if (sRoutineID.size() > 0) {
                    sRoutine = TextUtils.join(",", sRoutineID);
                } else {
                    sRoutine = "";
                }
            }else{
                int sRoutineId = MapperUtil.getSkinCareRoutine(sRoutine);
                sRoutine = String.valueOf(sRoutineId);
            }

            // Current skincare is free text and is sent as typed, after trimming.
            String sCCare = etCurrent.getText().toString().trim();

            // The terms check comes first, so a user who has neither accepted the terms nor chosen
            // a brand sees only the terms alert. Each alert stops the submission until the next
            // tap.
            if(!cbAcceptOne.isChecked()){
                Module.AlertDialogOneButton(getActivity(), "Select the terms & conditions", getString(R.string.text_ok));
            } else if(mBrand.equalsIgnoreCase("")){
                Module.AlertDialogOneButton(getActivity(), "Select the Your Brand", getString(R.string.text_ok));
            } else {
                // communication preferences: 1 = e-mail, 2 = SMS
                String flag = "";
                // With both boxes checked the flag is "1,2". With neither checked the flag stays
                // empty and is sent that way.
                if(cbByEmail.isChecked() && cbBySms.isChecked()){
                    flag = "1,2";
                } else if(cbByEmail.isChecked()){
                    flag = "1";
                } else if(cbBySms.isChecked()){
                    flag = "2";
                }

                // Waits for the server reply before continuing. Single-choice labels are mapped to
                // int ids inline, while multi-choice answers go as the comma strings built above.
                // A null result means there was no network, the reply was null, or waiting or
                // parsing threw.
                Consumer consumer = fetchAsyncDataSignUp(referMobileNo, givenName, mobileNo, emailId, password,
                        gender, dob, surName, address, postalCode, unitNo, occupation,
                        MapperUtil.getAge(age), MapperUtil.getSkinType(skin), skinCCS, sRoutine, sCCare, flag
                        , MapperUtil.getMaritalStatus(maritalStatus), MapperUtil.getHairType(hair), coord, mBrand,
                        weddingDate, firstChildDOB, secondChildDOB, thirdChildDOB);
                if (consumer != null) {
                    // The status counts as success when it is "true" or "1", compared without
                    // regard to case. Any other value shows the server's prompt message instead,
                    // and nothing is saved.
                    if(consumer.getStatus().equalsIgnoreCase("true") || consumer.getStatus().equalsIgnoreCase("1")){
                        // Copies the reply into the shared Module globals that other screens read.
                        // Address and postal code are taken from the first step's values, not from
                        // the reply.
                        globalLoginConsumerId = consumer.getUserID();
                        globalLoginEmail = consumer.getConsumerEmail();
                        globalLoginConsumerPassword = consumer.getConsumerPassword();

                        globalUserName = consumer.getFullname();
                        globalUserGender = consumer.getGender();
                        globalUserMobileNo = consumer.getMobileNo();
                        globalUserMobileVerifiedFlag = consumer.getVerifiedFlag();
                        globalUserProfileURL = consumer.getProfileImageURL();
                        // The device token id arrives as text. If it is not a plain integer,
                        // Integer.parseInt throws NumberFormatException, and this handler does not
                        // catch it.
                        globalDeviceTokenId = Integer.parseInt(consumer.getDeviceTokenID());

                        globalUserAddress = address;
                        globalUserPostalCode = postalCode;

                        // The mobile number may hold comma-separated parts, and only the first
                        // part is used to look up the country in the local database. When no
                        // country matches, the globals keep the country they already held, and
                        // those values are saved below.
                        String[] mobileno = globalUserMobileNo.split(",");
                        if(mobileno.length > 0) {
                            Country country = Module.Database_CheckCountry(mobileno[0]);
                            if (country != null) {
                                globalCountryIndex = country.getCountryId();
                                globalCountryName = country.getCountryName();
                                globalCountryCode = country.getCountryCode();
                                globalCountryShortCode = country.getCountryShortCode();
                                globalCountryCurrency = country.getCountryCurrencyCode();
                            }
                        }

                        // Persists the login so that later launches can restore it: login flag,
                        // profile fields, token id and country. The password key is removed rather
                        // than written, so no password is kept in these preferences. apply commits
                        // in the background without blocking.
                        SharedPreferences preferences = getActivity().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("LoginStatus", true);
                        editor.putString("CONSUMER_ID", globalLoginConsumerId);
                        editor.putString("CONSUMER_Email", globalLoginEmail);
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
                        editor.apply();

                        // Reloads local data from the database, then starts AutoSyncActivity as a
                        // fresh task.
                        getDataFromDB();
                        navigateToConsumerTab();

                    }else {
                        // A reply with any other status ends here; its prompt message is shown as
                        // is.
                        Module.AlertDialogOneButton(getActivity(), consumer.getPromptMessage(),
                                getString(R.string.text_ok));
                    }
                }else {
                    // Reached when fetchAsyncDataSignUp returns null, whether from no connection,
                    // a null reply or a caught exception.
                    Module.AlertDialogOneButton(getActivity(), "Something went wrong...please try again...",
                            getString(R.string.text_ok));
                }
            }

        });

        // The two info icons each show a one-button alert whose text is the field name.
        ivOccupation.setOnClickListener(view -> Module.AlertDialogOneButton(getActivity(), "Occupation",
                getString(R.string.text_ok)));

        ivCurrentSkinCare.setOnClickListener(view -> Module.AlertDialogOneButton(getActivity(), "Current Skin care",
                getString(R.string.text_ok)));

        // Both links open the in-app BrowserActivity with a fixed URL and page title.
        tvTerms.setOnClickListener(view -> {
            openBrowser("https://rewards.example/main/newapi/TermsCoditionsCmd", "Terms of Service");
        });

        tvCondition.setOnClickListener(view -> {
            openBrowser("https://rewards.example/main/newapi/PrivacyCmd", "Privacy Policy");
        });

        return root;
    }

    /**
     * Passes the page through the "uri" and "pagetitle" extras, so BrowserActivity must read the
     * same keys.
     */
    private void openBrowser(String url, String pageTitle){
        Intent browser = new Intent(getActivity(), BrowserActivity.class);
        browser.putExtra("uri", url);
        browser.putExtra("pagetitle", pageTitle);
        startActivity(browser);
    }

    /**
     * Keeps a ", "-joined label list in textView in step with one checkbox. Checking appends the
     * box's label, or sets it when the field is empty. Unchecking tries three removals in order:
     * the label followed by ", ", then ", " before the label, then the bare label. From "Dryness,
     * Oiliness", unchecking Dryness leaves "Oiliness", while unchecking Oiliness leaves "Dryness".
     * From "Dryness" alone, the bare removal leaves an empty field.
     */
    private void checkChanged(TextView textView, CheckBox checkBox) {
        String tvNew = textView.getText().toString().trim();
        String cbNew = checkBox.getText().toString().trim();

            // This is called from a checked-change listener, so isChecked already reports the new
            // state.
            if (checkBox.isChecked()) {
                    if (tvNew.isEmpty()) {
                        textView.setText(cbNew);
                    } else {
                        textView.setText(tvNew + ", " + cbNew);
                    }
            } else {
                if(tvNew.isEmpty()){
                    textView.setText("");
                }else {
                        String eachSelected = cbNew + ", ";
                        String eachSelected0 = ", " + cbNew;

                        // String.replace removes every occurrence of the pattern, not only the
                        // first.
                        if (tvNew.contains(eachSelected)) {
                            textView.setText(tvNew.replace(eachSelected, ""));
                        } else if(tvNew.contains(eachSelected0)){
                            textView.setText(tvNew.replace(eachSelected0, ""));
                        } else {
                            textView.setText(tvNew.replace(cbNew, ""));
                        }
                    }
            }
    }

    /**
     * Does the same list upkeep as checkChanged for the Others box, plus its text field. Checking
     * shows the field and records its text in othersSkinConcern; unchecking hides the field and
     * clears othersSkinConcern. Only the skin-concern popup calls it.
     */
    private void checkChangedOthers(TextView textView, CheckBox checkBox, EditText editText){
        String tvNew = textView.getText().toString().trim();
        String cbNew = checkBox.getText().toString().trim();
        // A saved Others text is first put back into the field, so the value recorded below is
        // that saved text when one exists. This setText also passes through the field's watcher,
        // which stores the same text again.
        if(!othersSkinConcern.equalsIgnoreCase("")){
            editText.setText(othersSkinConcern);
        }

        if (checkBox.isChecked()) {
            editText.setVisibility(View.VISIBLE);
            if (tvNew.isEmpty()) {
                textView.setText(cbNew);
            } else {
                textView.setText(tvNew + ", " + cbNew);
            }

            othersSkinConcern = editText.getText().toString().trim();

        } else {
            editText.setVisibility(View.GONE);
            othersSkinConcern = "";

            if(tvNew.isEmpty()){
                textView.setText("");
            }else{
                String eachSelected = cbNew + ", ";
                String eachSelected0 = ", " + cbNew;

                if (tvNew.contains(eachSelected)) {
                    textView.setText(tvNew.replace(eachSelected, ""));
                } else if(tvNew.contains(eachSelected0)){
                    textView.setText(tvNew.replace(eachSelected0, ""));
                } else {
                    textView.setText(tvNew.replace(cbNew, ""));
                }
            }
        }
    }

    /**
     * Age is single-choice, offered through a RadioGroup inside a new popup. This popup is 500
     * pixels wide, while the other popups wrap their content. A fresh popup and layout are built
     * on every tap, so the popup's state comes only from tvAge.
     */
    private void showPopUpAge(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_age, null);
        popupWindow.setContentView(rootV);
        int width = 500;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        // Outside-touchable with a background drawable lets a tap outside close the popup.
        // Focusable lets its views take touches and keyboard input.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        RadioButton cb13_17 = rootV.findViewById(R.id.cb_13_17);
        RadioButton cb18_24 = rootV.findViewById(R.id.cb_18_24);
        RadioButton cb25_34 = rootV.findViewById(R.id.cb_25_34);
        RadioButton cb35_44 = rootV.findViewById(R.id.cb_35_44);
        RadioButton cb45_54 = rootV.findViewById(R.id.cb_45_54);
        RadioButton cb55_64 = rootV.findViewById(R.id.cb_55_64);
        RadioButton cb65 = rootV.findViewById(R.id.cb_65);

        RadioGroup rgAge = rootV.findViewById(R.id.rg_age);

        // Preselects from the field text. A case label must equal the text the listener below
        // writes from the string resources, or nothing is preselected.
        finalAge = tvAge.getText().toString().trim();

        if(!finalAge.isEmpty()){
            switch (finalAge) {
                case "13 - 17":
                    cb13_17.setChecked(true);
                    break;
                case "18 - 24":
                    cb18_24.setChecked(true);
                    break;
                case "25 - 34":
                    cb25_34.setChecked(true);
                    break;
                case "35 - 44":
                    cb35_44.setChecked(true);
                    break;
                case "45 - 54":
                    cb45_54.setChecked(true);
                    break;
                case "55 - 64":
                    cb55_64.setChecked(true);
                    break;
                case "65+":
                    cb65.setChecked(true);
                    break;
            }
        }

        // The listener is attached after preselection, so the setChecked call above does not write
        // the field again; it fires only for the user's own picks. The group's checked-button id
        // chooses which string resource goes into tvAge.
        rgAge.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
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
     * Single-choice skin type, built like the age popup, with an Others option that reveals a text
     * field whose content is kept in othersSkinType.
     */
    private void showPopUpSkinType(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_skin_type, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        RadioButton cbNormal = rootV.findViewById(R.id.cb_normal_skin);
        RadioButton cbNormalCombination = rootV.findViewById(R.id.cb_normal_combination_skin);
        RadioButton cbDry = rootV.findViewById(R.id.cb_dry_skin);
        RadioButton cbSensitive = rootV.findViewById(R.id.cb_sensitive_skin);
        RadioButton cbDehydrated = rootV.findViewById(R.id.cb_dehydrated_skin);
        RadioButton cbOity = rootV.findViewById(R.id.cb_oily_combination_skin);
        RadioButton cbOthers = rootV.findViewById(R.id.cb_others_skin);

        RadioGroup rgST = rootV.findViewById(R.id.rg_skin_type);
        EditText etOthers = rootV.findViewById(R.id.others_skinT);
        // Earlier Others text is restored before the watcher is attached, so this setText does not
        // go through the watcher.
        etOthers.setText(othersSkinType);
        etOthers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Saves the text on every edit, so it survives the popup being dismissed and rebuilt
            // on the next tap.
            @Override
            public void afterTextChanged(Editable e)
            {
                othersSkinType = e.toString();
            }
        });

        // Restoring uses the same exact-match rule as the age popup. The Others case also makes
        // the text field visible, besides checking the option.
        finalSkinType = tvSkinType.getText().toString().trim();

        if(!finalSkinType.isEmpty()) {
            switch (finalSkinType) {
                case "Sensitive":
                    cbSensitive.setChecked(true);
                    break;
                case "Dry":
                    cbDry.setChecked(true);
                    break;
                case "Atopic Dermatitis":
                    cbDehydrated.setChecked(true);
                    break;
                case "Oily":
                    cbOity.setChecked(true);
                    break;
                case "Normal":
                    cbNormal.setChecked(true);
                    break;
                case "Normal/Combination":
                    cbNormalCombination.setChecked(true);
                    break;
                case "Others":
                    etOthers.setVisibility(View.VISIBLE);
                    cbOthers.setChecked(true);
                    break;
            }
        }

        // Attached after preselection, so only user picks rewrite tvSkinType. Choosing Others also
        // makes the text field visible.
        rgST.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.cb_sensitive_skin:
                    tvSkinType.setText(getString(R.string.st_sensitive));
                    break;
                case R.id.cb_normal_skin:
                    tvSkinType.setText(getString(R.string.st_normal));
                    break;
                case R.id.cb_dehydrated_skin:
                    tvSkinType.setText(getString(R.string.st_dehydrated));
                    break;
                case R.id.cb_dry_skin:
                    tvSkinType.setText(getString(R.string.st_dry));
                    break;
                case R.id.cb_normal_combination_skin:
                    tvSkinType.setText(getString(R.string.st_normal_combination));
                    break;
                case R.id.cb_oily_combination_skin:
                    tvSkinType.setText(getString(R.string.st_oily));
                    break;
                case R.id.cb_others_skin:
                    etOthers.setVisibility(View.VISIBLE);
                    tvSkinType.setText(getString(R.string.st_others));
                    break;
            }
        });

    }

    /**
     * Multi-choice skin concerns. Each CheckBox adds or removes its label in tvSkinConcern through
     * checkChanged, while Others goes through checkChangedOthers, which also manages the extra
     * text field.
     */
    private void showPopUpSkinConcern(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_skin_concern, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        System.out.println("othersSkinConcern "+othersSkinConcern);

        CheckBox cbSensitivity = rootV.findViewById(R.id.cb_sc_sensitivity);
        CheckBox cbOiliness = rootV.findViewById(R.id.cb_sc_oiliness);
        CheckBox cbAcne = rootV.findViewById(R.id.sc_acne_blemishes);
        CheckBox cbPuffiness = rootV.findViewById(R.id.cb_sc_pimples);
        CheckBox cbRadiance = rootV.findViewById(R.id.cb_sc_radiance);
        CheckBox cbPigmentation = rootV.findViewById(R.id.cb_sc_pigmentation);
        CheckBox cbDarkSpots = rootV.findViewById(R.id.cb_sc_dark_spots);
        CheckBox cbBlackheads = rootV.findViewById(R.id.cb_sc_blackheads);
        CheckBox cbDryness = rootV.findViewById(R.id.cb_sc_dryness);
        CheckBox cbDullness = rootV.findViewById(R.id.sc_dullness);
        CheckBox cbLineWrinkles = rootV.findViewById(R.id.sc_line_wrinkles);
        CheckBox cbFirmnessElasticity = rootV.findViewById(R.id.sc_firmness_elasticity);
        CheckBox cbUnevenTexture = rootV.findViewById(R.id.sc_uneven_skin_texture);
        CheckBox cbUnevenTone = rootV.findViewById(R.id.sc_uneven_skin_tone);
        CheckBox cbSunProtection = rootV.findViewById(R.id.sc_sun_protection);
        CheckBox cbVisiblePores = rootV.findViewById(R.id.sc_visible_pores);
        CheckBox cbOthers = rootV.findViewById(R.id.sc_others);
        // Earlier Others text is restored before the watcher is attached. After that, the watcher
        // keeps othersSkinConcern in step with typing.
        EditText etOthers = rootV.findViewById(R.id.others);
        etOthers.setText(othersSkinConcern);

        etOthers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                othersSkinConcern = s.toString();
            }
        });


        // A field containing a comma is split on ", " and each label is preselected; otherwise the
        // whole text is matched as one label. For example, "Dryness, Visible Pores" checks the
        // Dryness and Visible Pores boxes. An empty field is skipped entirely.
        finalSkinConcern = tvSkinConcern.getText().toString().trim();

        if(!finalSkinConcern.isEmpty()){
            if(finalSkinConcern.contains(",")){
                String[] conAry = finalSkinConcern.split(", ");
                for(String concern: conAry){
                    switch (concern) {
                        case "Sensitivity Skin":
                            cbSensitivity.setChecked(true);
                            break;
                        case "Oiliness":
                            cbOiliness.setChecked(true);
                            break;
                        case "Acne & Blemishes":
                            cbAcne.setChecked(true);
                            break;
                        case "Puffiness":
                            cbPuffiness.setChecked(true);
                            break;
                        case "Ageing":
                            cbRadiance.setChecked(true);
                            break;
                        case "Pigmentation & Dark Spots":
                            cbPigmentation.setChecked(true);
                            break;
                        case "Dark Circles":
                            cbDarkSpots.setChecked(true);
                            break;
                        case "Blackheads":
                            cbBlackheads.setChecked(true);
                            break;
                        case "Dryness":
                            cbDryness.setChecked(true);
                            break;
                        case "Dullness":
                            cbDullness.setChecked(true);
                            break;
                        case "Fine Lines & Wrinkles":
                            cbLineWrinkles.setChecked(true);
                            break;
                        case "Firmness & Elasticity":
                            cbFirmnessElasticity.setChecked(true);
                            break;
                        case "Uneven Skin Texture":
                            cbUnevenTexture.setChecked(true);
                            break;
                        case "Uneven Skin Tone":
                            cbUnevenTone.setChecked(true);
                            break;
                        case "Sun Protection":
                            cbSunProtection.setChecked(true);
                            break;
                        case "Visible Pores":
                            cbVisiblePores.setChecked(true);
                            break;
                        case "Others":
                            etOthers.setVisibility(View.VISIBLE);
                            cbOthers.setChecked(true);
                            break;
                    }
                }
            } else {
                switch (finalSkinConcern) {
                    case "Sensitivity Skin":
                        cbSensitivity.setChecked(true);
                        break;
                    case "Oiliness":
                        cbOiliness.setChecked(true);
                        break;
                    case "Acne & Blemishes":
                        cbAcne.setChecked(true);
                        break;
                    case "Puffiness":
                        cbPuffiness.setChecked(true);
                        break;
                    case "Ageing":
                        cbRadiance.setChecked(true);
                        break;
                    case "Pigmentation & Dark Spots":
                        cbPigmentation.setChecked(true);
                        break;
                    case "Dark Circles":
                        cbDarkSpots.setChecked(true);
                        break;
                    case "Blackheads":
                        cbBlackheads.setChecked(true);
                        break;
                    case "Dryness":
                        cbDryness.setChecked(true);
                        break;
                    case "Dullness":
                        cbDullness.setChecked(true);
                        break;
                    case "Fine Lines & Wrinkles":
                        cbLineWrinkles.setChecked(true);
                        break;
                    case "Firmness & Elasticity":
                        cbFirmnessElasticity.setChecked(true);
                        break;
                    case "Uneven Skin Texture":
                        cbUnevenTexture.setChecked(true);
                        break;
                    case "Uneven Skin Tone":
                        cbUnevenTone.setChecked(true);
                        break;
                    case "Sun Protection":
                        cbSunProtection.setChecked(true);
                        break;
                    case "Visible Pores":
                        cbVisiblePores.setChecked(true);
                        break;
                    case "Others":
                        etOthers.setVisibility(View.VISIBLE);
                        cbOthers.setChecked(true);
                        break;
                }
            }

        }

        // Listeners are attached only after preselection, so restoring checks does not append
        // labels a second time. Each listener ignores its arguments; checkChanged reads the box's
        // current state itself.
        cbSensitivity.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbSensitivity);
        });
        cbOiliness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbOiliness);
        });
        cbAcne.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbAcne);
        });

        cbPuffiness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbPuffiness);
        });

        cbRadiance.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbRadiance);
        });

        cbPigmentation.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbPigmentation);
        });

        cbDarkSpots.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbDarkSpots);
        });

        cbBlackheads.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbBlackheads);
        });

        cbDryness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbDryness);
        });


        cbDullness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbDullness);
        });

        cbLineWrinkles.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbLineWrinkles);
        });

        cbFirmnessElasticity.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbFirmnessElasticity);
        });

        cbUnevenTexture.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbUnevenTexture);
        });
        cbUnevenTone.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbUnevenTone);
        });
        cbSunProtection.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbSunProtection);
        });

        cbVisiblePores.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinConcern, cbVisiblePores);
        });

        // Others uses the variant that also shows or hides the text field and saves or clears
        // othersSkinConcern.
        cbOthers.setOnCheckedChangeListener(((compoundButton, b) -> {
            checkChangedOthers(tvSkinConcern, cbOthers, etOthers);
        }));

    }

    /**
     * Single-choice hair type with five options, built like the age popup but with wrap-content
     * width.
     */
    private void showPopUpHairType(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_hair_type, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        RadioButton cbNormal = rootV.findViewById(R.id.cb_ht_normal);
        RadioButton cbDry = rootV.findViewById(R.id.cb_ht_dry);
        RadioButton cbOilly = rootV.findViewById(R.id.cb_ht_oily);
        RadioButton cbColoured = rootV.findViewById(R.id.cb_ht_coloured);
        RadioButton cbCurlsPermed = rootV.findViewById(R.id.cb_ht_curls_permed);


        RadioGroup rgHT = rootV.findViewById(R.id.rg_hair_type);

        // Preselection needs the field text to equal one case label exactly; any other text leaves
        // every option unchecked.
        finalHairType = tvHairType.getText().toString().trim();
        if(!finalHairType.isEmpty()) {
            switch (finalHairType) {
                case "Normal":
                    cbNormal.setChecked(true);
                    break;
                case "Oily":
                    cbOilly.setChecked(true);
                    break;
                case "Dry":
                    cbDry.setChecked(true);
                    break;
                case "Curls/Permed":
                    cbCurlsPermed.setChecked(true);
                    break;
                case "Coloured":
                    cbColoured.setChecked(true);
                    break;
            }
        }

        // Attached after preselection, so restoring a choice does not rewrite tvHairType.
        rgHT.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.cb_ht_dry:
                    tvHairType.setText(getString(R.string.ht_dry));
                    break;
                case R.id.cb_ht_oily:
                    tvHairType.setText(getString(R.string.ht_oily));
                    break;
                case R.id.cb_ht_normal:
                    tvHairType.setText(getString(R.string.ht_normal));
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
     * Multi-choice hair concerns, kept in tvHairConcern through checkChanged. This popup has no
     * Others option.
     */
    private void showPopUpHairConcern(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_hair_concern, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        CheckBox cbDamagesSplit = rootV.findViewById(R.id.cb_hc_damaged);
        CheckBox cbDandruff = rootV.findViewById(R.id.cb_hc_dandruff);
        CheckBox cbDullness = rootV.findViewById(R.id.cb_hc_dullness);
        CheckBox cbDryness = rootV.findViewById(R.id.cb_hc_dryness);
        CheckBox cbFlatness = rootV.findViewById(R.id.cb_hc_flatness);
        CheckBox cbFineHair = rootV.findViewById(R.id.cb_hc_fine_hair);
        CheckBox cbFrizz = rootV.findViewById(R.id.cb_hc_frizz);
        CheckBox cbHairLoss = rootV.findViewById(R.id.cb_hc_hair_loss);
        CheckBox cbColourProtection = rootV.findViewById(R.id.cb_hc_hair_colour_protection);
        CheckBox cbHeatProtection = rootV.findViewById(R.id.cb_hc_heat_protection);

        // An empty field has no comma, so it reaches the single-label switch, where no case
        // matches and nothing is checked.
        finalHairConcern = tvHairConcern.getText().toString().trim();

        if(finalHairConcern != null) {
            if(finalHairConcern.contains(",")){
                String[] conAry = finalHairConcern.split(", ");
                for(String concern: conAry){
                    switch (concern) {
                        case "Damaged/Spilt Ends":
                            cbDamagesSplit.setChecked(true);
                            break;
                        case "Dandruff":
                            cbDandruff.setChecked(true);
                            break;
                        case "Dullness":
                            cbDullness.setChecked(true);
                            break;
                        case "Dryness":
                            cbDryness.setChecked(true);
                            break;
                        case "Flatness":
                            cbFlatness.setChecked(true);
                            break;
                        case "Fine Hair":
                            cbFineHair.setChecked(true);
                            break;
                        case "Frizz":
                            cbFrizz.setChecked(true);
                            break;
                        case "Hair Loss":
                            cbHairLoss.setChecked(true);
                            break;
                        case "Hair Colour Protection":
                            cbColourProtection.setChecked(true);
                            break;
                        case "Heat Protection":
                            cbHeatProtection.setChecked(true);
                            break;
                    }
                }
            } else {
                switch (finalHairConcern) {
                    case "Damaged/Spilt Ends":
                        cbDamagesSplit.setChecked(true);
                        break;
                    case "Dandruff":
                        cbDandruff.setChecked(true);
                        break;
                    case "Dullness":
                        cbDullness.setChecked(true);
                        break;
                    case "Dryness":
                        cbDryness.setChecked(true);
                        break;
                    case "Flatness":
                        cbFlatness.setChecked(true);
                        break;
                    case "Fine Hair":
                        cbFineHair.setChecked(true);
                        break;
                    case "Frizz":
                        cbFrizz.setChecked(true);
                        break;
                    case "Hair Loss":
                        cbHairLoss.setChecked(true);
                        break;
                    case "Hair Colour Protection":
                        cbColourProtection.setChecked(true);
                        break;
                    case "Heat Protection":
                        cbHeatProtection.setChecked(true);
                        break;
                }
            }
        }

        // Attached after preselection for the same reason as in the skin-concern popup: restored
        // boxes must not re-append their labels.
        cbDamagesSplit.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbDamagesSplit);
        });

        cbDandruff.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbDandruff);
        });

        cbDullness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbDullness);
        });

        cbDryness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbDryness);
        });

        cbFlatness.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbFlatness);
        });

        cbFineHair.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbFineHair);
        });

        cbFrizz.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbFrizz);
        });

        cbHairLoss.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbHairLoss);
        });

        cbColourProtection.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbColourProtection);
        });

        cbHeatProtection.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvHairConcern, cbHeatProtection);
        });

    }

    /**
     * Single-choice marital status with four options. On submit, tvMaritalStatus is mapped to an
     * int id and then sent as text.
     */
    private void showPopUpMaritalStatus(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_marital_status, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        RadioButton cbSingle = rootV.findViewById(R.id.cb_single);
        RadioButton cbMarried = rootV.findViewById(R.id.cb_married);
        RadioButton cbDivorced = rootV.findViewById(R.id.cb_divorced);
        RadioButton cbInRelationship = rootV.findViewById(R.id.cb_in_relationship);

        RadioGroup rgMS = rootV.findViewById(R.id.rg_marital_status);

        finalMaritalStatus = tvMaritalStatus.getText().toString().trim();

        if(!finalMaritalStatus.isEmpty()) {
            switch (finalMaritalStatus) {
                case "Single":
                    cbSingle.setChecked(true);
                    break;
                case "Married":
                    cbMarried.setChecked(true);
                    break;
                case "Divorced":
                    cbDivorced.setChecked(true);
                    break;
                case "In a relationship":
                    cbInRelationship.setChecked(true);
                    break;
            }
        }

        // Attached after preselection, so only the user's pick rewrites tvMaritalStatus.
        rgMS.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.cb_single:
                    tvMaritalStatus.setText(getString(R.string.single));
                    break;
                case R.id.cb_married:
                    tvMaritalStatus.setText(getString(R.string.married));
                    break;
                case R.id.cb_divorced:
                    tvMaritalStatus.setText(getString(R.string.divorced));
                    break;
                case R.id.cb_in_relationship:
                    tvMaritalStatus.setText(getString(R.string.relationship));
                    break;
            }
        });
    }

    /**
     * Multi-choice favourite brands kept in tvBrand. At least one must be chosen, since submit
     * rejects an empty brand field.
     */
    private void showPopUpBrand(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_select_fav_brand, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        CheckBox cbAtorrege = rootV.findViewById(R.id.cb_b_atorrege);
        CheckBox cbBiolane = rootV.findViewById(R.id.cb_b_biolane);
        CheckBox cbCelcure = rootV.findViewById(R.id.cb_b_celcure);
        CheckBox cbCorporeSano = rootV.findViewById(R.id.cb_b_corpore_sano);
        CheckBox cbHeadgear = rootV.findViewById(R.id.cb_b_headgear);
        CheckBox cbJosephine = rootV.findViewById(R.id.cb_b_josephine);
        CheckBox cbNaturvital = rootV.findViewById(R.id.cb_b_naturvital);
        CheckBox cbNvii = rootV.findViewById(R.id.cb_b_nvii);
        CheckBox cbSatys = rootV.findViewById(R.id.cb_b_satys);
        CheckBox cbSonispa = rootV.findViewById(R.id.cb_b_sonispa);
        CheckBox cbTopicrem = rootV.findViewById(R.id.cb_b_topicrem);
        CheckBox cbUriage = rootV.findViewById(R.id.cb_b_uriage);

        // Restoring works as in the skin-concern popup: split on ", " when the text has a comma,
        // otherwise match the whole text as one label.
        finalBrand = tvBrand.getText().toString().trim();

        if(!finalBrand.isEmpty()){
            if(finalBrand.contains(",")) {
                String[] bAry = finalBrand.split(", ");
                for(String brand: bAry){
                    switch (brand) {
                        case "Atorrege AD+":
                            cbAtorrege.setChecked(true);
                            break;
                        case "Biolane":
                            cbBiolane.setChecked(true);
                            break;
                        case "Celcure":
                            cbCelcure.setChecked(true);
                            break;
                        case "Corpore Sano":
                            cbCorporeSano.setChecked(true);
                            break;
                        case "Headgear":
                            cbHeadgear.setChecked(true);
                            break;
                        case "Josephine":
                            cbJosephine.setChecked(true);
                            break;
                        case "NaturVital":
                            cbNaturvital.setChecked(true);
                            break;
                        case "NVII":
                            cbNvii.setChecked(true);
                            break;
                        case "Satys":
                            cbSatys.setChecked(true);
                            break;
                        case "Sonispa":
                            cbSonispa.setChecked(true);
                            break;
                        case "Topicrem":
                            cbTopicrem.setChecked(true);
                            break;
                        case "Uriage":
                            cbUriage.setChecked(true);
                            break;
                    }
                }
            }else{
                switch (finalBrand) {
                    case "Atorrege AD+":
                        cbAtorrege.setChecked(true);
                        break;
                    case "Biolane":
                        cbBiolane.setChecked(true);
                        break;
                    case "Celcure":
                        cbCelcure.setChecked(true);
                        break;
                    case "Corpore Sano":
                        cbCorporeSano.setChecked(true);
                        break;
                    case "Headgear":
                        cbHeadgear.setChecked(true);
                        break;
                    case "Josephine":
                        cbJosephine.setChecked(true);
                        break;
                    case "NaturVital":
                        cbNaturvital.setChecked(true);
                        break;
                    case "NVII":
                        cbNvii.setChecked(true);
                        break;
                    case "Satys":
                        cbSatys.setChecked(true);
                        break;
                    case "Sonispa":
                        cbSonispa.setChecked(true);
                        break;
                    case "Topicrem":
                        cbTopicrem.setChecked(true);
                        break;
                    case "Uriage":
                        cbUriage.setChecked(true);
                        break;
                }
            }
        }

        // Each box updates tvBrand through checkChanged. The listeners are attached after
        // preselection, so restored boxes do not re-add their labels.
        cbAtorrege.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbAtorrege);
        });

        cbBiolane.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbBiolane);
        });

        cbCelcure.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbCelcure);
        });

        cbCorporeSano.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbCorporeSano);
        });

        cbHeadgear.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbHeadgear);
        });

        cbJosephine.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbJosephine);
        });

        cbNaturvital.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbNaturvital);
        });

        cbNvii.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbNvii);
        });

        cbSatys.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbSatys);
        });

        cbSonispa.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbSonispa);
        });

        cbTopicrem.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbTopicrem);
        });

        cbUriage.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvBrand, cbUriage);
        });
    }

    /**
     * Multi-choice skin routine steps kept in tvSkinRoutine, following the same pattern as the
     * brand popup.
     */
    private void showPopUpSkinRoutine(View anchorView){
        PopupWindow popupWindow = new PopupWindow(getActivity());

        View rootV = getLayoutInflater().inflate(R.layout.popup_skin_routine, null);
        popupWindow.setContentView(rootV);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setWidth(width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchorView);

        CheckBox cbMakupRemover = rootV.findViewById(R.id.cb_routine_makeup_remover);
        CheckBox cbEyeCream = rootV.findViewById(R.id.cb_routine_eye_cream);
        CheckBox cbFacialWash = rootV.findViewById(R.id.cb_routine_facial_wash);
        CheckBox cbMoisturiser = rootV.findViewById(R.id.cb_routine_moisturiser);
        CheckBox cbToner = rootV.findViewById(R.id.cb_routine_toner);
        CheckBox cbSunscreen = rootV.findViewById(R.id.cb_routine_sunscreen);
        CheckBox cbSerums = rootV.findViewById(R.id.cb_routine_serums);
        CheckBox cbMasks = rootV.findViewById(R.id.cb_routine_masks);

        // These labels contain slashes and parentheses but no commas, so splitting on ", " keeps
        // each label whole. A label containing a comma would be split apart here and in the submit
        // handler.
        finalSkinRoutine = tvSkinRoutine.getText().toString().trim();

        if(!finalSkinRoutine.isEmpty()){
            if(finalSkinRoutine.contains(",")){
                String[] routineAry = finalSkinRoutine.split(", ");
                for(String routine: routineAry){
                    switch (routine) {
                        case "Makeup Remover":
                            cbMakupRemover.setChecked(true);
                            break;
                        case "Moisturiser (Day/Night)":
                            cbMoisturiser.setChecked(true);
                            break;
                        case "Eye Cream":
                            cbEyeCream.setChecked(true);
                            break;
                        case "Facial wash":
                            cbFacialWash.setChecked(true);
                            break;
                        case "Toner/Essence Lotion":
                            cbToner.setChecked(true);
                            break;
                        case "Exfoliator/Masks":
                            cbMasks.setChecked(true);
                            break;
                        case "Sunscreen":
                            cbSunscreen.setChecked(true);
                            break;
                        case "Serums":
                            cbSerums.setChecked(true);
                            break;
                    }
                }
            } else {
                switch (finalSkinRoutine) {
                    case "Makeup Remover":
                        cbMakupRemover.setChecked(true);
                        break;
                    case "Moisturiser (Day/Night)":
                        cbMoisturiser.setChecked(true);
                        break;
                    case "Eye Cream":
                        cbEyeCream.setChecked(true);
                        break;
                    case "Facial wash":
                        cbFacialWash.setChecked(true);
                        break;
                    case "Toner/Essence Lotion":
                        cbToner.setChecked(true);
                        break;
                    case "Exfoliator/Masks":
                        cbMasks.setChecked(true);
                        break;
                    case "Sunscreen":
                        cbSunscreen.setChecked(true);
                        break;
                    case "Serums":
                        cbSerums.setChecked(true);
                        break;
                }
            }
        }

        // Attached after restore, as in the other multi-choice popups.
        cbMakupRemover.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbMakupRemover);
        });

        cbEyeCream.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbEyeCream);
        });

        cbFacialWash.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbFacialWash);
        });

        cbMoisturiser.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbMoisturiser);
        });

        cbToner.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbToner);
        });

        cbSunscreen.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbSunscreen);
        });

        cbSerums.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbSerums);
        });

        cbMasks.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) ->{
            checkChanged(tvSkinRoutine, cbMasks);
        });

    }

    /**
     * Runs SignUpAsyncTask, waits on get() for its reply string, then parses the reply into a
     * Consumer with getTaskResult. Returns null when there is no connection, when the reply is
     * null, or when waiting or parsing throws; the exception is only logged. The marital status id
     * is sent as text, and the device token is read from the Module global at call time.
     */
    private Consumer fetchAsyncDataSignUp(String referName, String name, String mobile, String email,
                                          String password, String gender, String DOB,
                                          String surName, String address, String postalCode,
                                          String unitNo, String occupation, int age,
                                          int skinType, String skinConcern, String skinRoutine,
                                          String currentSkinCare, String commPrefs, int martialStatus,
                                          int hairType, String hairConcern, String favtBrand,
                                          String anniversary, String fchildDOB, String schildDOB, String tchildDOB) {
        // The connection is checked first so that no task starts offline. The caller then shows
        // its generic alert for the null result.
        if (NetworkChecker.isNetworkConnected(connectivitymanager)) {
            String tokenId = globalDeviceToken;

            SignUpAsyncTask signUpAsyncTask = new SignUpAsyncTask(referName, name, mobile, email, password, gender,
                    DOB, tokenId, surName, address, postalCode, unitNo, occupation, age, skinType, skinConcern,
                    skinRoutine, currentSkinCare, commPrefs, String.valueOf(martialStatus), hairType, hairConcern, favtBrand,
                    anniversary, fchildDOB, schildDOB, tchildDOB);
            signUpAsyncTask.execute(PoketConsumerUrls.SIGNUP_URL);
            Consumer consumer = null;
            try {
                // get() blocks the calling thread until the task finishes. Here that thread is the
                // one running the submit click handler.
                String result = signUpAsyncTask.get();
                if (result != null) {
                    consumer = signUpAsyncTask.getTaskResult(result);
                }
            } catch (Exception e) {
                Log.e(TAG, "fetchAsyncDataSignUp: " + e.getMessage());
            }
            // Still null if the reply was null or an exception was caught above.
            return consumer;
        } else {
            return null;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so pressing
     * back in AutoSyncActivity does not return to the sign-up screens.
     */
    private void navigateToConsumerTab() {
        Intent loginIntent = new Intent(getActivity(), AutoSyncActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    /**
     * Builds a DatePickerDialog whose listener depends on i: 1, 2 and 3 choose the children's
     * listeners, while 0 or any other value chooses the wedding-date listener. The calendar's date
     * is used only to construct the dialog.
     */
    private void showDatePicker(Calendar calendar, int i) {
        DatePickerDialog datePickerDialog;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        if(i == 1) {
            datePickerDialog = new DatePickerDialog(getActivity(),
                    dateSetListenerFirstChild, year, month, day);
        } else if(i == 2){
            datePickerDialog = new DatePickerDialog(getActivity(),
                    dateSetListenerSecondChild, year, month, day);
        } else if(i == 3){
            datePickerDialog = new DatePickerDialog(getActivity(),
                    dateSetListenerThirdChild, year, month, day);
        }else{
            datePickerDialog = new DatePickerDialog(getActivity(),
                    dateSetListener, year, month, day);
        }
        // Overrides the date passed at construction, so every opening starts on the default date
        // no matter what was picked before.
        datePickerDialog.updateDate(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        datePickerDialog.show();
    }

    /**
     * Each date listener builds a Calendar from the picked day and writes two forms:
     * convertToDDMMYYFormat output goes to the visible TextView, and convertToDDMMYYYYFormat
     * output goes to the field sent on submit. Calendar.getInstance keeps the current time of day;
     * only the date parts are set.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = (DatePicker view, int year,
                                                                  int month, int dayOfMonth) -> {

        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, dayOfMonth);
        tvWeddingDate.setText(MyDateUtil.convertToDDMMYYFormat(newDate.getTime()));
        weddingDate = MyDateUtil.convertToDDMMYYYYFormat(newDate.getTime());
    };

    /**
     * Same as the wedding listener, writing the first child's TextView and firstChildDOB.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerFirstChild = (DatePicker view, int year,
                                                                  int month, int dayOfMonth) -> {

        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, dayOfMonth);
        tvFirstChildDOB.setText(MyDateUtil.convertToDDMMYYFormat(newDate.getTime()));
        firstChildDOB = MyDateUtil.convertToDDMMYYYYFormat(newDate.getTime());
    };

    /**
     * Same as the wedding listener, writing the second child's TextView and secondChildDOB.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerSecondChild = (DatePicker view, int year,
                                                                  int month, int dayOfMonth) -> {

        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, dayOfMonth);
        tvSecondChildDOB.setText(MyDateUtil.convertToDDMMYYFormat(newDate.getTime()));
        secondChildDOB = MyDateUtil.convertToDDMMYYYYFormat(newDate.getTime());
    };

    /**
     * Same as the wedding listener, writing the third child's TextView and thirdChildDOB.
     */
    private DatePickerDialog.OnDateSetListener dateSetListenerThirdChild = (DatePicker view, int year,
                                                                  int month, int dayOfMonth) -> {

        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, dayOfMonth);
        tvThirdChildDOB.setText(MyDateUtil.convertToDDMMYYFormat(newDate.getTime()));
        thirdChildDOB = MyDateUtil.convertToDDMMYYYYFormat(newDate.getTime());
    };

    /**
     * Promo callback. The isAdded check guards getString, which needs an attached fragment,
     * because the reply can arrive after the user has left. The data string is placed into the
     * extra_points resource format.
     */
    @Override
    public void onSuccess(String data) {
        if(data != null && isAdded()){
            tvExtra.setText(getString(R.string.extra_points, data));
        }
    }

    @Override
    public void onError(String msg) {
        // Shows the task's error message as is, in the same field used for the points text.
        tvExtra.setText(msg);
    }

    /**
     * Info icons that get click handlers in onCreateView, each showing a one-button alert.
     */
    private ImageView ivOccupation, ivCurrentSkinCare;
}
