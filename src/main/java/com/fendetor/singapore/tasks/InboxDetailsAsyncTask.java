/*
 * Requests the details of one inbox message as a form-encoded POST and returns the raw XML reply
 * from the background thread. The body carries device and consumer values plus the merchant id,
 * message id, type and sub-type. getInboxDetails is called separately with that XML; it reads p1
 * to p10 from each <info> element, and CheckValidation splits each value with getListOfItems into
 * a single Inbox. The message date given to the constructor is not sent to the server and is
 * placed into the Inbox built from the reply. getInboxDetails and CheckValidation share the field
 * inbox, which keeps the last object built.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Inbox;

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

// Posts the device/consumer and message details to the webservice and parses the returned inbox message
public class InboxDetailsAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Given to every Module.debug call in this class; per its comment it is 0 to keep those logs
     * off.
     */
    private int EnableThisLog = 0;              // For debugging, make this 1 to view logs
    private String TAG = "InboxDetailsAsyncTask";      // For debugging, replace the string to apply on filter

    /**
     * Reply of the last URL whose request completed, or null if none did.
     */
    private String AsyncTaskResult;
    /**
     * Starts as an empty Inbox, so getInboxDetails returns it when xml is null or when an
     * exception comes before any <info> element is built.
     */
    private Inbox inbox = new Inbox();

    private int pagenumber;
    private int countryindex;
    /**
     * Sent as merchant_id and message_id. Both must be non-null, because URLEncoder.encode throws
     * NullPointerException on null and doInBackground catches only IOException and its subclass.
     */
    private String merchantid, messageid;
    /**
     * Not sent in the request; CheckValidation puts it into the Inbox as it is.
     */
    private String messageDate;
    /**
     * Sent as message_type and message_sub_type.
     */
    private int messageType, messageSubType;

    private ProgressBar mProgressBar;

    XmlParser parser = new XmlParser();
    private Context context;

    // Constructor
    public InboxDetailsAsyncTask(Context context,int countryindex, String merchantid, String messageid, int messageType,int messageSubType ,String messageDate) {
        this.context = context;
        this.countryindex = countryindex;
        this.merchantid = merchantid;
        this.messageid = messageid;
        this.messageType = messageType;
        this.messageSubType = messageSubType;
        this.messageDate = messageDate;
    }

    @Override
    protected void onPreExecute() {

    }


    /**
     * Each URL gets its own POST with the same body. The return value is the reply of the last URL
     * that succeeded, or null if none succeeded or urls is empty.
     */
    @Override
    protected String doInBackground(String... urls) {

        for (String url1 : urls) {
            HttpURLConnection httpURLConnection = null;
            BufferedWriter bufferedWriter = null;
            BufferedReader in = null;
            try {
                URL url = new URL(url1);

                // http stands for hyper text transfer protocol which is like a set of rules for communication of webpages over the internet

                // WEBSERVICE CALL HERE
                String data = URLEncoder.encode("device_type", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                data += "&" + URLEncoder.encode("software_version", "UTF-8")
                        + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");

                data += "&" + URLEncoder.encode("os_version", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");

                data += "&" + URLEncoder.encode("phone_model", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");

                data += "&" + URLEncoder.encode("phone_imei", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");

                data += "&" + URLEncoder.encode("time_zone", "UTF-8")
                        + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");

                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");

                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");

                data += "&" + URLEncoder.encode("country_index", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(countryindex), "UTF-8");

                data += "&" + URLEncoder.encode("consumer_id", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");

                // The four message fields after consumer_id choose which message comes back; the
                // fields before them are the same as in the InboxAsyncTask request.
                data += "&" + URLEncoder.encode("merchant_id", "UTF-8")
                        + "=" + URLEncoder.encode(merchantid, "UTF-8");

                data += "&" + URLEncoder.encode("message_id", "UTF-8")
                        + "=" + URLEncoder.encode(messageid, "UTF-8");

                data += "&" + URLEncoder.encode("message_type", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(messageType), "UTF-8");

                data += "&" + URLEncoder.encode("message_sub_type", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(messageSubType), "UTF-8");


                // The instance of HttpURLConnection is not to establishes a connection to the URL, but it is just returned an instance of a subclass of HttpURLConnection. This instance is configured for the specified URL
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // The connect timeout is 5000 ms and the read timeout is
                // Module.HTTPCONNWAIT_TIMEOUT, also in milliseconds; either one expiring raises an
                // IOException that is caught below.
                httpURLConnection.setConnectTimeout( 5000 );
                httpURLConnection.setReadTimeout( Module.HTTPCONNWAIT_TIMEOUT );
                // When using the HTTP protocol, the urlConnection.setRequestMethod("GET"); shall be optional, because according to the HTTP specs, GET is the default request method. It might be the case, that the URLConnection implementation is using another default method and therefore always explicitly setting the method is a good practice.
                httpURLConnection.setRequestMethod("POST");

                // Must be set before getOutputStream, which otherwise refuses to supply a request
                // body stream.
                httpURLConnection.setDoOutput(true);

                //send the POST out
                OutputStream outputStream = httpURLConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                // Closing here ends the request body; the second close in finally has no effect on
                // a writer that is already closed.
                bufferedWriter.close();


                // FETCHING XML
                // Returns an input stream that reads from this open connection.
                // A SocketTimeoutException can be thrown when reading the response
                in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                // readLine drops line terminators, so the stored reply is the lines joined with no
                // newlines.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                // Assigning Http respond to global String
                AsyncTaskResult = response.toString();

                outputStream.close();
                httpURLConnection.connect();
                System.out.println("Inbox details result " + AsyncTaskResult);



            } catch (MalformedURLException e) {
                e.printStackTrace();
            }  catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The writer and reader are closed here too, so they are released even when an
                // IOException stops the try block partway. Each close has its own try, so one
                // failing close does not skip the disconnect.
                if (bufferedWriter != null) {
                    try { bufferedWriter.close(); } catch (IOException e) { e.printStackTrace(); }
                }
                if (in != null) {
                    try { in.close(); } catch (IOException e) { e.printStackTrace(); }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        }

        return AsyncTaskResult;
    }

    /**
     * Empty, so the reply is not parsed here; getInboxDetails has to be called with it separately.
     */
    @Override
    protected void onPostExecute(String result) {

    }




    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Parses the details reply. For each <info> element, p1 to p10 are read in order, and
     * CheckValidation builds an Inbox that replaces the field, so the last element's values are
     * returned. Any exception, including an empty item list in CheckValidation, is dropped without
     * logging, and the previous inbox is returned.
     */
    public Inbox getInboxDetails(String xml) {

        com.fendetor.singapore.Module.debug(EnableThisLog, TAG, xml);
        if (xml != null) {
            try {
                org.w3c.dom.Document doc = parser.getDomElement(xml);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");

                    // looping through all nodes <info>
                    for (int i = 0; i < nl.getLength(); i++) {

                        Element e = (Element) nl.item(i);

                        String infoObjectMethod = parser.getValue(e, "info");
                        infoObjectMethod = Module.splittingpattern(infoObjectMethod);

                        // The order of the adds matters: CheckValidation reads p1 to p10 back as
                        // entries 0 to 9.
                        ArrayList<String> listtagname = new ArrayList<>();
                        listtagname.add(parser.getValue(e, "p1"));
                        listtagname.add(parser.getValue(e, "p2"));
                        listtagname.add(parser.getValue(e, "p3"));
                        listtagname.add(parser.getValue(e, "p4"));
                        listtagname.add(parser.getValue(e, "p5"));
                        listtagname.add(parser.getValue(e, "p6"));
                        listtagname.add(parser.getValue(e, "p7"));
                        listtagname.add(parser.getValue(e, "p8"));
                        listtagname.add(parser.getValue(e, "p9"));
                        listtagname.add(parser.getValue(e, "p10"));

                        inbox = CheckValidation(listtagname);



                    }


                }
            } catch (Exception e){}
        }


        return inbox;
    }

    /**
     * Builds one Inbox from the ten values, each passed through Module.splittingarraypattern and
     * then getListOfItems. The first item of every list is used except for p2, and messageDate
     * from the constructor goes between the p8 and p9 values. Every list except list2 needs at
     * least one item, or get(0) throws and getInboxDetails drops the exception. The result is also
     * stored in the field inbox.
     */
    private Inbox CheckValidation(ArrayList<String> listtagname) {
        ArrayList<Inbox> inboxlist = new ArrayList<>();
        String p1 = listtagname.get(0);
        String p2 = listtagname.get(1);
        String p3 = listtagname.get(2);
        String p4 = listtagname.get(3);
        String p5 = listtagname.get(4);
        String p6 = listtagname.get(5);
        String p7 = listtagname.get(6);
        String p8 = listtagname.get(7);
        String p9 = listtagname.get(8);
        String p10 = listtagname.get(9);



        String array_p1 = Module.splittingarraypattern(p1);
        String array_p2 = Module.splittingarraypattern(p2);
        String array_p3 = Module.splittingarraypattern(p3);
        String array_p4 = Module.splittingarraypattern(p4);
        String array_p5 = Module.splittingarraypattern(p5);
        String array_p6 = Module.splittingarraypattern(p6);
        String array_p7 = Module.splittingarraypattern(p7);
        String array_p8 = Module.splittingarraypattern(p8);
        String array_p9 = Module.splittingarraypattern(p9);
        String array_p10 = Module.splittingarraypattern(p10);


        // These Log.e calls under tag 1212 write all ten values whatever EnableThisLog is set to.
        Log.e("1212", array_p1);
        Log.e("1212", array_p2);
        Log.e("1212", array_p3);
        Log.e("1212", array_p4);
        Log.e("1212", array_p5);
        Log.e("1212", array_p6);
        Log.e("1212", array_p7);
        Log.e("1212", array_p8);
        Log.e("1212", array_p9);
        Log.e("1212", array_p10);
        // Only p1 to p8 go to Module.debug, gated by EnableThisLog.
        Module.debug(EnableThisLog, TAG ,"p1 : " + array_p1);
        Module.debug(EnableThisLog, TAG ,"p2 : " + array_p2);
        Module.debug(EnableThisLog, TAG ,"p3 : " + array_p3);
        Module.debug(EnableThisLog, TAG ,"p4 : " + array_p4);
        Module.debug(EnableThisLog, TAG ,"p5 : " + array_p5);
        Module.debug(EnableThisLog, TAG ,"p6 : " + array_p6);
        Module.debug(EnableThisLog, TAG ,"p7 : " + array_p7);
        Module.debug(EnableThisLog, TAG ,"p8 : " + array_p8);


        ArrayList<String> list1 = getListOfItems(array_p1);
        ArrayList<String> list2 = getListOfItems(array_p2);
        ArrayList<String> list3 = getListOfItems(array_p3);
        ArrayList<String> list4 = getListOfItems(array_p4);
        ArrayList<String> list5 = getListOfItems(array_p5);
        ArrayList<String> list6 = getListOfItems(array_p6);
        ArrayList<String> list7 = getListOfItems(array_p7);
        ArrayList<String> list8 = getListOfItems(array_p8);
        ArrayList<String> list9= getListOfItems(array_p9);
        ArrayList<String> list10 = getListOfItems(array_p10);



        // p2 is passed on as the whole list of items
        inbox = new Inbox(list1.get(0),list2,
                list3.get(0),list4.get(0),list5.get(0),
                list6.get(0),list7.get(0),list8.get(0),
                messageDate,list9.get(0),list10.get(0));

        return inbox;
    }

    // Splits the pattern into the items terminated by '*'
    private ArrayList getListOfItems(String infoPattern) {

        // Uses the same cutting rule as in InboxAsyncTask: "x*y*" gives [x, y], and text after the
        // last '*' is left out. The items are Strings even though the list is declared without an
        // element type.
        String data_second = Module.splittingpattern(infoPattern);
        ArrayList arrayList= new ArrayList();
        int start = 0;
        Pattern pattern = Pattern.compile("[*]");
        Matcher matcher = pattern.matcher(data_second);

        // Each match ends the item that began at start, and start then moves past the '*'.
        while (matcher.find()) {
            arrayList.add(data_second.substring(start, matcher.start()));
            start = matcher.end();
        }

        return arrayList;
    }
}
