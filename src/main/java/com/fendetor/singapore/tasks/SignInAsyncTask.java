/*
 * Signs a consumer in by POSTing device details, the login mode, a device token, a timestamp and
 * either email or mobile credentials to each URL passed to execute, then turns the XML reply into
 * a Consumer. The constructor uses loginMode to choose which credential pair it fills.
 * doInBackground builds and sends the form and hands the reply to getTaskResult, which reads the
 * p1 to p12 values of each info element. CheckValidation then splits those values into Consumer
 * fields. onPostExecute reports the outcome through the callback: onSuccess with a non-null
 * Consumer, onError otherwise.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Consumer;
import com.fendetor.singapore.util.MyDateUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignInAsyncTask extends AsyncTask<String, Void, Consumer> {

    // debugging purposes
    private String TAG = "SignInAsyncTask";
    private int EnableThisLog = 1;

    // vars
    private XmlParser parser = new XmlParser();
    private String consumerEmail = "";
    private String consumerPassword = "";

    private String mobileNo = "";
    private String mobilePassword = "";

    private String deviceToken = "";
    /**
     * Set once in the constructor, so every URL in one execution is sent the creation time of the
     * task, not the time of sending.
     */
    private String cmaTimestamps = "";

    //consumer_login_mode
    private int loginMode = 0; // 1 for email sign in, 3 for mobile sign in

    //interface for calling back from AsyncTask
    private SignInCallback callback;

    /**
     * onPostExecute calls exactly one of these methods, on the main thread, once doInBackground
     * finishes.
     */
    public interface SignInCallback {
        void onSuccess(Consumer consumer);
        void onError(String error);
    }

    /**
     * Mode 1 stores the pair as email and password, and mode 3 stores it as mobile number and
     * password. Any other mode leaves all four fields as empty strings.
     */
    public SignInAsyncTask(String emailOrMobile, String passwordOrMobilePwd, int loginMode, String deviceToken, SignInCallback callback) {
        this.callback = callback;
        this.loginMode = loginMode;
        if(loginMode == 1) {
            consumerEmail = emailOrMobile;
            consumerPassword = passwordOrMobilePwd;
        } else if (loginMode == 3) {
            mobileNo = emailOrMobile;
            mobilePassword = passwordOrMobilePwd;
        }
        this.deviceToken = deviceToken;
        this.cmaTimestamps = MyDateUtil.getCurrentTimeStamp();
    }

    @Override
    protected Consumer doInBackground(String... params) {
        // Each URL that parses overwrites this value, including with null, while a URL that throws
        // before parsing leaves the previous value unchanged.
        Consumer consumerResponse = null;
        for (String url1 : params) {
            HttpURLConnection conn = null;
            OutputStream os = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(url1);
                // Pairs are URL-encoded as UTF-8 and joined with '&', so a time zone of "GMT+8" is
                // sent as time_zone=GMT%2B8.
                String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");

                //consumer_login_mode
                data += "&" + URLEncoder.encode("login_mode", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(loginMode), "UTF-8");
                //consumer_device_token
                data += "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(deviceToken, "UTF-8");
                //cma_time_stamp
                data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");

                //if email mode
                if (loginMode == 1) {
                    data += "&" + URLEncoder.encode("consumer_email", "UTF-8") + "=" + URLEncoder.encode(consumerEmail, "UTF-8");
                    data += "&" + URLEncoder.encode("consumer_password", "UTF-8") + "=" + URLEncoder.encode(consumerPassword, "UTF-8");
                } else {
                    data += "&" + URLEncoder.encode("mobile_no", "UTF-8") + "=" + URLEncoder.encode(mobileNo, "UTF-8");
                    data += "&" + URLEncoder.encode("mobile_password", "UTF-8") + "=" + URLEncoder.encode(mobilePassword, "UTF-8");
                }

                //open connection
                conn = (HttpURLConnection) url.openConnection();
                // The connect timeout is fixed at 5000 ms, while the read timeout comes from
                // Module.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                //send the POST out
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                // Opening the input stream sends the request and waits for the reply. Lines are
                // joined with no separator.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                //set response
                String taskResponse = sb.toString();
                Log.d(TAG, "doInBackground: " + taskResponse);

                // Parsing happens on the background thread, so onPostExecute only has to choose
                // between success and error.
                consumerResponse = getTaskResult(taskResponse);
                os.close();
                conn.connect();

            } catch (Exception e) {
                // Any exception, including parse failures that escape, is logged and ends the work
                // for this URL only.
                Log.e(TAG, "doInBackground: " +  e.getMessage());
            } finally {
                // Each close is attempted separately and its failure is ignored, so one close
                // error cannot skip the disconnect.
                if (reader != null) {
                    try { reader.close(); } catch (Exception ignored) { }
                }
                if (os != null) {
                    try { os.close(); } catch (Exception ignored) { }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return consumerResponse;
    }

    @Override
    protected void onPostExecute(Consumer result) {
        // A null result covers network failure, unparsable XML, a reply with no info element and a
        // malformed field.
        if(result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError("Something went wrong...");
        }
    }

    /**
     * Parses the reply with XmlParser and, for each info element, collects p1 to p12 in order and
     * builds a Consumer from them, so with several info elements only the last one's Consumer is
     * returned. A null reply, or an exception anywhere in parsing, returns null.
     */
    public Consumer getTaskResult(String taskResponse) {
        ArrayList<String> xmlOutput = new ArrayList<String>();
        Consumer consumer = null;

        try {
            if (taskResponse != null) {
                Document doc = parser.getDomElement(taskResponse);

                // If getDomElement returns null, the toString call throws and the catch makes the
                // result null.
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");

                    // looping through all tags-info
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);

                        // The list is cleared for each element so that indexes 0 to 11 always
                        // belong to the element now being read.
                        xmlOutput.clear();

                        //get all values
                        xmlOutput.add(parser.getValue(e, "p1"));
                        xmlOutput.add(parser.getValue(e, "p2"));
                        xmlOutput.add(parser.getValue(e, "p3"));
                        xmlOutput.add(parser.getValue(e, "p4"));
                        xmlOutput.add(parser.getValue(e, "p5"));
                        xmlOutput.add(parser.getValue(e, "p6"));
                        xmlOutput.add(parser.getValue(e, "p7"));
                        xmlOutput.add(parser.getValue(e, "p8"));
                        xmlOutput.add(parser.getValue(e, "p9"));
                        xmlOutput.add(parser.getValue(e, "p10"));
                        xmlOutput.add(parser.getValue(e, "p11"));
                        xmlOutput.add(parser.getValue(e, "p12"));

                        consumer = CheckValidation(xmlOutput);
                    } // end loop

                } //end Document check

            } //end null taskResult check

        } catch (Exception ex) {
            //debug code
            Log.e(TAG, "getTaskResult: " +  ex.getMessage());
        }

        //return consumer
        return consumer;
    } // end getTaskResult

    /**
     * Builds a Consumer from the first ten collected values. Any IndexOutOfBoundsException or
     * NumberFormatException thrown here goes up to the catch in getTaskResult, which then returns
     * null.
     */
    private Consumer CheckValidation(ArrayList<String> xmlOutput)
    {
        System.out.println("");
        String consumerName;
        String jobTitle;
        String jobExtraInfo;
        String consumerGender;
        String consumerMobileNo;
        int consumerConnectionUpgradeRequestStatusId = 0;
        String consumerSocialNo;
        String consumerJobLogoImage;
        String consumerJobLogoLink;
        String consumerJobCategoryName;
        String consumerJobCategoryId;

        Consumer consumer = null;

        if (xmlOutput != null && xmlOutput.size() > 0)
        {
            String a1 = Module.splittingarraypattern(xmlOutput.get(0));
            String a2 = Module.splittingarraypattern(xmlOutput.get(1));
            String a3 = Module.splittingarraypattern(xmlOutput.get(2));
            String a4 = Module.splittingarraypattern(xmlOutput.get(3));
            String a5 = Module.splittingarraypattern(xmlOutput.get(4));
            String a6 = Module.splittingarraypattern(xmlOutput.get(5));
            String a7 = Module.splittingarraypattern(xmlOutput.get(6));
            String a8 = Module.splittingarraypattern(xmlOutput.get(7));
            String a9 = Module.splittingarraypattern(xmlOutput.get(8));
            String a10 = Module.splittingarraypattern(xmlOutput.get(9));

            // get(0) is the text before the first '*'. A value with no '*' gives an empty list,
            // and get(0) then throws.
            consumerName = getListOfItem(a1).get(0).toString();
            jobTitle = getListOfItem(a2).get(0).toString();
            jobExtraInfo = getListOfItem(a3).get(0).toString();
            consumerGender = getListOfItem(a4).get(0).toString();
            consumerMobileNo = getListOfItem(a5).get(0).toString();

            // The literal "none" maps to 0, and any other text must parse as an int.
            consumerConnectionUpgradeRequestStatusId = getListOfItem(a6).get(0).equals("none") ? 0 :
                    Integer.parseInt(getListOfItem(a6).get(0).toString());

            // This value is kept whole and is not split on '*'.
            consumerSocialNo = a7;
            consumerJobLogoImage = getListOfItem(a8).get(0).toString();
            consumerJobLogoLink = getListOfItem(a9).get(0).toString();
            // category comes as "name:id"
            consumerJobCategoryName = !getListOfItem(a10).get(0).equals("none") ? getListOfSubItem(getListOfItem(a10).get(0).toString()).get(0).toString() : "";
            // For a first item of "Design:12", the name is "Design" and the id is "12". The
            // parse-and-format round trip turns "007" into "7", and "none" gives "" and "0".
            consumerJobCategoryId = !getListOfItem(a10).get(0).equals("none") ? String.valueOf(Integer.parseInt(getListOfSubItem(getListOfItem(a10).get(0).toString()).get(1).toString())) : "0";

            // In mobile mode the email and password passed here are empty strings, and the last
            // two arguments are always empty.
            consumer = new Consumer(consumerEmail, consumerPassword, loginMode, deviceToken, consumerName, jobTitle, jobExtraInfo, consumerGender,
                    consumerMobileNo, consumerConnectionUpgradeRequestStatusId,
                    consumerSocialNo, consumerJobLogoImage, consumerJobLogoLink, consumerJobCategoryName, consumerJobCategoryId, "", "");
        }

        return consumer;
    }

    /**
     * After Module.splittingpattern, collects the text before each '*' and drops whatever follows
     * the last one. For example "a*b*c" finds matches at 1 and 3 and returns [a, b].
     */
    private ArrayList getListOfItem(String input) {
        input = Module.splittingpattern(input);

        ArrayList output = new ArrayList();

        // Inside a character class the asterisk is literal, so it needs no escaping.
        String patternStr = "[*]";
        Pattern pattern = Pattern.compile(patternStr);

        int startPos = 0;
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            output.add(input.substring(startPos, matcher.start()));
            startPos = matcher.end();
        }

        return output;
    }

    private ArrayList getListOfSubItem(String input) {
        ArrayList output = new ArrayList();
        // String.split drops trailing empty tokens, so "Design:12" gives [Design, 12], and input
        // with no ':' gives one token, which makes get(1) throw.
        String[] tokens = input.split("[:]");
        for (int i = 0; i < tokens.length; i++) {
            output.add(tokens[i]);
        }
        return output;
    }
}
