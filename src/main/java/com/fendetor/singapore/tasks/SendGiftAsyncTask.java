/*
 * Posts an action event about a program and serial number to each given URL and returns the raw
 * XML reply as the task's result, with no callback to the caller. Every request carries device,
 * app, login, program and serial fields. actionEvent 53 or 66 adds phone, sender or receiver
 * fields, which are taken from whichever constructor was used. onPostExecute does nothing, so the
 * caller gets the reply string as it is; the public getTaskResult can turn that string into a
 * two-item list through CheckValidation and getListOfItem, keeping it in the finalResult field.
 * closeQuietly lets the request release its reader and stream without one close failure stopping
 * the rest of the cleanup.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;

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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SendGiftAsyncTask extends AsyncTask<String, Void, String> {

    private String TAG = "SendGiftAsyncTask";
    private int EnableThisLog = 1;//0= No Logging, 1= Logging Enable
    private Context context;
    /**
     * AsyncTaskResult holds the last reply read and is what doInBackground returns. It is shared
     * across URLs, so it keeps an earlier reply when a later URL fails, and it stays null if every
     * URL fails.
     */
    private String phoneNo, programID, serialNo, AsyncTaskResult;
    private ProgressBar mProgressBar;

    private String receiverPhoneNo, expiryDate, senderMessage, senderFirstName;
    private int countryIndex, programType;
    /**
     * Starts as an empty list and is replaced on each successful parse. getTaskResult therefore
     * returns the previous value, not null, when a later reply yields nothing.
     */
    ArrayList<String> finalResult = new ArrayList<>();
    XmlParser parser = new XmlParser();


    private int actionEvent = 0;
    
    /**
     * Short form: receiverPhoneNo, expiryDate, senderMessage and senderFirstName stay null. It
     * suits actionEvent values other than 66; with 66, those null fields reach URLEncoder.encode,
     * which throws NullPointerException, and doInBackground only catches IOException types.
     */
    public SendGiftAsyncTask(Context context, int countryIndex, int actionEvent, String phoneNo, String programID, String serialNo) {
        this.context = context;
        this.countryIndex = countryIndex;
        this.actionEvent = actionEvent;
        this.programID = programID;
        this.serialNo = serialNo;
        this.phoneNo = phoneNo;
    }


    /**
     * Full form for actionEvent 66. senderPhoneNo is stored in phoneNo and sent as
     * sender_mobile_no, and every String argument is URL-encoded, so none of them may be null.
     */
    public SendGiftAsyncTask(Context context,
                             int countryIndex,
                             int actionEvent,
                             String senderPhoneNo,
                             String programID,
                             String serialNo,
                             String receiverPhoneNo,
                             int programType,
                             String expiryDate,
                             String senderMessage,
                             String senderFirstName) {
        this.context = context;
        this.countryIndex = countryIndex;
        this.actionEvent = actionEvent;
        this.programID = programID;
        this.serialNo = serialNo;
        this.phoneNo = senderPhoneNo;
        this.receiverPhoneNo = receiverPhoneNo;
        this.programType= programType;
        this.expiryDate= expiryDate;
        this.senderMessage= senderMessage;
        this.senderFirstName= senderFirstName;
    }


    @Override
    protected void onPreExecute() {
    }


    @Override
    protected String doInBackground(String... urls) {
        // Each URL gets its own connection and the same body. The returned string is the reply
        // from the last URL that answered.
        for (String webServiceUrl : urls) {
            try {
                URL url = new URL(webServiceUrl);

                String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
                // The device token and consumer id come from Module globals, not from constructor
                // arguments, so they must be set before execute.
                postValues = postValues + "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceToken, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");

                postValues = postValues + "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(actionEvent), "UTF-8");

                postValues = postValues + "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("voucher_no", "UTF-8") + "=" + URLEncoder.encode(serialNo, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryIndex), "UTF-8");


                // Only 53 and 66 add fields. 53 sends phoneNo as phone_no, and 66 sends the sender
                // and receiver details with sender_last_name always empty; any other actionEvent
                // sends only the common fields.
                if (actionEvent == 53) {
                    postValues = postValues + "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(phoneNo, "UTF-8");
                }else if (actionEvent == 66) {
                    postValues = postValues + "&" + URLEncoder.encode("sender_mobile_no", "UTF-8") + "=" + URLEncoder.encode(phoneNo, "UTF-8");
                    postValues = postValues + "&" + URLEncoder.encode("receiver_mobile_no", "UTF-8") + "=" + URLEncoder.encode(receiverPhoneNo, "UTF-8");
                    postValues = postValues + "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");
                    postValues = postValues + "&" + URLEncoder.encode("expiry_date", "UTF-8") + "=" + URLEncoder.encode(expiryDate, "UTF-8");
                    postValues = postValues + "&" + URLEncoder.encode("sender_message", "UTF-8") + "=" + URLEncoder.encode(senderMessage, "UTF-8");
                    postValues = postValues + "&" + URLEncoder.encode("sender_first_name", "UTF-8") + "=" + URLEncoder.encode(senderFirstName, "UTF-8");
                    postValues = postValues + "&" + URLEncoder.encode("sender_last_name", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");

                }

                Module.debug(EnableThisLog, TAG, "postValues : " + postValues);

                // openConnection sits outside the inner try, so the finally below only runs once a
                // connection object exists. A failure here goes straight to the outer catches.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                OutputStream outputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    // The connect timeout is fixed at 5000 ms and the read timeout comes from
                    // Module.HTTPCONNWAIT_TIMEOUT. A timeout surfaces as an IOException in the
                    // outer catch.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                    connection.setRequestMethod("POST");


                    connection.setDoOutput(true);
                    outputStream = connection.getOutputStream();

                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    bufferedWriter.write(postValues);
                    bufferedWriter.flush();
                    // Writing must be complete before getInputStream completes the request and
                    // reads the reply.
                    bufferedWriter.close();

                    bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Line breaks are dropped, so a multi-line reply is stored as one line.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);

                    }

                    AsyncTaskResult = stringBuilder.toString();

                    outputStream.close();
                    connection.connect();
                } finally {
                    // Runs on both success and failure. closeQuietly skips a reader or stream left
                    // null by an early failure, and the connection is then disconnected.
                    closeQuietly(bufferedReader);
                    closeQuietly(outputStream);
                    connection.disconnect();
                }

                Module.debug(EnableThisLog, TAG, AsyncTaskResult);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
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
     * Parses result as XML. For each info element it reads p1 and p2 and stores CheckValidation's
     * list in finalResult, so the last element wins. A null result, a reply with no info element
     * or any exception, which is swallowed without logging, leaves finalResult as it was, so the
     * return value is never null.
     */
    public ArrayList<String> getTaskResult(String result) {
        if (result != null) {
            try {

                Document doc = parser.getDomElement(result);
                if (ConditionalCheckUtils.isNullOrBlank(doc.toString()) == false) {
                    NodeList nl = doc.getElementsByTagName("info");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        ArrayList<String> pullArray = new ArrayList<>();
                        pullArray.add(parser.getValue(e, "p1"));
                        pullArray.add(parser.getValue(e, "p2"));
                        Module.debug(EnableThisLog, TAG, pullArray.toString());
                        finalResult = CheckValidation(pullArray);
                    }
                }
            } catch (Exception e) {
            }

        }

        return finalResult;
    }

    /**
     * No size check: getTaskResult always supplies exactly two entries. The values are returned in
     * a new list.
     */
    private ArrayList<String> CheckValidation(ArrayList<String> result) {
        String p1 = result.get(0);
        p1 = Module.splittingarraypattern(p1);
        String p2 = result.get(1);
        p2 = Module.splittingarraypattern(p2);

        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);

        // getListOfItem keeps only text before each '*'. A value with no '*' gives an empty list
        // and get(0) throws; getTaskResult then swallows the exception and leaves finalResult
        // unchanged.
        String isSuspicious = getListOfItem(p1).get(0).toString();
        String dispText = getListOfItem(p2).get(0).toString();

        ArrayList<String> validated = new ArrayList<>();
        validated.add(isSuspicious);
        validated.add(dispText);

        return validated;
    }

    /**
     * Ignores null so the finally block can pass streams that were never opened. An IOException is
     * printed rather than thrown, so the remaining cleanup calls still run.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Helping function for splitting of string pattern to Array.
     *
     * @param - p pattern String.
     * @return - ArrayList store the contain of string after splitting.
     */
    private ArrayList getListOfItem(String p) {
        String a = Module.splittingpattern(p);
        ArrayList<String> display = new ArrayList<String>();
        int last = 0;
        Matcher m = Pattern.compile("[*]").matcher(a);
        // Each match ends a piece that starts after the previous '*'. For example, "0*Hello*rest"
        // gives ["0", "Hello"] and the trailing "rest" is dropped, while input without '*' gives
        // an empty list.
        while (m.find()) {
            display.add(a.substring(last, m.start()));
            last = m.end();

        }
        return display;
    }

    /**
     * Uses the same '*' split as getListOfItem, but a piece equal to "none" in any letter case
     * becomes an empty string. For example, "None*X*" gives ["", "X"]; text after the last '*' is
     * dropped.
     */
    private ArrayList getListOfItemAfterStar(String p) {
        String a = Module.splittingpattern(p);
        ArrayList<String> display = new ArrayList<String>();
        int last = 0;

        Matcher m = Pattern.compile("[*]").matcher(a);
        while (m.find()) {
            String temp = a.substring(last, m.start());
            if (temp.equalsIgnoreCase("none")) {
                display.add("");
            } else {
                display.add(a.substring(last, m.start()));
            }
            last = m.end();

        }
        return display;
    }

    /**
     * Splits p on every ':' with String.split, which drops trailing empty pieces but keeps inner
     * ones. For example, "a::b:" gives ["a", "", "b"] and "" gives [""]; p must be non-null.
     */
    private ArrayList getListOfSubItem(String p) {
        ArrayList<String> subItemList = new ArrayList<String>();
        String[] array = p.split("[:]");
        for (int j = 0; j < array.length; j++) {
            subItemList.add(array[j]);
        }
        return subItemList;
    }


}
