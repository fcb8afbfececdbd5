/*
 * Posts device, app, consumer and country values from Module as a URL-encoded form to each URL
 * given. Each reply is parsed into a list holding one MemberDetails, and onPostExecute hands the
 * result to a MemberListener. getMemberDetails reads p1 to p13 from every info element, and
 * CheckValidation builds the MemberDetails from p1, p3 to p6 and p8. Each URL whose reply is read
 * replaces the result, even with null. A null result reaches the listener as onError; otherwise
 * onSuccess receives the list.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.MemberDetails;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MemberDetailsAsyncTask extends AsyncTask<String, Void , List<MemberDetails>> {

    /**
     * Called from onPostExecute, so both callbacks run on the UI thread after the background work
     * ends.
     */
    private final MemberListener listener;
    private String TAG = "MemberDetailsAsyncTask";
    private XmlParser parser = new XmlParser();

    public MemberDetailsAsyncTask(MemberListener listener){
        this.listener = listener;
    }

    @Override
    protected List<MemberDetails> doInBackground(String... params) {
        // do your communication with the server here
          String AsyncTaskResult;
          // Stays null if no reply is read; each reply that is read replaces it with whatever
          // getMemberDetails returns, null included.
          List<MemberDetails> memberDetailsList = null;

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

                postValues += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");
                postValues += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalCountryIndex), "UTF-8");


                testServerConn = (HttpURLConnection) testServerURI.openConnection();
                testServerConn.setConnectTimeout(5000);
                testServerConn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                testServerConn.setRequestMethod("POST");
                testServerConn.setDoOutput(true);

                OutputStream os = testServerConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postValues);
                writer.flush();
                writer.close();

                Log.d(TAG, "postValues MembFragment: "+ postValues);

                //input stream
                BufferedReader reader = new BufferedReader(new InputStreamReader(testServerConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                reader.close();

                AsyncTaskResult = sb.toString();
                Log.d(TAG+" MebFra resp", "doInBackground postValues MembFragment:  "+ AsyncTaskResult);

                // getMemberDetails catches its own exceptions and returns null when it built
                // nothing, so a bad reply does not reach the catch below.
                memberDetailsList = getMemberDetails(AsyncTaskResult);
                os.close();
                testServerConn.connect();

            } catch (Exception e) {
                Log.e(TAG, "doInBackground: "+ e.getMessage() );
            } finally {
                if (testServerConn != null) {
                    testServerConn.disconnect();
                }
            }
        }

        return memberDetailsList;

    }

    @Override
    protected void onPostExecute(List<MemberDetails> memberDetailsList) {
        // onError always receives the same fixed text; the actual cause appears only in the log
        // lines above.
        if (memberDetailsList !=null)
            listener.onSuccess(memberDetailsList);
        else
            listener.onError("Something went wrong...");
    }

    /**
     * On normal completion exactly one method is called: onSuccess with a non-null list, or
     * onError with a message.
     */
    public interface MemberListener {
        void onSuccess(List<MemberDetails> memberDetailsList );
        void onError(String message);
    }


    /**
     * Reads the 13 p-values of each info element in order, and each element's result replaces the
     * previous one, so only the last info element counts. With null input or no info elements, the
     * method returns null. It also returns null when an exception occurs before any element
     * completes; an exception later keeps the earlier result.
     */
    private List<MemberDetails> getMemberDetails(String result) {
        //tags[0] -> info
        List<MemberDetails> memberDetailsList  = null;
        String strTag = "info";
        if (result != null){

            try {
                Document doc = parser.getDomElement(result);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName(strTag);

                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        final List<String> strList = new ArrayList<>();

                        strList.add(parser.getValue(e, "p1"));  //0 -> p1
                        strList.add(parser.getValue(e, "p2"));  //1 -> p2
                        strList.add(parser.getValue(e, "p3"));  //2 -> p3
                        strList.add(parser.getValue(e, "p4"));  //3 -> p4
                        strList.add(parser.getValue(e, "p5"));  //4 -> p5
                        strList.add(parser.getValue(e, "p6"));  //5 -> p6
                        strList.add(parser.getValue(e, "p7"));  //6 -> p7
                        strList.add(parser.getValue(e, "p8"));  //7 -> p8
                        strList.add(parser.getValue(e, "p9"));  //8 -> p9
                        strList.add(parser.getValue(e, "p10"));  //9 -> p10
                        strList.add(parser.getValue(e, "p11"));  //10 -> p11
                        strList.add(parser.getValue(e, "p12"));  //11 -> p12
                        strList.add(parser.getValue(e, "p13"));  //12 -> p13



                        memberDetailsList = CheckValidation(strList);

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getMemberDetails: "+ e.getMessage() );
             }

        }

        return memberDetailsList;
    }

    /**
     * Returns a one-entry list whenever strArray is non-empty; the list from getMemberDetails
     * always holds 13 values, so every index read stays in range. Each field keeps only the first
     * piece StringUtil.extractData returns. An empty piece list makes get(0) throw, which
     * getMemberDetails catches and logs.
     */
    private List<MemberDetails> CheckValidation(List<String> strArray) {
        String p1Out = "";
        String p2Out = "";
        String p3Out = "";
        String p4Out = "";
        String p5Out = "";
        String p6Out = "";
        String p7Out = "";
        List<MemberDetails> memberDetailsList = null;
        if (strArray !=null&& strArray.size() > 0) {
            memberDetailsList = new ArrayList<>();

            p1Out = Module.splittingarraypattern(strArray.get(0));
            p2Out = Module.splittingarraypattern(strArray.get(1));
            p3Out = Module.splittingarraypattern(strArray.get(2));
            p4Out = Module.splittingarraypattern(strArray.get(3));
            p5Out = Module.splittingarraypattern(strArray.get(4));
            p6Out = Module.splittingarraypattern(strArray.get(5));
            // Reads index 7, the p8 value, into p7Out; index 6, p7, is never read.
            p7Out = Module.splittingarraypattern(strArray.get(7));

            String memberName = StringUtil.extractData(p1Out).get(0);
            String memberId = StringUtil.extractData(p3Out).get(0);
            String membershipCardNo = StringUtil.extractData(p4Out).get(0);
            String cardSerialNo = StringUtil.extractData(p5Out).get(0);
            String companyName = StringUtil.extractData(p6Out).get(0);
            String communicationEmail = StringUtil.extractData(p7Out).get(0);

            // The single pass adds exactly one MemberDetails; constructor positions not filled
            // from the reply receive empty strings.
            for (int i = 0; i < 1; i++) {
                memberDetailsList.add(new MemberDetails("", memberName, memberId, membershipCardNo, "", "", "", "", "", "", "", companyName, communicationEmail));

            }
        }
        return memberDetailsList;
    }

    /**
     * Splits the Module.splittingpattern output on a literal '*' and keeps only the text before
     * each one, so "a*b*c" gives [a, b].
     */
    private List<String> getListOfItems(String arrangedResult) {
        List<String> strList = new ArrayList<>();
        Pattern p = Pattern.compile("[" + "*" + "]");  //[,] any characters in the brackets i.e. , -- | etc..
        // split input with the pattern
        String result = Module.splittingpattern(arrangedResult);

            Matcher m = p.matcher(result);
            int start = 0;
            String strVal;
            while (m.find()) {
                strVal = result.substring(start, m.start());
                strList.add(strVal);
                start = m.end();

            }

        return strList;
    }


}
