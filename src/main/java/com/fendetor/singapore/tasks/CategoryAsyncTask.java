/*
 * Fetches the category list for the logged-in consumer and delivers it through a Callback.
 * doInBackground posts device globals plus consumer_id to each URL, parses each reply at once with
 * getCategoryList, and returns the last result. onPostExecute then calls onSuccess for a non-null
 * list or onError with a fixed message for null. getCategoryList reads fields p1, p2 and p3 of
 * info elements, and CheckValidation pairs their '*'-items by index into Category objects.
 */
package com.fendetor.singapore.tasks;

import static com.fendetor.singapore.Module.APPLICATION_TYPEID;
import static com.fendetor.singapore.Module.APP_VERSION;
import static com.fendetor.singapore.Module.HTTPCONNWAIT_TIMEOUT;
import static com.fendetor.singapore.Module.globalDeviceImei;
import static com.fendetor.singapore.Module.globalDeviceModel;
import static com.fendetor.singapore.Module.globalDeviceOS;
import static com.fendetor.singapore.Module.globalLoginConsumerId;
import static com.fendetor.singapore.Module.globalTimeZone;
import static com.fendetor.singapore.Module.splittingarraypattern;
import static com.fendetor.singapore.Module.splittingpattern;
import static com.fendetor.singapore.Module.DEVICE_TYPE;
import static com.fendetor.singapore.Module.APPLICATION_LANGUAGEID;

import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Category;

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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryAsyncTask extends AsyncTask<String, Void, List<Category>> {

    // Callback interface for the AsyncTask
    public interface Callback {
        void onSuccess(List<Category> result);
        void onError(String error);
    }

    private String TAG = CategoryAsyncTask.class.getSimpleName();
    private XmlParser parser = new XmlParser();
    /**
     * Called once per run from onPostExecute on the main thread; a null callback would throw
     * there.
     */
    private final Callback callback;

    // Constructor that accepts the callback
    public CategoryAsyncTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Category> doInBackground(String... params) {
        List<Category> categories = null;
        // categories takes whatever getCategoryList returns for each URL that answers, null
        // included. A URL that throws leaves the earlier value.
        for (String url : params) {
            OutputStream out = null;
            BufferedWriter writer;
            URL servlet = null;
            HttpURLConnection connection = null;
            try {
                servlet = new URL(url);
                String postData = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
                postData += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");
                postData += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
                // Unlike the merchant request, model and IMEI go under phone_model and phone_imei,
                // and consumer_id is added from globalLoginConsumerId.
                postData += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
                postData += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                postData += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
                postData += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                postData += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");
                postData += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(globalLoginConsumerId), "UTF-8");
                // transmit
                connection = (HttpURLConnection) servlet.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                out = connection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();

                // getInputStream sends the request and throws IOException on HTTP error statuses.
                // readLine strips line breaks, so the lines are joined, and the reader is closed
                // only on this success path.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder sb = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }
                in.close();
                String responseString = sb.toString();
                categories = getCategoryList(responseString);

                out.close();
                connection.connect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Errors are only printed; if categories is still null, onPostExecute turns it
                // into onError.
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return categories;
    }

    /**
     * Runs on the main thread after doInBackground. An empty list, e.g. when p1 holds no '*',
     * still counts as success.
     */
    @Override
    protected void onPostExecute(List<Category> result) {
        // Return data via callback
        if (result != null)
            callback.onSuccess(result);
        else
            callback.onError("Something went wrong...");
    }

    /**
     * Returns null for null text, for a reply with no info element, or when parsing throws before
     * any list was built; exceptions are logged, not rethrown. With several info elements, only
     * the last one's list is returned.
     */
    public List<Category> getCategoryList(String doc) {
        List<Category> categoryList = null;
        if (doc != null) {
            try {
                Document document = parser.getDomElement(doc);
                if (!ConditionalCheckUtils.isNullOrBlank(document.toString())) {
                    NodeList nodeList = document.getElementsByTagName("info");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);
                        ArrayList<String> rawInfoArray = new ArrayList<String>();
                        splittingpattern(parser.getValue(element, "info"));
                        rawInfoArray.add(parser.getValue(element, "p1"));
                        rawInfoArray.add(parser.getValue(element, "p2"));
                        rawInfoArray.add(parser.getValue(element, "p3"));

                        categoryList = CheckValidation(rawInfoArray);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getCategoryList: " + e.getMessage() );
            }
        } else {
            categoryList = null;
        }

        return categoryList;
    }

    /**
     * itemP1's size sets the row count. If p1, p2 and p3 read "1*2*", "A*B*" and "x*y*" after the
     * pattern helpers, it builds Category(1, A, x) and Category(2, B, y). Fewer items in p2 or p3
     * makes get(i) throw IndexOutOfBoundsException, caught in getCategoryList, and extra items
     * there are ignored.
     */
    private List<Category> CheckValidation(ArrayList<String> rawArray){
        List<Category> categoryArrayList = null;
        if (rawArray != null && rawArray.size() > 0) {
            categoryArrayList = new ArrayList<>();

            //Splitting each "param" by System-Pattern
            String rawP1 = splittingarraypattern(rawArray.get(0));
            String rawP2 = splittingarraypattern(rawArray.get(1));
            String rawP3 = splittingarraypattern(rawArray.get(2));
            //Entering detail from each parameters
            ArrayList<String> itemP1 = getListOfItems(rawP1);
            ArrayList<String> itemP2 = getListOfItems(rawP2);
            ArrayList<String> itemP3 = getListOfItems(rawP3);

            //Initialize Model to Add the values
            for (int i = 0; i < itemP1.size(); i++) {
                categoryArrayList.add(new Category(itemP1.get(i), itemP2.get(i), itemP3.get(i)));
            }
        }
        return categoryArrayList;
    }

    // Splits on '*'; text after the last '*' is not included
    private ArrayList<String> getListOfItems(String _string) {
        // The split works on the splittingpattern result. Adjacent '*' give empty-string items,
        // and text with no '*' gives an empty list.
        String _string_dash = splittingpattern(_string);
        ArrayList<String> mylist = new ArrayList<String>();
        final Pattern pattern = Pattern.compile("[*]");
        final Matcher matcher = pattern.matcher(_string_dash);
        int lastIndex = 0;
        while(matcher.find()) {
            mylist.add(_string_dash.substring(lastIndex, matcher.start()));
            lastIndex = matcher.end();
        }
        return mylist;
    }
}
