/*
 * Sends a voucher redemption as a URL-encoded POST and returns the raw response text from
 * doInBackground. The request combines the constructor's voucher fields with device and consumer
 * globals from Module. onPreExecute and onPostExecute do nothing, so the response is only
 * available as the task's return value. getStatus is a separate public parser: it turns that XML
 * text into a list built from the first "*"-delimited item of p1 and p2 in each <info> element.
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
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Takes request URLs as its parameters and yields the last response body read, or null.
 */
public class RedeemVoucherAsyncTask extends AsyncTask<String, Void, String> {
    private String AsyncTaskResult;
    private ProgressBar mProgressBar;
    private Context context;
    private String TAG = "RedeemVoucherAsyncTask";
    /**
     * Passed as the first argument to Module.debug, including the call that receives the full
     * encoded request body.
     */
    private int EnableThisLog = 1;
    /**
     * CheckValidation appends to this list rather than starting a new one, so entries build up
     * across <info> elements and repeated getStatus calls. For example, two <info> elements give
     * [p1a, p2a, p1b, p2b].
     */
    private ArrayList<String> taskResult = new ArrayList<>();
    XmlParser parser = new XmlParser();
    private String programID, serialNo, redemptionCode, remarks,merchantID,countryindex;

    public RedeemVoucherAsyncTask(Context context, String countryindex, String programID, String serialNo, String redemptionCode, String remarks, String Merchantid) {
        this.context = context;
        this.programID = "0";

        /* Redeem voucher */
        this.countryindex = countryindex;
        this.programID = programID;
        this.serialNo = serialNo;
        this.redemptionCode = redemptionCode;
        this.remarks = remarks;
        this.merchantID = Merchantid;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... urls) {

        // AsyncTaskResult is only assigned after a full read. A failed URL leaves the previous
        // response in place, and with no URLs the method returns null.
        for (String Webserviceurl : urls) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(Webserviceurl);

                /* put general parameters into this Async task */
                String PostData = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");

                PostData = PostData + "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryindex, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalDeviceTokenId), "UTF-8");

                /* Redeem voucher */
                PostData = PostData + "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("serial_no", "UTF-8") + "=" + URLEncoder.encode(serialNo, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("redemption_code", "UTF-8") + "=" + URLEncoder.encode(redemptionCode, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("remarks", "UTF-8") + "=" + URLEncoder.encode(remarks, "UTF-8");
                PostData = PostData + "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantID, "UTF-8");
                // country_index and merchant_country_index both carry the same countryindex value.
                PostData = PostData + "&" + URLEncoder.encode("merchant_country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryindex), "UTF-8");

                Module.debug(EnableThisLog, TAG, "postValues " + PostData);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Connecting may take up to 5 s. Reading is bounded separately by
                // Module.HTTPCONNWAIT_TIMEOUT.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(PostData);
                bufferedWriter.flush();
                // Closing the writer completes the request body, and the response is read right
                // after.
                bufferedWriter.close();
                // No charset is given, so the response is decoded with the platform default.
                // readLine drops line breaks, so the stored body is all lines joined with no
                // separator.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                AsyncTaskResult = builder.toString();
                bufferedReader.close();
                outputStream.close();
                httpURLConnection.connect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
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
     * Reads p1, p2 and p3 from each <info> element and passes them to CheckValidation. p3 is only
     * logged there. A null param returns taskResult unchanged. Any exception is swallowed, and the
     * entries already appended are returned.
     */
    public ArrayList<String> getStatus(String param) {
        if (param != null) {
            try {
                Document doc = parser.getDomElement(param);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nodeInfo = doc.getElementsByTagName("info");

                    for (int i = 0; i < nodeInfo.getLength(); i++) {
                        Element e = (Element) nodeInfo.item(i);
                        ArrayList<String> xmlDocument = new ArrayList<String>();
                        xmlDocument.add(parser.getValue(e, "p1"));
                        xmlDocument.add(parser.getValue(e, "p2"));
                        xmlDocument.add(parser.getValue(e, "p3"));

                        Module.debug(EnableThisLog, TAG, xmlDocument.toString());
                        taskResult = CheckValidation(xmlDocument);
                    }

                }

            } catch (Exception e) {

            }
        }
        return taskResult;
    }

    /**
     * Appends the first "*"-delimited item of p1 and of p2 to taskResult and returns that same
     * list. If either field has no "*", get(0) throws, and getStatus stops processing the
     * remaining <info> elements.
     */
    private ArrayList<String> CheckValidation(ArrayList<String> mlist) {

        String p1 = Module.splittingarraypattern(mlist.get(0));
        String p2 = Module.splittingarraypattern(mlist.get(1));
        String p3 = Module.splittingarraypattern(mlist.get(2));

        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);
        Module.debug(EnableThisLog, TAG, "p3 :" + p3);


        ArrayList p1listofItem = getListOfItem(p1);
        ArrayList p2listofItem = getListOfItem(p2);

        String firstelement = p1listofItem.get(0).toString();
        String secondelement = p2listofItem.get(0).toString();


        taskResult.add(firstelement);
        taskResult.add(secondelement);


        return taskResult;
    }

    /**
     * Same split as in ReceiptSubmitAsyncTask: "A*B*C" after Module.splittingpattern gives
     * ["A","B"], and text after the last "*" is discarded.
     */
    private ArrayList getListOfItem(String str) {

        String split_str = Module.splittingpattern(str);

        String START_EXP = "[*]";
        String pattern = START_EXP;

        ArrayList items = new ArrayList();
        Pattern p = Pattern.compile(pattern);


        Matcher m = p.matcher(split_str);
        int lastend = 0;


        while (m.find()) {

            int startIndex = m.start();
            items.add(split_str.substring(lastend, startIndex));

            lastend = m.end();

        }

        return items;
    }

    private ArrayList getListOfItemAfterStar(String str) {
        String split_str = Module.splittingpattern(str);
        String START_EXP = "[*]";
        String pattern = START_EXP;


        ArrayList items = new ArrayList();
        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(split_str);
        int lastend = 0;

        while (m.find()) {
            int startIndex = m.start();
            String str_val = split_str.substring(lastend, startIndex);
            if (str_val.equalsIgnoreCase("none")) {
                items.add("");
            } else {
                items.add(str_val);
            }

            lastend = m.end();
        }

        return items;
    }

    private ArrayList getListOfSubItem(String str) {

        ArrayList subItemList = new ArrayList();

        String[] mlistOfSubItem = str.split("[:]");

        for (int i = 0; i < mlistOfSubItem.length; i++) {

            subItemList.add(mlistOfSubItem[i]);
        }

        return subItemList;
    }


}
