/*
 * Sends one form-encoded POST per URL given to execute, built from device and session values in
 * Module plus the IDs handed to a constructor, and turns the XML reply into a Program on the
 * background thread. doInBackground builds and posts the form, stores the reply text in the
 * response field, then passes it to getBrowseProgramDetails. That method picks
 * CheckValidationForCard for program types 1 and 2 or CheckValidationForVoucher for type 3. Both
 * checks cut each p-field into items with getListOfItem on '*' and into sub-items with
 * getListOfSubItem on ':'. onPostExecute hands a non-null Program to Callback.onSuccess, or gives
 * Callback.onError a message that getPromptMessage pulls from the stored reply. programType is
 * shared state: type 4 is rewritten to 3 before parsing, and both parse steps read the rewritten
 * value.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Program;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AsyncTask with String URLs as params, no progress type and a Program result. AsyncTask allows a
 * single execute per instance, so the fields hold the request inputs for exactly one run.
 */
public class PoketItAsyncTask extends AsyncTask<String, Void, Program> {
    private String TAG = "PoketItAsyncTask";
    /**
     * Passed as the first argument to every Module.debug call; the Log.d and Log.e calls in this
     * class do not depend on it.
     */
    private int EnableThisLog = 1;
    /**
     * One parser serves both getBrowseProgramDetails and getPromptMessage, so on the error path
     * the reply is parsed twice: once in the background and again in onPostExecute on the main
     * thread.
     */
    private XmlParser parser = new XmlParser();
    /**
     * Reply body of the latest URL that got as far as reading its stream. It stays null when no
     * request read a body, and getPromptMessage then returns an empty string. AsyncTask makes
     * writes made in doInBackground visible to onPostExecute.
     */
    private String response=null;
    /**
     * These ID fields start as "0" so that constructors which skip them still post a value; for
     * example, the third constructor leaves tier_id, member_id, bundle_id and pns_id at "0".
     */
    private String programID="0";
    private String outletID="0";
    private String tierID="0";
    private String memberID="0";
    private String bundleID="0";
    private String pnsID="0";
    /**
     * Sent as decimal text through string concatenation. programType also chooses the parse path
     * and the tag read for the error prompt, and doInBackground can change it from 4 to 3.
     */
    private int countryindex,upgradeCard,programType,joinMethod;
    /**
     * Has no default. A null downloadID, or any null string ID from a constructor, makes
     * URLEncoder.encode throw NullPointerException while the form is built, so that URL is never
     * opened and the attempt is only logged.
     */
    private String downloadID;
    /**
     * Passed unchanged into each Program built by the two checks.
     */
    private boolean paidFlag;
    private PoketItAsyncTask.Callback callback;

    /**
     * Full form: the caller supplies every posted ID.
     */
    public PoketItAsyncTask(int countryindex, int upgradeCard, String programID, int programType,String outletID, int joinMethod,
                            String tierID, String memberID, String bundleID, String pnsID, String downloadID,boolean paidFlag, PoketItAsyncTask.Callback callback){
        this.countryindex = countryindex;
        this.upgradeCard = upgradeCard;
        this.programID=programID;
        this.programType=programType;
        this.outletID=outletID;
        this.joinMethod=joinMethod;
        this.tierID=tierID;
        this.memberID=memberID;
        this.bundleID=bundleID;
        this.pnsID=pnsID;
        this.downloadID = downloadID;
        this.paidFlag=paidFlag;
        this.callback=callback;
    }

    /**
     * Leaves tierID, memberID and bundleID at their "0" defaults.
     */
    public PoketItAsyncTask(int countryindex, int upgradeCard, String programID, int programType,
                            String outletID, int joinMethod, String downloadID, String pnsID,
                            boolean paidFlag, PoketItAsyncTask.Callback callback){
        this.countryindex = countryindex;
        this.upgradeCard = upgradeCard;
        this.programID=programID;
        this.programType=programType;
        this.outletID=outletID;
        this.joinMethod=joinMethod;
        this.downloadID = downloadID;
        this.pnsID=pnsID;
        this.paidFlag=paidFlag;
        this.callback=callback;
    }
    /**
     * Also leaves pnsID at "0" and takes no Callback argument.
     */
    public PoketItAsyncTask(int countryindex, int upgradeCard, String programID, int programType,
                            String outletID, int joinMethod, String downloadID,
                            boolean paidFlag){
        this.countryindex = countryindex;
        this.upgradeCard = upgradeCard;
        this.programID=programID;
        this.programType=programType;
        this.outletID=outletID;
        this.joinMethod=joinMethod;
        this.downloadID = downloadID;
        this.paidFlag=paidFlag;
    }

    /**
     * Runs each URL in turn and returns the Program from the last one. A URL that throws before
     * its parse step keeps the result of an earlier URL, while a reply that parses to nothing sets
     * the result back to null. With no URLs it returns null, and onPostExecute reports an error
     * with an empty message.
     */
    @Override
    protected Program doInBackground(String... urls) {
        Program program = null;
        // Computed once, before the loop, because the first pass sets programType to 3; a per-URL
        // check of programType would send the numeric type 3 for later URLs.
        boolean sendGv = programType == 4;
        for (String url : urls) {
            HttpURLConnection httpURLConnection = null;
            try {
                // A malformed URL throws here and is caught below, before any form is built.
                URL urlcall = new URL(url);
                // Build Parameters
                String data = URLEncoder.encode("device_type", "UTF-8")
                        + "=" + URLEncoder.encode("" + Module.DEVICE_TYPE, "UTF-8");
                // Each name and value goes through URLEncoder with UTF-8, so a value such as "a&b"
                // is sent as "a%26b" and cannot split the pair list.
                data += "&" + URLEncoder.encode("software_version", "UTF-8")
                        + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("os_version", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                data += "&" + URLEncoder.encode("device_model", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                data += "&" + URLEncoder.encode("device_imei", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8")
                        + "=" + URLEncoder.encode("" + Module.APPLICATION_TYPEID, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "="
                        + URLEncoder.encode("" + Module.APPLICATION_LANGUAGEID, "UTF-8");
                // countryindex comes from the constructor, while the pairs before it come from
                // Module's static values.
                data += "&" + URLEncoder.encode("country_index", "UTF-8")
                        + "=" + URLEncoder.encode("" + countryindex, "UTF-8");
                // The same consumer ID also becomes the first constructor argument of each Program
                // built from the reply.
                data += "&" + URLEncoder.encode("consumer_id", "UTF-8")
                        + "=" + URLEncoder.encode("" + Module.globalLoginConsumerId, "UTF-8");
                data += "&" + URLEncoder.encode("device_token_id", "UTF-8")
                        + "=" + URLEncoder.encode("" + Module.globalDeviceTokenId, "UTF-8");
                data += "&" + URLEncoder.encode("upgrade_card", "UTF-8")
                        + "=" + URLEncoder.encode("" + upgradeCard, "UTF-8");
                data += "&" + URLEncoder.encode("program_id", "UTF-8")
                        + "=" + URLEncoder.encode(programID, "UTF-8");
                // type 4 is sent as "gv" and afterwards handled as type 3
                if (!sendGv) {
                    data += "&" + URLEncoder.encode("action_event", "UTF-8")
                            + "=" + URLEncoder.encode("" + programType, "UTF-8");
                }else {
                    // This rewrite of programType is permanent for the task, so parsing and
                    // getPromptMessage treat the job as type 3. Every URL in the same execute
                    // still sends action_event "gv".
                    programType= 3;
                    data += "&" + URLEncoder.encode("action_event", "UTF-8")
                            + "=" + URLEncoder.encode("gv", "UTF-8");
                }
                data += "&" + URLEncoder.encode("outlet_id", "UTF-8")
                        + "=" + URLEncoder.encode(outletID, "UTF-8");
                data += "&" + URLEncoder.encode("join_method", "UTF-8")
                        + "=" + URLEncoder.encode("" + joinMethod, "UTF-8");
                data += "&" + URLEncoder.encode("tier_id", "UTF-8")
                        + "=" + URLEncoder.encode(tierID, "UTF-8");
                data += "&" + URLEncoder.encode("member_id", "UTF-8")
                        + "=" + URLEncoder.encode(memberID, "UTF-8");
                data += "&" + URLEncoder.encode("bundle_id", "UTF-8")
                        + "=" + URLEncoder.encode(bundleID, "UTF-8");
                data += "&" + URLEncoder.encode("pns_id", "UTF-8")
                        + "=" + URLEncoder.encode(pnsID, "UTF-8");
                data += "&" + URLEncoder.encode("download_id", "UTF-8")
                        + "=" + URLEncoder.encode(downloadID, "UTF-8");

                // The form is logged twice: once through Module.debug and once directly through
                // Log.d.
                Module.debug(EnableThisLog, TAG, "postValues " + data);
                Log.d(TAG, "doInBackground: postValues " + data);

                httpURLConnection = (HttpURLConnection) urlcall.openConnection();
                // The connect timeout is 5000 ms and the read timeout comes from
                // Module.HTTPCONNWAIT_TIMEOUT. Either one expiring throws a
                // SocketTimeoutException, which the catch below logs.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                // setDoOutput(true) must come before getOutputStream; together with the POST
                // method it sends data as the request body.
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                // Closing the writer ends the body. The request is sent and the status read once
                // getInputStream is called. A status of 400 or above makes getInputStream throw,
                // so error replies are never parsed.
                bufferedWriter.close();
                // InputStreamReader is built without a charset, so the platform default decodes
                // the reply.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line = "";
                // readLine strips line breaks, so a reply of two lines "<a>" and "</a>" becomes
                // "<a></a>".
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                // Stored before parsing so that onPostExecute can still extract an error prompt
                // when parsing yields null.
                response = result.toString();
                Log.d(TAG, "doInBackground: Response "+response);

                // Parses with the programType in force after the type-4 rewrite above.
                program =getBrowseProgramDetails(result.toString());

                outputStream.close();
                httpURLConnection.connect();
            } catch (Exception e) {
                // Any failure, from URL syntax to I/O, is only logged; program keeps whatever an
                // earlier URL produced.
                Log.e(TAG, "doInBackground: "+ e.getMessage() );
            } finally {
                if (httpURLConnection != null) {
                    // Runs on success and failure alike, so each URL releases its connection
                    // before the next one opens.
                    httpURLConnection.disconnect();
                }
            }
        }
        return program;
    }

    /**
     * Runs on the main thread. A null result covers every failure path: a network error, a status
     * other than "True", a parse exception or an unknown programType. In each case the message is
     * whatever getPromptMessage can read from the stored reply, possibly an empty string.
     */
    @Override
    protected void onPostExecute(Program object) {
        if(object != null ) {
            callback.onSuccess(object);
        }else {
            callback.onError(getPromptMessage(response));
        }
    }

    /**
     * Collects p1 to p25 (types 1 and 2) or p1 to p22 (type 3) from each info element, in order,
     * so list index k holds p(k+1), and passes the list to the matching check. Every info element
     * is parsed and the last one decides the result, so a trailing element whose status is not
     * "True" turns an earlier Program back into null. A parse exception stops the loop and keeps
     * the last Program assigned before it.
     */
    private Program getBrowseProgramDetails(String response){
        Program program = null;
        if (response != null) {
            try {
                NodeList nodeList;
                Document doc = parser.getDomElement(response);
                // doc.toString() is only tested for being blank. If getDomElement returns null,
                // this call throws NullPointerException and the method returns null through the
                // catch.
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    nodeList = doc.getElementsByTagName("info");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element e = (Element) nodeList.item(i);
                        ArrayList<String> al;
                        // Types 1 and 2 read the same 25 tags and go through the same card check;
                        // only the programType stored in the Program differs.
                        if (programType == 1) {
                            al = new ArrayList<>();
                            al.add(parser.getValue(e, "p1")); // p1
                            al.add(parser.getValue(e, "p2")); // p2
                            al.add(parser.getValue(e, "p3")); // p3
                            al.add(parser.getValue(e, "p4")); // p4
                            al.add(parser.getValue(e, "p5")); // p5
                            al.add(parser.getValue(e, "p6")); // p6
                            al.add(parser.getValue(e, "p7")); // p7
                            al.add(parser.getValue(e, "p8")); // p8
                            al.add(parser.getValue(e, "p9")); // p9
                            al.add(parser.getValue(e, "p10"));// p10
                            al.add(parser.getValue(e, "p11"));// p11
                            al.add(parser.getValue(e, "p12"));// p12
                            al.add(parser.getValue(e, "p13"));// p13
                            al.add(parser.getValue(e, "p14"));// p14
                            al.add(parser.getValue(e, "p15"));// p15
                            al.add(parser.getValue(e, "p16"));// p16
                            al.add(parser.getValue(e, "p17"));// p17
                            al.add(parser.getValue(e, "p18"));// p18
                            al.add(parser.getValue(e, "p19"));// p19
                            al.add(parser.getValue(e, "p20"));// p20
                            al.add(parser.getValue(e, "p21"));// p21
                            al.add(parser.getValue(e, "p22"));// p22
                            al.add(parser.getValue(e, "p23"));// p23
                            al.add(parser.getValue(e, "p24"));// p24
                            al.add(parser.getValue(e, "p25"));//p25

                            program = CheckValidationForCard(al);
                        } else if (programType == 2) {
                            al = new ArrayList<>();
                            al.add(parser.getValue(e, "p1")); // p1
                            al.add(parser.getValue(e, "p2")); // p2
                            al.add(parser.getValue(e, "p3")); // p3
                            al.add(parser.getValue(e, "p4")); // p4
                            al.add(parser.getValue(e, "p5")); // p5
                            al.add(parser.getValue(e, "p6")); // p6
                            al.add(parser.getValue(e, "p7")); // p7
                            al.add(parser.getValue(e, "p8")); // p8
                            al.add(parser.getValue(e, "p9")); // p9
                            al.add(parser.getValue(e, "p10"));// p10
                            al.add(parser.getValue(e, "p11"));// p11
                            al.add(parser.getValue(e, "p12"));// p12
                            al.add(parser.getValue(e, "p13"));// p13
                            al.add(parser.getValue(e, "p14"));// p14
                            al.add(parser.getValue(e, "p15"));// p15
                            al.add(parser.getValue(e, "p16"));// p16
                            al.add(parser.getValue(e, "p17"));// p17
                            al.add(parser.getValue(e, "p18"));// p18
                            al.add(parser.getValue(e, "p19"));// p19
                            al.add(parser.getValue(e, "p20"));// p20
                            al.add(parser.getValue(e, "p21"));// p21
                            al.add(parser.getValue(e, "p22"));// p22
                            al.add(parser.getValue(e, "p23"));// p23
                            al.add(parser.getValue(e, "p24"));// p24
                            al.add(parser.getValue(e, "p25"));//p25
                            program = CheckValidationForCard(al);
                        } else if (programType == 3) {
                            al = new ArrayList<>();
                            al.add(parser.getValue(e, "p1")); // p1
                            al.add(parser.getValue(e, "p2")); // p2
                            al.add(parser.getValue(e, "p3")); // p3
                            al.add(parser.getValue(e, "p4")); // p4
                            al.add(parser.getValue(e, "p5")); // p5
                            al.add(parser.getValue(e, "p6")); // p6
                            al.add(parser.getValue(e, "p7")); // p7
                            al.add(parser.getValue(e, "p8")); // p8
                            al.add(parser.getValue(e, "p9")); // p9
                            al.add(parser.getValue(e, "p10"));// p10
                            al.add(parser.getValue(e, "p11"));// p11
                            al.add(parser.getValue(e, "p12"));// p12
                            al.add(parser.getValue(e, "p13"));// p13
                            al.add(parser.getValue(e, "p14"));// p14
                            al.add(parser.getValue(e, "p15"));// p15
                            al.add(parser.getValue(e, "p16"));// p16
                            al.add(parser.getValue(e, "p17"));// p17
                            al.add(parser.getValue(e, "p18"));// p18
                            al.add(parser.getValue(e, "p19"));// p19
                            al.add(parser.getValue(e, "p20"));// p20
                            al.add(parser.getValue(e, "p21"));// p21
                            al.add(parser.getValue(e, "p22"));// p22
                            program = CheckValidationForVoucher(al);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getBrowseProgramDetails: "+e.getMessage() );
            }
        }
        return program;
    }

    /**
     * Needs at least 25 entries, read by position; each entry goes through
     * Module.splittingarraypattern and is then cut into '*' items by getListOfItem. Returns null
     * unless the first item of p1 equals "True" in any case, so an item list starting with "TRUE"
     * passes. An empty item list throws IndexOutOfBoundsException, which the caller's catch turns
     * into a null result.
     */
    private Program CheckValidationForCard(ArrayList<String> arrlist) {
        Program program = null;
        if (arrlist != null) {
            String promotion_status = Module.splittingarraypattern(arrlist.get(0));
            String program_details = Module.splittingarraypattern(arrlist.get(1));
            String program_id = Module.splittingarraypattern(arrlist.get(2));
            String brand_id = Module.splittingarraypattern(arrlist.get(3));
            String outlet_id = Module.splittingarraypattern(arrlist.get(4));
            String category_id = Module.splittingarraypattern(arrlist.get(5));
            String program_expirationdate = Module.splittingarraypattern(arrlist.get(6));
            String program_value = Module.splittingarraypattern(arrlist.get(7));
            String program_type = Module.splittingarraypattern(arrlist.get(8));
            String program_name = Module.splittingarraypattern(arrlist.get(9));
            String program_logo = Module.splittingarraypattern(arrlist.get(10));
            String program_icon = Module.splittingarraypattern(arrlist.get(11));
            String background_color = Module.splittingarraypattern(arrlist.get(12));
            String background_image = Module.splittingarraypattern(arrlist.get(13));
            String reward = Module.splittingarraypattern(arrlist.get(14));
            String body_content = Module.splittingarraypattern(arrlist.get(15));
            String tnc_details = Module.splittingarraypattern(arrlist.get(16));
            String image_loyalty = Module.splittingarraypattern(arrlist.get(17));
            String image_giftvoucher = Module.splittingarraypattern(arrlist.get(18));
            String image_couponpackage = Module.splittingarraypattern(arrlist.get(19));
            String outlet_list = Module.splittingarraypattern(arrlist.get(20));
            String outlet_details = Module.splittingarraypattern(arrlist.get(21));
            String avail_date = Module.splittingarraypattern(arrlist.get(22));
            String printable_code = Module.splittingarraypattern(arrlist.get(23));
            String terminal_id = Module.splittingarraypattern(arrlist.get(24));

            if (getListOfItem(promotion_status).get(0).equalsIgnoreCase("True")) {
                // Each get(k) needs the field to hold more than k items. p2 needs four, so a p2
                // that yields only three items throws at get(3) and the whole card is dropped.
                String promotionSystemID = getListOfItem(program_details).get(0);
                String promotion_id = getListOfItem(program_details).get(1);
                String tiercredit = getListOfItem(program_details).get(2);
                String pointcredit = getListOfItem(program_details).get(3);
                String availableDate = getListOfItem(program_id).get(0);
                String expiredDate = getListOfItem(program_id).get(1);
                String brandPartnerID = getListOfItem(brand_id).get(0);
                String brandID = getListOfItem(brand_id).get(1);
                String programOutletID = getListOfItem(outlet_id).get(0);
                String programCategoryID = getListOfItem(category_id).get(0);
                String programExpireDate = getListOfItem(program_expirationdate).get(0);
                String startdate = getListOfItem(program_expirationdate).get(1);
                String enddate = getListOfItem(program_expirationdate).get(2);
                String programValue = getListOfItem(program_value).get(0);
                String voucherType = getListOfItem(program_type).get(0);
                String alphaNumericCode = getListOfItem(program_type).get(1);
                // The first item of p10 is split on ':' into an ID and a text. An item "7:Gold
                // Card" gives "7" and "Gold Card", "7:Gold:Card" keeps only "Gold" as the text,
                // and an item with no ':' throws at get(1).
                String programNameID = getListOfSubItem(getListOfItem(program_name).get(0)).get(0);
                String programNameText = getListOfSubItem(getListOfItem(program_name).get(0)).get(1);
                String programLogo = getListOfItem(program_logo).get(0);
                // the last character is dropped before splitting
                String programIcon = Module.splittingpattern(program_icon.substring(0, program_icon.length() - 1));
                // Same last-character drop as the icon. An empty background_color makes
                // substring(0, -1) throw, which also drops the card.
                String backgroundColor = Module.splittingpattern(background_color.substring(0, background_color.length() - 1));
                // Background image and reward items are kept as whole lists and are also passed as
                // strings to setRewardsArrayStringData below.
                ArrayList<String> al_backgroundimage = getListOfItem(background_image);
                ArrayList<String> al_reward = getListOfItem(reward);

                ArrayList<String> al_reward_programtype = new ArrayList<String>();
                ArrayList<String> al_rewardtype = new ArrayList<String>();
                ArrayList<String> al_rewardvalue = new ArrayList<String>();

                // "none" in any case as the first item means there are no body entries. Otherwise
                // each item must split on ':' into at least three parts, which go into the three
                // lists at the same index; for example "1:2:50" adds "1", "2" and "50".
                if (!getListOfItem(body_content).get(0).equalsIgnoreCase("none")) {
                    for (int i = 0; i < getListOfItem(body_content).size(); i++) {
                        al_reward_programtype.add(getListOfSubItem(getListOfItem(body_content).get(i)).get(0));
                        al_rewardtype.add(getListOfSubItem(getListOfItem(body_content).get(i)).get(1));
                        al_rewardvalue.add(getListOfSubItem(getListOfItem(body_content).get(i)).get(2));
                    }
                }

                String tncDetails = getListOfItem(tnc_details).get(0);

                ArrayList<String> al_imageloyalty = getListOfItem(image_loyalty);
                ArrayList<String> al_loyalty_first = new ArrayList<String>();
                ArrayList<String> al_loyalty_second = new ArrayList<String>();
                // Here "none" is compared case-sensitively, unlike the body content check above.
                // Each loyalty item is split on ':' into two parts that go into parallel lists,
                // and an item without ':' throws at get(1).
                if (!getListOfItem(image_loyalty).get(0).equals("none")) {
                    for (int i = 0; i < al_imageloyalty.size(); i++) {
                        ArrayList<String> tempArr = getListOfSubItem(al_imageloyalty.get(i));
                        al_loyalty_first.add(tempArr.get(0));
                        al_loyalty_second.add(tempArr.get(1));
                    }
                }

                ArrayList<String> al_imagegiftvoucher = getListOfItem(image_giftvoucher);
                ArrayList<String> al_giftvoucher_first = new ArrayList<String>();
                ArrayList<String> al_giftvoucher_second = new ArrayList<String>();
                // Same two-part split as the loyalty images, into a separate pair of lists.
                if (!getListOfItem(image_giftvoucher).get(0).equals("none")) {
                    for (int i = 0; i < al_imagegiftvoucher.size(); i++) {
                        ArrayList<String> tempArr = getListOfSubItem(al_imagegiftvoucher.get(i));
                        al_giftvoucher_first.add(tempArr.get(0));
                        al_giftvoucher_second.add(tempArr.get(1));
                    }
                }

                ArrayList<String> al_imagecouponpackage = getListOfItem(image_couponpackage);
                ArrayList<String> al_outletlist = getListOfItem(outlet_list);
                ArrayList<String> al_outletdetails = getListOfItem(outlet_details);
                ArrayList<String> al_availdate = getListOfItem(avail_date);
                // Only the first item of p24 is used; p19 to p23 and p25 are kept as full item
                // lists.
                String printableCode = getListOfItem(printable_code).get(0);
                ArrayList<String> al_terminalid = getListOfItem(terminal_id);

                // The server time is read from the p1 value as the parser returned it, not from
                // the splittingarraypattern result used above.
                String serverDateTime = Module.getServerTime(arrlist.get(0));

                // Constructor arguments are positional, so their order must match Program's
                // constructor for this card form; programType here is the value after any type-4
                // rewrite.
                program = new Program(String.valueOf(Module.globalLoginConsumerId), promotionSystemID, promotion_id, tiercredit, pointcredit,
                        availableDate, expiredDate, brandPartnerID, brandID, programOutletID, programCategoryID, programExpireDate, programType,
                        startdate, enddate, programValue, voucherType, alphaNumericCode, programNameID, programNameText, programLogo, programIcon,
                        backgroundColor, al_backgroundimage, al_reward, al_reward_programtype, al_rewardtype, al_rewardvalue, tncDetails,
                        al_loyalty_second, al_loyalty_first, al_giftvoucher_first, al_giftvoucher_second, al_imagecouponpackage, al_outletlist,
                        al_outletdetails, al_availdate, printableCode, al_terminalid, true, false, serverDateTime, paidFlag, "0");
                // The strings from splittingarraypattern, before item splitting, are stored
                // alongside the parsed lists.
                program.setRewardsArrayStringData(background_image, reward, body_content);
                program.setOutletArrayStringData(image_loyalty, image_giftvoucher, image_couponpackage, outlet_list, outlet_details, avail_date);
            }
        }
        return program;
    }

    /**
     * Voucher form of the card check. It needs at least 22 entries, logs each one through
     * Module.debug, and returns null unless the first item of p1 is "True" in any case. The p2
     * items fill the same first four constructor slots that the card form fills from its own p2
     * items, under different local names.
     */
    private Program CheckValidationForVoucher(ArrayList<String> al) {
        Program p=null;
        if (al != null) {
            String promotion_status = Module.splittingarraypattern(al.get(0));
            String program_details = Module.splittingarraypattern(al.get(1));
            String program_id = Module.splittingarraypattern(al.get(2));
            String brand_id = Module.splittingarraypattern(al.get(3));
            String outlet_id = Module.splittingarraypattern(al.get(4));
            String category_id = Module.splittingarraypattern(al.get(5));
            String program_expirationdate = Module.splittingarraypattern(al.get(6));
            String program_value = Module.splittingarraypattern(al.get(7));
            String program_type = Module.splittingarraypattern(al.get(8));
            String program_name = Module.splittingarraypattern(al.get(9));
            String program_logo = Module.splittingarraypattern(al.get(10));
            String program_icon = Module.splittingarraypattern(al.get(11));
            String background_color = Module.splittingarraypattern(al.get(12));
            String background_image = Module.splittingarraypattern(al.get(13));
            String reward = Module.splittingarraypattern(al.get(14));
            String body_content = Module.splittingarraypattern(al.get(15));
            String tnc_details = Module.splittingarraypattern(al.get(16));
            String image_giftvoucher = Module.splittingarraypattern(al.get(17));
            String image_couponpackage = Module.splittingarraypattern(al.get(18));
            String outlet_list = Module.splittingarraypattern(al.get(19));
            String outlet_details = Module.splittingarraypattern(al.get(20));
            String avail_date = Module.splittingarraypattern(al.get(21));


            Module.debug(EnableThisLog, TAG, "p1 :" + promotion_status);
            Module.debug(EnableThisLog, TAG, "p2 :" + program_details);
            Module.debug(EnableThisLog, TAG, "p3 :" + program_id);
            Module.debug(EnableThisLog, TAG, "p4 :" + brand_id);
            Module.debug(EnableThisLog, TAG, "p5 :" + outlet_id);
            Module.debug(EnableThisLog, TAG, "p6 :" + category_id);
            Module.debug(EnableThisLog, TAG, "p7 :" + program_expirationdate);
            Module.debug(EnableThisLog, TAG, "p8 :" + program_value);
            Module.debug(EnableThisLog, TAG, "p9 :" + program_type);
            Module.debug(EnableThisLog, TAG, "p10 :" + program_name);
            Module.debug(EnableThisLog, TAG, "p11 :" + program_logo);
            Module.debug(EnableThisLog, TAG, "p12 :" + program_icon);
            Module.debug(EnableThisLog, TAG, "p13 :" + background_color);
            Module.debug(EnableThisLog, TAG, "p14 :" + background_image);
            Module.debug(EnableThisLog, TAG, "p15 :" + reward);
            Module.debug(EnableThisLog, TAG, "p16 :" + body_content);
            Module.debug(EnableThisLog, TAG, "p17 :" + tnc_details);
            Module.debug(EnableThisLog, TAG, "p18 :" + image_giftvoucher);
            Module.debug(EnableThisLog, TAG, "p19 :" + image_couponpackage);
            Module.debug(EnableThisLog, TAG, "p20 :" + outlet_list);
            Module.debug(EnableThisLog, TAG, "p21 :" + outlet_details);
            Module.debug(EnableThisLog, TAG, "p22 :" + avail_date);

            if (getListOfItem(promotion_status).get(0).equalsIgnoreCase("True")) {
                String TransactionID = getListOfItem(program_details).get(0);
                String CredittedPoint = getListOfItem(program_details).get(1);
                String luckyDrawCredit = getListOfItem(program_details).get(2);
                String luckyCode = getListOfItem(program_details).get(3);
                String availableDate = getListOfItem(program_id).get(0);
                String expiredDate = getListOfItem(program_id).get(1);
                String brandPartnerID = getListOfItem(brand_id).get(0);
                String brandID = getListOfItem(brand_id).get(1);
                String programOutletID = getListOfItem(outlet_id).get(0);
                String programCategoryID = getListOfItem(category_id).get(0);
                String programExpireDate = getListOfItem(program_expirationdate).get(0);
                String startdate = getListOfItem(program_expirationdate).get(1);
                String enddate = getListOfItem(program_expirationdate).get(2);
                String programValue = getListOfItem(program_value).get(0);
                String voucherType = getListOfItem(program_type).get(0);
                String alphaNumericCode = getListOfItem(program_type).get(1);
                String programNameID = getListOfSubItem(getListOfItem(program_name).get(0)).get(0);
                String programNameText = getListOfSubItem(getListOfItem(program_name).get(0)).get(1);
                String programLogo = getListOfItem(program_logo).get(0);
                // Unlike the card form, icon and colour take getListOfItem's first item directly,
                // with no last-character drop.
                String programIcon = getListOfItem(program_icon).get(0);
                String backgroundColor = getListOfItem(background_color).get(0);
                String backgroundImage = getListOfItem(background_image).get(0);

                ArrayList<String> al_reward = getListOfItem(reward);
                ArrayList<String> al_reward_first = new ArrayList<String>();
                ArrayList<String> al_reward_second = new ArrayList<String>();
                // Reward and body content items each split on ':' into two parts, with "none"
                // compared case-sensitively. An item without ':' throws at get(1) and drops the
                // voucher.
                if (!getListOfItem(reward).get(0).equals("none")) {
                    for (int i = 0; i < al_reward.size(); i++) {
                        ArrayList<String> tempArr = getListOfSubItem(al_reward.get(i));
                        al_reward_first.add(tempArr.get(0));
                        al_reward_second.add(tempArr.get(1));
                    }
                }

                ArrayList<String> al_bodycontent = getListOfItem(body_content);
                ArrayList<String> al_bodycontent_first = new ArrayList<String>();
                ArrayList<String> al_bodycontent_second = new ArrayList<String>();
                if (!getListOfItem(body_content).get(0).equals("none")) {
                    for (int i = 0; i < al_bodycontent.size(); i++) {
                        ArrayList<String> tempArr = getListOfSubItem(al_bodycontent.get(i));
                        al_bodycontent_first.add(tempArr.get(0));
                        al_bodycontent_second.add(tempArr.get(1));
                    }
                }

                ArrayList<String> al_tncdetails = getListOfItem(tnc_details);
                ArrayList<String> al_imagegiftvoucher = getListOfItem(image_giftvoucher);
                ArrayList<String> al_imagecouponpackage = getListOfItem(image_couponpackage);
                ArrayList<String> al_outletlist = getListOfItem(outlet_list);
                // Outlet details keep only the first item here, while the card form keeps the full
                // list.
                String outletDetails = getListOfItem(outlet_details).get(0);
                ArrayList<String> al_availdate = getListOfItem(avail_date);

                String serverDateTime = Module.getServerTime(al.get(0));

                // Uses a different Program constructor from the card form: a single background
                // image and a single outlet-details string, and no loyalty, printable code or
                // terminal lists. The first reward list passed holds the second ':' part of each
                // reward item.
                p= new Program(String.valueOf(Module.globalLoginConsumerId), TransactionID, CredittedPoint, luckyDrawCredit, luckyCode,
                        availableDate, expiredDate, brandPartnerID, brandID, programOutletID, programCategoryID, programExpireDate, programType,
                        startdate, enddate, programValue, voucherType, alphaNumericCode, programNameID, programNameText, programLogo, programIcon,
                        backgroundColor, backgroundImage, al_reward_second, al_reward_first, al_bodycontent_first, al_bodycontent_second,
                        al_tncdetails, al_imagegiftvoucher, al_imagecouponpackage, al_outletlist, outletDetails, al_availdate,
                        true, false, serverDateTime, paidFlag, "0");
                // Stores six of the splittingarraypattern strings next to the parsed lists, a
                // different set from the card form's two setter calls.
                p.setOutletArrayStringData(reward, body_content, tnc_details, image_giftvoucher, image_couponpackage, outlet_list);
            }
        }


        return p;
    }

    /**
     * Applies Module.splittingpattern, then returns the text before each '*', so every item must
     * be closed by a '*'. For example "a*b*c" gives ["a", "b"], because text after the last '*' is
     * not added. Text with no '*' gives an empty list, which makes the callers' get(0) throw.
     * Empty items are kept, so "*x*" gives ["", "x"].
     */
    private ArrayList<String> getListOfItem(String info) {
        info = Module.splittingpattern(info);
        ArrayList<String> arrlist = new ArrayList<String>();
        int lastIndex = 0;
        // The bracket class matches a literal '*'; the pattern is compiled again on every call.
        Pattern p = Pattern.compile("[*]");
        Matcher m = p.matcher(info);
        while (m.find()) {
            arrlist.add(info.substring(lastIndex, m.start()));
            lastIndex = m.end();
        }

        return arrlist;
    }

    /**
     * Splits on ':' with String.split, which drops trailing empty strings: "1:2:" gives ["1", "2"]
     * and ":5" gives ["", "5"]. Input with no ':' comes back as a one-element list.
     */
    private ArrayList<String> getListOfSubItem(String info) {
        ArrayList<String> _parsedInfo = new ArrayList<String>();

        String[] _infoData = info.split("[:]");
        _parsedInfo.addAll(Arrays.asList(_infoData));
        return _parsedInfo;
    }
    /**
     * Reads the error text from the first info element only: the first item of p17 for types 1 and
     * 2, and of p14 for type 3. Returns "" when the reply is null, has no info element,
     * programType is outside 1 to 3, or the item list is empty, because the throw from get(0) is
     * caught.
     */
    private String getPromptMessage(String response){
        String prompt = "";
        if (response != null) {
            try {
                NodeList nodeList;
                Document doc = parser.getDomElement(response);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    nodeList = doc.getElementsByTagName("info");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element e = (Element) nodeList.item(i);

                        if (programType == 1) {
                            prompt=getListOfItem(Module.splittingarraypattern(parser.getValue(e,
                                    "p17"))).get(0);
                            break;
                        }else if (programType == 2) {
                            prompt=getListOfItem(Module.splittingarraypattern(parser.getValue(e,
                                    "p17"))).get(0);
                            break;
                        }else if (programType == 3) {
                            prompt=getListOfItem(Module.splittingarraypattern(parser.getValue(e,
                                    "p14"))).get(0);
                            break;
                        }

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getPromptMessage: "+e.getMessage());
            }
        }
        return prompt;
    }

    /**
     * Implemented by the caller to receive the outcome on the main thread. onPostExecute calls one
     * of the two methods per finished run; a cancelled task gets neither, since AsyncTask then
     * skips onPostExecute.
     */
    public interface Callback {
        void onSuccess(Program program);
        void onError(String message);
    }
}
