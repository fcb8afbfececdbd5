/*
 * Sends one form-encoded POST per URL with device details, login consumer, country, merchant and
 * program, and keeps the raw text of the last response read. A caller then passes that text to
 * getTaskResultAction, which reads each info element's p1 to p9 values into an SroItems. The
 * SroItems holds three lists: products with their categories and quantities, retailers with their
 * outlets, and promoters. The product and retailer lists each start with a fixed placeholder row.
 * The retailer and promoter lists each come from a name list and an id list that are paired by
 * position. The string helpers split the values on '*' after running them through the module's
 * pattern functions.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.MainCategory;
import com.fendetor.singapore.objects.MainProduct;
import com.fendetor.singapore.objects.Promoter;
import com.fendetor.singapore.objects.Retailer;
import com.fendetor.singapore.objects.RetailerLocation;
import com.fendetor.singapore.objects.SroItems;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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

public class SroItemsAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the last response body. It is set only after a response has been fully read, so a URL
     * that fails keeps the earlier value, which is null if no URL succeeded.
     */
    private String AsyncTaskResult;
    private String TAG = "SroItemsAsyncTask";
    /**
     * Logging flag, passed to debug only by CheckValidationAction2.
     */
    private int EnableThisLog = 1;
    /**
     * Filled only by CheckValidationAction2, which appends to it on every call, so it grows for as
     * long as the task lives.
     */
    ArrayList<String> finalResult = new ArrayList<>();
    XmlParser parser = new XmlParser();
    private String cmaTimestamps = "", countryIndex, merchantId, programId;

    private List<MainProduct> sroDetails;

    public SroItemsAsyncTask(String countryIndex, String merchantId, String programId) {
        // Captured when the task is built, not when the request is sent. The pattern gives
        // day-month-year, a 24-hour hour and minute, then the AM/PM marker.
        cmaTimestamps = new SimpleDateFormat("dd-MM-yyyy HH:mm a").format(new Date());
        this.countryIndex = countryIndex;
        this.merchantId = merchantId;
        this.programId = programId;
    }

    @Override
    protected String doInBackground(String... urls) {

        // Every URL gets the same form body, and the returned text comes from the last URL whose
        // response was fully read.
        for (String url : urls) {

            HttpURLConnection connection = null;
            try {

                URL Url = new URL(url);
                String postValues = "";

                // A null among the string values makes URLEncoder.encode throw
                // NullPointerException, which the catch below logs before moving on to the next
                // URL.
                postValues = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
                postValues += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");
                postValues += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
                postValues += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
                postValues += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");
                postValues += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(globalDeviceToken), "UTF-8");
                postValues += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(globalLoginConsumerId), "UTF-8");
                postValues += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");
                postValues += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(countryIndex, "UTF-8");
                postValues += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantId, "UTF-8");
                postValues += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programId, "UTF-8");

                connection = (HttpURLConnection) Url.openConnection();
                // The connect timeout is fixed at 5 seconds, while the read timeout comes from the
                // module setting.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                OutputStream outputStream;
                outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The body must be written and the writer closed before getInputStream, which
                // sends the request and waits for the reply.
                bufferedWriter.write(postValues);
                bufferedWriter.flush();
                bufferedWriter.close();

                BufferedReader bufferedReader;
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                // readLine strips line breaks, so a multi-line XML reply is joined into one line
                // with no separators.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();

                this.AsyncTaskResult = stringBuilder.toString();

                System.out.println("Response from server " + this.AsyncTaskResult);

                outputStream.close();

                connection.connect();
            } catch (Exception e) {
                // Any failure, whether encoding, connecting or reading, is only logged, and the
                // loop continues with the next URL.
                Log.e(TAG, "doInBackground: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return this.AsyncTaskResult;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Does nothing, so the response reaches a caller only as the task's return value, for example
     * through get().
     */
    @Override
    protected void onPostExecute(String result) {
    }

    /**
     * The response is parsed as XML, and the nine p values of each info element are built into an
     * SroItems. With several info elements, each one replaces the one before. Any exception is
     * swallowed, which leaves the result of the last element that was fully built, or null. A null
     * response also returns null.
     */
    public SroItems getTaskResultAction(String result) {

        SroItems items = null;

        if (result != null) {
            try {

                Document doc = parser.getDomElement(result);

                if (ConditionalCheckUtils.isNullOrBlank(doc.toString()) == false) {

                    NodeList nl = doc.getElementsByTagName("info");

                    for (int i = 0; i < nl.getLength(); i++) {

                        Element e = (Element) nl.item(i);

                        ArrayList<String> list = new ArrayList<>();

                        list.add(parser.getValue(e, "p1"));
                        list.add(parser.getValue(e, "p2"));
                        list.add(parser.getValue(e, "p3"));
                        list.add(parser.getValue(e, "p4"));
                        list.add(parser.getValue(e, "p5"));
                        list.add(parser.getValue(e, "p6"));
                        list.add(parser.getValue(e, "p7"));
                        list.add(parser.getValue(e, "p8"));
                        list.add(parser.getValue(e, "p9"));

                        items = CheckValidationAction(list);
                    }
                }

            } catch (Exception e) {
            }
        }

        return items;
    }

    /**
     * Expects the nine values p1 to p9 in order. p1 and p2 are passed through
     * splittingarraypattern but their results are not used. Lists that are paired by index must
     * have matching lengths. A shorter id list throws IndexOutOfBoundsException, and an entry
     * without ':' throws ArrayIndexOutOfBoundsException. Both reach the catch in
     * getTaskResultAction.
     */
    private SroItems CheckValidationAction(ArrayList<String> result) {

        SroItems items = null;

        splittingarraypattern(result.get(0));
        splittingarraypattern(result.get(1));
        String p3 = splittingarraypattern(result.get(2));
        String p4 = splittingarraypattern(result.get(3));
        String p5 = splittingarraypattern(result.get(4));
        String p6 = splittingarraypattern(result.get(5));
        String p7 = splittingarraypattern(result.get(6));
        String p8 = splittingarraypattern(result.get(7));
        String p9 = splittingarraypattern(result.get(8));

        List<MainProduct> mainProducts = new ArrayList<>();

        // Header row
        MainProduct product = new MainProduct();
        List<MainCategory> productCategoryList = new ArrayList<>();
        productCategoryList.add(new MainCategory(null, "Product"));
        List<String> stringList = new ArrayList<>();
        stringList.add("Quantity");
        product.setId(null);
        product.setName("Category");
        product.setCategories(productCategoryList);
        product.setQuantities(stringList);

        // The header entry always sits at index 0, so real products start at index 1.
        mainProducts.add(product);

        // A p3 entry "name:cat,cat" pairs with the p4 entry "id:catId,catId" at the same index.
        // For example, "Phones:Basic,Smart" with "12:3,4" gives name Phones, id "12", and
        // categories (3, Basic) and (4, Smart).
        List<String> items1 = getListOfItem(p3);
        List<String> items2 = getListOfItem(p4);
        List<String> items3 = getListOfItem(p5);
        int indexId = 0;
        for (String item : items1) {
            MainProduct mp = new MainProduct();

            String[] p = item.split(":", -1);
            mp.setName(p[0]);
            String[] s = items2.get(indexId).split(":", -1);
            mp.setId(s[0]);

            // TextUtils.split returns an empty array for an empty string, so "Phones:" gives no
            // categories. More category names than ids overruns split2.
            String[] split = TextUtils.split(p[1], ",");
            String[] split2 = TextUtils.split(s[1], ",");

            int indexCategory = 0;
            List<MainCategory> newProductCategoryList = new ArrayList<>();

            for (String categ : split) {
                newProductCategoryList.add(new MainCategory(split2[indexCategory], categ));
                indexCategory++;
            }
            mp.setCategories(newProductCategoryList);
            // Every product receives the same p5 quantity list object.
            mp.setQuantities(items3);

            mainProducts.add(mp);
            indexId++;
        }

        // Names come from p9 and ids from p8, paired by index, and only the text before the first
        // ':' is kept. For example, "Ann:x" gives "Ann".
        List<String> promoters = getListOfItem(p9);
        List<String> promoterId = getListOfItem(p8);
        List<Promoter> pmList = new ArrayList<>();

        // Placeholder promoter with id "0", kept at index 0 ahead of the real promoters.
        Promoter pm = new Promoter();
        pm.setName("Select Promoter");
        pm.setId("0");
        pmList.add(pm);
        int i = 0;
        for (String item : promoters) {
            Promoter promoter = new Promoter();

            String s = item.split(":")[0];

            Log.d(TAG, "promoter name: " + s);
            promoter.setName(s);
            promoter.setId(promoterId.get(i).split(":")[0]);

            pmList.add(promoter);
            i++;
        }

        List<Retailer> rList = new ArrayList<>();
        // Placeholder retailer with id 0 and a single placeholder outlet with id 0, kept at index
        // 0.
        Retailer dumMyRetailer = new Retailer();
        List<RetailerLocation> rLList = new ArrayList<>();
        rLList.add(new RetailerLocation(0, "Select Retailer Outlet"));
        dumMyRetailer.setId(0);
        dumMyRetailer.setName("Select Retailer");
        dumMyRetailer.setLocations(rLList);
        rList.add(dumMyRetailer);


        List<String> retailers = getListOfItem(p6);
        List<String> retailerId = getListOfItem(p7);

        i = 0;
        // Built like the products, except that retailer and outlet ids are parsed with
        // Integer.parseInt, so a non-numeric id throws NumberFormatException. For example,
        // "Mall:North,East" with "7:21,22" gives retailer 7 with outlets (21, North) and (22,
        // East).
        for (String item : retailers) {
            Retailer retailer = new Retailer();

            String[] p = item.split(":", -1);
            String ret = p[0];
            retailer.setName(ret);

            Log.d(TAG, "retailer name: " + ret);

            String[] s = retailerId.get(i).split(":", -1);
            retailer.setId(Integer.parseInt(s[0]));

            Log.d(TAG, "retailer id: " + s[0]);

            String[] split = TextUtils.split(p[1], ",");
            String[] split2 = TextUtils.split(s[1], ",");

            int indexLocId = 0;
            List<RetailerLocation> retailerLocation = new ArrayList<>();

            for (String categ : split) {
                Log.d(TAG, "location: " + split2[indexLocId] + ", " + categ);
                retailerLocation.add(new RetailerLocation(Integer.parseInt(split2[indexLocId]), categ));
                indexLocId++;
            }
            retailer.setLocations(retailerLocation);

            rList.add(retailer);
            i++;
        }

        items = new SroItems(mainProducts, rList, pmList);

        return items;
    }

    /**
     * After splittingpattern, returns the text before each '*'. Text after the last '*' is
     * dropped, and input without '*' gives an empty list. For example, "a:1*b:2*" gives ["a:1",
     * "b:2"], "a*b" gives ["a"], and "a**" gives ["a", ""].
     */
    private List<String> getListOfItem(String spilted) {

        spilted = splittingpattern(spilted);
        List<String> Items = new ArrayList<>();

        String p = spilted;

        Pattern pp = Pattern.compile("[*]");
        Matcher m = pp.matcher(p);
        int start = 0;

        while (m.find()) {
            Items.add(spilted.substring(start, m.start()));
            start = m.end();
        }

        return Items;
    }

    /**
     * Splits like getListOfItem, but the first entry starts at the second character. For example,
     * "xA*B*" gives ["A", "B"].
     */
    private List<String> getListOfItemForPromoter(String spilted) {

        spilted = splittingpattern(spilted);
        List<String> Items = new ArrayList<>();

        String p = spilted;

        Pattern pp = Pattern.compile("[*]");
        Matcher m = pp.matcher(p);
        int start = 1;

        while (m.find()) {
            Items.add(spilted.substring(start, m.start()));
            start = m.end();
        }

        return Items;
    }

    /**
     * Takes the first '*' entry of p1 and of p2 and appends both to the shared finalResult. get(0)
     * throws IndexOutOfBoundsException when a value has no '*'.
     */
    private ArrayList<String> CheckValidationAction2(ArrayList<String> result) {
        String p1 = splittingarraypattern(result.get(0));
        String p2 = splittingarraypattern(result.get(1));
        debug(EnableThisLog, TAG, "p1 :" + p1);
        debug(EnableThisLog, TAG, "p2 :" + p2);
        String l1 = getListOfItem(p1).get(0).toString();
        String l2 = getListOfItem(p2).get(0).toString();
        finalResult.add(l1);
        finalResult.add(l2);
        return finalResult;
    }

    /**
     * Same split on '*', except that an entry equal to "none" in any case becomes an empty string.
     * For example, "x*NONE*" gives ["x", ""].
     */
    private ArrayList getListOfItemAfterStar(String spilted) {
        spilted = splittingpattern(spilted);
        ArrayList Items = new ArrayList();
        String p = spilted;
        Pattern pp = Pattern.compile("[*]");
        Matcher m = pp.matcher(p);
        int start = 0;
        while (m.find()) {
            String miaw = spilted.substring(start, m.start());
            if (miaw.equalsIgnoreCase("none")) {
                Items.add("");
            } else {
                Items.add(miaw);
            }
            start = m.end();
        }
        return Items;
    }

    /**
     * Splits on ':'. String.split drops trailing empty fields, so "a:b::" gives ["a", "b"].
     */
    private ArrayList getListOfSubItem(String spilted) {
        ArrayList lst = new ArrayList();
        String[] fields = spilted.split("[:]");
        for (int i = 0; i < fields.length; i++) {
            String x = fields[i];
            lst.add(x);
        }
        return lst;
    }
}
