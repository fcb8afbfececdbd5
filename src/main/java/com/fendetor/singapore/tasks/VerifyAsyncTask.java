/*
 * Posts a verification request carrying device details, a device token and a phone number. It
 * parses the XML reply on the background thread into four strings: response id, title, text and
 * type. Each URL is posted in turn, and the last reply that parses to a list is kept.
 * onPostExecute then hands that list to the Callback's onSuccess. It calls onError with a fixed
 * message when no reply produced a non-empty list. The '*' splitting repeats the scheme used by
 * SroItemsAsyncTask.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static com.fendetor.singapore.Module.APPLICATION_TYPEID;
import static com.fendetor.singapore.Module.APP_VERSION;
import static com.fendetor.singapore.Module.HTTPCONNWAIT_TIMEOUT;
import static com.fendetor.singapore.Module.globalDeviceImei;
import static com.fendetor.singapore.Module.globalDeviceModel;
import static com.fendetor.singapore.Module.globalDeviceOS;
import static com.fendetor.singapore.Module.globalTimeZone;
import static com.fendetor.singapore.Module.splittingarraypattern;
import static com.fendetor.singapore.Module.splittingpattern;
import static com.fendetor.singapore.Module.DEVICE_TYPE;
import static com.fendetor.singapore.Module.APPLICATION_LANGUAGEID;

public class VerifyAsyncTask extends AsyncTask<String, Void, List<String>> {

    private static final String TAG = "VerifyAsyncTask";
    private XmlParser parser = new XmlParser();
    private final String deviceToken, mobileNo;
    /**
     * Receives the outcome in onPostExecute, which AsyncTask runs on the main thread.
     */
    private Callback callback;

    public VerifyAsyncTask(String deviceToken, String mobileNo, Callback callback) {
        this.deviceToken = deviceToken;
        this.mobileNo = mobileNo;
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... urls) {

        List<String> result = null;

        // result changes only when a reply parses to a non-null list, so a later URL that fails or
        // yields nothing keeps an earlier good result.
        for (String url : urls) {

            HttpURLConnection connection = null;
            try {

                URL Url = new URL(url);
                String postValues = "";

                postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
                postValues += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");
                postValues += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                postValues += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");
                // Unlike the other device fields, the token comes from the constructor, and a null
                // token makes encode throw. The phone number goes through String.valueOf, so a
                // null is sent as the text "null". cma_timestamps is sent empty and action_event
                // is always "1".
                postValues += "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(deviceToken, "UTF-8");
                postValues += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                postValues += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mobileNo), "UTF-8");

                Log.d(TAG, "doInBackground: posting verification request");

                connection = (HttpURLConnection) Url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                OutputStream outputStream;
                outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(postValues);
                bufferedWriter.flush();
                bufferedWriter.close();

                BufferedReader bufferedReader;
                // getInputStream sends the request and waits up to the read timeout for the reply.
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();

                String AsyncTaskResult = stringBuilder.toString();
                Log.d(TAG, "doInBackground: " + AsyncTaskResult);

                // Parsing runs here on the background thread, so onPostExecute only has to check
                // the list.
                List<String> parsed = getTaskResult(AsyncTaskResult);
                if (parsed != null) {
                    result = parsed;
                }

                outputStream.close();

                connection.connect();
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return result;
    }

    /**
     * A null or empty list leads to onError. Otherwise onSuccess gets [id, title, text, type].
     */
    @Override
    protected void onPostExecute(List<String> result) {

        if (result != null && result.size() > 0) {
            callback.onSuccess(result);
        } else {
            callback.onError("Something went wrong...");
        }
    }

    /**
     * Reads p1 to p4 from each info element, and a later element replaces the result of an earlier
     * one. An exception is logged and leaves the last complete result, or null, which is also
     * returned for a null input.
     */
    public List<String> getTaskResult(String result) {

        List<String> listResult = null;

        if (result != null) {
            try {
                Document doc = parser.getDomElement(result);

                if (ConditionalCheckUtils.isNullOrBlank(doc.toString()) == false) {

                    NodeList nl = doc.getElementsByTagName("info");

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);

                        List<String> list = new ArrayList<>();

                        list.add(parser.getValue(e, "p1"));
                        list.add(parser.getValue(e, "p2"));
                        list.add(parser.getValue(e, "p3"));
                        list.add(parser.getValue(e, "p4"));

                        listResult = CheckValidation(list);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getTaskResult: " + e.getMessage());
            }
        }

        return listResult;
    }

    /**
     * Keeps the first '*' entry of each value, giving [id, title, text, type]. A value with no '*'
     * makes get(0) throw IndexOutOfBoundsException, which getTaskResult catches. An empty input
     * list returns null.
     */
    private List<String> CheckValidation(List<String> result) {

        List<String> finalResult = null;

        if (result != null && result.size() > 0) {
            String p1 = splittingarraypattern(result.get(0));
            String p2 = splittingarraypattern(result.get(1));
            String p3 = splittingarraypattern(result.get(2));
            String p4 = splittingarraypattern(result.get(3));

            String response_id = getListOfItem(p1).get(0);
            String response_title = getListOfItem(p2).get(0);
            String response_text = getListOfItem(p3).get(0);
            String response_type = getListOfItem(p4).get(0);

            finalResult = new ArrayList<>();
            finalResult.add(response_id);
            finalResult.add(response_title);
            finalResult.add(response_text);
            finalResult.add(response_type);
        }

        return finalResult;
    }

    /**
     * Returns the text before each '*' after splittingpattern has run, and text after the last '*'
     * is dropped. For example, "ok*" gives ["ok"].
     */
    private List<String> getListOfItem(String spilted) {

        spilted = splittingpattern(spilted);
        List<String> Items = new ArrayList<>();

        String p = spilted;

        Pattern pp = Pattern.compile("[*]");
        Matcher m = pp.matcher(p);
        int start = 0;

        while (m.find()) {
            Items.add(spilted.substring(start, m.start()));
            start = m.end();
        }

        return Items;
    }

    /**
     * The caller implements this. Only one of its two methods is called per task, from
     * onPostExecute.
     */
    public interface Callback {
        void onSuccess(List<String> result);

        void onError(String error);
    }
}
