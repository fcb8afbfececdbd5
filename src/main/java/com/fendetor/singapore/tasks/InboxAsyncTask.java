/*
 * Sends an inbox request for one country index and page as a form-encoded POST and returns the raw
 * XML reply from the background thread. doInBackground builds the body from the constructor
 * arguments and Module's device and consumer values, and stores the reply in AsyncTaskResult.
 * getInboxList is called separately with that XML string. It parses the DOM and gathers the p1 to
 * p13 values of each <info> element. CheckValidation then splits each value with getListOfItems
 * and pairs the resulting lists by index into Inbox objects.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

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

// Posts the device/consumer details to the inbox webservice and parses the returned messages
public class InboxAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Passed as the first argument to Module.debug along with TAG; it is 1 here, so the reply body
     * goes to Module.debug after each successful request.
     */
    private int EnableThisLog = 1;              // For debugging, make this 1 to view logs
    private String TAG = "InboxAsyncTask";      // For debugging, replace the string to apply on filter

    /**
     * Holds the reply of the most recent URL whose request completed; it stays null until one
     * succeeds, and a later failing URL leaves the earlier reply in place.
     */
    private String AsyncTaskResult;
    /**
     * Returned by getInboxList; it starts empty, and the list built for each <info> element
     * replaces it, so it keeps the last result across calls.
     */
    private ArrayList<Inbox> inboxList = new ArrayList<>();
    /**
     * Sent as page_number in the POST body; another page needs a new task instance, since an
     * AsyncTask runs only once.
     */
    private int pagenumber;
    /**
     * Sent as country_index in the POST body.
     */
    private int countryindex;

    XmlParser parser = new XmlParser();

    // Constructor
    public InboxAsyncTask(int countryindex, int pagenumber) {
        this.countryindex = countryindex;
        this.pagenumber = pagenumber;
    }
    /**
     * Each URL in urls gets its own POST with the same body, and the return value is whatever
     * AsyncTaskResult holds after the last one. With two URLs where the second times out, the
     * first URL's reply is returned; with no URLs or only failures, null is returned.
     */
    protected String doInBackground(String... urls) {
        for (String url1 : urls) {
            HttpURLConnection httpURLConnection = null;
            try {
                // A malformed string throws MalformedURLException here, which is caught below so
                // the loop moves on to the next URL.
                URL url = new URL(url1);

                // http stands for hyper text transfer protocol which is like a set of rules for communication of webpages over the internet

                // WEBSERVICE CALL HERE
                String data = URLEncoder.encode("device_type", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                // Each pair is appended as &name=value with both halves URL-encoded as UTF-8,
                // giving a body like device_type=...&software_version=...; a value containing '&'
                // or '=' is percent-escaped so it cannot split a pair.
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

                data += "&" + URLEncoder.encode("page_number", "UTF-8")
                        + "=" + URLEncoder.encode(String.valueOf(pagenumber), "UTF-8");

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
                // Writes the body as UTF-8, the same charset given to URLEncoder.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                // Closing the writer also closes the underlying output stream, which ends the
                // request body before the response is read.
                bufferedWriter.close();


                // FETCHING XML
                // Returns an input stream that reads from this open connection.
                // A SocketTimeoutException can be thrown when reading the response
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                // readLine drops line terminators, so the stored reply is the lines joined with no
                // newlines: "<a>\n<b>" becomes "<a><b>".
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // Assigning Http respond to global String
                AsyncTaskResult = response.toString();

                // outputStream was already closed through the writer above.
                outputStream.close();
                httpURLConnection.connect();
                System.out.println("Inbox result " + AsyncTaskResult);

                com.fendetor.singapore.Module.debug(EnableThisLog, TAG,AsyncTaskResult);



            } catch (MalformedURLException e) {
                e.printStackTrace();
            }  catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so each URL's connection is released before
                // the next one is opened.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        }

        return AsyncTaskResult;
    }

    /**
     * Empty, so the reply is not parsed here; getInboxList has to be called with it separately.
     */
    @Override
    protected void onPostExecute(String result) {

    }


    /**
     * Parses the reply XML into Inbox objects. A null xml returns the current inboxList unchanged.
     * Any exception while parsing or building, such as a list too short in CheckValidation, is
     * logged under TAG, and the list as it stood is returned.
     */
    public ArrayList<Inbox> getInboxList(String xml) {
        try{

            if (xml != null) {
                org.w3c.dom.Document doc = parser.getDomElement(xml);
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    // Visits every <info> element in the document, in document order.
                    NodeList nl = doc.getElementsByTagName("info");

                    // looping through all nodes <info>
                    for (int i = 0; i < nl.getLength(); i++) {

                        Element e = (Element) nl.item(i);

                        // The order of the adds matters: CheckValidation reads the values back by
                        // index 0 to 12 as p1 to p13.
                        ArrayList<String> listtagname = new ArrayList<>();

                        String infoObjectMethod = parser.getValue(e, "info");
                        infoObjectMethod = Module.splittingpattern(infoObjectMethod);

                        String infoMerchantId  = parser.getValue(e, "p1");
                        String infoMerchantName  = parser.getValue(e, "p2");
                        String infoMessageId  = parser.getValue(e, "p3");
                        String infoMessageLogId  = parser.getValue(e, "p4");
                        String infoSubject  = parser.getValue(e, "p5");
                        String infoMessage  = parser.getValue(e, "p6");
                        String infoMessageType  = parser.getValue(e, "p7");
                        String infoMessageSubType  = parser.getValue(e, "p8");
                        String infoMessageDateTime  = parser.getValue(e, "p9");
                        String infoLinkOffer  = parser.getValue(e, "p10");
                        String infoOfferCategoryIndex  = parser.getValue(e, "p11");
                        String infoNew  = parser.getValue(e, "p12");
                        String infoProfileImage = parser.getValue(e, "p13");

                        listtagname.add(infoMerchantId);
                        listtagname.add(infoMerchantName);
                        listtagname.add(infoMessageId);
                        listtagname.add(infoMessageLogId);
                        listtagname.add(infoSubject);
                        listtagname.add(infoMessage);
                        listtagname.add(infoMessageType);
                        listtagname.add(infoMessageSubType);
                        listtagname.add(infoMessageDateTime);
                        listtagname.add(infoLinkOffer);
                        listtagname.add(infoOfferCategoryIndex);
                        listtagname.add(infoNew);
                        listtagname.add(infoProfileImage);
                        // Each element's result replaces inboxList rather than being added to it,
                        // so with several <info> elements only the last element's messages are
                        // returned.
                        inboxList = CheckValidation(listtagname);



                    }


                }
            }
        } catch (Exception e){ Log.e(TAG,"getInboxList: " +e);}


        return inboxList;
    }

    /**
     * Turns the 13 tag values into Inbox objects. After Module.splittingarraypattern and
     * getListOfItems, each value becomes a list with one item per message, and message i takes
     * item i of each list. The size of list1 sets the count, and every list passed to the
     * constructor needs at least that many items, or get(i) throws IndexOutOfBoundsException,
     * which getInboxList catches. A null argument returns null, and fewer than 13 entries throws.
     */
    private ArrayList<Inbox> CheckValidation(ArrayList<String> listtagname) {
        // This local list shadows the field; getInboxList assigns the result to the field.
        ArrayList<Inbox> inboxList = null;
        if (listtagname == null){
            inboxList = null;
        }
        else{
             inboxList = new ArrayList<>();
            String info_p1 = listtagname.get(0);
            String info_p2 = listtagname.get(1);
            String info_p3 = listtagname.get(2);
            String info_p4 = listtagname.get(3);
            String info_p5 = listtagname.get(4);
            String info_p6 = listtagname.get(5);
            String info_p7 = listtagname.get(6);
            String info_p8 = listtagname.get(7);
            String info_p9 = listtagname.get(8);
            String info_p10 = listtagname.get(9);
            String info_p11 = listtagname.get(10);
            String info_p12 = listtagname.get(11);
            String info_p13 = listtagname.get(12);


                String array_p1 = Module.splittingarraypattern(info_p1);
                String array_p2 = Module.splittingarraypattern(info_p2);
                String array_p3 = Module.splittingarraypattern(info_p3);
                String array_p4 = Module.splittingarraypattern(info_p4);
                String array_p5 = Module.splittingarraypattern(info_p5);
                String array_p6 = Module.splittingarraypattern(info_p6);
                String array_p7 = Module.splittingarraypattern(info_p7);
                String array_p8 = Module.splittingarraypattern(info_p8);
                String array_p9 = Module.splittingarraypattern(info_p9);
                String array_p10 = Module.splittingarraypattern(info_p10);
                String array_p11 = Module.splittingarraypattern(info_p11);
                String array_p12 = Module.splittingarraypattern(info_p12);
                String array_p13 = Module.splittingarraypattern(info_p13);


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
              ArrayList<String> list11 = getListOfItems(array_p11);
              ArrayList<String> list12= getListOfItems(array_p12);
              ArrayList<String> list13 = getListOfItems(array_p13);


              // p9 (message date time) and p13 (profile image) are parsed but not passed on
              for (int i=0;i<list1.size();i++){

                  // If p1 yields [m1, m2] and p2 yields [A, B], two objects are built, one
                  // starting (m1, A, ...) and one starting (m2, B, ...).
                  inboxList.add(new Inbox(list1.get(i),list2.get(i),list3.get(i),list4.get(i),list5.get(i),list6.get(i),list7.get(i),list8.get(i),list10.get(i),list11.get(i),list12.get(i)));
              }

        }

        return inboxList;
    }

    // Splits the pattern into the items terminated by '*'
    private ArrayList<String> getListOfItems(String infoPattern) {

        // The string from Module.splittingpattern is cut at each '*'. Text before each one becomes
        // an item, and text after the last '*' is not added. So "a*b*" gives [a, b], "a*b" gives
        // [a], "**" gives two empty strings, and a string with no '*' gives an empty list.
        String data_second = Module.splittingpattern(infoPattern);
        ArrayList<String> arrayList= new ArrayList<>();
        int start = 0;
        // [*] is a character class, so the asterisk is matched as a literal character and not as a
        // quantifier.
        Pattern pattern = Pattern.compile("[*]");
        Matcher matcher = pattern.matcher(data_second);

        while (matcher.find()) {
            arrayList.add(data_second.substring(start, matcher.start()));
            // Moving start past the '*' makes the next item begin just after it.
            start = matcher.end();
        }


        return arrayList;
    }
}
