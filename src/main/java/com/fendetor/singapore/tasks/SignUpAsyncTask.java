/*
 * Sends a sign-up request as a URL-encoded form POST on an AsyncTask background thread, and turns
 * the server's XML reply into a Consumer. The constructors capture the account fields and stamp a
 * local timestamp. doInBackground posts those fields to each URL it is given and returns the raw
 * response body. onPostExecute does nothing, so the reply only becomes a Consumer when that string
 * is passed to getTaskResult. getTaskResult reads the p1..p10 values of each "info" element and
 * hands them to CheckValidation, which splits them on '*' and ':' and stores the result in the
 * shared consumerDetails field.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Consumer;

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

import static com.fendetor.singapore.Module.APPLICATION_TYPEID;
import static com.fendetor.singapore.Module.APP_VERSION;
import static com.fendetor.singapore.Module.HTTPCONNWAIT_TIMEOUT;
import static com.fendetor.singapore.Module.debug;
import static com.fendetor.singapore.Module.globalDeviceImei;
import static com.fendetor.singapore.Module.globalDeviceModel;
import static com.fendetor.singapore.Module.globalDeviceOS;
import static com.fendetor.singapore.Module.globalTimeZone;
import static com.fendetor.singapore.Module.splittingarraypattern;
import static com.fendetor.singapore.Module.splittingpattern;
import static com.fendetor.singapore.Module.DEVICE_TYPE;
import static com.fendetor.singapore.Module.APPLICATION_LANGUAGEID;
import static com.fendetor.singapore.maintools.ConditionalCheckUtils.isNullOrBlank;
import static java.util.regex.Pattern.compile;

/**
 * The task's parameters are URL strings, and its result is the last response body as an unparsed
 * String.
 */
public class SignUpAsyncTask extends AsyncTask<String, Void, String> {

    private final String referMobileNo;
    private final String fullName;
    private final String phoneNo;
    private final String email;
    private final String password;
    private final String gender;
    private final String dateOfBirth;
    private String TAG = "SignUpAsyncTask";
    /**
     * Passed as the first argument to every Module.debug call in CheckValidation, together with
     * TAG.
     */
    private int EnableThisLog = 1;
    /**
     * Holds the latest response body. Each successful request overwrites it, and a failed request
     * leaves the earlier value in place, so it stays null if every request fails.
     */
    private String AsyncTaskResult;
    private final String deviceToken;
    /**
     * Shared by getTaskResult and CheckValidation. Each parsed "info" element replaces it, so with
     * several elements the last one wins. If nothing is parsed it keeps its previous value, which
     * starts as a default Consumer.
     */
    private Consumer consumerDetails = new Consumer();
    XmlParser parser = new XmlParser();

    //bean 1
    private String surname = "";
    private String address = "";
    private String postalCode = "";
    private String unitNo = "";
    private String occupation = "";
    private String age = "";
    private String skinType = "";
    private String skinConcern = "";
    private String skinRoutine = "";
    private String dailyRegime = "";
    private String updateVia;

    //bean 2
    private String maritalStatus;
    private int hairtype;
    private String hairConcern = "";
    private String brand = "";
    private String weddingDate = "";
    private String firstChildDOB = "";
    private String secondChildDOB = "";
    private String thirdChildDOB = "";

    private String cmaTimestamps;


    /**
     * Short form for the basic sign-up. The profile fields keep their "" defaults, and
     * maritalStatus and hairtype keep null and 0.
     */
    public SignUpAsyncTask(String referMobileNo, String fullName, String phoneNo, String email, String password, String gender, String dateOfBirth, String deviceToken, String updateVia) {

        super();
        this.referMobileNo = referMobileNo;
        this.fullName = fullName;
        this.phoneNo = phoneNo;
        this.email = email;
        this.password = password;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.deviceToken = deviceToken;
        this.updateVia = updateVia;

        //10-10-2017 11:00 am/pm
        SimpleDateFormat sdfHHMMa = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        this.cmaTimestamps = sdfHHMMa.format(new Date());
    }

    /**
     * Full form. The int age and skinType are stored as text via String.valueOf, so an age of 25
     * becomes "25", while hairtype stays an int.
     */
    public SignUpAsyncTask(String referMobileNo, String fullName, String phoneNo, String email, String password, String gender,
                           String dateOfBirth, String deviceToken, String surname, String address, String postalCode, String unitNo,
                           String occupation,  int age,  int skinType,  String skinConcern,
                           String skinRoutine, String dailyRegime, String updateVia, String maritalStatus,  int hairtype, String hairConcern,
                           String brand,  String weddingDate, String firstChildDOB, String secondChildDOB, String thirdChildDOB) {

        super();
        this.referMobileNo = referMobileNo;
        this.fullName = fullName;
        this.phoneNo = phoneNo;
        this.email = email;
        this.password = password;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.deviceToken = deviceToken;
        //bean 1
        this.surname = surname;
        this.address = address;
        this.postalCode = postalCode;
        this.unitNo = unitNo;
        this.occupation = occupation;
        this.age = String.valueOf(age);
        this.skinType = String.valueOf(skinType);
        this.skinConcern = skinConcern;
        this.skinRoutine = skinRoutine;
        this.dailyRegime = dailyRegime;
        this.updateVia = updateVia;
        //Bean 2
        this.maritalStatus = maritalStatus;
        this.hairtype = hairtype;
        this.hairConcern = hairConcern;
        this.brand = brand;
        this.weddingDate = weddingDate;
        this.firstChildDOB = firstChildDOB;
        this.secondChildDOB = secondChildDOB;
        this.thirdChildDOB = thirdChildDOB;

        //10-10-2017 11:00 am
        SimpleDateFormat sdfHHMMa = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        this.cmaTimestamps = sdfHHMMa.format(new Date());
    }


    @Override
    protected void onPreExecute() {
    }

    /**
     * Each URL is posted in turn with the same body. The returned value is whatever
     * AsyncTaskResult holds after the loop, so with several URLs it is the last successful
     * response.
     */
    @Override
    protected String doInBackground(String... urls) {
        for (String webUrl : urls) {
            try {

                URL url = new URL(webUrl);
                // Every value passed to URLEncoder.encode must be non-null. A NullPointerException
                // is not an IOException, so it escapes both catch blocks below and ends the
                // background work.
                String post = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
                post += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");
                post += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
                post += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
                post += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                post += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
                post += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                post += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");
                // deviceToken, cmaTimestamps and the user fields from the constructor are appended
                // after the device and app values read from Module.
                post += "&" + URLEncoder.encode("device_token", "UTF-8") + "=" + URLEncoder.encode(deviceToken, "UTF-8");
                post += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");
                post += "&" + URLEncoder.encode("referrer_no", "UTF-8") + "=" + URLEncoder.encode(referMobileNo, "UTF-8");
                post += "&" + URLEncoder.encode("full_name", "UTF-8") + "=" + URLEncoder.encode(fullName, "UTF-8");
                post += "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(phoneNo, "UTF-8");
                post += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
                post += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
                post += "&" + URLEncoder.encode("gender", "UTF-8") + "=" + URLEncoder.encode(gender, "UTF-8");
                post += "&" + URLEncoder.encode("date_of_birth", "UTF-8") + "=" + URLEncoder.encode(dateOfBirth, "UTF-8");
                post += "&" + URLEncoder.encode("promotion_update_via", "UTF-8") + "=" + URLEncoder.encode(updateVia, "UTF-8");

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // The connect timeout is fixed at 5000 ms, while the read timeout comes from the
                // shared Module constant.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                try {
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    // The writer is flushed and closed before the response is read, so the whole
                    // form body has been sent before getInputStream waits for the reply.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    bufferedWriter.write(post);
                    bufferedWriter.flush();
                    bufferedWriter.close();

                    //display what returns the POST request

                    StringBuilder sb = new StringBuilder();
                    String Line;
                    // getInputStream throws an IOException for HTTP error statuses. That is caught
                    // outside this try, so an error reply leaves AsyncTaskResult unchanged.
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    // readLine drops the line terminators, so a multi-line reply is joined into
                    // one string without newlines before it is parsed as XML.
                    while ((Line = responseReader.readLine()) != null) {
                        sb.append(Line);
                    }
                    responseReader.close();
                    AsyncTaskResult = sb.toString();
                    System.out.println("Response s " + AsyncTaskResult);

                    outputStream.close();
                    httpURLConnection.connect();
                } finally {
                    // The finally block releases the connection even when writing or reading
                    // throws.
                    httpURLConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This can be null when no request succeeded, and getTaskResult then returns the current
        // consumerDetails without parsing.
        return AsyncTaskResult;
    }

    /**
     * Intentionally empty. Callers must pass the result string to getTaskResult themselves.
     */
    @Override
    protected void onPostExecute(String result) {


    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Parses the XML reply and returns consumerDetails. Any exception, including index or number
     * errors raised in CheckValidation, is logged here rather than thrown, and the previously
     * stored Consumer is returned instead.
     */
    public Consumer getTaskResult(String result) {
        if (result != null) {
            try {
                Document doc = parser.getDomElement(result);

                // If the parser returns null, doc.toString() throws a NullPointerException, and
                // the catch below logs it.
                if (!isNullOrBlank(doc.toString())) {
                    NodeList nl = doc.getElementsByTagName("info");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);

                        // The order matters because CheckValidation reads the values by position:
                        // index 0 is p1 and index 9 is p10.
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(parser.getValue(e, "p1"));
                        arrayList.add(parser.getValue(e, "p2"));
                        arrayList.add(parser.getValue(e, "p3"));
                        arrayList.add(parser.getValue(e, "p4"));
                        arrayList.add(parser.getValue(e, "p5"));
                        arrayList.add(parser.getValue(e, "p6"));
                        arrayList.add(parser.getValue(e, "p7"));
                        arrayList.add(parser.getValue(e, "p8"));
                        arrayList.add(parser.getValue(e, "p9"));
                        arrayList.add(parser.getValue(e, "p10"));

                        consumerDetails = CheckValidation(arrayList);
                    }
                }
            } catch (Exception exception) {
                Log.e(TAG, "getTaskResult: "+exception.getMessage() );
            }


        }
        return consumerDetails;
    }

    /**
     * Expects exactly ten entries. Each is first passed through Module.splittingarraypattern, and
     * then the first '*'-separated item of each becomes one Consumer field. The email, password
     * and deviceToken given to this task are reused as they are, not read from the reply.
     */
    private Consumer CheckValidation(ArrayList<String> result) {

        String p1 = splittingarraypattern(result.get(0));
        String p2 = splittingarraypattern(result.get(1));
        String p3 = splittingarraypattern(result.get(2));
        String p4 = splittingarraypattern(result.get(3));
        String p5 = splittingarraypattern(result.get(4));
        String p6 = splittingarraypattern(result.get(5));
        String p7 = splittingarraypattern(result.get(6));
        String p8 = splittingarraypattern(result.get(7));
        String p9 = splittingarraypattern(result.get(8));
        String p10 = splittingarraypattern(result.get(9));

        debug(EnableThisLog, TAG, "p1 :" + p1);
        debug(EnableThisLog, TAG, "p2 :" + p2);
        debug(EnableThisLog, TAG, "p3 :" + p3);
        debug(EnableThisLog, TAG, "p4 :" + p4);
        debug(EnableThisLog, TAG, "p5 :" + p5);
        debug(EnableThisLog, TAG, "p6 :" + p6);
        debug(EnableThisLog, TAG, "p7 :" + p7);
        debug(EnableThisLog, TAG, "p8 :" + p8);
        debug(EnableThisLog, TAG, "p9 :" + p9);
        debug(EnableThisLog, TAG, "p10 :" + p10);

        // Only item 0 is used. If the processed value contains no '*', getListOfItem returns an
        // empty list and get(0) throws IndexOutOfBoundsException, which getTaskResult catches. For
        // example, "91234567*" yields "91234567".
        String consumerPhoneNo = getListOfItem(p1).get(0).toString();
        String consumerName = getListOfItem(p2).get(0).toString();
        String customerID = getListOfItem(p3).get(0).toString();
        String sessionToken = getListOfItem(p4).get(0).toString();
        String timestamp = getListOfItem(p5).get(0).toString();
        int loyaltyPoint = 0;
        // The loyalty point is parsed only when the first item of p6 is not exactly "none". Here
        // the match is case-sensitive, unlike getListOfItemAfterStar.
        // Non-numeric text in p6 throws NumberFormatException, and getTaskResult catches it.
        if(!getListOfItem(p6).get(0).equals("none")){
            loyaltyPoint = Integer.parseInt(getListOfItem(p6).get(0).toString());
        }
        String referralCode = getListOfItem(p7).get(0).toString();
        String outLetId = getListOfItem(p8).get(0).toString();
        String outletName = getListOfItem(p9).get(0).toString();
        String outletAddress = "";
        // These defaults are kept when p10's first item is exactly "none".
        String noOfRemovals = "0";
        // p10 holds "address:count" unless it is "none"
        if(!getListOfItem(p10).get(0).equals("none")){
            // With a first item of "Main Road 5:3", the address is "Main Road 5" and the count is
            // "3". An item without ':' makes get(1) throw, and getTaskResult catches it.
            outletAddress = getListOfSubItem(getListOfItem(p10).get(0).toString()).get(0).toString();
            noOfRemovals = getListOfSubItem(getListOfItem(p10).get(0).toString()).get(1).toString();
        }
        consumerDetails = new Consumer( email, password, deviceToken, consumerPhoneNo, consumerName,
        customerID, sessionToken, timestamp,  loyaltyPoint,  referralCode,  outLetId,  outletName,
         outletAddress,  noOfRemovals);
        return consumerDetails;
    }

    // splits the value at each '*'
    private ArrayList getListOfItem(String input) {
        input = splittingpattern(input);
        String indexString;
        ArrayList list = new ArrayList();
        int startIndex = 0;

        // The pattern is compiled again on every call. "[*]" matches a literal asterisk.
        Pattern pattern = compile("[*]");
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            indexString = input.substring(startIndex, matcher.start());
            list.add(indexString);
            startIndex = matcher.end();
        }
        return list;
    }

    // splits the value at each '*', turning "none" into an empty item
    private ArrayList getListOfItemAfterStar(String input) {
        input = splittingpattern(input);
        String indexString;
        ArrayList list = new ArrayList();
        int startIndex = 0;

        Pattern pattern = compile("[*]");
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            indexString = input.substring(startIndex, matcher.start());
            if (indexString.equalsIgnoreCase("none")) {
                list.add("");
            } else {
                list.add(indexString);
            }
            startIndex = matcher.end();
        }

        return list;

    }

    /**
     * Splits on ':'. String.split removes trailing empty strings, so "addr:" gives ["addr"], and a
     * string without ':' gives a one-item list.
     */
    private ArrayList getListOfSubItem(String subString) {
        ArrayList list = new ArrayList();

        String[] items = subString.split("[:]");
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
        return list;
    }


}
