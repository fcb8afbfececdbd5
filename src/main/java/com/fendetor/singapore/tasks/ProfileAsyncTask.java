/*
 * Sends a consumer-profile request to a server on a background thread and turns the XML reply into
 * a Consumer or into a result code and description pair. A constructor fixes the action code, the
 * profile values and a timestamp. doInBackground then posts these, together with device and login
 * globals from Module, as a form-encoded body to each URL given, and keeps the raw reply text.
 * onPostExecute does nothing, so the caller takes the returned string and passes it to
 * getTaskResultAction1 or getTaskResultAction2. Both read the "info" elements of the reply and cut
 * each p-value down to its first '*'-terminated segment.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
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
import static com.fendetor.singapore.Module.globalDeviceToken;
import static com.fendetor.singapore.Module.globalLoginConsumerId;
import static com.fendetor.singapore.Module.globalTimeZone;
import static com.fendetor.singapore.Module.splittingarraypattern;
import static com.fendetor.singapore.Module.splittingpattern;
import static com.fendetor.singapore.Module.DEVICE_TYPE;
import static com.fendetor.singapore.Module.APPLICATION_LANGUAGEID;

public class ProfileAsyncTask extends AsyncTask<String, Void, String> {

    private String TAG = "ProfileAsyncTask";
    /**
     * Raw reply body of the most recent successful request. It stays as it was (null at first)
     * when a request throws, so doInBackground returns the last good reply, or null if none
     * succeeded.
     */
    private String AsyncTaskResult;
    /**
     * Passed, alongside TAG, as the first argument of every debug call in CheckValidationAction1.
     */
    private int EnableThisLog = 1;
    /**
     * Starts as an empty Consumer. getTaskResultAction1 returns it unchanged when the reply is
     * null, has no "info" element, or fails before the first element is handled.
     */
    private Consumer consumerDetails = new Consumer();
    /**
     * Result of getTaskResultAction2. It starts empty and is replaced by a new two-item list each
     * time CheckValidationAction2 runs.
     */
    ArrayList<String> finalResult = new ArrayList<String>();
    private String surname;
    private String dob;
    private String mobileNo;
    private String givenName;
    private String gender;
    private String address;
    private String postalCode;
    /**
     * Sent as action_event. The value 2 also adds the profile fields to the request body.
     */
    private int action_event;
    XmlParser parser = new XmlParser();

    private String unitCode;
    private int age;
    private String occupation;
    private int skinType;
    private String skinConcern;
    private String skinRoutine;
    private String dailyRegime;
    private String brand;

    /**
     * Formatted "dd-MM-yyyy HH:mm a" in the default locale and time zone, and sent as
     * cma_timestamps. The hour is 24-hour, so five past two in the afternoon appears as "14:05
     * PM".
     */
    private String cmaTimestamps="";

    private int hairtype;
    private String hairConcern;

    private String maritalStatus;
    private String weddingDate;
    private String firstChildDOB;
    private String secondChildDOB;
    private String thirdChildDOB;
    private String updateVia;

    /**
     * Short form that keeps only names, gender, birth date, phone and promotion channel, leaving
     * address and postalCode null. The action 2 branch of doInBackground encodes both of those, so
     * action 2 needs the long constructor.
     */
    public ProfileAsyncTask(int action, String givenName, String surname, String gender,String dob,String mobileNo,String updateVia) {
        this.action_event = action;
        this.surname = surname;
        this.dob=dob;
        this.mobileNo = mobileNo;
        this.givenName = givenName;
        this.surname = surname;
        this.gender = gender;
        this.updateVia=updateVia;


        // The time is taken when the task is built, not when it runs, so a task executed later
        // still sends its creation time.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        Date date = new Date();
        cmaTimestamps=dateformat.format(date);
    }


    /**
     * Full form; the action 2 request reads address and postalCode from here as well as the fields
     * the short form sets.
     */
    public ProfileAsyncTask(int action, String givenName, String surname, String gender,String dob,String mobileNo,
                            String address,String postalCode,String unitCode,int age,String occupation,int skintype,
                            String skinconcern,String skinroutine,String dailyregime,String updateVia,
                            String marritalStatus,int hairtype,String hairconcern,String brand,String weddingDate,
                            String firstChildDOB,String secondChildDOB,String thirdChildDOB) {

        this.action_event = action;
        this.surname = surname;
        this.dob=dob;
        this.mobileNo = mobileNo;
        this.givenName = givenName;
        this.surname = surname;
        this.gender = gender;
        this.address=address;
        this.postalCode=postalCode;
        this.unitCode=unitCode;
        this.age=age;
        this.occupation=occupation;
        this.skinType=skintype;
        this.skinConcern=skinconcern;
        this.skinRoutine=skinroutine;
        this.dailyRegime=dailyregime;
        this.updateVia=updateVia;
        this.maritalStatus=marritalStatus;
        this.hairtype=hairtype;
        this.hairConcern=hairconcern;
        this.brand=brand;
        this.weddingDate=weddingDate;
        this.firstChildDOB=firstChildDOB;
        this.secondChildDOB=secondChildDOB;
        this.thirdChildDOB=thirdChildDOB;

        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        Date date = new Date();
        cmaTimestamps=dateformat.format(date);
    }


    /**
     * Action-only form. For any action other than 2, the body then holds only the device, login,
     * action and timestamp fields.
     */
    public ProfileAsyncTask(int action) {
        this.action_event=action;


        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        Date date = new Date();
        cmaTimestamps=dateformat.format(date);
    }

    @Override
    protected String doInBackground(String... params) {
        // Each URL is posted in turn with the same body. The return value is the reply of the last
        // one that succeeded.
        for (String url1 : params) {
            try {
                URL url = new URL(url1);
                // Every key and value is URL-encoded in UTF-8 and joined with '&', giving a body
                // such as "device_type=...&software_version=...".
                String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
                data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
                data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
                data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");
                data += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(globalDeviceToken), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(globalLoginConsumerId), "UTF-8");
                data += "&" + URLEncoder.encode("action_event", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(action_event), "UTF-8");
                data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");


                // Each profile value is encoded directly, so all eight must be non-null. A null
                // makes URLEncoder.encode throw NullPointerException, which neither catch clause
                // below handles.
                if (action_event==2) {

                    data += "&" + URLEncoder.encode("gender", "UTF-8") + "=" + URLEncoder.encode(gender, "UTF-8");
                    data += "&" + URLEncoder.encode("date_of_birth", "UTF-8") + "=" + URLEncoder.encode(dob, "UTF-8");
                    data += "&" + URLEncoder.encode("phone_no", "UTF-8") + "=" + URLEncoder.encode(mobileNo, "UTF-8");
                    data += "&" + URLEncoder.encode("full_name", "UTF-8") + "=" + URLEncoder.encode(givenName, "UTF-8");
                    data += "&" + URLEncoder.encode("sur_name", "UTF-8") + "=" + URLEncoder.encode(surname, "UTF-8");
                    data += "&" + URLEncoder.encode("promotion_update_via", "UTF-8") + "=" + URLEncoder.encode(updateVia, "UTF-8");
                    data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address, "UTF-8");
                    data += "&" + URLEncoder.encode("postal_code", "UTF-8") + "=" + URLEncoder.encode(postalCode, "UTF-8");


                }
                System.out.println("Profile postValues "+ data);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                try {
                // Connecting may wait 5000 ms and reading up to HTTPCONNWAIT_TIMEOUT. A timeout
                // surfaces as an IOException that the outer catch prints.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                // The body is written and the writer closed before the input stream is opened, so
                // the full request is sent before the reply is read.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));


                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are appended without separators, so a multi-line reply becomes one
                    // string.
                    stringBuilder.append(line);
                }

                AsyncTaskResult = stringBuilder.toString();
                System.out.println("Profile AsyncTaskResult "+ AsyncTaskResult);
                bufferedReader.close();
                outputStream.close();
                httpURLConnection.connect();
                } finally {
                    // Runs even when writing or reading throws, so the connection is released
                    // before the catch clauses below run.
                    httpURLConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when every URL failed or no URL was given.
        return AsyncTaskResult;
    }

    /**
     * Nothing is done with the result on the UI thread. Callers take doInBackground's return value
     * from the task and parse it with one of the getTaskResult methods.
     */
    @Override
    protected void onPostExecute(String s) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /* Action Event 1 :
        parse the response into a Consumer */

    // -- get the response
    public Consumer getTaskResultAction1(String s) {
        // A null reply returns the current consumerDetails untouched. Otherwise each "info"
        // element yields nine values p1 to p9, and consumerDetails is replaced once per element,
        // so with several elements the last one wins.
        if (s != null) {
            try {
                try {
                    // If the parser returns null, doc.toString() throws NullPointerException,
                    // which the inner catch logs. Any other exception, such as
                    // IndexOutOfBoundsException when a value holds no '*', reaches the outer
                    // catch. In both cases the method returns whatever consumerDetails held
                    // before.
                    Document doc = parser.getDomElement(s); // getting DOM element
                    if(!ConditionalCheckUtils.isNullOrBlank(doc.toString())){
                        NodeList nl = doc.getElementsByTagName("info");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            ArrayList<String> responseResultList = new ArrayList<>();
                            // The tag order here is the index order CheckValidationAction1 reads,
                            // so a tag added here must be read there at the matching position.
                            responseResultList.add(parser.getValue(e, "p1"));
                            responseResultList.add(parser.getValue(e, "p2"));
                            responseResultList.add(parser.getValue(e, "p3"));
                            responseResultList.add(parser.getValue(e, "p4"));
                            responseResultList.add(parser.getValue(e, "p5"));
                            responseResultList.add(parser.getValue(e, "p6"));
                            responseResultList.add(parser.getValue(e, "p7"));
                            responseResultList.add(parser.getValue(e, "p8"));
                            responseResultList.add(parser.getValue(e, "p9"));
                            consumerDetails = CheckValidationAction1(responseResultList);  // -- - custom validation
                        }
                    }
                } catch (NullPointerException e1) {
                    Log.e("ProfileAsyncException1", e1.getMessage());
                }
            } catch (Exception e) {
                Log.e("ProfileAsyncException2", e.getMessage());
            }
        }
        return consumerDetails;
    }

    // -- custom validation and arrange it properly
    private Consumer CheckValidationAction1(ArrayList<String> arraylist) {

        // Each raw value goes through splittingarraypattern and then getListOfItem, and only the
        // first '*'-terminated segment is kept. If the text after both splitting helpers is
        // "A*B*", the field gets "A".
        String p1 = splittingarraypattern(arraylist.get(0));
        String p2 = splittingarraypattern(arraylist.get(1));
        String p3 = splittingarraypattern(arraylist.get(2));
        String p4 = splittingarraypattern(arraylist.get(3));
        String p5 = splittingarraypattern(arraylist.get(4));
        String p6 = splittingarraypattern(arraylist.get(5));
        String p7 = splittingarraypattern(arraylist.get(6));
        String p8 = splittingarraypattern(arraylist.get(7));
        String p9 = splittingarraypattern(arraylist.get(8));

        debug(EnableThisLog, TAG, "p1 :" + p1);
        debug(EnableThisLog, TAG, "p2 :" + p2);
        debug(EnableThisLog, TAG, "p3 :" + p3);
        debug(EnableThisLog, TAG, "p4 :" + p4);
        debug(EnableThisLog, TAG, "p5 :" + p5);
        debug(EnableThisLog, TAG, "p6 :" + p6);
        debug(EnableThisLog, TAG, "p7 :" + p7);
        debug(EnableThisLog, TAG, "p8 :" + p8);
        debug(EnableThisLog, TAG, "p9 :" + p9);


        // Indexes are fixed: p1 result code, p2 description, p3 contact number, p4 name, p5 nric,
        // p6 email, p7 gender, p8 birth date, p9 consumer id. This is the argument order of the
        // Consumer constructor below.
        String result_code = getListOfItem(p1).get(0).toString();
        String result_desc = getListOfItem(p2).get(0).toString();
        String contact_no = getListOfItem(p3).get(0).toString();
        String consumer_name = getListOfItem(p4).get(0).toString();
        String consumer_nric = getListOfItem(p5).get(0).toString();
        String consumer_email = getListOfItem(p6).get(0).toString();
        String consumer_gender = getListOfItem(p7).get(0).toString();
        String consumer_dob = getListOfItem(p8).get(0).toString();
        String consumer_id = getListOfItem(p9).get(0).toString();


        // The new Consumer is also stored in consumerDetails, so a later failed parse returns this
        // one.
        return consumerDetails =
                new Consumer(result_code, result_desc, contact_no, consumer_name, consumer_nric, consumer_email, consumer_gender, consumer_dob, consumer_id);
    }


    /* Action Event 2 :
        parse the response into result code and description */

    public ArrayList<String> getTaskResultAction2(String s) {
        // Follows the same flow as getTaskResultAction1 but reads only p1 and p2. The result is
        // the code and description from the last "info" element, or the previous finalResult
        // (empty at first) when the reply is null, has no "info" element, or fails to parse.
        if (s != null) {
            try {
                try {
                    Document doc = parser.getDomElement(s); // getting DOM element
                    if(!ConditionalCheckUtils.isNullOrBlank(doc.toString())){
                        NodeList nl = doc.getElementsByTagName("info");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            ArrayList<String> responseResultList = new ArrayList<>();
                            responseResultList.add(parser.getValue(e, "p1"));
                            responseResultList.add(parser.getValue(e, "p2"));

                            finalResult = CheckValidationAction2(responseResultList); // -- custom validation
                        }
                    }
                } catch (NullPointerException e1) {
                    Log.e("ProfileAsyncException3", e1.getMessage());
                }
            } catch (Exception e) {
                Log.e("ProfileAsyncException4", e.getMessage());
            }
        }
        return finalResult;

    }

    // -- custom validation and arrange it properly
    private ArrayList<String> CheckValidationAction2(ArrayList<String> arraylist) {
        // Uses the same extraction rule as CheckValidationAction1. A value with no '*' throws
        // IndexOutOfBoundsException at get(0), which getTaskResultAction2 catches and logs.
        String p1 = splittingarraypattern(arraylist.get(0));
        String p2 = splittingarraypattern(arraylist.get(1));


        String result_code = getListOfItem(p1).get(0).toString();
        String result_desc = getListOfItem(p2).get(0).toString();

        // A new list is built rather than the old one cleared, so a list a caller received earlier
        // is not altered.
        finalResult = new ArrayList<String>();
        finalResult.add(result_code);
        finalResult.add(result_desc);
        return finalResult;
    }


    // -- separate the items using *sign
    private ArrayList getListOfItem(String input) {
        // Text after the last '*' is dropped, and input with no '*' gives an empty list. "A*B*C"
        // gives ["A", "B"], and "*A*" gives ["", "A"].
        ArrayList<String> listItems = new ArrayList<String>();
        String string = splittingpattern(input);
        String regex = "[*]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        int startingIndex = 0;
        while (m.find()) {
            String listItem = string.substring(startingIndex, m.start());
            listItems.add(listItem);
            startingIndex = m.end();
        }

        return listItems;
    }

    /**
     * Splits like getListOfItem, but a segment equal to "none" in any letter case is stored as an
     * empty string. "None*x*" gives ["", "x"].
     */
    private ArrayList getListOfItemAfterStar(String input) {
        ArrayList<String> listItems = new ArrayList<String>();
        String string = splittingpattern(input);

        String regex = "[*]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        int startingIndex = 0;
        while (m.find()) {
            String listItem = string.substring(startingIndex, m.start());
            if (listItem.equalsIgnoreCase("none")) {
                listItem = "";
                listItems.add(listItem);
            } else {
                listItems.add(listItem);
            }

            startingIndex = m.end();


        }

        return listItems;
    }

    /**
     * Splits on ':' without calling splittingpattern first. String.split keeps empty middle parts
     * and drops trailing ones, so "a::b:" gives ["a", "", "b"].
     */
    private ArrayList getListOfSubItem(String input) {
        ArrayList<String> listItems = new ArrayList<String>();
        String string = input;
        String[] temp = string.split("[:]");
        for (int i = 0; i < temp.length; i++)
            listItems.add(temp[i]);
        return listItems;
    }


}
