/*
 * Posts the device type to each given URL on a background thread, pulls one promo string out of
 * the XML reply, and hands it to a PromoCallback on the UI thread. doInBackground passes the reply
 * straight to getTaskResult. That method takes the p1 value of each "info" element and keeps its
 * first '*'-terminated segment. onPostExecute then calls onSuccess with that string, or onError
 * when it is null.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;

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

import static com.fendetor.singapore.Module.HTTPCONNWAIT_TIMEOUT;
import static com.fendetor.singapore.Module.splittingarraypattern;
import static com.fendetor.singapore.Module.splittingpattern;
import static com.fendetor.singapore.Module.DEVICE_TYPE;

public class PromoAsyncTask extends AsyncTask<String, Void, String> {

    private String TAG = "PromoAsyncTask";

    /**
     * Must be non-null, since onPostExecute calls it without a check.
     */
    private PromoCallback callback;

    /**
     * For each execution that is not cancelled, exactly one of these is called. onError always
     * receives the same fixed message, not the exception text.
     */
    public interface PromoCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    public PromoAsyncTask(PromoCallback callback) {
        this.callback = callback;
    }

    private XmlParser parser = new XmlParser();

    @Override
    protected String doInBackground(String... params) {
        // Set from each URL whose reply was read. A request that throws before parsing leaves it
        // unchanged, while a reply that yields no promo sets it back to null.
        String result = null;
        for (String url1 : params) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(url1);

                // The whole body is the single pair "device_type=<value>", encoded in UTF-8.
                String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));


                bufferedWriter.write(data);
                bufferedWriter.flush();
                bufferedWriter.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();

                String AsyncTaskResult = stringBuilder.toString();
                result = getTaskResult(AsyncTaskResult);
                outputStream.close();
                httpURLConnection.connect();
            }catch (Exception e) {
                Log.e(TAG, "doInBackground: " + e.getMessage());
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        return result;
    }


    @Override
    protected void onPostExecute(String s) {
        if(s != null){
            callback.onSuccess(s);
        }else{
            callback.onError("Something went wrong...");
        }

    }


    // -- get the response and extract the promo value
    public String getTaskResult(String s) {
        // Stays null when the reply is null, holds no "info" element, or fails before the first
        // element. With several elements the last one's value wins, and an exception on a later
        // element keeps the earlier value.
        String promo = null;
        if (s != null) {
            try {
                Document doc = parser.getDomElement(s); // getting DOM element
                if(!ConditionalCheckUtils.isNullOrBlank(doc.toString())){
                    NodeList nl = doc.getElementsByTagName("info");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element e = (Element) nl.item(i);
                        ArrayList<String> promoList = new ArrayList<>();
                        promoList.add(parser.getValue(e, "p1"));
                        promo = CheckValidation(promoList);

                    }
                }
            } catch (Exception e1) {
                Log.e(TAG, "getTaskResult: " + e1.getMessage() );
            }
        }

        return promo;
    }

    // -- custom validation and arrange it properly
    private String CheckValidation(ArrayList<String> arraylist) {
        // Returns null for an empty list. Otherwise a p1 value with no '*' makes get(0) throw
        // IndexOutOfBoundsException, which getTaskResult catches.
        if(arraylist == null || arraylist.size() <= 0) return null;

        String p1 = splittingarraypattern(arraylist.get(0));

        return getListOfItem(p1).get(0).toString();
    }


    // -- separate the items using *sign
    private ArrayList getListOfItem(String input) {
        // Keeps only '*'-terminated segments: "A*B" gives ["A"], and text without '*' gives an
        // empty list.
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
}
