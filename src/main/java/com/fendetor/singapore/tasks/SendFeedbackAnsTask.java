/*
 * Sends one customer's answer to a feedback question as a form-encoded POST to the first URL
 * given, parses the XML reply into three strings and reports them through Callback on the main
 * thread. doInBackground adds device, app, country and login details from Module to the program,
 * question and answer values, writes the body, reads the reply and passes it to getTaskResult.
 * getTaskResult reads p1, p2 and p3 from each info element, and CheckValidationAction reduces each
 * to the first item that StringUtil.extractData returns. onPostExecute turns a null result into
 * onError and anything else into onSuccess. It does nothing when no callback was given.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.util.MyDateUtil;
import com.fendetor.singapore.util.StringUtil;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import timber.log.Timber;

public class SendFeedbackAnsTask extends AsyncTask <String,Void,List<String>> {
    private String TAG = "SendFeedbackAnsTask";
    private int EnableThisLog = 1;//0= No Logging, 1= Logging Enable
    private String feedbackQuestionId,customerFeedbacks,programId;
    private String cmaTimestamps="";
    private final Callback callback;

    public SendFeedbackAnsTask(String feedbackQuestionId, String customerFeedbacks, String programId,
                               Callback callback) {
        this.feedbackQuestionId = feedbackQuestionId;
        this.customerFeedbacks = customerFeedbacks;
        this.programId = programId;
        this.cmaTimestamps = MyDateUtil.getCurrentTimeStamp();
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... urls) {
        List<String> res = null;
        HttpURLConnection connection = null;
        try {
            // Only urls[0] is used. Calling execute with no URL throws
            // ArrayIndexOutOfBoundsException, which the catch logs, so the callback receives
            // onError.
            URL url = new URL(urls[0]);

            String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
            // The model and IMEI keys here are device_model and device_imei, while the other tasks
            // in this package send phone_model and phone_imei.
            postValues = postValues + "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalCountryIndex), "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");
            // programId, feedbackQuestionId and customerFeedbacks are encoded exactly as given and
            // must be non-null. URLEncoder.encode throws on null, and the task then ends with a
            // null result.
            postValues = postValues + "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("feedback_question_id", "UTF-8") + "=" + URLEncoder.encode(feedbackQuestionId, "UTF-8");
            postValues = postValues + "&" + URLEncoder.encode("customer_feedbacks", "UTF-8") + "=" + URLEncoder.encode(customerFeedbacks, "UTF-8");
            // The full body, including the feedback text and the device details, is printed to
            // standard output here and passed again to Module.debug with EnableThisLog.
            System.out.println("Feedack postValues "+postValues);
            Module.debug(EnableThisLog, TAG, "postValues : " +postValues);

            connection = (HttpURLConnection) url.openConnection();
            // The connect timeout is fixed at 5000 ms and the read timeout comes from
            // Module.HTTPCONNWAIT_TIMEOUT. A timeout throws and ends in the catch with whatever
            // res holds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();

            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(postValues);
            bufferedWriter.flush();
            // Writing must be complete before getInputStream sends the request and waits for the
            // reply.
            bufferedWriter.close();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so the XML reaches getTaskResult as a single line.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            String AsyncTaskResult = stringBuilder.toString();

            res = getTaskResult(AsyncTaskResult);
            System.out.println("Feedack AsyncTaskResult "+AsyncTaskResult);
            outputStream.close();
            connection.connect();

            Module.debug(EnableThisLog, TAG, AsyncTaskResult);
            // Returning here still runs the finally block, so the connection is disconnected on
            // both the normal and the failed path.
            return res;
        } catch (Exception e) {
            // If the failure came after getTaskResult ran, res keeps what it returned; otherwise
            // res is still null and onError follows.
            Timber.e(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // Any non-null list counts as success. From CheckValidationAction it always has three
        // entries: code, caption and content, in that order.
        if(callback !=null){
            if (result !=null)
                callback.onSuccess(result);
            else
                callback.onError("Something went wrong...");
        }
    }

    /**
     * A new XmlParser is created on each call. Each info element overwrites res, so only the last
     * one counts; no info element gives null, and an exception keeps the list from any element
     * already handled.
     */
    private List<String> getTaskResult(String result) {
        List<String> res = null;
        if (result != null) {
            try {
                XmlParser parser = new XmlParser();
                Document doc = parser.getDomElement(result);
                if (ConditionalCheckUtils.isNullOrBlank(doc.toString()) == false) {
                    NodeList nl = doc.getElementsByTagName("info");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        ArrayList<String> resultList = new ArrayList<>();
                        resultList.add(parser.getValue(e, "p1"));
                        resultList.add(parser.getValue(e, "p2"));
                        resultList.add(parser.getValue(e, "p3"));
                        res = CheckValidationAction(resultList);
                    }
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
        return res;
    }

    /**
     * Relies on getTaskResult supplying exactly three entries. Each goes through
     * StringUtil.splittingArrayPattern, and only the first element of StringUtil.extractData's
     * output is kept; if that output is empty, get(0) throws, and getTaskResult logs it and leaves
     * res as it was.
     */
    private List<String> CheckValidationAction(ArrayList<String> result) {
        //----Checking response from webservices
        // p1 - Code
        // p2 - Caption
        // p3 - Content
        List<String> res = null;
        if (result != null && result.size() > 0) {
            String p1 = result.get(0);
            p1 = StringUtil.splittingArrayPattern(p1);

            String p2 = result.get(1);
            p2 = StringUtil.splittingArrayPattern(p2);

            String p3 = result.get(2);
            p3 = StringUtil.splittingArrayPattern(p3);

            String actionCode = StringUtil.extractData(p1).get(0);
            String actionCaption = StringUtil.extractData(p2).get(0);
            String actionContent = StringUtil.extractData(p3).get(0);

            res = new ArrayList<>();

            res.add(actionCode);
            res.add(actionCaption);
            res.add(actionContent);
        }
        return res;
    }
    /**
     * Both methods are invoked from onPostExecute, so implementations run on the main thread.
     */
    public interface Callback {
        void onSuccess(@NonNull List<String> strings);
        void onError(@NonNull String error);
    }
}
