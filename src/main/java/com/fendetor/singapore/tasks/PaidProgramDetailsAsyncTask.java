/*
 * Sends a form-encoded POST of device, consumer and program identifiers to each URL passed to
 * execute, and keeps the last response body as the task's result. onPreExecute and onPostExecute
 * do nothing, so the caller must hand that string to getBrowseProgramDetails. That method reads
 * children p1 to p22 from each <info> element of the XML. CheckValidation then cuts each value
 * into '*'-terminated items, and p3 and p10 items further into ':' fields. The result is a
 * PaidProgram, which also carries the prices and currency given to the constructor.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.PaidProgram;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static com.fendetor.singapore.Module.APPLICATION_TYPEID;
import static com.fendetor.singapore.Module.APP_VERSION;
import static com.fendetor.singapore.Module.HTTPCONNWAIT_TIMEOUT;
import static com.fendetor.singapore.Module.debug;
import static com.fendetor.singapore.Module.globalDeviceImei;
import static com.fendetor.singapore.Module.globalDeviceModel;
import static com.fendetor.singapore.Module.globalDeviceOS;
import static com.fendetor.singapore.Module.globalLoginConsumerId;
import static com.fendetor.singapore.Module.globalTimeZone;
import static com.fendetor.singapore.Module.splittingarraypattern;
import static com.fendetor.singapore.Module.splittingpattern;
import static com.fendetor.singapore.Module.DEVICE_TYPE;
import static com.fendetor.singapore.Module.APPLICATION_LANGUAGEID;

public class PaidProgramDetailsAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Body of the latest successful response. It stays null if every request fails, and a later
     * failing URL leaves an earlier body in place.
     */
    private String AsyncTaskResult;

    private String TAG = PaidProgramDetailsAsyncTask.class.getSimpleName();
    /**
     * Passed as the first argument of every debug call in CheckValidation.
     */
    private int EnableThisLog = 1;

    /**
     * Starts as an empty PaidProgram. getBrowseProgramDetails returns it unchanged when the result
     * is null, parsing throws, or no <info> node exists.
     */
    private PaidProgram browseProgramDetails = new PaidProgram();
    XmlParser parser = new XmlParser();

    private Context context;
    private int countryindex;
    private String programID;
    private String merchantID;
    private String programRewardsID;
    private int programType;
    private String originalPrice;
    private String currentPrice;
    private String currency;

    private ProgressBar mProgressBar;

    /**
     * Stores the identifiers sent in the request body and the price fields that CheckValidation
     * copies into the PaidProgram. The seventh argument is not stored.
     */
    public PaidProgramDetailsAsyncTask(Context context, int countryindex, String programID, String merchantID, String programRewardsID, int programType, String unused, String originalPrice, String currentPrice, String currency) {
        this.context = context;
        this.countryindex = countryindex;
        this.programID = programID;
        this.merchantID = merchantID;
        this.programRewardsID = programRewardsID;
        this.programType = programType;
        this.originalPrice = originalPrice;
        this.currentPrice = currentPrice;
        this.currency = currency;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... urls) {

        // Every URL gets the same body, and each successful response overwrites AsyncTaskResult,
        // so only the last one is returned.
        for (String urlString : urls) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                // Each name and value is URL-encoded in UTF-8 so an '&' or '=' inside a value
                // cannot split a pair. Every value must be non-null: URLEncoder.encode throws
                // NullPointerException on null, and neither catch clause below handles it.
                String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
                data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");

                data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
                data += "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
                data += "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");

                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");

                data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryindex), "UTF-8");

                data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(globalLoginConsumerId, "UTF-8");

                data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
                data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantID, "UTF-8");
                // programRewardsID travels under the welcome_birthday_ids key.
                data += "&" + URLEncoder.encode("welcome_birthday_ids", "UTF-8") + "=" + URLEncoder.encode(programRewardsID, "UTF-8");
                data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");

                Log.d(TAG, "doInBackground: merchant post " + data);

                conn = (HttpURLConnection) url.openConnection();

                // Connect timeout is a fixed 5000 ms; the read timeout comes from
                // HTTPCONNWAIT_TIMEOUT.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(HTTPCONNWAIT_TIMEOUT);

                conn.setRequestMethod("POST");

                // Required before getOutputStream, which otherwise refuses to write a request
                // body.
                conn.setDoOutput(true);

                // Send post data request
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                // Closing the writer also closes os, so the later os.close() has no further
                // effect.
                writer.close();

                // getInputStream sends the request and waits for the reply. For an HTTP error
                // status it throws IOException, which lands in the catch below. With no charset
                // given, the reply is decoded with the platform default.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line terminators, so lines are joined with no separator; a text
                // value that spanned lines loses its newline.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                AsyncTaskResult = result.toString();
                Log.d(TAG, "doInBackground: merchant " + AsyncTaskResult);

                os.close();
                // The connection is already open after the response was read, so this call is
                // ignored.
                conn.connect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, releasing the connection before the next URL.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // Null when no request succeeded.
        return AsyncTaskResult;
    }

    @Override
    protected void onPostExecute(String result) {
    }

    /**
     * Expects the string returned by doInBackground. A null result skips parsing and returns the
     * current browseProgramDetails.
     */
    public PaidProgram getBrowseProgramDetails(String result) {

        if (result != null) {
            try {
                org.w3c.dom.Document doc = parser.getDomElement(result); // getting DOM element
                // Any exception here, including one from calling toString on a null doc, is only
                // logged, and the current browseProgramDetails is returned.
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");
                    // looping through all <info> nodes
                    for (int i = 0; i < nl.getLength(); i++) {
                        // The 22 values are added in order p1 to p22 because CheckValidation reads
                        // them by position. A reordering would shift every field.
                        Element e = (Element) nl.item(i);
                        ArrayList<String> tempResult = new ArrayList<String>();
                        tempResult.add(parser.getValue(e, "p1"));
                        tempResult.add(parser.getValue(e, "p2"));
                        tempResult.add(parser.getValue(e, "p3"));
                        tempResult.add(parser.getValue(e, "p4"));
                        tempResult.add(parser.getValue(e, "p5"));
                        tempResult.add(parser.getValue(e, "p6"));
                        tempResult.add(parser.getValue(e, "p7"));
                        tempResult.add(parser.getValue(e, "p8"));
                        tempResult.add(parser.getValue(e, "p9"));
                        tempResult.add(parser.getValue(e, "p10"));
                        tempResult.add(parser.getValue(e, "p11"));
                        tempResult.add(parser.getValue(e, "p12"));
                        tempResult.add(parser.getValue(e, "p13"));
                        tempResult.add(parser.getValue(e, "p14"));
                        tempResult.add(parser.getValue(e, "p15"));
                        tempResult.add(parser.getValue(e, "p16"));
                        tempResult.add(parser.getValue(e, "p17"));
                        tempResult.add(parser.getValue(e, "p18"));
                        tempResult.add(parser.getValue(e, "p19"));
                        tempResult.add(parser.getValue(e, "p20"));
                        tempResult.add(parser.getValue(e, "p21"));
                        tempResult.add(parser.getValue(e, "p22"));

                        // Each <info> element replaces the previous result, so with several nodes
                        // only the last is kept.
                        browseProgramDetails = CheckValidation(tempResult);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getBrowseProgramDetails: " + e.getMessage());
            }
        }
        return browseProgramDetails;
    }

    /**
     * Returns null only for a null or empty list. Otherwise it needs at least 22 entries; fewer
     * throws IndexOutOfBoundsException, which getBrowseProgramDetails catches.
     */
    private PaidProgram CheckValidation(ArrayList<String> tempResult) {
        PaidProgram pProgram = null;
        if (tempResult != null && tempResult.size() > 0) {

            String p1 = splittingarraypattern(tempResult.get(0));
            String p2 = splittingarraypattern(tempResult.get(1));
            String p3 = splittingarraypattern(tempResult.get(2));
            String p4 = splittingarraypattern(tempResult.get(3));
            String p5 = splittingarraypattern(tempResult.get(4));
            String p6 = splittingarraypattern(tempResult.get(5));
            String p7 = splittingarraypattern(tempResult.get(6));
            String p8 = splittingarraypattern(tempResult.get(7));
            String p9 = splittingarraypattern(tempResult.get(8));
            String p10 = splittingarraypattern(tempResult.get(9));
            String p11 = splittingarraypattern(tempResult.get(10));
            String p12 = splittingarraypattern(tempResult.get(11));
            String p13 = splittingarraypattern(tempResult.get(12));
            String p14 = splittingarraypattern(tempResult.get(13));
            String p15 = splittingarraypattern(tempResult.get(14));
            String p16 = splittingarraypattern(tempResult.get(15));
            String p17 = splittingarraypattern(tempResult.get(16));
            String p18 = splittingarraypattern(tempResult.get(17));
            String p19 = splittingarraypattern(tempResult.get(18));
            String p20 = splittingarraypattern(tempResult.get(19));
            String p21 = splittingarraypattern(tempResult.get(20));
            String p22 = splittingarraypattern(tempResult.get(21)); //restrict validate age

            // Only p1 to p20 are dumped; p21 and p22 are not logged.
            debug(EnableThisLog, TAG, "p1 :" + p1);
            debug(EnableThisLog, TAG, "p2 :" + p2);
            debug(EnableThisLog, TAG, "p3 :" + p3);
            debug(EnableThisLog, TAG, "p4 :" + p4);
            debug(EnableThisLog, TAG, "p5 :" + p5);
            debug(EnableThisLog, TAG, "p6 :" + p6);
            debug(EnableThisLog, TAG, "p7 :" + p7);
            debug(EnableThisLog, TAG, "p8 :" + p8);
            debug(EnableThisLog, TAG, "p9 :" + p9);
            debug(EnableThisLog, TAG, "p10 :" + p10);
            debug(EnableThisLog, TAG, "p11 :" + p11);
            debug(EnableThisLog, TAG, "p12 :" + p12);
            debug(EnableThisLog, TAG, "p13 :" + p13);
            debug(EnableThisLog, TAG, "p14 :" + p14);
            debug(EnableThisLog, TAG, "p15 :" + p15);
            debug(EnableThisLog, TAG, "p16 :" + p16);
            debug(EnableThisLog, TAG, "p17 :" + p17);
            debug(EnableThisLog, TAG, "p18 :" + p18);
            debug(EnableThisLog, TAG, "p19 :" + p19);
            debug(EnableThisLog, TAG, "p20 :" + p20);

            // In this declaration only p_22 gets an initializer; every other list is assigned
            // below before use.
            ArrayList<String> p_1, p_2, p_3, p_4, p_5, p_6, p_7, p_8, p_9, p_10_1, p_11, p_12, p_13, p_14, p_15, p_16, p_17, p_18, p_19, p_20, p_21, p_22 = null;
            ArrayList<String> p_3_1 = null;
            ArrayList<String> p_3_2 = null;
            ArrayList<String> p_3_3 = null;
            ArrayList<String> p_10_list_1 = null;
            ArrayList<String> p_10_list_2 = null;

            p_1 = getListOfItem(p1);
            p_2 = getListOfItem(p2);

            //check none or multiple
            p_3 = getListOfItem(p3);
            // The sentinel "none" leaves p_3_1, p_3_2 and p_3_3 null, and those nulls go into
            // PaidProgram. Otherwise each item is split on ':' into three parallel lists:
            // "A:B:C*D:E:F*" gives [A,D], [B,E], [C,F]. An item with fewer than three fields
            // throws. An empty p_3, with no '*' in p3, throws on get(0).
            if (!p_3.get(0).equals("none")) {
                p_3_1 = new ArrayList<String>();
                p_3_2 = new ArrayList<String>();
                p_3_3 = new ArrayList<String>();
                for (int i3 = 0; i3 < p_3.size(); i3++) {
                    ArrayList<String> temp = getListOfSubItem(p_3.get(i3));
                    p_3_1.add(temp.get(0));
                    p_3_2.add(temp.get(1));
                    p_3_3.add(temp.get(2));
                }
            }

            p_4 = getListOfItem(p4);
            p_5 = getListOfItem(p5);
            p_6 = getListOfItem(p6);
            p_7 = getListOfItem(p7);
            p_8 = getListOfItem(p8);
            p_9 = getListOfItem(p9);

            //check none or multiple
            p_10_1 = getListOfItem(p10);
            // Same "none" rule as p3, but with two fields per item: "X:1*Y:2*" gives p_10_list_1
            // [X,Y] and p_10_list_2 [1,2]. The constructor receives p_10_list_2 before
            // p_10_list_1.
            if (!p_10_1.get(0).equals("none")) {
                p_10_list_1 = new ArrayList<String>();
                p_10_list_2 = new ArrayList<String>();
                for (int i10 = 0; i10 < p_10_1.size(); i10++) {
                    ArrayList<String> temp = getListOfSubItem(p_10_1.get(i10));
                    p_10_list_1.add(temp.get(0));
                    p_10_list_2.add(temp.get(1));
                }
            }

            p_11 = getListOfItem(p11);
            p_12 = getListOfItem(p12);
            p_13 = getListOfItem(p13);
            p_14 = getListOfItem(p14);
            p_15 = getListOfItem(p15);
            p_16 = getListOfItem(p16);
            p_17 = getListOfItem(p17);
            // Replaces the sentinel with "0" so the welcome count always reaches PaidProgram as a
            // numeric string.
            if (p_17.get(0).equals("none")) {
                p_17.set(0, "0");
            }
            p_18 = getListOfItem(p18);
            p_19 = getListOfItem(p19);
            p_20 = getListOfItem(p20);

            p_21 = getListOfItem(p21);
            p_22 = getListOfItem(p22);

            // Most lists contribute only their first item; p_6 to p_13 and p_20 are passed whole.
            // Any list that is empty because its value had no '*' makes get(0) throw.
            pProgram = new PaidProgram(
                    programID,
                    merchantID,
                    programType,
                    p_1.get(0),//Branch Name.
                    p_2.get(0),//Branch Location.
                    p_3_1,//MobilityDesignated
                    p_3_2,//MobilityAddress
                    p_3_3,//MobilityRemarks
                    p_4.get(0),//MainCategory
                    p_5.get(0),//AgeValidate
                    p_6,
                    p_7,
                    p_8,
                    p_9,
                    p_10_list_2,
                    p_10_list_1,
                    p_11,//BookMarkValidate
                    p_12,//Rewards Tagging Validate Toplevel
                    p_13,//PromoCode
                    p_22.get(0),//restrict_age_validate
                    originalPrice,
                    currentPrice,
                    currency,
                    p_14.get(0),//ProgramEnd
                    p_15.get(0),//BranchLatitude
                    p_16.get(0),//BranchLongutitude
                    p_17.get(0),//numberwelcome
                    p_18.get(0),//ProgramRange
                    p_19.get(0),//max purchase per person
                    p_20,
                    p_21.get(0)//MaxPurchaseAmount
            );

        }
        return pProgram;
    }

    /**
     * Collects the text before each '*', so each item must end with '*'. For example "a*b*c" gives
     * [a, b], since text after the last '*' is dropped. "a**" gives [a, ""], and a value with no
     * '*' gives an empty list.
     */
    private ArrayList<String> getListOfItem(String programDetail) {
        programDetail = splittingpattern(programDetail);
        ArrayList<String> tempResult = new ArrayList<String>();
        Pattern patt = Pattern.compile("[*]");
        Matcher m = patt.matcher(programDetail);
        int start = 0;
        while (m.find()) {
            tempResult.add(programDetail.substring(start, m.start()));
            start = m.end();
        }

        return tempResult;
    }

    /**
     * String.split drops trailing empty fields: "x:y:" gives [x, y] while "x::z" gives [x, "", z].
     * An empty input gives a single empty string.
     */
    private ArrayList<String> getListOfSubItem(String programDetail) {
        ArrayList<String> tempResult = new ArrayList<String>();
        String[] parts = programDetail.split("[:]");
        for (int i = 0; i < parts.length; i++) {
            tempResult.add(parts[i]);
        }

        return tempResult;
    }

}
