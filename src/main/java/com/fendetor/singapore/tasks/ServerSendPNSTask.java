/*
 * Posts device and app details plus a push notification details string to each URL passed to
 * execute, as a URL-encoded form body, and keeps the text of the response that was read. The
 * Module statics supply the device fields and the constructor supplies the pns_details value.
 * doInBackground does all the work and returns the stored response, while the pre-execute,
 * post-execute and cancel hooks add nothing. A failure on one URL is printed and the loop moves on
 * to the next URL.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.fendetor.singapore.Module;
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

public class ServerSendPNSTask extends AsyncTask<String, Void, String> {

    // debugging purposes
    private String TAG = "ServerSendPNSTask";
    private int EnableThisLog = 1;

    // vars
    private Context context;
    /**
     * Holds the body of the most recent response that was fully read, so a later URL that fails
     * leaves an earlier body in place, and it stays null if no URL succeeds.
     */
    private String AsyncTaskResult;
    private ProgressBar mProgressBar;


    private ArrayList<String> consumerDetails = new ArrayList<String>();



    private String pnsDetails = "";

    //constructor
    public ServerSendPNSTask(Context context, String pnsDetails) {
        this.context = context;
        this.pnsDetails = pnsDetails;
    }

    XmlParser parser = new XmlParser();

    @Override
    protected void onPreExecute() {
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        for (String url1 : params)
        {
            try {
                //set up variables

                URL url = new URL(url1);
                // Each key and value is URL-encoded as UTF-8 and the pairs are joined with '&' to
                // form the POST body, so a time zone of "GMT+8" goes out as time_zone=GMT%2B8.
                String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
                data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
                data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
                data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
                data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
                data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
                data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
                data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");

                data += "&" + URLEncoder.encode("pns_details", "UTF-8") + "=" + URLEncoder.encode(pnsDetails, "UTF-8");

                //open connection
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The connect timeout is fixed at 5000 ms, while the read timeout comes from
                // Module.HTTPCONNWAIT_TIMEOUT.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
                conn.setRequestMethod("POST");
                // setDoOutput(true) has to be set before getOutputStream, or the connection will
                // not accept a request body.
                conn.setDoOutput(true);

                try {
                    //send the POST out
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(data);
                    writer.flush();
                    writer.close();

                    // Reading the input stream sends the request and waits for the reply. Lines
                    // are appended with no separator, so line breaks in the response are lost.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    reader.close();

                    //set response
                    AsyncTaskResult = sb.toString();

                    os.close();
                    conn.connect();
                } finally {
                    // The finally block disconnects even when writing or reading throws, and the
                    // IOException then reaches the outer catch below.
                    conn.disconnect();
                }

            } catch (MalformedURLException e) {
                // A bad URL or an I/O failure is only printed, so the loop goes on with the next
                // URL and AsyncTaskResult keeps its earlier value.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } // end for

        return AsyncTaskResult;
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
