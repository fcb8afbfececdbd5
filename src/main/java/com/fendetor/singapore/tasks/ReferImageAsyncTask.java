/*
 * Sends device and app details plus a device token as a form-encoded POST to each given URL on a
 * background thread, parses the XML reply, and returns two strings through Callback on the main
 * thread. doInBackground builds the body, sends it, reads the whole reply and passes it to
 * getTaskResult. getTaskResult walks the info elements, and CheckValidation and getListOfItem
 * reduce p1 and p2 to their first '*'-delimited item. onPostExecute then calls onSuccess with that
 * list, or onError when the list is null or empty. The one XmlParser field is reused for every
 * getTaskResult call on an instance.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fendetor.singapore.Module;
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

public class ReferImageAsyncTask extends AsyncTask<String, Void, List<String>> {

    private static final String TAG = "VerifyAsyncTask";
    /**
     * Sent unchanged as the device_token field of every request and must be non-null, because
     * URLEncoder.encode throws on null and that exception is only logged, leaving no result for
     * the URL.
     */
    private final String deviceToken;
    private Callback callback;
    private XmlParser parser = new XmlParser();

    public ReferImageAsyncTask(String devicetoken, Callback callback) {
        this.deviceToken = devicetoken;
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(@NonNull List<String> strings);

        void onError(@NonNull String error);
    }

    @Override
    protected List<String> doInBackground(String... urls) {
        // Overwritten for each URL, so with several URLs the outcome comes from the last URL whose
        // reply reached getTaskResult. It stays null if none did.
        List<String> result = null;
        for (String webServiceUrl : urls) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(webServiceUrl);
                String postValues;

                // Each key and value is URL-encoded as UTF-8 and the pairs are joined with '&',
                // giving a body such as device_type=...&software_version=...&...
                postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(deviceToken, "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
                postValues = postValues + "&" + URLEncoder.encode("poket_cma", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");

                connection = (HttpURLConnection) url.openConnection();
                // The connect timeout is fixed at 5000 ms and the read timeout comes from
                // Module.HTTPCONNWAIT_TIMEOUT. Either one expiring throws, and the catch below
                // handles it.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();

                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(postValues);
                bufferedWriter.flush();
                // The body has to be fully written before getInputStream, which completes the
                // request and blocks until the reply arrives.
                bufferedWriter.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine strips line endings, so a multi-line XML reply is handed to the parser
                // as one joined line.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                String AsyncTaskResult = stringBuilder.toString();

                result = getTaskResult(AsyncTaskResult);
                outputStream.close();
                connection.connect();
            } catch (Exception e) {
                // Any failure for this URL, such as a malformed URL, a timeout or an HTTP error
                // status that makes getInputStream throw, is only logged, and the loop moves on to
                // the next URL.
                Log.e(TAG, "doInBackground: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }
        return result;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // Runs on the main thread. Only a list with at least one entry counts as success, and
        // every non-null list from CheckValidation has exactly two.
        if (result != null && result.size() > 0)
            callback.onSuccess(result);
        else
            callback.onError("Something went wrong...");
    }


    /**
     * Returns the two-item list built from the last info element in the reply. It returns null if
     * there are none or if parsing throws before any element is handled; an exception on a later
     * element leaves the earlier element's list in place.
     */
    public List<String> getTaskResult(String result) {
        List<String> res = null;
        if (result != null) {
            try {

                Document doc = parser.getDomElement(result);
                if (ConditionalCheckUtils.isNullOrBlank(doc.toString()) == false) {
                    NodeList nl = doc.getElementsByTagName("info");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        List<String> resultList = new ArrayList<>();
                        resultList.add(parser.getValue(e, "p1"));
                        resultList.add(parser.getValue(e, "p2"));
                        res = CheckValidation(resultList);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getTaskResult: " + e.getMessage());
            }
        }

        return res;
    }

    /**
     * getTaskResult always passes exactly two entries. Each is run through
     * Module.splittingarraypattern, and only the first '*'-delimited item of each is kept, p1
     * first and p2 second.
     */
    private List<String> CheckValidation(List<String> result) {
        List<String> res = null;

        if (result != null && result.size() > 0) {
            String p1 = result.get(0);
            p1 = Module.splittingarraypattern(p1);

            String p2 = result.get(1);
            p2 = Module.splittingarraypattern(p2);

            // If the text has no '*', getListOfItem returns an empty list and get(0) throws
            // IndexOutOfBoundsException, which getTaskResult catches and logs.
            String qulificationStatus = getListOfItem(p1).get(0);
            String verificationReceipt = getListOfItem(p2).get(0);
            res = new ArrayList<String>();
            res.add(qulificationStatus);
            res.add(verificationReceipt);
        }
        return res;
    }

    /**
     * Keeps only the pieces of Module.splittingpattern(p) that end in a '*', so text after the
     * final '*' is dropped. For example, "A*B*C" gives ["A", "B"] and "**" gives ["", ""].
     */
    private List<String> getListOfItem(String p) {
        String a = Module.splittingpattern(p);
        List<String> display = new ArrayList<String>();
        int last = 0;
        Matcher m = Pattern.compile("[*]").matcher(a);
        while (m.find()) {
            display.add(a.substring(last, m.start()));
            last = m.end();
        }
        return display;
    }
}
