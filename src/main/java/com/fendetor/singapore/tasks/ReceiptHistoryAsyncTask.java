/*
 * Sends a form-encoded POST of device, app and account fields plus action-specific fields to each
 * URL passed to execute(), and returns the response body from the background thread. The same
 * instance then parses that XML on request: getReceiptHistoryList handles action 1 and builds
 * ReceiptHistory rows, while getReceiptHistoryStatus handles actions 2 to 5 and returns flat
 * string lists. Both parsers branch on the actionEvent given to the constructor, so the parse
 * method called must match the action the request was sent with. Parsed values pass through
 * Module.splittingarraypattern and then getListOfItem, which cuts them at '*' markers.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.ReceiptHistory;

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

import timber.log.Timber;

// Asynchronously, posts receipt history requests and parses the XML responses.
// ReceiptHistoryAsyncTask extends an AsyncTask class.
public class ReceiptHistoryAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Tag used for the Log.e and Module.debug output of this class.
     */
    private String TAG = "ReceiptHistoryAsyncTask";
    /**
     * Passed as the first argument of every Module.debug call in this class.
     */
    private int EnableThisLog = 1;

    /**
     * Body of the most recent successful response; each URL in doInBackground overwrites it, and a
     * failed request leaves the earlier value, which is null if no request has succeeded.
     */
    private String AsyncTaskResult;

    private String countryindex;
    private String merchantID;
    private String programID;
    private String memberID;
    private String receiptID;
    private String reportContents;

    /**
     * Selects both the extra request fields and the parse branch: 1 sends a history page, 2 to 4 a
     * receipt id, and 5 a receipt id plus report contents.
     */
    private int actionEvent;
    /**
     * Sent as history_page only when actionEvent is 1; it stays 0 with the first two constructors.
     */
    private int historyPage;

    private Context context;

    private ProgressBar mProgressBar;

    /**
     * Copied into every ReceiptHistory built for action 1; only the third constructor sets it, so
     * rows built through the other constructors carry null here.
     */
    private String merchantName;

    /**
     * Result of getReceiptHistoryList; it starts empty and is replaced for each parsed info
     * element, so it is returned unchanged when nothing is parsed.
     */
    private ArrayList<ReceiptHistory> taskHistoryListResult = new ArrayList<ReceiptHistory>();
    /**
     * Result of getReceiptHistoryStatus, with the same replace-or-keep behaviour as
     * taskHistoryListResult.
     */
    private ArrayList<String> taskResult = new ArrayList<String>();

    /**
     * Constructor for receipt-level actions: it sets receiptID but leaves historyPage at 0,
     * merchantName null and reportContents null, so action 5 needs the next constructor.
     */
    public ReceiptHistoryAsyncTask(Context _context, String _countryindex, int _actionEvent,
                                   String _merchantID, String _programID,
                                   String _memberID, String _receiptID)
    {
        context = _context;

        countryindex = _countryindex;

        actionEvent = _actionEvent;

        merchantID = _merchantID;
        programID = _programID;
        memberID = _memberID;
        receiptID = _receiptID;
    }

    /**
     * Variant that also carries the report contents, which only action 5 sends; historyPage stays
     * 0 and merchantName stays null.
     */
    public ReceiptHistoryAsyncTask(Context _context, String _countryindex, int _actionEvent,
                                   String _merchantID, String _programID,
                                   String _memberID, String _receiptID, String _reportContents)
    {
        countryindex = _countryindex;

        actionEvent = _actionEvent;

        merchantID = _merchantID;
        programID = _programID;
        memberID = _memberID;
        receiptID = _receiptID;
        reportContents = _reportContents;
    }

    /**
     * Constructor for the paged history list, so it suits only action 1: with actions 2 to 5 the
     * null receiptID reaches URLEncoder.encode, which throws NullPointerException, and
     * doInBackground catches only MalformedURLException and IOException.
     */
    public ReceiptHistoryAsyncTask(String _countryindex, int _actionEvent,
                                   String _merchantID, String _programID,
                                   String _memberID, int _historyPage,
                                   String _merchantName) {
        countryindex = _countryindex;

        actionEvent = _actionEvent;

        merchantID = _merchantID;
        programID = _programID;
        memberID = _memberID;
        historyPage = _historyPage;
        merchantName = _merchantName;

    }

    /**
     * Runs each URL in turn with the same body, and returns whatever AsyncTaskResult holds after
     * the last URL. With two URLs where the second fails, the first response is returned.
     * Connection exceptions are printed and do not stop the loop.
     */
    @Override
    protected String doInBackground(String... urls) {
        // params come from the execute() call: each param is a url.

        for (String url1 : urls) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {

                // A malformed URL throws here, before any body is built, and the loop moves on to
                // the next URL.
                URL url = new URL(url1);

                // Each key and value is UTF-8 percent-encoded and the pairs are joined with '&';
                // for example, a device type of 7 becomes "device_type=7", followed by
                // "&software_version=..." and the other fields.
                String postData = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(
                        String.valueOf(Module.DEVICE_TYPE), "UTF-8");

                postData += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(
                        Module.APP_VERSION, "UTF-8");

                postData += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(
                        Module.globalDeviceOS, "UTF-8");

                postData += "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder.encode(
                        Module.globalDeviceModel, "UTF-8");

                postData += "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder.encode(
                        Module.globalDeviceImei, "UTF-8");

                postData += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(
                        Module.globalTimeZone, "UTF-8");

                postData += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(
                        String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");

                postData += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(
                        String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");

                // countryindex, merchantID, programID and memberID are encoded for every action,
                // so each of them must be non-null whichever constructor is used.
                postData += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(
                        countryindex, "UTF-8");

                postData += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(
                        String.valueOf(actionEvent), "UTF-8");

                postData += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(
                        String.valueOf(Module.globalLoginConsumerId), "UTF-8");

                postData += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(
                        String.valueOf(Module.globalDeviceTokenId), "UTF-8");

                postData += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(
                        merchantID, "UTF-8");

                postData += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(
                        programID, "UTF-8");

                postData += "&" + URLEncoder.encode("member_id", "UTF-8") + "=" + URLEncoder.encode(
                        memberID, "UTF-8");

                // Only one branch adds fields; an actionEvent outside 1 to 5 sends just the common
                // fields.
                if (actionEvent == 1) {

                    postData += "&" + URLEncoder.encode("history_page", "UTF-8") + "=" + URLEncoder.encode(
                            String.valueOf(historyPage), "UTF-8");

                } else if(actionEvent == 2) {

                    postData += "&" + URLEncoder.encode("receipt_id", "UTF-8") + "=" + URLEncoder.encode(
                            receiptID, "UTF-8");

                } else if(actionEvent == 3) {

                    postData += "&" + URLEncoder.encode("receipt_id", "UTF-8") + "=" + URLEncoder.encode(
                            receiptID, "UTF-8");

                } else if (actionEvent == 4) {

                    postData += "&" + URLEncoder.encode("receipt_id", "UTF-8") + "=" + URLEncoder.encode(
                            receiptID, "UTF-8");

                } else if (actionEvent == 5) {

                    // Action 5 also sends reportContents, which only the second constructor sets.
                    postData += "&" + URLEncoder.encode("receipt_id", "UTF-8") + "=" + URLEncoder.encode(
                            receiptID, "UTF-8");

                    postData += "&" + URLEncoder.encode("report_contents", "UTF-8") + "=" + URLEncoder.encode(
                            reportContents, "UTF-8");
                }

                Timber.d("Receipt history  " + postData);

                Module.debug(EnableThisLog, TAG, postData);

                // The connect timeout is fixed at 5000 ms; the read timeout comes from
                // Module.HTTPCONNWAIT_TIMEOUT.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5 * 1000);
                urlConnection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);

                urlConnection.setRequestMethod("POST");
                // setDoOutput(true) must be set before getOutputStream so that the body can be
                // written with the POST.
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                // The body is flushed and closed before getInputStream, so the request is complete
                // before the response is read.
                writer.close();

                reader = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));

                StringBuilder response = new StringBuilder();
                String line;
                // readLine strips line terminators, so a response of "<a>" and "<b>" on two lines
                // is stored as "<a><b>".
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                AsyncTaskResult = response.toString();
                Timber.d("Receipt history response "+ AsyncTaskResult);

                os.close();

                urlConnection.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after success and failure alike; closing the reader and disconnecting
                // releases the connection before the next URL is tried.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        }
        return AsyncTaskResult;
    }

    /**
     * Does nothing with the result; the response is reachable only through the task's return
     * value, such as AsyncTask.get(). It must then be passed to getReceiptHistoryList or
     * getReceiptHistoryStatus on this same instance, since parsing depends on its actionEvent and
     * ids.
     */
    @Override
    protected void onPostExecute(String result) {

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Shared by both parse methods to build the DOM and to read the values of child elements.
     */
    XmlParser parser = new XmlParser();

    /**
     * Parses an action-1 response: for each "info" element it reads children p1 to p6 and turns
     * them into ReceiptHistory rows via CheckValidationAction1. A null XMLData, a different
     * actionEvent or any exception leaves the field as it was and returns it, and errors are only
     * logged. With several info elements each pass replaces the result, so the rows from the last
     * element are returned.
     */
    public ArrayList<ReceiptHistory> getReceiptHistoryList(String XMLData) {
        if(XMLData != null) {
            try {

                Document doc = parser.getDomElement(XMLData);

                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {

                    NodeList nl = doc.getElementsByTagName("info");

                    for (int i = 0; i < nl.getLength(); i++) {

                        ArrayList<String> listX = new ArrayList<String>();

                        Element e = (Element) nl.item(i);

                        String infoArray = parser.getValue(e, "info");

                        Module.splittingpattern(infoArray);

                        // Other actions are skipped here; their responses are read by
                        // getReceiptHistoryStatus.
                        if (actionEvent == 1) {

                            // The six values are added in p1 to p6 order, and
                            // CheckValidationAction1 reads them by index 0 to 5, so the two must
                            // stay aligned.
                            String ReceiptHistoryValue = parser.getValue(e, "p1");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p2");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p3");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p4");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p5");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p6");

                            listX.add(ReceiptHistoryValue);

                            taskHistoryListResult = CheckValidationAction1(listX);

                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "getReceiptHistoryList: "+  ex.getMessage() );
            }
        }

        return taskHistoryListResult;
    }

    /**
     * Parses responses for actions 2 to 5: each branch reads a fixed number of children (7, 5, 14
     * and 2) from an "info" element and keeps the first '*'-separated item of each. As in
     * getReceiptHistoryList, later info elements replace earlier results. Any exception, such as a
     * value whose processed text has no '*' and so yields no items, is logged and leaves
     * taskResult unchanged.
     */
    public ArrayList<String> getReceiptHistoryStatus(String XMLData) {

        if(XMLData != null) {
            try {

                Document doc = parser.getDomElement(XMLData);

                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {

                    NodeList nl = doc.getElementsByTagName("info");

                    for (int i = 0; i < nl.getLength(); i++) {

                        ArrayList<String> listX = new ArrayList<String>();

                        Element e = (Element) nl.item(i);

                        String infoArray = parser.getValue(e, "info");

                        Module.splittingpattern(infoArray);

                        // listX index i holds child p(i+1), and the matching CheckValidationAction
                        // method reads the values by that position.
                        if (actionEvent == 2) {

                            String ReceiptHistoryValue = parser.getValue(e, "p1");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p2");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p3");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p4");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p5");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p6");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p7");

                            listX.add(ReceiptHistoryValue);

                            taskResult = CheckValidationAction2(listX);

                        } else if(actionEvent == 3) {

                            String ReceiptHistoryValue = parser.getValue(e, "p1");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p2");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p3");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p4");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p5");

                            listX.add(ReceiptHistoryValue);

                            taskResult = CheckValidationAction3(listX);

                        } else if (actionEvent == 4) {

                            String ReceiptHistoryValue = parser.getValue(e, "p1");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p2");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p3");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p4");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p5");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p6");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p7");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p8");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p9");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p10");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p11");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p12");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p13");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p14");

                            listX.add(ReceiptHistoryValue);

                            taskResult = CheckValidationAction4(listX);

                        } else if(actionEvent == 5) {

                            // Both values are always added, so the empty-list guard in
                            // CheckValidationAction5 never returns null on this path.
                            String ReceiptHistoryValue = parser.getValue(e, "p1");

                            listX.add(ReceiptHistoryValue);

                            ReceiptHistoryValue = parser.getValue(e, "p2");

                            listX.add(ReceiptHistoryValue);

                            taskResult = CheckValidationAction5(listX);

                        }

                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "getReceiptHistoryStatus: "+ ex );
            }
        }
        return taskResult;
    }

    /**
     * Builds one ReceiptHistory per item of the p1 list. Each of the six values goes through
     * Module.splittingarraypattern and is then split at '*' by getListOfItem; row i takes item i
     * from every list, with the p2 item trimmed and parsed as an int. A null or empty input
     * returns null.
     */
    private ArrayList<ReceiptHistory> CheckValidationAction1(ArrayList<String> list) {
        String p1 = "";
        String p2 = "";
        String p3 = "";
        String p4 = "";
        String p5 = "";
        String p6 = "";

        ArrayList<ReceiptHistory> listData = null;

        if(list != null) {
            if(list.size() > 0) {
                listData = new ArrayList<ReceiptHistory>();

                p1 = Module.splittingarraypattern(list.get(0));
                p2 = Module.splittingarraypattern(list.get(1));
                p3 = Module.splittingarraypattern(list.get(2));
                p4 = Module.splittingarraypattern(list.get(3));
                p5 = Module.splittingarraypattern(list.get(4));
                p6 = Module.splittingarraypattern(list.get(5));

                ArrayList<String> p1list = getListOfItem(p1);
                ArrayList<String> p2list = getListOfItem(p2);
                ArrayList<String> p3list = getListOfItem(p3);
                ArrayList<String> p4list = getListOfItem(p4);
                ArrayList<String> p5list = getListOfItem(p5);
                ArrayList<String> p6list = getListOfItem(p6);

                // p1list sets the row count, so p2list to p6list need at least as many items. A
                // shorter list throws IndexOutOfBoundsException and a non-numeric p2 item throws
                // NumberFormatException, and both are caught by getReceiptHistoryList. Example: if
                // the text reaching the split is "R1*R2*" for p1 and " 4*9*" for p2, two rows are
                // built, with 4 and 9.
                for (int i = 0; i < p1list.size(); i++) {
                    // The merchant name, country, merchant, program and member values come from
                    // this task, so every row carries the same ones.
                    ReceiptHistory od = new ReceiptHistory(p1list.get(i), Integer.parseInt(p2list.get(i).trim()),
                            p3list.get(i), p4list.get(i), p5list.get(i), p6list.get(i),
                            merchantName, countryindex, merchantID, programID, memberID);
                    listData.add(od);
                }

            }
        }

        return listData;
    }

    /**
     * Reduces the seven values to one string each: every value goes through
     * Module.splittingarraypattern and getListOfItem, and only item 0 of the resulting list is
     * kept, so "A*B*" yields "A". There is no null or size guard here: fewer than seven entries,
     * or a value that yields no items, throws, and getReceiptHistoryStatus catches it.
     */
    private ArrayList<String> CheckValidationAction2(ArrayList<String> list) {

        String p1 = "";
        String p2 = "";
        String p3 = "";
        String p4 = "";
        String p5 = "";
        String p6 = "";
        String p7 = "";

        ArrayList<String> listData1 = new ArrayList<String>();

        p1 = Module.splittingarraypattern(list.get(0));
        p2 = Module.splittingarraypattern(list.get(1));
        p3 = Module.splittingarraypattern(list.get(2));
        p4 = Module.splittingarraypattern(list.get(3));
        p5 = Module.splittingarraypattern(list.get(4));
        p6 = Module.splittingarraypattern(list.get(5));
        p7 = Module.splittingarraypattern(list.get(6));

        // Logs each value after splittingarraypattern and before getListOfItem.
        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);
        Module.debug(EnableThisLog, TAG, "p3 :" + p3);
        Module.debug(EnableThisLog, TAG, "p4 :" + p4);
        Module.debug(EnableThisLog, TAG, "p5 :" + p5);
        Module.debug(EnableThisLog, TAG, "p6 :" + p6);
        Module.debug(EnableThisLog, TAG, "p7 :" + p7);

        ArrayList<String> p1list = getListOfItem(p1);
        ArrayList<String> p2list = getListOfItem(p2);
        ArrayList<String> p3list = getListOfItem(p3);
        ArrayList<String> p4list = getListOfItem(p4);
        ArrayList<String> p5list = getListOfItem(p5);
        ArrayList<String> p6list = getListOfItem(p6);
        ArrayList<String> p7list = getListOfItem(p7);

        String p1_element = p1list.get(0);
        String p2_element = p2list.get(0);
        String p3_element = p3list.get(0);
        String p4_element = p4list.get(0);
        String p5_element = p5list.get(0);
        String p6_element = p6list.get(0);
        String p7_element = p7list.get(0);

        // The output order matches p1 to p7, so callers read the result by child position.
        listData1.add(p1_element);
        listData1.add(p2_element);
        listData1.add(p3_element);
        listData1.add(p4_element);
        listData1.add(p5_element);
        listData1.add(p6_element);
        listData1.add(p7_element);

        return listData1;
    }

    /**
     * Same reduction as CheckValidationAction2 for five values, again without a size guard; the
     * output holds item 0 of p1 to p5 in order.
     */
    private ArrayList<String> CheckValidationAction3(ArrayList<String> list) {

        String p1 = "";
        String p2 = "";
        String p3 = "";
        String p4 = "";
        String p5 = "";

        ArrayList<String> listData1 = new ArrayList<String>();

        p1 = Module.splittingarraypattern(list.get(0));
        p2 = Module.splittingarraypattern(list.get(1));
        p3 = Module.splittingarraypattern(list.get(2));
        p4 = Module.splittingarraypattern(list.get(3));
        p5 = Module.splittingarraypattern(list.get(4));

        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);
        Module.debug(EnableThisLog, TAG, "p3 :" + p3);
        Module.debug(EnableThisLog, TAG, "p4 :" + p4);
        Module.debug(EnableThisLog, TAG, "p5 :" + p5);

        ArrayList<String> p1list = getListOfItem(p1);
        ArrayList<String> p2list = getListOfItem(p2);
        ArrayList<String> p3list = getListOfItem(p3);
        ArrayList<String> p4list = getListOfItem(p4);
        ArrayList<String> p5list = getListOfItem(p5);

        String p1_element = p1list.get(0);
        String p2_element = p2list.get(0);
        String p3_element = p3list.get(0);
        String p4_element = p4list.get(0);
        String p5_element = p5list.get(0);

        listData1.add(p1_element);
        listData1.add(p2_element);
        listData1.add(p3_element);
        listData1.add(p4_element);
        listData1.add(p5_element);

        return listData1;
    }

    /**
     * Same reduction for fourteen values, but a null or empty input returns null instead of a
     * list; a non-empty list shorter than fourteen still throws at the first missing index.
     */
    private ArrayList<String> CheckValidationAction4(ArrayList<String> list) {
        String p1 = "";
        String p2 = "";
        String p3 = "";
        String p4 = "";
        String p5 = "";
        String p6 = "";
        String p7 = "";
        String p8 = "";
        String p9 = "";
        String p10 = "";
        String p11 = "";
        String p12 = "";
        String p13 = "";
        String p14 = "";

        ArrayList<String> listData1 = null;

        if(list != null) {
            if(list.size() > 0) {
                listData1 = new ArrayList<String>();

                p1 = Module.splittingarraypattern(list.get(0));
                p2 = Module.splittingarraypattern(list.get(1));
                p3 = Module.splittingarraypattern(list.get(2));
                p4 = Module.splittingarraypattern(list.get(3));
                p5 = Module.splittingarraypattern(list.get(4));
                p6 = Module.splittingarraypattern(list.get(5));
                p7 = Module.splittingarraypattern(list.get(6));
                p8 = Module.splittingarraypattern(list.get(7));
                p9 = Module.splittingarraypattern(list.get(8));
                p10 = Module.splittingarraypattern(list.get(9));
                p11 = Module.splittingarraypattern(list.get(10));
                p12 = Module.splittingarraypattern(list.get(11));
                p13 = Module.splittingarraypattern(list.get(12));
                p14 = Module.splittingarraypattern(list.get(13));

                ArrayList<String> p1list = getListOfItem(p1);
                ArrayList<String> p2list = getListOfItem(p2);
                ArrayList<String> p3list = getListOfItem(p3);
                ArrayList<String> p4list = getListOfItem(p4);
                ArrayList<String> p5list = getListOfItem(p5);
                ArrayList<String> p6list = getListOfItem(p6);
                ArrayList<String> p7list = getListOfItem(p7);
                ArrayList<String> p8list = getListOfItem(p8);
                ArrayList<String> p9list = getListOfItem(p9);
                ArrayList<String> p10list = getListOfItem(p10);
                ArrayList<String> p11list = getListOfItem(p11);
                ArrayList<String> p12list = getListOfItem(p12);
                ArrayList<String> p13list = getListOfItem(p13);
                ArrayList<String> p14list = getListOfItem(p14);

                String p1_element = p1list.get(0);
                String p2_element = p2list.get(0);
                String p3_element = p3list.get(0);
                String p4_element = p4list.get(0);
                String p5_element = p5list.get(0);
                String p6_element = p6list.get(0);
                String p7_element = p7list.get(0);
                String p8_element = p8list.get(0);
                String p9_element = p9list.get(0);
                String p10_element = p10list.get(0);
                String p11_element = p11list.get(0);
                String p12_element = p12list.get(0);
                String p13_element = p13list.get(0);
                String p14_element = p14list.get(0);

                listData1.add(p1_element);
                listData1.add(p2_element);
                listData1.add(p3_element);
                listData1.add(p4_element);
                listData1.add(p5_element);
                listData1.add(p6_element);
                listData1.add(p7_element);
                listData1.add(p8_element);
                listData1.add(p9_element);
                listData1.add(p10_element);
                listData1.add(p11_element);
                listData1.add(p12_element);
                listData1.add(p13_element);
                listData1.add(p14_element);

            }
        }
        return listData1;
    }

    /**
     * Two-value version with the same null-on-empty guard as CheckValidationAction4; the result
     * holds item 0 of p1, then item 0 of p2.
     */
    private ArrayList<String> CheckValidationAction5(ArrayList<String> list) {

        String p1 = "";
        String p2 = "";

        ArrayList<String> listData1 = null;

        if(list != null) {
            if(list.size() > 0) {
                listData1 = new ArrayList<String>();

                p1 = Module.splittingarraypattern(list.get(0));
                p2 = Module.splittingarraypattern(list.get(1));

                ArrayList<String> p1list = getListOfItem(p1);
                ArrayList<String> p2list = getListOfItem(p2);

                // Both lists need at least one item, otherwise get(0) throws.
                String p1_element = p1list.get(0);
                String p2_element = p2list.get(0);

                listData1.add(p1_element);
                listData1.add(p2_element);

            }
        }
        return listData1;
    }

    // Splits the value on '*' markers; text after the last marker is dropped.
    private ArrayList<String> getListOfItem(String str) {

        // Module.splittingpattern is applied first, so the '*' split runs on its output rather
        // than on str itself.
        String tempStr = "";
        tempStr = Module.splittingpattern(str);

        ArrayList<String> resultStr = new ArrayList<String>();

        Pattern pattern;
        Matcher matcher;

        // A character class holding '*', so the asterisk is matched literally instead of acting as
        // a quantifier.
        String ppp = "[*]";

        pattern = Pattern.compile(ppp);
        matcher = pattern.matcher(tempStr);
        int startPosition = 0;
        // Each match closes one item at the marker, and the next item starts just after it. Traced
        // on "a*b**": the items are "a", "b" and "" (from the two adjacent markers). Text with no
        // '*' yields an empty list.
        while(matcher.find()){
            String allTitle = tempStr.substring(startPosition, (matcher.start()));
            resultStr.add(allTitle);
            startPosition =  matcher.end();
        }

        // Callers that read get(0) rely on at least one '*' in the processed text.
        return resultStr;
    }
}
