/*
 * Sends a form-encoded POST to one or more server URLs on a background thread and parses the XML
 * the server returns into lists or a Program object. doInBackground builds the request body from
 * the device and session globals in Module plus the action code, and adds program fields when the
 * action is 88. It returns the last response text it read. getAutosyncResult77 and
 * getAutosyncResult88 are separate public parsers the caller runs on that text. They read each
 * "info" element's p-tags through XmlParser, clean each value with Module.splittingarraypattern,
 * and split it on '*' and ':' with the private helpers. Both parsers store their output in
 * instance fields, so repeated calls on one instance build on earlier results.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Program;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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
import static com.fendetor.singapore.Module.globalDeviceTokenId;
import static com.fendetor.singapore.Module.globalLoginConsumerId;
import static com.fendetor.singapore.Module.globalTimeZone;

/**
 * The type parameters mean URLs go in as Strings, there is no progress value, and the raw response
 * body comes out as a String.
 */
public class AutosyncAsyncTask extends AsyncTask<String, Void, String> {


    private String TAG = "AutosyncAsyncTask";
    private int EnableThisLog = 1;

    private Context context;
    private int action;
    private String AsyncTaskResult;
    private ProgressBar mProgressBar;
    /**
     * Filled by CheckValidationFor77 and never cleared, so each parsed info element adds seven
     * more lists to whatever earlier calls left here.
     */
    private ArrayList<ArrayList<String>> autosyncresult77 = new ArrayList<>();
    /**
     * Holds the most recent Program built by getAutosyncResult88; it is returned as-is when
     * parsing fails or is skipped, so it may be a stale result or null.
     */
    private Program programDetails = null;
    private String programID, programType, merchantID, voucherNo, databaseID, countryindex;
    /**
     * Set from programType in the second constructor: rm gives 1, rs gives 2, rv gives 3; any
     * other code leaves it at 0. It is passed straight into the Program constructor.
     */
    private int programTypeInt;
    // instantiate parser class
    XmlParser parser = new XmlParser();


    /**
     * Used for actions that need no program fields; programType stays null here, so
     * getAutosyncResult88 on such an instance throws inside its try and returns the current
     * programDetails.
     */
    public AutosyncAsyncTask(Context context, int action){
        this.context = context;
        this.action = action;
    }

    /**
     * Stores the identifiers that doInBackground posts when action is 88. programType must not be
     * null, because it is dereferenced right away below.
     */
    public AutosyncAsyncTask(Context context, int action, String programType, String programID, String merchantID, String voucherNo, String databaseID, String countryindex){
        this.context = context;
        this.action = action;
        this.programType = programType;
        this.programID = programID;
        this.merchantID = merchantID;
        this.voucherNo = voucherNo;
        this.databaseID = databaseID;
        this.countryindex = countryindex;

        // The string code is compared case-sensitively, so "RM" matches none of the branches and
        // leaves programTypeInt at 0.
        if(programType.equals("rm")){
            programTypeInt = 1;
        } else if(programType.equals("rs")){
            programTypeInt = 2;
        } else if(programType.equals("rv")){
            programTypeInt = 3;
        }


    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected String doInBackground(String... url) {
        // Each URL gets its own connection; the streams and connection are reset to null per
        // iteration so finally only closes what this round opened.
        for (String serviceURL : url) {
            HttpURLConnection httpConn = null;
            BufferedWriter writer = null;
            BufferedReader reader = null;
            try {
                // Prepare your post data
                URL urlServer = new URL(serviceURL);

                // Encode your key and value
                String data = URLEncoder.encode("device_type", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                // Each pair is appended as &key=value with key and value both URL-encoded as
                // UTF-8, forming an application/x-www-form-urlencoded body such as
                // device_type=X&software_version=Y.
                data += "&" + URLEncoder.encode("software_version", "UTF-8") + "="
                        + URLEncoder.encode(APP_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("os_version", "UTF-8") + "="
                        + URLEncoder.encode(globalDeviceOS, "UTF-8");
                data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "="
                        + URLEncoder.encode(globalDeviceModel, "UTF-8");
                data += "&" + URLEncoder.encode("phone_imei", "UTF-8")
                        + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8")
                        + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "="
                        + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "="
                        + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
                data += "&" + URLEncoder.encode("action", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(this.action), "UTF-8");

                data += "&" + URLEncoder.encode("consumer_id", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(globalLoginConsumerId), "UTF-8");
                data += "&" + URLEncoder.encode("device_token_id", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(globalDeviceTokenId), "UTF-8");

                // For action 88 the six program fields are posted too; URLEncoder.encode throws
                // NullPointerException on a null value, which these catch blocks do not handle, so
                // all of them must be set.
                if(action == 88){
                    data += "&" + URLEncoder.encode("program_type", "UTF-8")
                            + "=" + URLEncoder.encode(String.valueOf(this.programType), "UTF-8");
                    data += "&" + URLEncoder.encode("program_id", "UTF-8")
                            + "=" + URLEncoder.encode(this.programID, "UTF-8");
                    data += "&" + URLEncoder.encode("merchant_id", "UTF-8")
                            + "=" + URLEncoder.encode(this.merchantID, "UTF-8");
                    data += "&" + URLEncoder.encode("voucher_no", "UTF-8")
                            + "=" + URLEncoder.encode(this.voucherNo, "UTF-8");
                    data += "&" + URLEncoder.encode("database_id", "UTF-8")
                            + "=" + URLEncoder.encode(this.databaseID, "UTF-8");
                    data += "&" + URLEncoder.encode("country_index", "UTF-8")
                            + "=" + URLEncoder.encode(this.countryindex, "UTF-8");
                }

                // Logs the full body, including the device identifiers and consumer id, through
                // Module.debug gated by EnableThisLog.
                debug(EnableThisLog, TAG, "postValues "+data);

                URLConnection conn = urlServer.openConnection();
                // Kept in a separate variable so the finally block can disconnect even if a later
                // step throws.
                httpConn = (HttpURLConnection) conn;
                ((HttpURLConnection) conn).setConnectTimeout(5000);
                ((HttpURLConnection) conn).setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                ((HttpURLConnection) conn).setRequestMethod("POST");
                // Required before getOutputStream; without it the connection refuses to open a
                // request body.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Closing the writer after flushing also closes the underlying output stream,
                // which finishes the request body before the response is read.
                writer.write(data);
                writer.flush();
                writer.close();

                // The response is decoded with the platform default charset, since
                // InputStreamReader is given none.
                reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Overwritten for every URL that succeeds, so with several URLs only the last
                // successful response survives; a failed URL leaves the previous value in place.
                AsyncTaskResult = sb.toString();
                System.out.println("AsyncTaskResult "+AsyncTaskResult);

                os.close();
                conn.connect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike; closeQuietly skips nulls, so an exception
                // thrown before a stream was opened is handled here too.
                closeQuietly(writer);
                closeQuietly(reader);
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }
        // Null if no URL produced a response, which the parse methods below treat as "return the
        // current field unchanged".
        return AsyncTaskResult;
    }


    @Override
    protected void onPostExecute(String result) {

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Parses every info element's p1 through p7 and appends the seven '*'-split lists per element
     * to autosyncresult77. For example, two info elements give fourteen more entries, ordered
     * p1..p7 of the first, then p1..p7 of the second.
     */
    public ArrayList<ArrayList<String>> getAutosyncResult77(String xml) {

        if (xml != null) {

            try {
                Document doc = parser.getDomElement(xml); // getting DOM element
                // doc.toString() throws if getDomElement gives null; the catch below then returns
                // the list unchanged.
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");

                    ArrayList<String> listdata = new ArrayList<String>();

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        // One list is reused across elements; this works because
                        // CheckValidationFor77 only reads its values and does not keep the list.
                        listdata.clear();

                        listdata.add(parser.getValue(e, "p1"));
                        listdata.add(parser.getValue(e, "p2"));
                        listdata.add(parser.getValue(e, "p3"));
                        listdata.add(parser.getValue(e, "p4"));
                        listdata.add(parser.getValue(e, "p5"));
                        listdata.add(parser.getValue(e, "p6"));
                        listdata.add(parser.getValue(e, "p7"));

                        autosyncresult77 = CheckValidationFor77(listdata);

                    }
                }
            } catch (Exception e) {

                // Any exception, such as a missing tag or a bad index, ends parsing but keeps the
                // lists already appended from earlier elements.
                return autosyncresult77;
            }

        } else {
            return autosyncresult77;
        }
        return autosyncresult77;
    }

    /**
     * Cleans each of the seven raw values with splittingarraypattern, splits each on '*' with
     * getListOfItem, and appends the results in p1..p7 order to the shared field, which it also
     * returns.
     */
    private ArrayList<ArrayList<String>> CheckValidationFor77(ArrayList<String> listdata) {

        String p1, p2, p3, p4, p5, p6, p7;

        // listdata must hold at least seven entries in tag order; index 0 is p1.
        p1 = Module.splittingarraypattern(listdata.get(0));
        p2 = Module.splittingarraypattern(listdata.get(1));
        p3 = Module.splittingarraypattern(listdata.get(2));
        p4 = Module.splittingarraypattern(listdata.get(3));
        p5 = Module.splittingarraypattern(listdata.get(4));
        p6 = Module.splittingarraypattern(listdata.get(5));
        p7 = Module.splittingarraypattern(listdata.get(6));


        debug(EnableThisLog,TAG,"p1 :" + p1);
        debug(EnableThisLog,TAG,"p2 :" + p2);
        debug(EnableThisLog,TAG,"p3 :" + p3);
        debug(EnableThisLog,TAG,"p4 :" + p4);
        debug(EnableThisLog,TAG,"p5 :" + p5);
        debug(EnableThisLog,TAG,"p6 :" + p6);
        debug(EnableThisLog,TAG,"p7 :" + p7);


        ArrayList<String> listp1 = getListOfItem(p1);
        ArrayList<String> listp2 = getListOfItem(p2);
        ArrayList<String> listp3 = getListOfItem(p3);
        ArrayList<String> listp4 = getListOfItem(p4);
        ArrayList<String> listp5 = getListOfItem(p5);
        ArrayList<String> listp6 = getListOfItem(p6);
        ArrayList<String> listp7 = getListOfItem(p7);


        // Appending, not replacing: the shared list grows by exactly seven per call.
        autosyncresult77.add(listp1);
        autosyncresult77.add(listp2);
        autosyncresult77.add(listp3);
        autosyncresult77.add(listp4);
        autosyncresult77.add(listp5);
        autosyncresult77.add(listp6);
        autosyncresult77.add(listp7);

        return autosyncresult77;
    }


    /**
     * Builds a Program from the info elements according to programType: rm and rs read 25 tags and
     * use the card layout, rv reads 22 and uses the voucher layout. With several info elements
     * only the last result is kept. Any other type leaves programDetails untouched.
     */
    public Program getAutosyncResult88(String xml) {


        if (xml != null) {

            try {
                Document doc = parser.getDomElement(xml); // getting DOM element
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");
                    ArrayList<String> listdata = new ArrayList<String>();

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        listdata.clear();

                        // programType is read here rather than programTypeInt, so the string given
                        // to the constructor decides the layout.
                        if (programType.equals("rm") || programType.equals("rs")) {
                            listdata.add(parser.getValue(e, "p1"));
                            listdata.add(parser.getValue(e, "p2"));
                            listdata.add(parser.getValue(e, "p3"));
                            listdata.add(parser.getValue(e, "p4"));
                            listdata.add(parser.getValue(e, "p5"));
                            listdata.add(parser.getValue(e, "p6"));
                            listdata.add(parser.getValue(e, "p7"));
                            listdata.add(parser.getValue(e, "p8"));
                            listdata.add(parser.getValue(e, "p9"));
                            listdata.add(parser.getValue(e, "p10"));
                            listdata.add(parser.getValue(e, "p11"));
                            listdata.add(parser.getValue(e, "p12"));
                            listdata.add(parser.getValue(e, "p13"));
                            listdata.add(parser.getValue(e, "p14"));
                            listdata.add(parser.getValue(e, "p15"));
                            listdata.add(parser.getValue(e, "p16"));
                            listdata.add(parser.getValue(e, "p17"));
                            listdata.add(parser.getValue(e, "p18"));
                            listdata.add(parser.getValue(e, "p19"));
                            listdata.add(parser.getValue(e, "p20"));
                            listdata.add(parser.getValue(e, "p21"));
                            listdata.add(parser.getValue(e, "p22"));
                            listdata.add(parser.getValue(e, "p23"));
                            listdata.add(parser.getValue(e, "p24"));
                            listdata.add(parser.getValue(e, "p25"));

                            // The card builder returns the existing programDetails when p1 is not
                            // "True", so a rejected card keeps the previous result.
                            programDetails = CheckValidationForCard(listdata);
                        } else if (programType.equals("rv")) {
                            listdata.add(parser.getValue(e, "p1"));
                            listdata.add(parser.getValue(e, "p2"));
                            listdata.add(parser.getValue(e, "p3"));
                            listdata.add(parser.getValue(e, "p4"));
                            listdata.add(parser.getValue(e, "p5"));
                            listdata.add(parser.getValue(e, "p6"));
                            listdata.add(parser.getValue(e, "p7"));
                            listdata.add(parser.getValue(e, "p8"));
                            listdata.add(parser.getValue(e, "p9"));
                            listdata.add(parser.getValue(e, "p10"));
                            listdata.add(parser.getValue(e, "p11"));
                            listdata.add(parser.getValue(e, "p12"));
                            listdata.add(parser.getValue(e, "p13"));
                            listdata.add(parser.getValue(e, "p14"));
                            listdata.add(parser.getValue(e, "p15"));
                            listdata.add(parser.getValue(e, "p16"));
                            listdata.add(parser.getValue(e, "p17"));
                            listdata.add(parser.getValue(e, "p18"));
                            listdata.add(parser.getValue(e, "p19"));
                            listdata.add(parser.getValue(e, "p20"));
                            listdata.add(parser.getValue(e, "p21"));
                            listdata.add(parser.getValue(e, "p22"));

                            // The voucher builder returns null when p1 is not "True", so a
                            // rejected voucher clears any earlier result.
                            programDetails = CheckValidationForVoucher(listdata);
                        }

                    }
                }
            } catch (Exception e) {

                // Malformed data usually lands here as an index or substring exception from the
                // builders, and the previous programDetails is returned.
                return programDetails;
            }

        } else {
            return programDetails;
        }


        return programDetails;
    }

    /**
     * Decodes the 25 card fields by position, but only if the first '*' token of p1 is "True" (any
     * case). Most fields take fixed token positions; p16, p18 and p19 hold repeated ':'-separated
     * records. The raw p14–p16 and p18–p23 strings are also attached to the Program.
     */
    private Program CheckValidationForCard(ArrayList<String> listdata) {

        String p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25;
        p1 = Module.splittingarraypattern(listdata.get(0));
        p2 = Module.splittingarraypattern(listdata.get(1));
        p3 = Module.splittingarraypattern(listdata.get(2));
        p4 = Module.splittingarraypattern(listdata.get(3));
        p5 = Module.splittingarraypattern(listdata.get(4));
        p6 = Module.splittingarraypattern(listdata.get(5));
        p7 = Module.splittingarraypattern(listdata.get(6));
        p8 = Module.splittingarraypattern(listdata.get(7));
        p9 = Module.splittingarraypattern(listdata.get(8));
        p10 = Module.splittingarraypattern(listdata.get(9));
        p11 = Module.splittingarraypattern(listdata.get(10));
        p12 = Module.splittingarraypattern(listdata.get(11));
        p13 = Module.splittingarraypattern(listdata.get(12));
        p14 = Module.splittingarraypattern(listdata.get(13));
        p15 = Module.splittingarraypattern(listdata.get(14));
        p16 = Module.splittingarraypattern(listdata.get(15));
        p17 = Module.splittingarraypattern(listdata.get(16));
        p18 = Module.splittingarraypattern(listdata.get(17));
        p19 = Module.splittingarraypattern(listdata.get(18));
        p20 = Module.splittingarraypattern(listdata.get(19));
        p21 = Module.splittingarraypattern(listdata.get(20));
        p22 = Module.splittingarraypattern(listdata.get(21));
        p23 = Module.splittingarraypattern(listdata.get(22));
        p24 = Module.splittingarraypattern(listdata.get(23));
        p25 = Module.splittingarraypattern(listdata.get(24));



        debug(EnableThisLog,TAG,"p14 :" + p14);
        debug(EnableThisLog,TAG,"p15 :" + p15);
        debug(EnableThisLog,TAG,"p16 :" + p16);

        // If p1 has no '*' its token list is empty and get(0) throws; the caller's catch handles
        // that.
        ArrayList<String> listp1 = getListOfItem(p1);

        if (listp1.get(0).toString().equalsIgnoreCase("True")) {


            // p2 carries four ids in fixed order: program, forkHish, merchant, outlet, so the
            // value needs at least four '*'-terminated tokens.
            ArrayList<String> listp2 = getListOfItem(p2);
            String programID = listp2.get(0).toString();
            String forkHishID = listp2.get(1).toString();
            String merchantID = listp2.get(2).toString();
            String outletID = listp2.get(3).toString();

            ArrayList<String> listp3 = getListOfItem(p3);
            String merchantName = listp3.get(0).toString();
            String outletName = listp3.get(1).toString();

            ArrayList<String> listp4 = getListOfItem(p4);
            String merchantLogo = listp4.get(0).toString();
            String outletLogo = listp4.get(1).toString();

            ArrayList<String> listp5 = getListOfItem(p5);
            String merchantInfo = listp5.get(0).toString();

            ArrayList<String> listp6 = getListOfItem(p6);
            String programTitle = listp6.get(0).toString();

            // p7's order differs from the variable order: token 0 is status, 1 is activation mode,
            // 2 is account id.
            ArrayList<String> listp7 = getListOfItem(p7);
            String activationMode = listp7.get(1).toString();
            String accountID = listp7.get(2).toString();
            String programStatus = listp7.get(0).toString();

            ArrayList<String> listp8 = getListOfItem(p8);
            String programHowToUse = listp8.get(0).toString();

            ArrayList<String> listp9 = getListOfItem(p9);
            String programTerms = listp9.get(0).toString();
            String termsURL = listp9.get(1).toString();

            // Only the first p10 token is used, split on ':' into text and type; for example
            // "T:K*" gives termText "T" and termType "K".
            ArrayList<String> listtmp10 = getListOfSubItem(getListOfItem(p10).get(0).toString());
            String termText = listtmp10.get(0).toString();
            String termType = listtmp10.get(1).toString();

            ArrayList<String> listp11 = getListOfItem(p11);
            String promotionCode = listp11.get(0).toString();

            // p12 and p13 lose their last character before splittingpattern, unlike the other
            // fields; an empty value gives substring(0, -1) and throws.
            String listp12 = Module.splittingpattern(p12.substring(0, p12.length() - 1));
            String listp13 = Module.splittingpattern(p13.substring(0, p13.length() - 1));
            ArrayList<String> listp14 = getListOfItem(p14);
            ArrayList<String> listp15 = getListOfItem(p15);
            ArrayList<String> tierID = new ArrayList<>();
            ArrayList<String> programTierID = new ArrayList<>();
            ArrayList<String> tierCountryCode = new ArrayList<>();

            // Tier records are '*'-separated and each is "tierID:programTierID:countryCode"; for
            // example "A:B:C*D:E:F*" gives tierID [A, D], programTierID [B, E], tierCountryCode
            // [C, F]. A first token of "none" (any case) leaves all three lists empty.
            if (!getListOfItem(p16).get(0).toString().equalsIgnoreCase("none")) {
                for (int i = 0; i < getListOfItem(p16).size(); i++) {
                    tierID.add(getListOfSubItem(getListOfItem(p16).get(i).toString()).get(0).toString());
                    programTierID.add(getListOfSubItem(getListOfItem(p16).get(i).toString()).get(1).toString());
                    tierCountryCode.add(getListOfSubItem(getListOfItem(p16).get(i).toString()).get(2).toString());
                }
            }

            debug(EnableThisLog,TAG,"programTiers : " + listp14);
            debug(EnableThisLog,TAG,"tierDescription : " + listp15);
            debug(EnableThisLog,TAG,"tierID : " + tierID);
            debug(EnableThisLog,TAG,"programTierID : " + programTierID);
            debug(EnableThisLog,TAG,"tierCountryCode : " + tierCountryCode);


            ArrayList<String> listp17 = getListOfItem(p17);
            String outletType = listp17.get(0).toString();

            ArrayList<String> listtmp18 = getListOfItem(p18);

            ArrayList<String> listp18Message = new ArrayList<>();
            ArrayList<String> listp18Number = new ArrayList<>();
            // Each p18 record is "message:number". This "none" check is case-sensitive, unlike the
            // p16 check, so "None" would be parsed as a record and fail on get(1).
            if (!getListOfItem(p18).get(0).equals("none")) {
                for (int i = 0; i < listtmp18.size(); i++) {
                    ArrayList<String> listp18 = getListOfSubItem(listtmp18.get(i).toString());
                    listp18Message.add(listp18.get(0));
                    listp18Number.add(listp18.get(1));
                }
            }

            /*p19*/
            ArrayList<String> listtmp19 = getListOfItem(p19);

            ArrayList<String> listp19Message = new ArrayList<>();
            ArrayList<String> listp19Number = new ArrayList<>();
            if (!getListOfItem(p19).get(0).equals("none")) {
                for (int i = 0; i < listtmp19.size(); i++) {
                    ArrayList<String> listp19 = getListOfSubItem(listtmp19.get(i).toString());
                    listp19Message.add(listp19.get(0));
                    listp19Number.add(listp19.get(1));
                }
            }
            /*p19 end*/
            ArrayList<String> listp20 = getListOfItem(p20);
            ArrayList<String> listp21 = getListOfItem(p21);
            ArrayList<String> listp22 = getListOfItem(p22);
            ArrayList<String> listp23 = getListOfItem(p23);
            String programCategory = getListOfItem(p24).get(0).toString();
            ArrayList<String> listp25 = getListOfItem(p25);


            debug(EnableThisLog,TAG,"programTitle :" + programTerms);

            // Built from the raw p1 value in listdata, not the cleaned p1 string.
            String TransYYYYMMDD = Module.getServerTime(listdata.get(0));
            (programDetails = new Program(String.valueOf(globalLoginConsumerId), programID, forkHishID, merchantID, outletID, merchantName,
                    outletName, merchantLogo, outletLogo, merchantInfo, programTitle, programStatus, programTypeInt,
                    activationMode, accountID, programHowToUse, programTerms, termsURL, termText, termType,
                    promotionCode, listp12, listp13,
                    listp14, listp15, tierID, programTierID, tierCountryCode, outletType, listp18Number, listp18Message,
                    listp19Message, listp19Number, listp20, listp21, listp22, listp23, programCategory, listp25, true, false, TransYYYYMMDD, false, "0"))
                    .setRewardsArrayStringData(p14, p15, p16);

            // Called after setRewardsArrayStringData on the same new Program, so both sets of raw
            // strings are attached before the object is returned.
            programDetails.setOutletArrayStringData(p18, p19, p20, p21, p22, p23);

        }



        return programDetails;
    }


    /**
     * Decodes the 22 voucher fields when p1's first token is "True". p1 through p11 follow the
     * same positions as the card layout. p12 to p14 carry voucher id, expiry date and redemption
     * amount as single tokens. p15 and p16 hold "message:number" records, and p17 to p22 take the
     * places of the card's p20 to p25.
     */
    private Program CheckValidationForVoucher(ArrayList<String> listdata) {

        String p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22;

        p1 = Module.splittingarraypattern(listdata.get(0));
        p2 = Module.splittingarraypattern(listdata.get(1));
        p3 = Module.splittingarraypattern(listdata.get(2));
        p4 = Module.splittingarraypattern(listdata.get(3));
        p5 = Module.splittingarraypattern(listdata.get(4));
        p6 = Module.splittingarraypattern(listdata.get(5));
        p7 = Module.splittingarraypattern(listdata.get(6));
        p8 = Module.splittingarraypattern(listdata.get(7));
        p9 = Module.splittingarraypattern(listdata.get(8));
        p10 = Module.splittingarraypattern(listdata.get(9));
        p11 = Module.splittingarraypattern(listdata.get(10));
        p12 = Module.splittingarraypattern(listdata.get(11));
        p13 = Module.splittingarraypattern(listdata.get(12));
        p14 = Module.splittingarraypattern(listdata.get(13));
        p15 = Module.splittingarraypattern(listdata.get(14));
        p16 = Module.splittingarraypattern(listdata.get(15));
        p17 = Module.splittingarraypattern(listdata.get(16));
        p18 = Module.splittingarraypattern(listdata.get(17));
        p19 = Module.splittingarraypattern(listdata.get(18));
        p20 = Module.splittingarraypattern(listdata.get(19));
        p21 = Module.splittingarraypattern(listdata.get(20));
        p22 = Module.splittingarraypattern(listdata.get(21));


        debug(EnableThisLog,TAG,"p1 :" + p1);
        debug(EnableThisLog,TAG,"p2 :" + p2);
        debug(EnableThisLog,TAG,"p3 :" + p3);
        debug(EnableThisLog,TAG,"p4 :" + p4);
        debug(EnableThisLog,TAG,"p5 :" + p5);
        debug(EnableThisLog,TAG,"p6 :" + p6);
        debug(EnableThisLog,TAG,"p7 :" + p7);
        debug(EnableThisLog,TAG,"p8 :" + p8);
        debug(EnableThisLog,TAG,"p9 :" + p9);
        debug(EnableThisLog,TAG,"p10 :" + p10);
        debug(EnableThisLog,TAG,"p11 :" + p11);
        debug(EnableThisLog,TAG,"p12 :" + p12);
        debug(EnableThisLog,TAG,"p13 :" + p13);
        debug(EnableThisLog,TAG,"p14 :" + p14);
        debug(EnableThisLog,TAG,"p15 :" + p15);
        debug(EnableThisLog,TAG,"p16 :" + p16);
        debug(EnableThisLog,TAG,"p17 :" + p17);
        debug(EnableThisLog,TAG,"p18 :" + p18);
        debug(EnableThisLog,TAG,"p19 :" + p19);
        debug(EnableThisLog,TAG,"p20 :" + p20);
        debug(EnableThisLog,TAG,"p21 :" + p21);
        debug(EnableThisLog,TAG,"p22 :" + p22);

        ArrayList<String> listp1 = getListOfItem(p1);


        // Unlike the card path, a non-"True" flag makes this method return null.
        if (listp1.get(0).toString().equalsIgnoreCase("True")) {


            ArrayList<String> listp2 = getListOfItem(p2);
            String programID = listp2.get(0).toString();
            String forkHishID = listp2.get(1).toString();
            String merchantID = listp2.get(2).toString();
            String outletID = listp2.get(3).toString();

            ArrayList<String> listp3 = getListOfItem(p3);
            String merchantName = listp3.get(0).toString();
            String outletName = listp3.get(1).toString();

            ArrayList<String> listp4 = getListOfItem(p4);
            String merchantLogo = listp4.get(0).toString();
            String outletLogo = listp4.get(1).toString();

            ArrayList<String> listp5 = getListOfItem(p5);
            String merchantInfo = listp5.get(0).toString();

            ArrayList<String> listp6 = getListOfItem(p6);
            String programTitle = listp6.get(0).toString();

            ArrayList<String> listp7 = getListOfItem(p7);
            String activationMode = listp7.get(1).toString();
            String accountID = listp7.get(2).toString();
            String programStatus = listp7.get(0).toString();

            ArrayList<String> listp8 = getListOfItem(p8);
            String programHowToUse = listp8.get(0).toString();

            ArrayList<String> listp9 = getListOfItem(p9);
            String programTerms = listp9.get(0).toString();
            String termsURL = listp9.get(1).toString();

            ArrayList<String> listtmp10 = getListOfSubItem(getListOfItem(p10).get(0).toString());
            String termText = listtmp10.get(0).toString();
            String termType = listtmp10.get(1).toString();

            ArrayList<String> listp11 = getListOfItem(p11);
            String promotionCode = listp11.get(0).toString();

            // Plain '*'-split here, without the last-character trim the card path applies to p12
            // and p13.
            ArrayList<String> listp12 = getListOfItem(p12);
            String voucherID = listp12.get(0).toString();

            ArrayList<String> listp13 = getListOfItem(p13);
            String voucherExpiryDate = listp13.get(0).toString();

            ArrayList<String> listp14 = getListOfItem(p14);
            String redemptionAmount = listp14.get(0).toString();

            ArrayList<String> listtmp15 = getListOfItem(p15);

            ArrayList<String> listp15Message = new ArrayList<>();
            ArrayList<String> listp15Number = new ArrayList<>();
            // Same record rule as the card's p18: "none" is matched case-sensitively and each
            // record needs at least a message and a number, for example "M:5*" gives message M and
            // number 5.
            if (!getListOfItem(p15).get(0).equals("none")) {
                for (int i = 0; i < listtmp15.size(); i++) {
                    ArrayList<String> listp15 = getListOfSubItem(listtmp15.get(i).toString());
                    listp15Message.add(listp15.get(0));
                    listp15Number.add(listp15.get(1));
                }
            }
            /*p15 end*/
            ArrayList<String> listtmp16 = getListOfItem(p16);

            ArrayList<String> listp16Message = new ArrayList<>();
            ArrayList<String> listp16Number = new ArrayList<>();
            if (!getListOfItem(p16).get(0).equals("none")) {
                for (int i = 0; i < listtmp16.size(); i++) {
                    ArrayList<String> listp16 = getListOfSubItem(listtmp16.get(i).toString());
                    listp16Message.add(listp16.get(0));
                    listp16Number.add(listp16.get(1));
                }
            }
            /*p16 end*/

            ArrayList<String> listp17 = getListOfItem(p17);
            ArrayList<String> listp18 = getListOfItem(p18);
            ArrayList<String> listp19 = getListOfItem(p19);
            ArrayList<String> listp20 = getListOfItem(p20);
            String programCategory = getListOfItem(p21).get(0).toString();
            ArrayList<String> listp22 = getListOfItem(p22);

            // The raw p15–p20 strings are attached to the new Program before it is stored and
            // returned.
            String TransYYYYMMDD = Module.getServerTime(listdata.get(0));
            (programDetails = new Program(String.valueOf(globalLoginConsumerId), programID, forkHishID, merchantID, outletID, merchantName,
                    outletName, merchantLogo, outletLogo, merchantInfo, programTitle, programStatus, programTypeInt, activationMode,
                    accountID, programHowToUse, programTerms, termsURL, termText, termType,
                    promotionCode, voucherID, voucherExpiryDate, redemptionAmount, listp15Number, listp15Message,
                    listp16Message, listp16Number, listp17, listp18, listp19, listp20, programCategory, listp22, true, false, TransYYYYMMDD, false, "0"))
                    .setOutletArrayStringData(p15, p16, p17, p18, p19, p20);

            return programDetails;
        }

        // Reached only when the p1 flag is not "True".
        return null;
    }

    /**
     * Cleans the value with Module.splittingpattern, then returns the text before each '*'. Text
     * after the last '*' is dropped: "a*b*c" gives [a, b], "a*b*" gives [a, b], and a value with
     * no '*' gives an empty list.
     */
    private ArrayList<String> getListOfItem(String findingitem) {

        String p = Module.splittingpattern(findingitem);
        ArrayList<String> tokens = new ArrayList<>();

        Pattern pattern = Pattern.compile("[*]");
        Matcher matcher = pattern.matcher(p);

        // Start of the next token; moving it past each star keeps empty fields, so "a**" gives [a,
        // ""].
        int lastMatchingPostion = 0;
        while (matcher.find()) {
            String token = p.substring(lastMatchingPostion, matcher.start());
            tokens.add(token);
            lastMatchingPostion = matcher.end();
        }

        return tokens;
    }

    /**
     * Same star splitting as getListOfItem, except that a token equal to "none" in any case
     * becomes an empty string: "x*None*" gives [x, ""].
     */
    private ArrayList<String> getListOfItemAfterStar(String findingitem) {

        String p = Module.splittingpattern(findingitem);
        ArrayList<String> tokens = new ArrayList<>();

        Pattern pattern = Pattern.compile("[*]");
        Matcher matcher = pattern.matcher(p);

        int lastMatchingPostion = 0;
        while (matcher.find()) {
            String token = p.substring(lastMatchingPostion, matcher.start());
            if (token.equalsIgnoreCase("none")) {
                tokens.add("");
            } else {
                tokens.add(token);
            }
            lastMatchingPostion = matcher.end();
        }

        return tokens;
    }

    /**
     * Splits on every ':'; String.split drops trailing empty pieces, so "a:b" gives [a, b] and
     * "a::" gives just [a], making a later get(1) throw.
     */
    private ArrayList<String> getListOfSubItem(String message) {
        ArrayList<String> list = new ArrayList<>();

        String[] strarray = message.split("[:]");

        for (int i = 0; i < strarray.length; i++) {
            list.add(strarray[i]);
        }

        return list;
    }

    /**
     * Swallows close failures after printing them, so a failed close cannot hide the request's own
     * result or exception.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
