/*
 * Posts device details, a country index and the logged-in consumer id to one or more URLs, then
 * reports the reply through a Callback. AsyncTask runs onPostExecute on the UI thread. It calls
 * onSuccess with the raw body, or onFailure when no request produced one. The caller can pass that
 * body to getFeedbackQuesList. That method reads the p2 to p5 fields of each info element, splits
 * each on '*', and pairs the pieces by position into FeedbackQuestion objects.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.FeedbackQuestion;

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

public class GetFeedbackQusTask extends AsyncTask<String, Void, String> {

    /**
     * Sent as country_index.
     */
    private int countryindex;

    /**
     * Told the outcome in onPostExecute: exactly one method per completed run, and neither if the
     * callback is null or the task is cancelled.
     */
    public interface Callback {
        void onFailure(String error);
        void onSuccess(String response);
    }

    private String AsyncTaskResult;
    private String TAG = "GetFeedbackQusTask";
    private int EnableThisLog = 1;
    XmlParser parser = new XmlParser();
    /**
     * Replaced, not appended, for each info element. After a parse it holds only the questions
     * from the last info element that parsed without error; a failed parse leaves the earlier
     * list.
     */
    private ArrayList<FeedbackQuestion> browseProgramList = new ArrayList<FeedbackQuestion>();

    private final Callback callback;

    public GetFeedbackQusTask(int countryindex, Callback callback) {
        this.callback = callback;
        this.countryindex = countryindex;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Each URL is posted in turn, and only the last fully read reply is kept and returned.
        for (String URLPath : strings) {
            try {
                URL SendURLPath = new URL(URLPath);
                String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                postValues += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                postValues += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                postValues += "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                postValues += "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                postValues += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryindex), "UTF-8");
                // The consumer id is read from Module when the request is built, not when the task
                // is constructed.
                postValues += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");

                // The full body, including the IMEI, goes both to standard output and to the debug
                // log.
                System.out.println("GetFeedbackpostValues " + postValues);

                Module.debug(EnableThisLog, TAG, "postValues : " + postValues);

                HttpURLConnection SendHttpURLConnection = (HttpURLConnection) SendURLPath.openConnection();
                SendHttpURLConnection.setConnectTimeout(5 * 1000);
                SendHttpURLConnection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                SendHttpURLConnection.setRequestMethod("POST");
                SendHttpURLConnection.setDoOutput(true);
                OutputStream outputStream = SendHttpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(postValues);
                bufferedWriter.flush();
                bufferedWriter.close();
                BufferedReader bufferedReader = null;
                // The inner finally closes the reader and disconnects even when reading fails; the
                // IOException still reaches the outer catch.
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(SendHttpURLConnection.getInputStream()));
                    StringBuilder resultBuffer = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        resultBuffer.append(line);
                    }

                    // Lines are joined without separators, so line breaks in the reply are
                    // dropped.
                    AsyncTaskResult = resultBuffer.toString();
                    System.out.println("GetFeedbackAsyncTaskResult "+AsyncTaskResult);
                    outputStream.close();
                    SendHttpURLConnection.connect();
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    SendHttpURLConnection.disconnect();
                }
                Module.debug(EnableThisLog, TAG, "GetFeedback:" + AsyncTaskResult);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when no URL produced a reply, which onPostExecute turns into onFailure.
        return AsyncTaskResult;
    }

    @Override
    protected void onPostExecute(String result) {
        // return result via callback
        if (callback != null) {
            // The failure message is fixed; the underlying exception was only printed in
            // doInBackground.
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFailure("Something went wrong...");
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Parses the body into questions. Any exception, such as bad XML or lists of unequal length,
     * is swallowed, and the previous browseProgramList is returned. That list is empty on first
     * use.
     */
    public ArrayList<FeedbackQuestion> getFeedbackQuesList(String AsyncTaskResult) {
        if (AsyncTaskResult != null) {
            try {
                Document doc = parser.getDomElement(AsyncTaskResult);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        ArrayList<String> AL = new ArrayList<>();
                        Module.splittingpattern(parser.getValue(e, "info"));
                        AL.add(parser.getValue(e, "p1"));
                        AL.add(parser.getValue(e, "p2"));
                        AL.add(parser.getValue(e, "p3"));
                        AL.add(parser.getValue(e, "p4"));
                        AL.add(parser.getValue(e, "p5"));
                        browseProgramList = CheckValidation(AL);
                    }
                }
            } catch (Exception e) {
            }
        }
        return browseProgramList;
    }

    /**
     * Builds one FeedbackQuestion per piece of p2. Pieces of p3, p4 and p5 at the same index fill
     * the other slots, and the whole p5 list is passed as the last argument. With p2 'Q1*Q2*' and
     * p3, p4, p5 each holding two pieces, two questions result. If any of them has fewer pieces
     * than p2, get(i) throws and getFeedbackQuesList's catch discards the list. p1 adds nothing to
     * the result.
     */
    private ArrayList<FeedbackQuestion> CheckValidation(ArrayList<String> AL) {
        ArrayList<FeedbackQuestion> feedbackQuestionList = new ArrayList<>();
        Module.splittingarraypattern(AL.get(0));
        String p2 = Module.splittingarraypattern(AL.get(1));
        String p3 = Module.splittingarraypattern(AL.get(2));
        String p4 = Module.splittingarraypattern(AL.get(3));
        String p5 = Module.splittingarraypattern(AL.get(4));

        ArrayList<String> AL_p2 = getListOfFeedackQuestails(p2);
        ArrayList<String> AL_p3 = getListOfFeedackQuestails(p3);
        ArrayList<String> AL_p4 = getListOfFeedackQuestails(p4);
        ArrayList<String> AL_p5 = getListOfFeedackQuestails(p5);

        System.out.println("Questions size "+AL_p2.size());
        for (int i = 0; i < AL_p2.size(); i++) {
            feedbackQuestionList.add(new FeedbackQuestion(AL_p2.get(i),AL_p3.get(i),
                    AL_p4.get(i), AL_p5.get(i), AL_p5));
        }

        return feedbackQuestionList;
    }

    /**
     * Splits the pattern-processed string at each '*' and keeps the text before each one. Anything
     * after the last '*' is dropped, and no '*' means an empty list. 'a*b*c' gives [a, b].
     */
    private ArrayList<String> getListOfFeedackQuestails(String splitpattern) {
        final String split_pattern = Module.splittingpattern(splitpattern);
        final ArrayList<String> queslist = new ArrayList<>();
        int last_start_index = 0;
        Pattern p_star = Pattern.compile("[*]");
        Matcher m_star = p_star.matcher(split_pattern);
        while (m_star.find()) {
            String str = split_pattern.substring(last_start_index, m_star.start());
            queslist.add(str);
            last_start_index = m_star.end();
        }
        return queslist;
    }

    @Override
    protected void onPreExecute() {
    }
}
