/*
 * Posts a device description plus an email or phone number to one or more URLs for action code 30
 * or 31, then turns the server's XML reply into a short list of strings. onPostExecute does
 * nothing with the reply, so the caller takes the value doInBackground returned and passes it to
 * getTaskResult. That method reads every info element, runs its p fields through Module's pattern
 * helpers and getListOfItem, and appends the first '*'-separated piece of each to the shared
 * finalResult list. Action 30 yields status and message; action 31 adds a third value.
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

public class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;

    /**
     * Sent as action_event. 30 adds an email field and 31 a phone_no field. Any other value sends
     * neither, and getTaskResult then returns an empty list.
     */
    private int actionID = 0;

    /**
     * Holds the body of the most recent request that read fully, and stays null if none did.
     */
    private String AsyncTaskResult;
    private String TAG = "ForgotPasswordAsyncTask";
    private int EnableThisLog = 1;
    private ProgressBar mProgressBar;
    /**
     * Accumulates across all info elements and across calls to getTaskResult, because
     * CheckValidation1 and CheckValidation2 append to it instead of replacing it.
     */
    ArrayList<String> finalResult = new ArrayList<String>();
    XmlParser parser = new XmlParser();

    /**
     * Sent as email for action 30 or as phone_no for action 31.
     */
    private String email;
    private String cmaTimestamps = "";

    public ForgotPasswordAsyncTask(Context context,int actionID,String email)
    {
        this.context=context;
        this.actionID=actionID;
        this.email=email;
        // The timestamp is fixed when the task is built, so cma_timestamps gives construction
        // time, not send time, and is the same for every URL.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        Date date = new Date();
        cmaTimestamps = dateFormat.format(date);
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {
        // Each URL gets its own POST with the same body. A failing URL leaves the previous reply
        // in AsyncTaskResult.
        for (String URLPath : strings) {
            HttpURLConnection SendHttpURLConnection = null;
            try {

                URL SendURLPath = new URL(URLPath);
                // Builds a form-encoded body: every key and value is URL-encoded as UTF-8, and
                // pairs are joined with '&'.
                String postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                postValues += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                postValues += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                postValues += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(actionID),"UTF-8");

                // The same contact value is sent under a different key depending on the action
                // code.
                if (actionID==30)
                {
                    postValues += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email,"UTF-8");
                }
                else if(actionID==31)
                {
                    postValues += "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(email,"UTF-8");
                }

                postValues += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");

                SendHttpURLConnection = (HttpURLConnection) SendURLPath.openConnection();
                // The connect timeout is 5 seconds; the read timeout comes from Module.
                SendHttpURLConnection.setConnectTimeout(5 * 1000);
                SendHttpURLConnection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                SendHttpURLConnection.setRequestMethod("POST");
                // setDoOutput(true) is required before a body can be written through
                // getOutputStream.
                SendHttpURLConnection.setDoOutput(true);
                OutputStream outputStream = SendHttpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                bufferedWriter.write(postValues);
                bufferedWriter.flush();
                bufferedWriter.close();

                // Reading the input stream waits for the reply. An HTTP error status makes
                // getInputStream throw IOException, which the catch below prints.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(SendHttpURLConnection.getInputStream()));
                StringBuilder resultBuffer = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks in the reply are
                    // dropped.
                    resultBuffer.append(line);
                }

                bufferedReader.close();
                AsyncTaskResult = resultBuffer.toString();
                outputStream.close();
                SendHttpURLConnection.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs whether the request succeeded or threw.
                if (SendHttpURLConnection != null) {
                    SendHttpURLConnection.disconnect();
                }
            }
        }
        // Null if no URL produced a reply.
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
     * Parses a reply body, normally the value doInBackground returned. A null input, bad XML or a
     * malformed field is swallowed, and the current finalResult is returned. The caller therefore
     * gets an empty list, or values left from earlier calls, instead of an exception.
     */
    public ArrayList<String> getTaskResult(String AsyncTaskResult) {
        if (AsyncTaskResult != null) {
            try {
                Document doc = parser.getDomElement(AsyncTaskResult);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");
                    // Every info element is processed and appended, so two info elements under
                    // action 30 give four entries.
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        ArrayList<String> AL = new ArrayList<>();

                        if (actionID==30)
                        {
                            AL.add(parser.getValue(e, "p1"));
                            AL.add(parser.getValue(e, "p2"));
                            finalResult = CheckValidation1(AL);
                        }
                        else if (actionID==31)
                        {
                            AL.add(parser.getValue(e, "p1"));
                            AL.add(parser.getValue(e, "p2"));
                            AL.add(parser.getValue(e, "p3"));
                            finalResult = CheckValidation2(AL);
                        }
                    }

                }
            } catch (Exception e) {
            }

        }
        return finalResult;

    }

    /**
     * Keeps the first '*'-separated piece of p1 and p2 and appends them as status, then message.
     * If the pattern helpers leave 'ok*' and 'sent*', finalResult gains 'ok' and 'sent'. A field
     * with no '*' gives an empty list, so get(0) throws and getTaskResult's catch ends the parse.
     */
    private ArrayList<String> CheckValidation1(ArrayList<String> AL) {

        String p1 = Module.splittingarraypattern(AL.get(0));
        String p2 = Module.splittingarraypattern(AL.get(1));

        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);

        ArrayList<String> AL_p1 = getListOfItem(p1);
        String status = AL_p1.get(0).toString();
        ArrayList<String> AL_p2 = getListOfItem(p2);
        String message = AL_p2.get(0).toString();
        finalResult.add(status);
        finalResult.add(message);

        return finalResult;
    }

    /**
     * Same steps as CheckValidation1 with a third field, appended as phone after status and
     * message.
     */
    private ArrayList<String> CheckValidation2(ArrayList<String> AL) {
        String p1 = Module.splittingarraypattern(AL.get(0));
        String p2 = Module.splittingarraypattern(AL.get(1));
        String p3 = Module.splittingarraypattern(AL.get(2));

        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);
        Module.debug(EnableThisLog, TAG, "p3 :" + p3);

        ArrayList<String> AL_p1 = getListOfItem(p1);
        String status = AL_p1.get(0).toString();
        ArrayList<String> AL_p2 = getListOfItem(p2);
        String message = AL_p2.get(0).toString();
        ArrayList<String> AL_p3 = getListOfItem(p3);
        String phone = AL_p3.get(0).toString();

        finalResult.add(status);
        finalResult.add(message);
        finalResult.add(phone);
        return finalResult;
    }

    /**
     * Splits the pattern-processed string at each '*' and keeps the text before each one; text
     * after the last '*' is dropped. 'a*b*' gives [a, b], 'a*b' gives [a], and no '*' gives an
     * empty list.
     */
    private ArrayList getListOfItem(String val) {
        final String split_pattern = Module.splittingpattern(val);
        Pattern p_star = Pattern.compile("[*]");
        Matcher m_star = p_star.matcher(split_pattern);
        int last_start_index = 0;
        ArrayList DivideItemList = new ArrayList();
        while (m_star.find()) {
            DivideItemList.add(split_pattern.substring(last_start_index, m_star.start()));
            last_start_index = m_star.end();
        }
        return DivideItemList;
    }

    /**
     * Same split as getListOfItem, but a piece equal to 'none' in any letter case becomes an empty
     * string. 'x*NONE*' gives [x, ''].
     */
    private ArrayList getListOfItemAfterStar(String val) {

        final String split_pattern = Module.splittingpattern(val);
        ArrayList list = new ArrayList();
        int last_start_index = 0;
        Pattern p_star = Pattern.compile("[*]");
        Matcher m_star = p_star.matcher(split_pattern);
        while (m_star.find()) {
            String str = split_pattern.substring(last_start_index,
                    m_star.start());
            if (str.equalsIgnoreCase("none")) {
                list.add("");
            } else {
                list.add(str);
            }

            last_start_index = m_star.end();
        }
        return list;
    }

    /**
     * String.split on ':' drops trailing empty pieces, so 'a::b:' gives [a, '', b].
     */
    private ArrayList getListOfSubItem(String val) {
        ArrayList list = new ArrayList();
        String[] SubItemArray = val.split("[:]");
        for (int i = 0; i < SubItemArray.length; i++) {
            list.add(SubItemArray[i]);
        }
        return list;
    }

}
