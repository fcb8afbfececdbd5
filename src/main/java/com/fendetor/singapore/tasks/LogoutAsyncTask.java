/*
 * Posts a URL-encoded form to each URL passed to execute and returns the body of the last reply
 * read in full. The form carries device, app and login-consumer values read from Module, plus a
 * timestamp fixed when the task is built. onPostExecute does nothing with that result. A caller
 * passes the reply string to getTaskResult, which reads the p1 and p2 values of every info element
 * and, through CheckValidation and getListOfItem, appends a code and a message to the shared
 * consumerDetails list. Because that list is a field, entries build up across info elements and
 * across repeated calls on the same task.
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LogoutAsyncTask extends AsyncTask<String, Void, String> {

    private String TAG = "LogoutAsyncTask";
    /**
     * Holds the last reply body read. It stays null if no request completes, and a failing later
     * URL leaves an earlier body in place.
     */
    private String AsyncTaskResult;
    private ProgressBar mProgressBar;
    /**
     * Passed as the first argument of each Module.debug call, which traces the p1 and p2 values.
     */
    private int EnableThisLog = 1;  //1 = on , 0 = off
    private Context context;
    /**
     * Filled by getTaskResult and CheckValidation; each parsed info element adds two entries, code
     * then message, and nothing here clears it.
     */
    private ArrayList<String> consumerDetails = new ArrayList<>();
    XmlParser parser = new XmlParser();
    private String cmaTimestamps = "";

    public LogoutAsyncTask(Context context) {
        this.context = context;

        // Formatted once here, so every request from this task carries the creation time, not the
        // send time. The pattern gives day-month-year, then 24-hour hours and minutes followed by
        // an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        cmaTimestamps = sdf.format(new Date());
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // do your communication with the server here
        for (String url : params) {

            HttpURLConnection testServerConn = null;
            try {
                URL testServerURI = new URL(url);

                //Set the values
                String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                postValues += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                postValues += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                postValues += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");

                postValues += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalDeviceTokenId), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");
                postValues += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");


                testServerConn = (HttpURLConnection) testServerURI.openConnection();
                // The connect wait is fixed at 5000 ms while the read wait comes from
                // Module.HTTPCONNWAIT_TIMEOUT; exceeding either raises a SocketTimeoutException,
                // an IOException, caught below.
                testServerConn.setConnectTimeout(5000);
                testServerConn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                testServerConn.setRequestMethod("POST");
                // Must be set before getOutputStream, otherwise the request body cannot be
                // written.
                testServerConn.setDoOutput(true);

                // Opening the output stream connects implicitly and writing it sends the body.
                // getInputStream then waits for the reply and throws IOException for an HTTP error
                // status.
                OutputStream os = testServerConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postValues);
                writer.flush();
                writer.close();

                //input stream
                BufferedReader reader = new BufferedReader(new InputStreamReader(testServerConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                AsyncTaskResult = sb.toString();
                reader.close();
                os.close();

                // Connect
                testServerConn.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the request succeeded or threw, releasing the connection before the
                // next URL.
                if (testServerConn != null) {
                    testServerConn.disconnect();
                }
            }

        }

        // done!
        return AsyncTaskResult;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Returns consumerDetails after adding a code and a message for each info element. On null
     * input, or when parsing or splitting throws, the exception is swallowed and the list comes
     * back as it was, possibly empty or partly filled.
     */
    public ArrayList<String> getTaskResult(String result) {

        //tags[0] -> info
        String strTag = "info";
        if (result != null) {

            try {
                Document doc = parser.getDomElement(result);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName(strTag);

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        final ArrayList<String> strList = new ArrayList<>();

                        strList.add(parser.getValue(e, "p1"));  //0 -> p1
                        strList.add(parser.getValue(e, "p2"));  //1 -> p2

                        // CheckValidation appends to and returns the same consumerDetails list, so
                        // this reassignment keeps one growing list.
                        consumerDetails = CheckValidation(strList);
                    }
                }
            } catch (Exception e) {
            }

        }

        return consumerDetails;

    }

    /**
     * Turns p1 and p2 into one code and one message. Each value goes through
     * Module.splittingarraypattern, is split on '*' by getListOfItem, and only the first piece is
     * kept. If a split yields no pieces, get(0) throws IndexOutOfBoundsException, which
     * getTaskResult swallows.
     */
    private ArrayList<String> CheckValidation(ArrayList<String> strArray) {
        String p1Out = "";
        String p2Out = "";
        ArrayList<String> duplicateStatusArray = null;

        p1Out = Module.splittingarraypattern(strArray.get(0));
        p2Out = Module.splittingarraypattern(strArray.get(1));

        Module.debug(EnableThisLog, TAG, "p1 :" + p1Out);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2Out);


        duplicateStatusArray = getListOfItem(p1Out);
        final String code = duplicateStatusArray.get(0).toString();
        final String message = getListOfItem(p2Out).get(0).toString();

        consumerDetails.add(code);//code
        consumerDetails.add(message);//message

        return consumerDetails;
    }

    /**
     * Splits the Module.splittingpattern output on a literal '*' (inside brackets it is not a
     * quantifier) and keeps only the text before each '*'. For example, "A*B*C" gives [A, B] with
     * C dropped, and text with no '*' gives an empty list.
     */
    private ArrayList getListOfItem(String arrangedResult) {
        ArrayList<String> strList = new ArrayList<String>();
        Pattern p = Pattern.compile("[" + "*" + "]");  //[,] any characters in the brackets i.e. , -- | etc..
        // split input with the pattern
        String result = Module.splittingpattern(arrangedResult);

        Matcher m = p.matcher(result);
        int start = 0;
        String strVal = null;
        while (m.find()) {
            strVal = result.substring(start, m.start());
            strList.add(strVal);
            start = m.end();

        }
        return strList;
    }

    /**
     * Same '*' split as getListOfItem, but a piece equal to none, ignoring case, becomes an empty
     * string; for example, "x*NONE*" gives [x, ""].
     */
    private ArrayList getListOfItemAfterStar(String arrangedResult) {
        ArrayList<String> strList = new ArrayList<String>();
        Pattern p = Pattern.compile("[" + "*" + "]");  //[,] any characters in the brackets i.e. , -- | etc..
        // split input with the pattern
        String result = Module.splittingpattern(arrangedResult);

        Matcher m = p.matcher(result);
        int start = 0;
        String strVal = null;
        while (m.find()) {
            strVal = result.substring(start, m.start());
            if (strVal.equalsIgnoreCase("none")) {
                strList.add("");
            } else {
                strList.add(strVal);
            }
            start = m.end();

        }
        return strList;
    }

    /**
     * String.split on ':' drops trailing empty pieces, so "a::b:" gives [a, "", b].
     */
    private ArrayList getListOfSubItem(String arrangedResult) {
        ArrayList<String> strList = new ArrayList<String>();

        //split function
        String[] strArray = arrangedResult.split("[" + ":" + "]");
        for (int i = 0; i < strArray.length; i++) {
            strList.add(strArray[i]);
        }


        return strList;
    }

    @Override
    protected void onPostExecute(String result) {
    }

}
