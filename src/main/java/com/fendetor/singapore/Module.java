/*
 * Serves as the app's Application class and a static hub that screens read and write directly. On
 * start it records device details and builds the one Retrofit RestService, and its public static
 * fields hold login, device, country and wallet state for the life of the process. Parsing helpers
 * split delimited text on a "*%8%*" marker, on '*' between items and on ':' between fields,
 * passing text through DecodingModifiers.DecodeResponse. Database methods use Sugar ORM: the two
 * country tables are seeded on first read. Wallet programs of globalLoginConsumerId are queried,
 * sorted by SelectedWallet_SortBy and copied into WALLETCARDLIST, WALLETVOUCHERLIST and
 * WALLETLIST, so that id must be set before these calls.
 */
package com.fendetor.singapore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.orm.SugarApp;
import com.fendetor.singapore.maintools.DecodingModifiers;
import com.fendetor.singapore.objects.Country;
import com.fendetor.singapore.objects.CountryPoket;
import com.fendetor.singapore.objects.ErrorLog;
import com.fendetor.singapore.objects.ParticipatingOutlet;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.objects.Rewards;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Application subclass whose static members act as process-wide state; values are lost when the
 * process ends unless saved elsewhere.
 */
public class Module extends SugarApp {

    // Data Debug Information
    public static int ENABLELOG;
    
    /**
     * Not read by debug, whose parameter of the same name shadows it inside that method.
     */
    private static String TAG = "Module";
    
    // Application language
    public static final int APPLICATION_LANGUAGEID = 1;

    // Account Declaration
    public static String globalLoginConsumerId = "0";
    public static String globalLoginConsumerPassword = "";

    /**
     * Holds "None" and id 0 until something replaces them; neither is set in this class.
     */
    public static String globalDeviceToken = "None";
    public static int globalDeviceTokenId = 0;

    public static final int DEVICE_TYPE = 2;
    public static String globalLoginEmail = "";
    /**
     * Overwritten by getDeviceId with whatever identifier it finds, which from Android 10 on is
     * ANDROID_ID rather than an IMEI.
     */
    public static String globalDeviceImei = "Unknown";
    /**
     * onCreate replaces these with the SDK level as text, such as "29", and the name built by
     * getDeviceName.
     */
    public static String globalDeviceOS = "Unknown";
    public static String globalDeviceModel = "Unknown";

    /**
     * Set once in onCreate from the CONNECTIVITY_SERVICE system service; null before that.
     */
    public static ConnectivityManager connectivitymanager;
    // Member Info
    public static String globalUserName = "";
    public static String globalUserGender = "Male";
    public static String globalUserMobileNo = "";
    public static String globalUserMobileVerifiedFlag = "";
    public static String globalUserProfileURL = "";
    public static String globalUserPostalCode = "";

    // Country Info
    public static int globalCountryIndex = 191;
    public static String globalCountryName = "";
    /**
     * The default 60 equals the dial code of the Malaysia row seeded in Database_AddCountry, and
     * globalCountryIndex's 191 equals the Singapore row's id there.
     */
    public static int globalCountryCode = 60;
    public static String globalCountryShortCode = "";
    public static String globalCountryCurrency = "";

    // Login Member Time Zone
    public static final String globalTimeZone = getTimeZone();

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static String PACKAGE_NAME = "com.fendetor.singapore";

    public static boolean CLOSEWALLETDETAILS = false;
    public static int FORCESTOPENABLE = 0;

    // Identification
    public static String SelectedBrowse_SortBy = "Nearest";
    public static String SelectedBrowse_FilterBy = "";
    /**
     * getDataFromDB recognises "Nearest", "Newest", "Expiring", "Brand A-Z" and "Brand Z-A",
     * compared ignoring case; any other value leaves the card and voucher lists empty.
     */
    public static String SelectedWallet_SortBy = "Newest";

    // Header Declaration
    // The system properties server.http and server.host point the app at another server
    public static String HTTP_NAME = System.getProperty("server.http", "https:");
    /**
     * Read once when the class loads, like HTTP_NAME; changing the system property afterwards does
     * not change the field.
     */
    public static String SUBDOMAIN_NAME =   System.getProperty("server.host", "rewards.host.example");
    public static String SERVER_HEADER = "papparichmain";
    public static String SERVER_SUBHEADER = "newapi";
    public static String SHARED_PREFERENCES = "FendetorSharedPreferences";

    /**
     * Package-private and non-final, but HTTPCONNWAIT_TIMEOUT copies it at class load, so later
     * changes to it do not reach that constant.
     */
    static int some_reasonable_timeout = 1000 * 50;	// 50 secs

    // Http Connection declaration
    public static final String HTTPCONNTYPE = "UTF-8";
    /**
     * Values are in milliseconds: 5,000 here and 50,000 for the wait timeout.
     */
    public static final int HTTPCONNREGISTRATION_TIMEOUT = 1000 * 5;	// 5 secs
    public static final int HTTPCONNWAIT_TIMEOUT = some_reasonable_timeout;	// 50 secs
    public static final String HTTPREQUESTTYPE = "POST";

    // Data Separation
    public static final String SEPARATOR_SEMI_COLON = ";";
    public static final String SEPARATOR_COLON = ":";
    public static final String SEPARATOR_TILDE_NEW = "~";
    public static final String SEPARATOR_HASH = "##";

    //Application Version
    public static String APP_VERSION = "1.0.0";
    public static int APPLICATION_TYPEID = 22;
    public static int QRVERSION = 1;

    // Data Pack Information
    public static int SELECTEDLANGUAGEPACKAGEID = 1;

    // Key File Declaration

    public static final String KEY_ITEM = "info";
    /**
     * Each key's value is the lower-case form of its suffix, from "p1" to "p37".
     */
    public static final String KEY_P1 = "p1";
    public static final String KEY_P2 = "p2";
    public static final String KEY_P3 = "p3";
    public static final String KEY_P4 = "p4";
    public static final String KEY_P5 = "p5";
    public static final String KEY_P6 = "p6";
    public static final String KEY_P7 = "p7";
    public static final String KEY_P8 = "p8";
    public static final String KEY_P9 = "p9";
    public static final String KEY_P10 = "p10";

    public static final String KEY_P11 = "p11";
    public static final String KEY_P12 = "p12";
    public static final String KEY_P13 = "p13";
    public static final String KEY_P14 = "p14";
    public static final String KEY_P15 = "p15";
    public static final String KEY_P16 = "p16";
    public static final String KEY_P17 = "p17";
    public static final String KEY_P18 = "p18";
    public static final String KEY_P19 = "p19";
    public static final String KEY_P20 = "p20";

    public static final String KEY_P21 = "p21";
    public static final String KEY_P22 = "p22";
    public static final String KEY_P23 = "p23";
    public static final String KEY_P24 = "p24";
    public static final String KEY_P25 = "p25";
    public static final String KEY_P26 = "p26";
    public static final String KEY_P27 = "p27";
    public static final String KEY_P28 = "p28";
    public static final String KEY_P29 = "p29";
    public static final String KEY_P30 = "p30";
    public static final String KEY_P31 = "p31";
    public static final String KEY_P32 = "p32";
    public static final String KEY_P33 = "p33";
    public static final String KEY_P34 = "p34";
    public static final String KEY_P35 = "p35";
    public static final String KEY_P36 = "p36";
    public static final String KEY_P37 = "p37";

    /**
     * Single shared slot; a new assignment replaces any file set earlier.
     */
    public static File RECEIPT_TOUPLOAD;

    public static Activity consumerTabActivity;
    public static Activity walletContentActivity;
    /**
     * Set independently of each other; getDataFromDB updates neither, so the index may not match a
     * position in the rebuilt wallet lists.
     */
    public static Program SELECTEDPROGRAM;
    public static int SELECTEDPROGRAMINDEX = 0;

    public static int PARTICIPATINGHEIGHT = 0;
    public static int REWARDSHEIGHT = 0;

    /**
     * Filled by Database_GetCountry or Database_AddCountry from the Country table;
     * COUNTRYPOKETLIST holds the smaller Country_Poket table converted to Country objects.
     */
    public static ArrayList<Country> COUNTRYLIST = new ArrayList<>();
    public static ArrayList<Country> COUNTRYPOKETLIST = new ArrayList<>();

    /**
     * Rebuilt by getDataFromDB: WALLETLIST gets every program of the logged-in consumer in query
     * order, WALLETCARDLIST those whose program_type is not 3, and WALLETVOUCHERLIST those of type
     * 3. The card and voucher lists are sorted by SelectedWallet_SortBy. Each refresh assigns new
     * lists, so references held elsewhere keep the old contents.
     */
    public static ArrayList<Program> WALLETLIST = new ArrayList<>();
    public static ArrayList<Program> WALLETCARDLIST = new ArrayList<>();
    public static ArrayList<Program> WALLETVOUCHERLIST = new ArrayList<>();
    /**
     * Origin for the Nearest sort; while both stay 0, distances are measured from latitude 0,
     * longitude 0.
     */
    public static double locallatitude = 0;
    public static double locallongitude = 0;
    public static int inboxCount = 0;

    public static ArrayList<String> downloadnewsvoucherformat = new ArrayList<>();
    public static boolean REWARDSHEIGHTCALC = true;
    public static boolean REFRESHWALLETVOUCHER = false;
    public static boolean REFRESHWALLETCONTENT = false;
    public static boolean CALLPNS = false;
    public static int CONSUMERCURRENTTAB = 0;
    public static int CONSUMERWALLETDETAILSCURRENTTAB = 0;

    public static String globalSwitchTabFlag = "";
    public static String globalSwitchTabMessages = "";
    public static String globalRefreshMemberDetails = "";
    public static String globalRefreshVoucherList = "";
    public static List<String> globalProductFocusSelectionArray = new ArrayList<>();
    public static int globalCurrentTabIndex = 0;
    public static String globalLogInTimeStamps = "";
    public static String globalLogOutTimeStamps = "";
    public static String globalUserAddress = "";
    public static String globalActiveTabIndex = "";

    public static String globaldraftRecordDbIndex = "-1";
    public static String globalAddOrderDateSelection = "";
    public static List<String> globalTabRefreshListArray = new ArrayList<>();
    public static List<String> globalResellerListArray = new ArrayList<>();
    public static List<String> globalOrderItemNamesListArray = new ArrayList<>();
    public static List<String> globalOrderItemTotalPricesListArray = new ArrayList<>();

    public static String PNSMESSAGE = "";

    /**
     * Created in onCreate; getRestService returns null if called before then.
     */
    private static RestService restService;

    /**
     * Runs once when the process starts, before any activity. It fills the device fields and
     * builds the single RestService shared through getRestService. The Retrofit instance parses
     * bodies with the Simple XML converter and lets RestService methods return RxJava 2 types. Its
     * base URL comes from PoketConsumerUrls.BASE_URL, not from HTTP_NAME or SUBDOMAIN_NAME, and
     * Retrofit rejects a base URL whose path does not end in '/'.
     */
    @Override
    public void onCreate() {
        // Must stay first: SugarApp's onCreate prepares the Sugar ORM context that every Database_
        // method and query here relies on.
        super.onCreate();

        connectivitymanager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        globalDeviceOS = String.valueOf(android.os.Build.VERSION.SDK_INT);
        globalDeviceModel = getDeviceName();

        // Default client settings; no interceptors or timeouts are added.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

        restService = new Retrofit.Builder()
                .baseUrl(PoketConsumerUrls.BASE_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okBuilder.build())
                .build()
                .create(RestService.class);
    }

    /**
     * Builds a readable device name from Build.MANUFACTURER and Build.MODEL. The prefix test is
     * case-sensitive: with manufacturer "abc", model "abc X1" gives "Abc X1" and model "X1" gives
     * "Abc X1", but model "ABC X1" gives "Abc ABC X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns an identifier and also stores it in globalDeviceImei. From Android 10 (API 29) it
     * reads Settings.Secure.ANDROID_ID. Below that it asks TelephonyManager.getDeviceId, which
     * needs the READ_PHONE_STATE permission and throws SecurityException without it, and uses
     * ANDROID_ID when that returns null.
     */
    public static String getDeviceId(Context context) {
        String deviceTerminalId = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            deviceTerminalId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is called twice, once for the null test and once for the value.
            if (mTelephony.getDeviceId() != null) {
                deviceTerminalId = mTelephony.getDeviceId();
            } else {
                deviceTerminalId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        globalDeviceImei = deviceTerminalId;

        return deviceTerminalId;
    }

    /**
     * Upper-cases only the first character and leaves the rest: "abc x1" becomes "Abc x1". Null or
     * empty input yields "", and a string that already starts in upper case is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Hides the soft keyboard attached to the view's window; HIDE_NOT_ALWAYS leaves open a
     * keyboard that was shown with SHOW_FORCED.
     */
    public static void hideKeyBoard(Context context, View view){
        InputMethodManager inputMethodManager =(InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the default zone's ID, such as "Europe/London", from a fresh Calendar.
     * globalTimeZone stores the result once at class load, so only a new call to this method sees
     * a zone change made while the process runs.
     */
    public static String getTimeZone() {

        // Retrieve Device time zone
        final Calendar c = Calendar.getInstance();
        TimeZone tz = c.getTimeZone();
        return tz.getID();
    }

    /**
     * Cuts the text at the "*%8%*" marker, appends one '*' and passes the result to
     * DecodingModifiers.DecodeResponse. With a single marker, "a*b*%8%*x" becomes "a*b**" before
     * decoding. Without a marker the text goes to the decoder unchanged and no '*' is added.
     */
    public static String splittingarraypattern (String s) {
        Matcher m;
        Pattern p = Pattern.compile("[*][%][8][%][*]");
        // The matcher keeps scanning the original string; reassigning s inside the loop does not
        // change what it searches.
        m = p.matcher(s);

        while (m.find()) {
            s = s.substring(0, m.start());
            s = s + "*";
        }

        return DecodingModifiers.DecodeResponse(s);

    }

    /**
     * Makes the same cut as splittingarraypattern without the added '*': with one marker,
     * "a*b*%8%*x" yields "a*b*" for decoding. getListOfItem sends its input through this method
     * before splitting on '*'.
     */
    public static String splittingpattern (String s) {
        Matcher m;
        Pattern p = Pattern.compile("[*][%][8][%][*]");
        m = p.matcher(s);

        while (m.find()) {
            s = s.substring(0, m.start());
        }

        return DecodingModifiers.DecodeResponse(s);

    }

    /**
     * A case-insensitive substring test that scans start positions from the right. An empty search
     * text always matches, a search text longer than str never does, and a null argument throws.
     * ("Fendetor", "RICH") matches on the first check, at index 5.
     */
    public static boolean containsIgnoreCase(String str,String searchStr)     {
        // Computed before str is touched, so a null searchStr throws here, while an empty one
        // returns true even when str is null.
        final int length = searchStr.length();
        if (length == 0)
            return true;

        // Starts at the last index where searchStr still fits; for a searchStr longer than str
        // this is negative and the loop never runs.
        for (int i = str.length() - length; i >= 0; i--) {

            // Both case forms of the first search character serve as a cheap filter, so
            // regionMatches runs only at candidate positions.
            char secondchar = Character.toLowerCase(searchStr.charAt(0));
            char firstchar = Character.toUpperCase(searchStr.charAt(0));

            char actualstr = str.charAt(i);

            if(actualstr == firstchar || actualstr==secondchar)
            {
                // With ignoreCase true, regionMatches compares the whole length, including the
                // characters the first-character filter did not check.
                if(str.regionMatches(true,i,searchStr,0,length) ) {
                    return true;
                }
            }


        }
        return false;

    }

    /**
     * Keeps the text after the "*%8%*" marker and decodes it: for a single marker, "a*b*%8%*x"
     * passes "x" to DecodingModifiers.DecodeResponse, the part splittingpattern discards. Without
     * a marker the whole text is decoded.
     */
    public static String getServerTime (String s) {
        Matcher m;
        Pattern p = Pattern.compile("[*][%][8][%][*]");
        m = p.matcher(s);

        while (m.find()) {
            s = s.substring(m.end());
        }

        return DecodingModifiers.DecodeResponse(s);

    }

    /**
     * Each call creates a new Random. 'H' comes out with probability 2/19 and each of 'I' to 'Y'
     * with 1/19; 'G' and 'Z' never appear.
     */
    public static char getRandomNumberBetweenAndToCharacter(){
        int  startNum = 'G';
        int  endNum = 'Z';

        char randomCharacer;
        int tempCharacter;

        // Picks from 'G'..'Y'; 'G' itself is replaced by 'H'
        tempCharacter = new Random().nextInt(endNum - startNum) + startNum;
        if (tempCharacter == 71) {
            tempCharacter = 72;
            randomCharacer = (char)tempCharacter;
        } else {
            randomCharacer = (char)tempCharacter;
        }

        return randomCharacer;
    }

    /**
     * Counts whole days from oldDate to currentDate. TimeUnit.DAYS.convert drops the remainder
     * toward zero: 47 hours gives 1, minus 47 hours gives -1, and anything under 24 hours gives 0.
     * Across a daylight-saving change a span between two midnights can be an hour short, and it
     * then counts one day fewer.
     */
    public static long getDateDifference(Date oldDate, Date currentDate) {
        long diff = currentDate.getTime() - oldDate.getTime();
        long TimeinDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return TimeinDays;
    }

    // debug console function

    public static void debug(int mode, String TAG, String data) {
        // Writes with Log.d only when TAG is not "Float", ENABLELOG is 1 and mode is 1, so
        // ENABLELOG's default 0 silences every call. Null data logs a fixed notice under TAG
        // itself. Otherwise an empty TAG or empty data is skipped, and the rest goes out under TAG
        // with a fixed prefix. A null TAG throws at the equals call.
        if ( !(TAG.equals("Float")) ) {
            if (ENABLELOG == 1) {
                if (mode == 1) {
                    if (data == null) {
                        Log.d(TAG, ": message data is null");
                    } else {
                        if (TAG.length() > 0 && data.length() > 0) {
                            Log.d("gokul" + TAG, data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the versionName of the app's own package. If the package lookup fails it returns
     * "1.0.0", the same text as APP_VERSION's default.
     */
    public static String GetSoftwareVersion(Activity mActivity) {
        String productVersion = "1.0.0";
        try {
            PackageInfo manager = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            productVersion = manager.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return productVersion;
    }

    // Database Operation

    public static void Database_GetCountry () {

        // Loads both country tables into memory and seeds each on first use. When Country is
        // empty, Database_AddCountry both inserts the rows and fills COUNTRYLIST, so that branch
        // needs no copy here.
        List<Country> countryList = Country.findWithQuery(Country.class, "Select * from Country");

        if (countryList.isEmpty()) {
            Database_AddCountry();
        } else {
            // A fresh list replaces COUNTRYLIST rather than clearing it, so lists handed out
            // earlier keep their old rows.
            COUNTRYLIST = new ArrayList<>();
            COUNTRYLIST.addAll(countryList);
        }

        List<CountryPoket> countryPoketList = CountryPoket.findWithQuery(CountryPoket.class, "Select * from Country_Poket");

        // Country_Poket is checked on its own, so either table can be seeded without the other.
        if (countryPoketList.isEmpty()) {
            Database_AddPoketCountry();
        } else {
            if (!countryPoketList.isEmpty()) {
                COUNTRYPOKETLIST = new ArrayList<>();
                for (int i=0; i< countryPoketList.size(); i++) {

                    // Each CountryPoket row is copied into a Country with the same id, name, dial
                    // code, short code and currency, so COUNTRYPOKETLIST has the same element type
                    // as COUNTRYLIST.
                    COUNTRYPOKETLIST.add(new Country(countryPoketList.get(i).getCountryId(), countryPoketList.get(i).getCountryName(), countryPoketList.get(i).getCountryCode(), countryPoketList.get(i).getCountryShortCode(), countryPoketList.get(i).getCountryCurrencyCode()));

                }
            }

        }
    }

    /**
     * Inserts the full country table, one save per row, with the fields id, name, dial code, short
     * code and currency code. It does not check for existing rows, so a call on a filled table
     * adds duplicates; Database_GetCountry calls it only when the table is empty. Several rows
     * share a dial code, such as "1" for Canada, Puerto Rico and the United States, and some have
     * an empty short or currency code.
     */
    public static void Database_AddCountry () {

        Country country = new Country("1", "Afghanistan" , "93" , "AF", "AFN");
        country.save();

        country = new Country("2", "Albania" , "355" , "AL", "ALL");
        country.save();

        country = new Country("3", "Algeria" , "213" , "DZ", "DZD");
        country.save();

        country = new Country("4", "American Samoa" , "1684" , "AS", "USD");
        country.save();

        country = new Country("5", "Andorra" , "376" , "AD", "EUR");
        country.save();

        country = new Country("6", "Angola" , "244" , "AO", "AOA");
        country.save();

        country = new Country("7", "Anguilla" , "1264" , "AI", "XCD");
        country.save();

        country = new Country("8", "Antarctica" , "672" , "AQ", "");
        country.save();

        country = new Country("9", "Antigua and Barbuda" , "1268" , "AG", "XCD");
        country.save();

        country = new Country("10", "Argentina" , "54" , "AR", "ARS");
        country.save();

        country = new Country("11", "Armenia" , "374" , "AM", "AMD");
        country.save();

        country = new Country("12", "Aruba" , "297" , "AW", "AWG");
        country.save();

        country = new Country("13", "Australia" , "61" , "AU", "AUD");
        country.save();

        country = new Country("14", "Austria" , "43" , "AT", "EUR");
        country.save();

        country = new Country("15", "Azerbaijan" , "994" , "AZ", "AZN");
        country.save();

        country = new Country("16", "Bahamas" , "1242" , "BS", "BSD");
        country.save();

        country = new Country("17", "Bahrain" , "973" , "BH", "BHD");
        country.save();

        country = new Country("18", "Bangladesh" , "880" , "BD", "BDT");
        country.save();

        country = new Country("19", "Barbados" , "1246" , "BB", "BBD");
        country.save();

        country = new Country("20", "Belarus" , "375" , "BY", "BYR");
        country.save();

        country = new Country("21", "Belgium" , "32" , "BE", "EUR");
        country.save();

        country = new Country("22", "Belize" , "501" , "BZ", "BZD");
        country.save();

        country = new Country("23", "Benin" , "229" , "BJ", "XOF");
        country.save();

        country = new Country("24", "Bermuda" , "1441" , "BM", "BMD");
        country.save();

        country = new Country("25", "Bhutan" , "975" , "BT", "BTN");
        country.save();

        country = new Country("26", "Bolivia" , "591" , "BO", "BOB");
        country.save();

        country = new Country("27", "Bosnia and Herzegovina" , "387" , "BA", "BAM");
        country.save();

        country = new Country("28", "Botswana" , "267" , "BW", "BWP");
        country.save();

        country = new Country("29", "Brazil" , "55" , "BR", "BRL");
        country.save();

        country = new Country("30", "British Indian Ocean Territory" , "246" , "IO", "USD");
        country.save();

        country = new Country("31", "Brunei" , "673" , "BN", "BND");
        country.save();

        country = new Country("32", "Bulgaria" , "359" , "BG", "BGN");
        country.save();

        country = new Country("33", "Burkina Faso" , "226" , "BF", "XOF");
        country.save();

        country = new Country("34", "Burundi" , "257" , "BI", "BIF");
        country.save();

        country = new Country("35", "Cambodia" , "855" , "KH", "KHR");
        country.save();

        country = new Country("36", "Cameroon" , "237" , "CM", "XAF");
        country.save();

        country = new Country("37", "Canada" , "1" , "CA", "CAD");
        country.save();

        country = new Country("38", "Cape Verde" , "238" , "CV", "CVE");
        country.save();

        country = new Country("39", "Cayman Islands" , "1345" , "KY", "KYD");
        country.save();

        country = new Country("40", "Central African Republic" , "236" , "CF", "XAF");
        country.save();

        country = new Country("41", "Chad" , "235" , "TD", "XAF");
        country.save();

        country = new Country("42", "Chile" , "56" , "CL", "CLP");
        country.save();

        country = new Country("43", "China" , "86" , "CN","CNY");
        country.save();

        country = new Country("44", "Christmas Island" , "61" , "CX", "AUD");
        country.save();

        country = new Country("45", "Cocos (Keeling) Islands" , "61" , "CC", "AUD");
        country.save();

        country = new Country("46", "Colombia" , "57" , "CO", "COP");
        country.save();

        country = new Country("47", "Comoros" , "269" , "KM", "KMF");
        country.save();

        country = new Country("48", "Congo" , "242" , "CG", "XAF");
        country.save();

        country = new Country("49", "Cook Islands" , "682" , "CK", "NZD");
        country.save();

        country = new Country("50", "Costa Rica" , "506" , "CR", "CRC");
        country.save();

        country = new Country("51", "Cotedivoire" , "225" , "CI", "XOF");
        country.save();

        country = new Country("52", "Croatia" , "385" , "HR", "HRK");
        country.save();

        country = new Country("53", "Cuba" , "53" , "CU", "CUP");
        country.save();

        country = new Country("54", "Cyprus" , "357" , "CY", "CYP");
        country.save();

        country = new Country("55", "Czech Republic" , "420" , "CZ", "CZK");
        country.save();

        country = new Country("56", "Democratic Republic of the Congo" , "243" , "CD", "CDF");
        country.save();

        country = new Country("57", "Denmark" , "45" , "DK", "DKK");
        country.save();

        country = new Country("58", "Djibouti" , "253" , "DJ", "DJF");
        country.save();

        country = new Country("59", "Dominica" , "1767" , "DM", "XCD");
        country.save();

        country = new Country("60", "Dominican Republic" , "1809" , "DO", "DOP");
        country.save();

        country = new Country("61", "Ecuador" , "593" , "EC", "USD");
        country.save();

        country = new Country("62", "Egypt" , "20" , "EG", "EGP");
        country.save();

        country = new Country("63", "El Salvador" , "503" , "SV", "SVC");
        country.save();

        country = new Country("64", "Equatorial Guinea" , "240" , "GQ", "XAF");
        country.save();

        country = new Country("65", "Eritrea" , "291" , "ER", "ERN");
        country.save();

        country = new Country("66", "Estonia" , "372" , "EE", "EUR");
        country.save();

        country = new Country("67", "Ethiopia" , "251" , "ET", "ETB");
        country.save();

        country = new Country("68", "Falkland Islands (Malvinas)" , "500" , "FK", "FKP");
        country.save();

        country = new Country("69", "Faroe Islands" , "298" , "FO", "DKK");
        country.save();

        country = new Country("70", "Fiji" , "679" , "FJ", "FJD");
        country.save();

        country = new Country("71", "Finland" , "358" , "FI", "EUR");
        country.save();

        country = new Country("72", "France" , "33" , "FR", "EUR");
        country.save();

        country = new Country("73", "French Guiana" , "594" , "GF", "EUR");
        country.save();

        country = new Country("74", "French Polynesia" , "689" , "PF", "XPF");
        country.save();

        country = new Country("75", "Gabon" , "241" , "GA", "XAF");
        country.save();

        country = new Country("76", "Gambia" , "220" , "GM", "GMD");
        country.save();

        country = new Country("77", "Georgia" , "995" , "GE", "GEL");
        country.save();

        country = new Country("78", "Germany" , "49" , "DE", "EUR");
        country.save();

        country = new Country("79", "Ghana" , "233" , "GH", "GHS");
        country.save();

        country = new Country("80", "Gibraltar" , "350" , "GI", "GIP");
        country.save();

        country = new Country("81", "Greece" , "30" , "GR", "EUR");
        country.save();

        country = new Country("82", "Greenland" , "299" , "GL", "DKK");
        country.save();

        country = new Country("83", "Grenada" , "1473" , "GD", "XCD");
        country.save();

        country = new Country("84", "Guadaloupe" , "590" , "GP", "EUR");
        country.save();

        country = new Country("85", "Guam" , "1671" , "GU", "USD");
        country.save();

        country = new Country("86", "Guatemala" , "502" , "GT", "GTQ");
        country.save();

        country = new Country("87", "Guinea" , "224" , "GN", "GNF");
        country.save();

        country = new Country("88", "Guinea-Bissau" , "245" , "GW", "GWP");
        country.save();

        country = new Country("89", "Guyana" , "592" , "GY", "GYD");
        country.save();

        country = new Country("90", "Haiti" , "509" , "HT", "HTG");
        country.save();

        country = new Country("91", "Honduras" , "504" , "HN", "HNL");
        country.save();

        country = new Country("92", "Hong Kong" , "852" , "HK", "HKD");
        country.save();

        country = new Country("93", "Hungary" , "36" , "HU", "HUF");
        country.save();

        country = new Country("94", "Iceland" , "354" , "IS", "ISK");
        country.save();

        country = new Country("95", "India" , "91" , "IN", "INR");
        country.save();

        country = new Country("96", "Indonesia" , "62" , "ID", "IDR");
        country.save();

        country = new Country("97", "Iran" , "98" , "IR", "IRR");
        country.save();

        country = new Country("98", "Iraq" , "964" , "IQ", "IQD");
        country.save();

        country = new Country("99", "Ireland" , "353" , "IE", "EUR");
        country.save();

        country = new Country("100", "Isle of Man" , "44" , "IM", "GBP");
        country.save();

        country = new Country("101", "Israel" , "972" , "IL", "ILS");
        country.save();

        country = new Country("102", "Italy" , "39" , "IT", "EUR");
        country.save();

        country = new Country("103", "Jamaica" , "1876" , "JM", "JMD");
        country.save();

        country = new Country("104", "Japan" , "81" , "JP", "JPY");
        country.save();

        country = new Country("105", "Jordan" , "962" , "JO", "JOD");
        country.save();

        country = new Country("106", "Kazakhstan" , "7" , "KZ", "KZT ");
        country.save();

        country = new Country("107", "Kenya" , "254" , "KE", "KES");
        country.save();

        country = new Country("108", "Kiribati" , "686" , "KI", "AUD");
        country.save();

        country = new Country("109", "Kuwait" , "965" , "KW", "KWD");
        country.save();

        country = new Country("110", "Kyrgyzstan" , "996" , "KG", "KGS");
        country.save();

        country = new Country("111", "Laos" , "856" , "LA", "LAK");
        country.save();

        country = new Country("112", "Latvia" , "371" , "LV", "LVL");
        country.save();

        country = new Country("113", "Lebanon" , "961" , "LB", "LBP");
        country.save();

        country = new Country("114", "Lesotho" , "266" , "LS", "LSL");
        country.save();

        country = new Country("115", "Liberia" , "231" , "LR", "LRD");
        country.save();

        country = new Country("116", "Libya" , "218" , "LY", "LYD");
        country.save();

        country = new Country("117", "Liechtenstein" , "423" , "LI", "CHF");
        country.save();

        country = new Country("118", "Lithuania" , "370" , "LT", "LTL");
        country.save();

        country = new Country("119", "Luxembourg" , "352" , "LU", "EUR");
        country.save();

        country = new Country("120", "Macao" , "853" , "MO", "MOP");
        country.save();

        country = new Country("121", "Macedonia" , "389" , "MK", "MKD");
        country.save();

        country = new Country("122", "Madagascar" , "261" , "MG", "MGA");
        country.save();

        country = new Country("123", "Malawi" , "265" , "MW", "MWK");
        country.save();

        country = new Country("124", "Malaysia" , "60" , "MY", "MYR");
        country.save();

        country = new Country("125", "Maldives" , "960" , "MV", "MVR");
        country.save();

        country = new Country("126", "Mali" , "223" , "ML", "XOF");
        country.save();

        country = new Country("127", "Malta" , "356" , "MT", "EUR");
        country.save();

        country = new Country("128", "Marshall Islands" , "692" , "MH", "USD");
        country.save();

        country = new Country("129", "Martinique" , "596" , "MQ", "EUR");
        country.save();

        country = new Country("130", "Mauritania" , "222" , "MR", "MRO");
        country.save();

        country = new Country("131", "Mauritius" , "230" , "MU", "MUR");
        country.save();

        country = new Country("132", "Mayotte" , "262" , "YT", "EUR");
        country.save();

        country = new Country("133", "Mexico" , "52" , "MX", "MXN");
        country.save();

        country = new Country("134", "Micronesia" , "691" , "FM", "USD");
        country.save();

        country = new Country("135", "Moldava" , "373" , "MD", "MDL");
        country.save();

        country = new Country("136", "Monaco" , "377" , "MC", "EUR");
        country.save();

        country = new Country("137", "Mongolia" , "976" , "MN", "MNT");
        country.save();

        country = new Country("138", "Montenegro" , "382" , "ME", "EUR");
        country.save();

        country = new Country("139", "Montserrat" , "1664" , "MS", "XCD");
        country.save();

        country = new Country("140", "Morocco" , "212" , "MA", "MAD");
        country.save();

        country = new Country("141", "Mozambique" , "258" , "MZ", "MZN");
        country.save();

        country = new Country("142", "Myanmar" , "95" , "MM", "MMK");
        country.save();

        country = new Country("143", "Namibia" , "264" , "NA", "NAD");
        country.save();

        country = new Country("144", "Nauru" , "674" , "NR", "AUD");
        country.save();

        country = new Country("145", "Nepal" , "977" , "NP", "NPR");
        country.save();

        // Rows 147 and 146 are saved in that order, as are 227 and 226, so insertion order does
        // not follow the id text.
        country = new Country("147", "Netherlands Antilles" , "599" , "", "ANG");
        country.save();

        country = new Country("146", "Netherlands" , "31" , "NL", "EUR");
        country.save();

        country = new Country("148", "New Caledonia" , "687" , "NC", "XPF");
        country.save();

        country = new Country("149", "New Zealand" , "64" , "NZ", "NZD");
        country.save();

        country = new Country("150", "Nicaragua" , "505" , "NI", "NIO");
        country.save();

        country = new Country("151", "Niger" , "227" , "NE", "XOF");
        country.save();

        country = new Country("152", "Nigeria" , "234" , "NG", "NGN");
        country.save();

        country = new Country("153", "Niue" , "683" , "NU", "NZD");
        country.save();

        country = new Country("154", "Norfolk Island" , "672" , "NF", "AUD");
        country.save();

        country = new Country("155", "North Korea" , "850" , "", "KPW");
        country.save();

        country = new Country("156", "Northern Mariana Islands" , "1670" , "MP", "USD");
        country.save();

        country = new Country("157", "Norway" , "47" , "NO", "NOK");
        country.save();

        country = new Country("158", "Oman" , "968" , "OM", "OMR");
        country.save();

        country = new Country("159", "Pakistan" , "92" , "PK", "PKR");
        country.save();

        country = new Country("160", "Palau" , "680" , "PW", "USD");
        country.save();

        country = new Country("161", "Palestinian Territory" , "970" , "PS", "");
        country.save();

        country = new Country("162", "Panama" , "507" , "PA", "PAB");
        country.save();

        country = new Country("163", "Papua New Guinea" , "675" , "PG", "PGK");
        country.save();

        country = new Country("164", "Paraguay" , "595" , "PY", "PYG");
        country.save();

        country = new Country("165", "Peru" , "51" , "PE", "PEN");
        country.save();

        country = new Country("166", "Philippine" , "63" , "PH", "PHP");
        country.save();

        country = new Country("167", "Pitcairn" , "870" , "PN", "NZD");
        country.save();

        country = new Country("168", "Poland" , "48" , "PL", "PLN");
        country.save();

        country = new Country("169", "Portugal" , "351" , "PT", "EUR");
        country.save();

        country = new Country("170", "Puerto Rico" , "1" , "PR", "USD");
        country.save();

        country = new Country("171", "Qatar" , "974" , "QA", "QAR");
        country.save();

        country = new Country("172", "Reunion" , "262" , "RE", "EUR");
        country.save();

        country = new Country("173", "Romania" , "40" , "RO", "RON");
        country.save();

        country = new Country("174", "Russia" , "7" , "RU", "RUB");
        country.save();

        country = new Country("175", "Rwanda" , "250" , "RW", "RWF");
        country.save();

        country = new Country("176", "Saint Barthelemy" , "590" , "BL", "EUR");
        country.save();

        country = new Country("177", "Saint Helena" , "290" , "SH", "SHP");
        country.save();

        country = new Country("178", "Saint Kitts and Nevis" , "1869" , "KN", "XCD");
        country.save();

        country = new Country("179", "Saint Lucia" , "1758" , "LC", "XCD");
        country.save();

        country = new Country("180", "Saint Martin" , "1599" , "MF", "EUR");
        country.save();

        country = new Country("181", "Saint Pierre and Miquelon" , "508" , "PM", "EUR");
        country.save();

        country = new Country("182", "Saint Vincent and the Grenadines" , "1784" , "VC", "XCD");
        country.save();

        country = new Country("183", "Samoa" , "685" , "WS", "WST");
        country.save();

        country = new Country("184", "San Marino" , "378" , "SM", "EUR");
        country.save();

        country = new Country("185", "Sao Tome and Principe" , "239" , "ST", "STD");
        country.save();

        country = new Country("186", "Saudi Arabia" , "966" , "SA", "SAR");
        country.save();

        country = new Country("187", "Senegal" , "221" , "SN", "XOF");
        country.save();

        country = new Country("188", "Serbia" , "381" , "RS", "RSD");
        country.save();

        country = new Country("189", "Seychelles" , "248" , "SC", "SCR");
        country.save();

        country = new Country("190", "Sierra Leone" , "232" , "SL", "SLL");
        country.save();

        country = new Country("191", "Singapore" , "65" , "SG", "SGD");
        country.save();

        country = new Country("192", "Slovakia" , "421" , "SK", "EUR");
        country.save();

        country = new Country("193", "Slovenia" , "386" , "SI", "EUR");
        country.save();

        country = new Country("194", "Solomon Islands" , "677" , "SB", "SBD");
        country.save();

        country = new Country("195", "Somalia" , "252" , "SO", "SOS");
        country.save();

        country = new Country("196", "South Africa" , "27" , "ZA", "ZAR");
        country.save();

        country = new Country("197", "South Georgia and the South Sandwich Islands" , "500" , "GS", "");
        country.save();

        country = new Country("198", "South Korea" , "82" , "", "");
        country.save();

        country = new Country("199", "Spain" , "34" , "ES", "EUR");
        country.save();

        country = new Country("200", "Sri Lanka" , "94" , "LK", "LKR");
        country.save();

        country = new Country("201", "Sudan" , "249" , "SD", "SDG");
        country.save();

        country = new Country("202", "Suriname" , "597" , "SR", "SRD");
        country.save();

        country = new Country("203", "Svalbard and Jan Mayen" , "47" , "SJ", "NOK");
        country.save();

        country = new Country("204", "Swaziland" , "268" , "SZ", "SZL");
        country.save();

        country = new Country("205", "Sweden" , "46" , "SE", "SEK");
        country.save();

        country = new Country("206", "Switzerland" , "41" , "CH", "CHF");
        country.save();

        country = new Country("207", "Syria" , "963" , "SY", "SYP");
        country.save();

        country = new Country("208", "Taiwan" , "886" , "TW", "TWD");
        country.save();

        country = new Country("209", "Tajikistan" , "992" , "TJ", "TJS");
        country.save();

        country = new Country("210", "Tanzania" , "255" , "TZ", "TZS");
        country.save();

        country = new Country("211", "Thailand" , "66" , "TH", "THB");
        country.save();

        country = new Country("212", "Timor-Leste" , "670" , "TL", "USD");
        country.save();

        country = new Country("213", "Togo" , "228" , "TG", "XOF");
        country.save();

        country = new Country("214", "Tokelau" , "690" , "TK", "NZD");
        country.save();

        country = new Country("215", "Tonga" , "676" , "TO", "TOP");
        country.save();

        country = new Country("216", "Trinidad and Tobago" , "1868" , "TT", "TTD");
        country.save();

        country = new Country("217", "Tunisia" , "216" , "TN", "TND");
        country.save();

        country = new Country("218", "Turkey" , "90" , "TR", "TRY");
        country.save();

        country = new Country("219", "Turkmenistan" , "993" , "TM", "TMM");
        country.save();

        country = new Country("220", "Turks and Caicos Islands" , "1649" , "TC", "USD");
        country.save();

        country = new Country("221", "Tuvalu" , "688" , "TV", "AUD");
        country.save();

        country = new Country("222", "Uganda" , "256" , "UG", "UGX");
        country.save();

        country = new Country("223", "Ukraine" , "380" , "UA", "UAH");
        country.save();

        country = new Country("224", "United Arab Emirates" , "971" , "AE", "AED");
        country.save();

        country = new Country("225", "United Kingdom" , "44" , "GB", "GBP");
        country.save();

        country = new Country("227", "United States Minor Outlying Islands" , "808" , "UM", "USD");
        country.save();

        country = new Country("226", "United States" , "1" , "US", "USD ");
        country.save();

        country = new Country("228", "Uruguay" , "598" , "UY", "UYU");
        country.save();

        country = new Country("229", "Uzbekistan" , "998" , "UZ", "UZS");
        country.save();

        country = new Country("230", "Vanuatu" , "678" , "VU", "VUV");
        country.save();

        country = new Country("231", "Vatican City" , "39" , "", "");
        country.save();

        country = new Country("232", "Venezuela" , "58" , "VE", "VEF");
        country.save();

        country = new Country("233", "Vietnam" , "84" , "VN", "VND");
        country.save();

        country = new Country("234", "Virgin Islands, British" , "1284" , "VG", "USD");
        country.save();

        country = new Country("235", "Virgin Islands, US" , "1340" , "VI", "USD");
        country.save();

        country = new Country("236", "Wallis and Futuna" , "681" , "WF", "XPF");
        country.save();

        country = new Country("237", "Western Sahara" , "212" , "EH", "MAD");
        country.save();

        country = new Country("238", "Yemen" , "967" , "YE", "YER");
        country.save();

        country = new Country("239", "Zambia" , "260" , "ZM", "ZMK");
        country.save();

        country = new Country("240", "Zimbabwe" , "263" , "ZW", "ZWD");
        country.save();


        // Retrieve Country
        List<Country> countryList = Country.findWithQuery(Country.class, "Select * from Country");
        // Reloads from the table instead of keeping the objects just created, so COUNTRYLIST holds
        // what the query returns; the query has no ORDER BY.
        COUNTRYLIST = new ArrayList<>();
        COUNTRYLIST.addAll(countryList);

    }

    /**
     * Seeds the short Country_Poket table with some of the rows in Database_AddCountry, using the
     * same ids and codes ("191" and "65" for Singapore), then rebuilds COUNTRYPOKETLIST from it.
     * Like Database_AddCountry it inserts without checking for existing rows. Canada and the
     * United States both carry dial code "1", which matters for Database_CheckCountry.
     */
    public static void Database_AddPoketCountry() {

        // ID, NAME, CODE, SHORTCODE, CURRENRY CODE
        CountryPoket country = new CountryPoket("13" , "Australia" , "61" , "AU", "AUD");
        country.save();

        country = new CountryPoket("37" , "Canada" , "1" , "CA", "CAD");
        country.save();

        country = new CountryPoket("96" , "Indonesia" , "62" , "ID", "IDR");
        country.save();

        country = new CountryPoket("98" , "Iraq" , "964" , "IQ", "IQD");
        country.save();

        country = new CountryPoket("124" , "Malaysia" , "60" , "MY", "MYR");
        country.save();

        country = new CountryPoket("149" , "New Zealand" , "64" , "NZ", "NZD");
        country.save();

        country = new CountryPoket("152" , "Nigeria" , "234" , "NG", "NGN");
        country.save();

        country = new CountryPoket("191" , "Singapore" , "65" , "SG", "SGD");
        country.save();

        country = new CountryPoket("211" , "Thailand" , "66" , "TH", "THB");
        country.save();

        country = new CountryPoket("226", "United States" , "1" , "US", "USD ");
        country.save();

        country = new CountryPoket("233" , "Vietnam" , "84" , "VN", "VND");
        country.save();

        // Retrieve Country
        List<CountryPoket> countryList = CountryPoket.findWithQuery(CountryPoket.class, "Select * from Country_Poket");

        // Converts rows to Country the same way Database_GetCountry does; if the query returns
        // nothing, the earlier COUNTRYPOKETLIST stays.
        if (!countryList.isEmpty()) {
            COUNTRYPOKETLIST = new ArrayList<>();
            for (int i=0; i< countryList.size(); i++) {

                COUNTRYPOKETLIST.add(new Country(countryList.get(i).getCountryId(), countryList.get(i).getCountryName(), countryList.get(i).getCountryCode(), countryList.get(i).getCountryShortCode(), countryList.get(i).getCountryCurrencyCode()));

            }
        }

    }

    /**
     * Shows a message dialog whose single button, labelled name, only dismisses it; nothing runs
     * after the click. It must be called on the UI thread with an activity that is still running.
     */
    public static void AlertDialogOneButton(Activity mActivity, String information, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(information)
                .setPositiveButton(name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks up a dial code in Country_Poket only, not in the full Country table, and returns the
     * first match as a Country, or null when nothing matches. For "1" both the Canada and the
     * United States rows match, and whichever row the query returns first wins, since there is no
     * ORDER BY.
     */
    public static Country Database_CheckCountry (String input) {

        List<CountryPoket> countryList = CountryPoket.findWithQuery(CountryPoket.class, "Select * from Country_Poket where countrycode = ?", input);

        if (!countryList.isEmpty()) {

            return new Country(countryList.get(0).getCountryId(), countryList.get(0).getCountryName(), countryList.get(0).getCountryCode(), countryList.get(0).getCountryShortCode(), countryList.get(0).getCountryCurrencyCode());

        }
        return null;
    }

    /**
     * Rebuilds the three wallet lists for globalLoginConsumerId. WALLETLIST gets every program
     * unsorted; cards (program_type not 3) and vouchers (type 3) are queried and ordered by
     * SelectedWallet_SortBy. Newest and the two brand sorts order in SQL, while Nearest and
     * Expiring compute a key per program and sort in Java. Database_DeleteProgram calls this after
     * each delete.
     */
    public static void getDataFromDB () {

        //ALL
        List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ?", ""+Module.globalLoginConsumerId);
        // These start empty, so an unrecognised sort value leaves both lists empty while
        // WALLETLIST is still filled.
        List<Program> programCardDBList = new ArrayList<>();
        List<Program> programVoucherDBList = new ArrayList<>();

        // The five sort branches are separate ifs on distinct strings, so at most one runs per
        // call, and each comparison ignores case.
        if (SelectedWallet_SortBy.equalsIgnoreCase("Nearest")) {

            // The origin is locallatitude, locallongitude; at the default 0, 0 the order is by
            // distance from that point, not from the user.
            debug(1, "Test", "Location : "+locallatitude+" , "+locallongitude);

            programCardDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type <> ?", ""+Module.globalLoginConsumerId, "3");
            if (!programCardDBList.isEmpty()) {

                ArrayList<ParticipatingOutlet> listOfOutlet = new ArrayList<>();
                ArrayList<Double> distanceList = new ArrayList<>();

                // Each program's key is the distance in kilometres to its nearest outlet; a
                // program with no outlets keeps 0 and so sorts ahead of all others.
                for (int i=0; i<programCardDBList.size(); i++) {

                    listOfOutlet = programCardDBList.get(i).getOutletList();

                    double position = 0;
                    for (int j=0; j<listOfOutlet.size(); j++) {
                        if (j == 0) {
                            // The literal "K" makes getLocationDistance return kilometres; the
                            // coordinates come from each ParticipatingOutlet.
                            position = getLocationDistance(locallatitude, locallongitude, listOfOutlet.get(j).getOutletLatitude(), listOfOutlet.get(j).getOutletLongitude(), "K");
                        } else {
                            if (position > getLocationDistance(locallatitude, locallongitude, listOfOutlet.get(j).getOutletLatitude(), listOfOutlet.get(j).getOutletLongitude(), "K")) {
                                position = getLocationDistance(locallatitude, locallongitude, listOfOutlet.get(j).getOutletLatitude(), listOfOutlet.get(j).getOutletLongitude(), "K");
                            }
                        }
                    }

                    // Index i of distanceList stays aligned with index i of programCardDBList, and
                    // the sort below swaps both together to keep it that way.
                    distanceList.add(position);

                    debug(1, "Test", "Program : "+programCardDBList.get(i).getProgramTitle()+" , Distance : "+position);

                }

                // Rearrange index base on Where is near and far
                for(int j=0; j<programCardDBList.size();++j){// bubble sort outer loop
                    // Each inner pass carries the largest remaining distance to the end, and n
                    // passes over n items are enough. Swapping only on strict greater-than keeps
                    // equal distances in query order. Example: [3.2, 0.5, 1.0] becomes [0.5, 1.0,
                    // 3.2] after the first pass.
                    for(int i=1; i<programCardDBList.size();++i){
                        if(distanceList.get(i-1) > distanceList.get(i)){
                            Program temp = programCardDBList.get(i-1);
                            double temp1 = distanceList.get(i-1);

                            programCardDBList.set(i-1, programCardDBList.get(i));
                            distanceList.set(i-1, distanceList.get(i));

                            programCardDBList.set(i, temp);
                            distanceList.set(i,temp1);
                        }
                    }
                }

            }

            // Applies the same nearest-outlet key and sort as the card block above to type 3
            // programs; a change to one block has to be made in both for cards and vouchers to
            // order alike.
            programVoucherDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type = ?", ""+Module.globalLoginConsumerId, "3");
            if (!programVoucherDBList.isEmpty()) {

                ArrayList<ParticipatingOutlet> listOfOutlet = new ArrayList<>();
                ArrayList<Double> distanceList = new ArrayList<>();

                for (int i=0; i<programVoucherDBList.size(); i++) {

                    listOfOutlet = programVoucherDBList.get(i).getOutletList();

                    double position = 0;
                    for (int j=0; j<listOfOutlet.size(); j++) {
                        if (j == 0) {
                            position = getLocationDistance(locallatitude, locallongitude, listOfOutlet.get(j).getOutletLatitude(), listOfOutlet.get(j).getOutletLongitude(), "K");
                        } else {
                            if (position > getLocationDistance(locallatitude, locallongitude, listOfOutlet.get(j).getOutletLatitude(), listOfOutlet.get(j).getOutletLongitude(), "K")) {
                                position = getLocationDistance(locallatitude, locallongitude, listOfOutlet.get(j).getOutletLatitude(), listOfOutlet.get(j).getOutletLongitude(), "K");
                            }
                        }
                    }

                    distanceList.add(position);

                    debug(1, "Test", "Program : "+programVoucherDBList.get(i).getProgramTitle()+" , Distance : "+position);

                }

                // Rearrange index base on Where is near and far
                for(int j=0; j<programVoucherDBList.size();++j){// bubble sort outer loop
                    for(int i=1; i<programVoucherDBList.size();++i){
                        if(distanceList.get(i-1) > distanceList.get(i)){
                            Program temp = programVoucherDBList.get(i-1);
                            double temp1 = distanceList.get(i-1);

                            programVoucherDBList.set(i-1, programVoucherDBList.get(i));
                            distanceList.set(i-1, distanceList.get(i));

                            programVoucherDBList.set(i, temp);
                            distanceList.set(i,temp1);
                        }
                    }
                }
            }

        }

        // Sorted in SQL with the latest download_date first; rows with equal dates come in no
        // guaranteed order.
        if (SelectedWallet_SortBy.equalsIgnoreCase("Newest")) {

            programCardDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type <> ? ORDER BY download_date DESC", ""+Module.globalLoginConsumerId, "3");
            programVoucherDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type = ? ORDER BY download_date DESC", ""+Module.globalLoginConsumerId, "3");

        }

        if (SelectedWallet_SortBy.equalsIgnoreCase("Expiring")) {

            programCardDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type <> ?", ""+Module.globalLoginConsumerId, "3");
            if (!programCardDBList.isEmpty()) {

                Date dateStart = null;
                ArrayList<Long> distanceList = new ArrayList<>();

                // Formatting today and parsing it back gives today's midnight in the default zone,
                // so the key counts calendar days from the start of today.
                DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String dateNow = simpleDateFormat.format(new Date());

                try {
                    dateStart = simpleDateFormat.parse(dateNow);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An unparsable expiry date keeps the previous value
                Date dateEnd = new Date();

                // Expiry text must match dd-MM-yyyy. A program expiring 5 days after today gets
                // key 5 and one that expired 2 days ago gets -2, so the ascending sort puts
                // expired and soon-expiring programs first.
                for (int i=0; i<programCardDBList.size(); i++) {

                    try {
                        // When this parse fails, dateEnd stays as it was: the current moment for
                        // the first program, which gives key 0, or the previous program's expiry
                        // after that.
                        dateEnd = simpleDateFormat.parse(programCardDBList.get(i).getProgramExpiryDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Calculate the Day of difference
                    distanceList.add(getDateDifference(dateStart, dateEnd));

                }

                // Rearrange index by days until expiry
                for(int j=0; j<programCardDBList.size();++j){// bubble sort outer loop
                    // The same bubble sort as for Nearest, here over long day counts.
                    for(int i=1; i<programCardDBList.size();++i){
                        if(distanceList.get(i-1) > distanceList.get(i)){
                            Program temp = programCardDBList.get(i-1);
                            long temp1 = distanceList.get(i-1);

                            programCardDBList.set(i-1, programCardDBList.get(i));
                            distanceList.set(i-1, distanceList.get(i));

                            programCardDBList.set(i, temp);
                            distanceList.set(i,temp1);
                        }
                    }
                }


            }

            // Vouchers get the same expiry key and sort as cards.
            programVoucherDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type = ?", ""+Module.globalLoginConsumerId, "3");
            if (!programVoucherDBList.isEmpty()) {

                Date dateStart = null;
                ArrayList<Long> distanceList = new ArrayList<>();

                // Same midnight-of-today start as the card block.
                DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String dateNow = simpleDateFormat.format(new Date());

                try {
                    dateStart = simpleDateFormat.parse(dateNow);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An unparsable expiry date keeps the previous value
                Date dateEnd = new Date();

                for (int i=0; i<programVoucherDBList.size(); i++) {

                    try {
                        dateEnd = simpleDateFormat.parse(programVoucherDBList.get(i).getProgramExpiryDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Calculate the Day of difference
                    distanceList.add(getDateDifference(dateStart, dateEnd));

                }

                // Rearrange index by days until expiry
                for(int j=0; j<programVoucherDBList.size();++j){// bubble sort outer loop
                    for(int i=1; i<programVoucherDBList.size();++i){
                        if(distanceList.get(i-1) > distanceList.get(i)){
                            Program temp = programVoucherDBList.get(i-1);
                            long temp1 = distanceList.get(i-1);

                            programVoucherDBList.set(i-1, programVoucherDBList.get(i));
                            distanceList.set(i-1, distanceList.get(i));

                            programVoucherDBList.set(i, temp);
                            distanceList.set(i,temp1);
                        }
                    }
                }


            }

        }

        if (SelectedWallet_SortBy.equalsIgnoreCase("Brand A-Z")) {

            // merchant_name uses SQLite's default binary text comparison, which is case-sensitive,
            // so names starting in lower case sort after those starting in upper case.
            programCardDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type <> ? ORDER BY merchant_name ASC", ""+Module.globalLoginConsumerId, "3");
            programVoucherDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type = ? ORDER BY merchant_name ASC", ""+Module.globalLoginConsumerId, "3");

        }

        if (SelectedWallet_SortBy.equalsIgnoreCase("Brand Z-A")) {

            programCardDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type <> ? ORDER BY merchant_name DESC", ""+Module.globalLoginConsumerId, "3");
            programVoucherDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_type = ? ORDER BY merchant_name DESC", ""+Module.globalLoginConsumerId, "3");

        }

        // New list objects are created on each refresh; screens that kept the old references do
        // not see the change.
        WALLETCARDLIST = new ArrayList<>();
        WALLETCARDLIST.addAll(programCardDBList);

        WALLETVOUCHERLIST = new ArrayList<>();
        WALLETVOUCHERLIST.addAll(programVoucherDBList);

        WALLETLIST = new ArrayList<>();
        WALLETLIST.addAll(programDBList);

    }

    /**
     * Builds Rewards from three parallel strings. Each passes through getListOfItem, so its
     * decoded form is a list of '*'-terminated items, and each detail item is split on ':' into
     * three parts. Decoded ids "7*8*", titles "A*B*" and details "x:y:z*p:q:r*" would give two
     * Rewards: 7, A, x, y, z and 8, B, p, q, r. A first item of "none" means no rewards.
     */
    public static ArrayList<Rewards> getRewardsArrayStringData(String rewardId, String rewardTitle, String rewardDetail) {

        ArrayList<Rewards> rewardList = new ArrayList<>();

        ArrayList<String> rewardIdList = getListOfItem(rewardId);
        ArrayList<String> rewardTitleList = getListOfItem(rewardTitle);

        ArrayList<String> rewardDetail1List = new ArrayList<>();
        ArrayList<String> rewardDetail2List = new ArrayList<>();
        ArrayList<String> rewardDetail3List = new ArrayList<>();

        // The detail string must decode to at least one item, because get(0) is read before any
        // size check; a "none" first item, in any letter case, skips the details. Every detail
        // item needs at least three ':'-separated fields, and each call in the loop parses and
        // decodes the whole string again.
        if (!getListOfItem(rewardDetail).get(0).toString().equalsIgnoreCase("none")) {
            for (int i=0; i<getListOfItem(rewardDetail).size(); i++) {
                rewardDetail1List.add(getListOfSubItem(getListOfItem(rewardDetail).get(i).toString()).get(0).toString());
                rewardDetail2List.add(getListOfSubItem(getListOfItem(rewardDetail).get(i).toString()).get(1).toString());
                rewardDetail3List.add(getListOfSubItem(getListOfItem(rewardDetail).get(i).toString()).get(2).toString());
            }
        }

        if (!rewardIdList.isEmpty()) {
            // Here "none" is matched case-sensitively, unlike the detail check above. Titles and
            // the three detail lists need at least as many entries as ids, or get(i) throws
            // IndexOutOfBoundsException.
            if (!rewardIdList.get(0).equals("none")) {
                for (int i=0; i<rewardIdList.size(); i++) {
                    rewardList.add(new Rewards(rewardIdList.get(i), rewardTitleList.get(i), rewardDetail1List.get(i), rewardDetail2List.get(i), rewardDetail3List.get(i)));
                }
            }
        }


        return rewardList;
    }

    /**
     * Builds ParticipatingOutlet objects from six parallel strings, each split by getListOfItem.
     * Title items are name:branch and location items latitude:longitude; address, phone, city and
     * postcode are plain items. The number of outlets equals the number of branches, and every
     * other list must be at least that long. Decoded titles "N:B1*N:B2*" with locations
     * "1.3:103.8*1.4:103.9*" give two outlets.
     */
    public static ArrayList<ParticipatingOutlet> getOutletArrayStringData(String outletTitle, String outletLocation, String outletAddress, String outletPhone, String outletCity, String outletPostcode) {

        ArrayList<String> outletTitleList = getListOfItem(outletTitle);
        ArrayList<String> outletTitleNameList = new ArrayList<>();
        ArrayList<String> outletTitleBranchList = new ArrayList<>();

        // The "none" check is case-sensitive, and on a match no outlets are made, whatever the
        // other strings hold. Title and location strings must decode to at least one item, since
        // get(0) is read without a guard.
        if (!getListOfItem(outletTitle).get(0).equals("none")) {
            for (int i=0; i<outletTitleList.size(); i++) {
                outletTitleNameList.add(getListOfSubItem(outletTitleList.get(i).toString()).get(0));
                outletTitleBranchList.add(getListOfSubItem(outletTitleList.get(i).toString()).get(1));
            }
        }

        ArrayList<String> outletLocationList = getListOfItem(outletLocation);
        ArrayList<String> outletLatitudeList = new ArrayList<>();
        ArrayList<String> outletLongitudeList = new ArrayList<>();

        // Each location item needs both parts, latitude first, or get(1) throws.
        if (!getListOfItem(outletLocation).get(0).equals("none")) {
            for (int i=0; i<outletLocationList.size(); i++) {
                outletLatitudeList.add(getListOfSubItem(outletLocationList.get(i).toString()).get(0));
                outletLongitudeList.add(getListOfSubItem(outletLocationList.get(i).toString()).get(1));
            }
        }

        ArrayList<String> outletAddressList = getListOfItem(outletAddress);
        ArrayList<String> outletPhoneList = getListOfItem(outletPhone);

        ArrayList<String> outletCityList = getListOfItem(outletCity);
        ArrayList<String> outletPostcodeList = getListOfItem(outletPostcode);

        ArrayList<ParticipatingOutlet> participatingOutletList = new ArrayList<>();
        // The constructor takes longitude before latitude, and parseDouble throws
        // NumberFormatException for text that is not a number.
        for (int i=0; i<outletTitleBranchList.size(); i++) {
            participatingOutletList.add(new ParticipatingOutlet(outletTitleBranchList.get(i), outletTitleNameList.get(i), outletCityList.get(i), outletPhoneList.get(i), Double.parseDouble(outletLongitudeList.get(i)), Double.parseDouble(outletLatitudeList.get(i)), outletPostcodeList.get(i), outletAddressList.get(i)));
        }

        return participatingOutletList;
    }

    /**
     * procode 3 deletes by program id and serial number, any other code by program id alone, and
     * in each case only the first matching row of this consumer goes. The wallet lists are then
     * rebuilt through getDataFromDB so they match the table.
     */
    public static void Database_DeleteProgram(int procode, String programid, String serialnum) {

        if (procode == 3) {

            List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?", ""+Module.globalLoginConsumerId, programid, serialnum);
            if (!programDBList.isEmpty()) programDBList.get(0).delete();

        } else {

            List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", ""+Module.globalLoginConsumerId, programid);
            if (!programDBList.isEmpty()) programDBList.get(0).delete();

        }

        getDataFromDB();

    }

    /**
     * True when this consumer has any row with the program id, whatever its serial number.
     */
    public static boolean Database_CheckProgramExist (String programId) {

        List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", ""+Module.globalLoginConsumerId, programId);

        if (!programDBList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stricter overload: the id and the serial number must both match, the key used elsewhere in
     * this class for type 3 programs.
     */
    public static boolean Database_CheckProgramExist (String programId, String serialNum) {

        List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?", ""+Module.globalLoginConsumerId, programId, serialNum);

        if (!programDBList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the object as given, with no duplicate check; callers can test with
     * Database_CheckProgramExist first. The wallet lists are not refreshed, so getDataFromDB is
     * needed before the new program shows in them.
     */
    public static void Database_AddProgram (Program mProgram) {

        Program pro = mProgram;
        pro.save();

    }

    /**
     * Updates only the first row found for this consumer and program id; other rows with the same
     * id but a different serial number keep their flag.
     */
    public static void Database_UpdateNewFlag (String programId, boolean flag) {

        List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", ""+Module.globalLoginConsumerId, programId);
        if (!programDBList.isEmpty()) {
            programDBList.get(0).setNewFlag(flag);
            programDBList.get(0).save();
        }

    }

    /**
     * Sets the stripe to true on the row matching id and serial number and leaves the new flag as
     * is, unlike the three-argument form.
     */
    public static void Database_UpdateVoucherStripes (String programId, String serialNum) {

        List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?", ""+Module.globalLoginConsumerId, programId, serialNum);
        if (!programDBList.isEmpty()) {
            programDBList.get(0).setVoucherStripe(true);
            programDBList.get(0).save();
        }

    }

    /**
     * Tick "1" sets the stripe, any other text clears it, and a null Tick throws. The matched row
     * also gets its new flag cleared; when no row matches, nothing changes.
     */
    public static void Database_UpdateVoucherStripes (String programId, String serialNum, String Tick) {

        boolean flag = false;

        if (Tick.equals("1")) {
            flag = true;
        } else {
            flag = false;
        }

        List<Program> programDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?", ""+Module.globalLoginConsumerId, programId, serialNum);
        if (!programDBList.isEmpty()) {
            programDBList.get(0).setVoucherStripe(flag);
            programDBList.get(0).setNewFlag(false);
            programDBList.get(0).save();
        }

    }

    /**
     * Replaces a stored program with mProgram. The first existing row is found by id and serial
     * number for type 3 and by id alone otherwise, and is deleted before mProgram is saved with
     * its new flag cleared. When no row matches, this acts as an insert, and the wallet lists are
     * not rebuilt.
     */
    public static void Database_ReUpdateProgram (Program mProgram) {

        String programId = mProgram.getProgramID();
        String serialnum = "";

        if (mProgram.getProgramType() == 3) {
            serialnum = mProgram.getSerialNumber();

            List<Program> tempDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ? AND serial_number = ?", ""+Module.globalLoginConsumerId, programId, serialnum);
            if (!tempDBList.isEmpty()) tempDBList.get(0).delete();


        } else {
            List<Program> tempDBList = Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", ""+Module.globalLoginConsumerId, programId);
            if (!tempDBList.isEmpty()) tempDBList.get(0).delete();
        }

        mProgram.setNewFlag(false);
        mProgram.save();

    }

    /**
     * Returns this consumer's error-log rows, or an empty list when there are none.
     */
    public static List<ErrorLog> Database_GetErrorLog () {

        return ErrorLog.findWithQuery(ErrorLog.class, "Select * from Error_Log where consumer_id = ?", ""+Module.globalLoginConsumerId);

    }

    /**
     * Deletes matching rows one at a time; rows of other consumers stay.
     */
    public static void Database_DeleteErrorLog () {

        List<ErrorLog> errorList = ErrorLog.findWithQuery(ErrorLog.class, "Select * from Error_Log where consumer_id = ?", ""+Module.globalLoginConsumerId);

        if (!errorList.isEmpty()) {
            for (int i=0; i<errorList.size(); i++) {
                errorList.get(i).delete();
            }
        }

    }

    /**
     * Maps a short code such as "SG" to its dial code using Country_Poket only. Codes absent
     * there, including every country found only in the full table, return 65, which is Singapore's
     * dial code in the seeded rows.
     */
    public static int Database_GetCountryCodeByShortCode (String shortCode) {

        List<CountryPoket> countryList = CountryPoket.findWithQuery(CountryPoket.class, "Select * from Country_Poket where countryshortcode = ?", shortCode);

        if (!countryList.isEmpty()) {
            return countryList.get(0).getCountryCode();
        } else {
            return 65;
        }

    }

    /**
     * Removes the marker through splittingpattern, then splits the decoded text on '*'. Only items
     * followed by a '*' are returned: "a*b*c" gives "a" and "b" and drops "c", "a**b*" gives "a",
     * "" and "b", and text without '*' gives an empty list. Callers use the raw ArrayList as
     * ArrayList<String>.
     */
    private static ArrayList getListOfItem (String characterList) {

        String dataString = splittingpattern(characterList);
        ArrayList<String> item = new ArrayList<>();

        Matcher m;
        Pattern p = Pattern.compile("[*]");
        m = p.matcher(dataString);

        int lastIndex = 0;
        while (m.find()) {
            String findResult = dataString.substring(lastIndex, m.start());
            item.add(findResult);

            lastIndex = m.end();
        }

        return item;
    }

    /**
     * Splits on ':' with String.split, which drops trailing empty fields: "a:b:" gives two items,
     * "a::c" keeps the empty middle one, and "" gives one empty item.
     */
    private static ArrayList<String> getListOfSubItem (String characterList) {

        ArrayList<String> subItem = new ArrayList<>();

        String items[] = characterList.split("[:]");

        for (int x = 0; x < items.length; x++) {
            subItem.add(items[x]);
        }

        return subItem;
    }

    /**
     * Computes great-circle distance by the spherical law of cosines. The central angle in degrees
     * times 60 gives nautical miles, and times 1.1515 statute miles; "K" then converts to
     * kilometres, "N" to nautical miles, and any other unit returns miles. One degree of latitude
     * gives 60 × 1.1515 = 69.09 miles, about 111.2 km.
     */
    private static double getLocationDistance(double lat1, double lon1, double lat2, double lon2, String unit) {

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == "K") {
            dist = dist * 1.609344;
        } else if (unit == "N") {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /**
     * Degrees to radians, so 180 becomes π; rad2deg below is the inverse.
     */
    private static double deg2rad(double deg)     {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad)     {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * True for null, blank text, or "none" in any case with surrounding spaces, so " NONE "
     * counts; anything else is false.
     */
    public static boolean checkEmptyNullNone (String line) {
        if(line == null || line.trim().isEmpty() || line.trim().equalsIgnoreCase("none")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the client built in onCreate, shared by all callers; it is null only if read before
     * onCreate.
     */
    public static RestService getRestService () {
        return restService;
    }
}
