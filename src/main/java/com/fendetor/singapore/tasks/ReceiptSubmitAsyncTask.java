/*
 * Sends one receipt to a server as a multipart/form-data POST and hands the parsed reply to a
 * Callback. The constructor stores the receipt fields and records the current local time.
 * doInBackground then adds the image path and device and consumer globals from Module. It writes
 * every text part first, then the receipt image re-encoded as JPEG, and reads the whole response.
 * getTaskResult turns the response's <info> elements into a four-slot list through CheckValidation
 * and getListOfItem. onPostExecute then routes a non-null list to Callback.onSuccess and a null
 * one to Callback.onError.
 */
package com.fendetor.singapore.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Takes request URLs as its parameters and produces the parsed receipt list, or null when nothing
 * usable came back.
 */
public class ReceiptSubmitAsyncTask extends AsyncTask<String, Void, List<String>> {

    private String TAG = "ReceiptSubmitAsyncTask";
    /**
     * Passed as the first argument to every Module.debug call in CheckValidation.
     */
    private int EnableThisLog = 0;
    /**
     * Raw body of the most recent response that was read completely.
     */
    private String AsyncTaskResult;
    /**
     * Starts as an empty list, so a response with no <info> element reaches onSuccess as an empty
     * list rather than null.
     */
    private List<String> receiptDetails = new ArrayList<>();
    XmlParser parser = new XmlParser();

    private String actionEvent,offcialRetailer,retailOutlet,amount,productDetails,promoterId,sroType,cmaTimestamps;
    private int uploadMode;

    private String countryIndex, merchantID, programID, receiptNo,receiptDate;


    private Callback callback;

    public ReceiptSubmitAsyncTask(int uploadMode, String countryIndex, String merchantID, String programID, String receiptNo, String receiptDate, String actionEvent, String offcialRetailer, String retailOutlet, String amount, String productDetails, String sroType, String promoterId, Callback callback) {
        this.uploadMode = uploadMode;
        this.actionEvent = actionEvent;
        this.offcialRetailer = offcialRetailer;
        this.retailOutlet = retailOutlet;
        this.amount = amount;
        this.productDetails = productDetails;
        this.promoterId = promoterId;
        this.sroType = sroType;
        // The value is set when the task is built, not when the request is sent. A task built long
        // before it runs reports that earlier time.
        cmaTimestamps = "";

        // HH is the 24-hour clock but the "a" marker is still appended, so 14:05 formats as "14:05
        // PM". Day, month, time zone and locale come from the device defaults.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        cmaTimestamps = sdf.format(new Date());

        this.countryIndex = countryIndex;
        this.merchantID = merchantID;
        this.programID = programID;
        this.receiptNo = receiptNo;
        this.receiptDate = receiptDate;
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... urls) {

        List<String> checkValidation = null;
        // Each URL gets its own request. checkValidation is overwritten on success and left as it
        // was on failure, so the result comes from the last URL that succeeded. With no URLs at
        // all the task returns null and onError fires.
        for (String urlkey : urls) {

            DataOutputStream dos;
            HttpURLConnection conn = null;
            final String lineEnd = "\r\n";
            final String twoHyphens = "--";
            // Every part starts with "--" plus this boundary, and the body ends with it followed
            // by a further "--". The string must not occur inside a field value or the image
            // bytes.
            final String boundary = "*****++++++************++++++++++++";
            final String imagePath = Module.RECEIPT_TOUPLOAD.getPath();
            // The file name is the text after the last "/" in the path, for example
            // "/sdcard/r/receipt_7.jpg" gives "receipt_7.jpg". A path with no "/" is used whole.
            String[] imgnameArray = imagePath.split("/");
            String imgname = imgnameArray[imgnameArray.length - 1];
            byte[] buffer;
            // A 1 KiB chunk size, used to copy the JPEG out and again to read the response.
            int maxBufferSize = 1 * 1024;
            try {
                URL url = new URL(urlkey);
                // Open a HTTP connection to the URL
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                // Enabling output makes HttpURLConnection send a POST, since no method is set
                // explicitly.
                conn.setDoOutput(true);
                // Only the connect timeout (30 s) is configured on this connection.
                conn.setConnectTimeout(30000);
                // Getting the output stream opens the connection, so all request properties must
                // already be set above.
                dos = new DataOutputStream(conn.getOutputStream());

                // Each text part is a boundary line, a Content-Disposition header, a blank line,
                // then the value and CRLF. Values are inserted as-is, with no escaping.
                String multicontent = "";

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"device_type\"" + lineEnd + lineEnd + String.valueOf(Module.DEVICE_TYPE) + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"software_version\"" + lineEnd + lineEnd + Module.APP_VERSION + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"os_version\"" + lineEnd + lineEnd + Module.globalDeviceOS + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"device_model\"" + lineEnd + lineEnd + Module.globalDeviceModel + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"device_imei\"" + lineEnd + lineEnd + Module.globalDeviceImei + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"time_zone\"" + lineEnd + lineEnd + Module.globalTimeZone + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"consumer_application_type\"" + lineEnd + lineEnd + Module.APPLICATION_TYPEID + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"consumer_language_id\"" + lineEnd + lineEnd + Module.APPLICATION_LANGUAGEID + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"consumer_id\"" + lineEnd + lineEnd + Module.globalLoginConsumerId + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                // The name scanning_photo is sent twice: here as a text field holding only the
                // file name, and again below as the file part carrying the image bytes.
                multicontent = multicontent + "Content-Disposition: form-data; name=\"scanning_photo\"" + lineEnd + lineEnd + imgname + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"upload_mode\"" + lineEnd + lineEnd + String.valueOf(uploadMode) + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"timestamps\"" + lineEnd + lineEnd + cmaTimestamps + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"device_token_id\"" + lineEnd + lineEnd + String.valueOf(Module.globalDeviceTokenId) + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"country_index\"" + lineEnd + lineEnd + countryIndex + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"merchant_id\"" + lineEnd + lineEnd + merchantID + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"program_id\"" + lineEnd + lineEnd + programID + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"receipt_no\"" + lineEnd + lineEnd + receiptNo + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"receipt_date\"" + lineEnd + lineEnd + receiptDate + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"action_event\"" + lineEnd + lineEnd + actionEvent + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"product_details\"" + lineEnd + lineEnd + productDetails + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"promoter_id\"" + lineEnd + lineEnd + promoterId + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"official_retailer\"" + lineEnd + lineEnd + offcialRetailer + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"srotype\"" + lineEnd + lineEnd + sroType + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"retail_outlet\"" + lineEnd + lineEnd + retailOutlet + lineEnd;
                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                multicontent = multicontent + "Content-Disposition: form-data; name=\"amount\"" + lineEnd + lineEnd + amount + lineEnd;

                multicontent = multicontent + twoHyphens + boundary + lineEnd;
                // The file part header has no Content-Type line. The extra lineEnd appended in the
                // write below supplies the blank line that ends the part headers.
                multicontent = multicontent + "Content-Disposition: form-data; name=\"scanning_photo\";filename=" + "\"" + imgname + "\"" + lineEnd;

                // Field values are sent as UTF-8, matching the Charset request property.
                dos.write((multicontent + lineEnd).getBytes("UTF-8"));
                System.out.println();
                // Push the receipt image, compressed as JPEG
                int len;
                // decodeFile returns null for a missing or undecodable file; that is reported as
                // an IOException.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    throw new IOException("Cannot decode receipt image: " + imagePath);
                }
                ByteArrayOutputStream osbyteArr = new ByteArrayOutputStream();
                // Quality 50 out of 100 is applied whatever the source format was, so a PNG
                // receipt is also sent as JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, osbyteArr);

                InputStream inputStream = new ByteArrayInputStream(osbyteArr.toByteArray());
                buffer = new byte[maxBufferSize];

                while ((len = inputStream.read(buffer)) != -1)
                    dos.write(buffer, 0, len);
                // The CRLF ends the image data, and the next line writes the closing delimiter
                // "--" + boundary + "--".
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                inputStream.close();
                dos.flush();
                // Closing the stream completes the request body. The response can only be read
                // after this point.
                dos.close();
                ByteArrayOutputStream byteResult = new ByteArrayOutputStream();

                // Get server response
                InputStream inputs = conn.getInputStream();
                for (;;) {
                    int rb = inputs.read(buffer);
                    if (rb < 0)
                        break;
                    byteResult.write(buffer, 0, rb);
                }
                inputs.close();

                // toString() decodes the bytes with the platform default charset.
                AsyncTaskResult = byteResult.toString();
                System.out.println("Response " + AsyncTaskResult);
                // Null when the response could not be parsed, which makes onPostExecute report
                // an error.
                checkValidation = getTaskResult(AsyncTaskResult);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released on both success and failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

        return checkValidation;
    }

    @Override
    protected void onPostExecute(List<String> param) {
        try {
            if (callback != null) {
                if (param != null) {
                    callback.onSuccess(param);
                } else {
                    callback.onError("Something went wrong...");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Reads p1 to p4 from every <info> element, but only the last element's result is kept. With
     * no <info> it returns the previous receiptDetails; on any exception (logged) it returns null.
     */
    public List<String> getTaskResult(String param) {

        if (param != null) {
            try {
                Document doc = parser.getDomElement(param);
                // If getDomElement returns null, doc.toString() throws NullPointerException. The
                // catch below turns that into a null result.
                if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
                    NodeList nodeInfo = doc.getElementsByTagName("info");

                    for (int i = 0; i < nodeInfo.getLength(); i++) {
                        Element e = (Element) nodeInfo.item(i);
                        ArrayList<String> xmlDocument = new ArrayList<String>();
                        xmlDocument.add(parser.getValue(e, "p1"));
                        xmlDocument.add(parser.getValue(e, "p2"));
                        xmlDocument.add(parser.getValue(e, "p3"));
                        xmlDocument.add(parser.getValue(e, "p4"));

                        // receiptDetails is replaced on each pass, so only the last <info>
                        // element's list remains.
                        receiptDetails = CheckValidation(xmlDocument);
                    }

                }

            } catch (Exception e) {
                Log.e(this.TAG, "getTaskResult: " + e.getMessage());
                return null;
            }
        }


        return receiptDetails;
    }

    /**
     * Builds [first item of p1, first item of p2, first item of p3, ""]. p4 is parsed and logged
     * but contributes nothing, so the fourth slot is always empty.
     */
    private List<String> CheckValidation(ArrayList<String> mlist) {

        List<String> receiptItem = null;
        String p1 = Module.splittingarraypattern(mlist.get(0));
        String p2 = Module.splittingarraypattern(mlist.get(1));
        String p3 = Module.splittingarraypattern(mlist.get(2));
        String p4 = Module.splittingarraypattern(mlist.get(3));

        Module.debug(EnableThisLog, TAG, "p1 :" + p1);
        Module.debug(EnableThisLog, TAG, "p2 :" + p2);
        Module.debug(EnableThisLog, TAG, "p3 :" + p3);
        Module.debug(EnableThisLog, TAG, "p4 :" + p4);

        List<String> p1listofItem = getListOfItem(p1);
        List<String> p2listofItem = getListOfItem(p2);
        List<String> p3listofItem = getListOfItem(p3);

        // get(0) throws IndexOutOfBoundsException when a field has no "*". getTaskResult catches
        // this and returns null, which leads to onError.
        String firstelement = p1listofItem.get(0);
        String secondelement = p2listofItem.get(0);
        String thirdelement = p3listofItem.get(0);

        // mlist always holds four entries when it reaches this method, so the list is built here.
        if (mlist != null && mlist.size() > 0) {
            receiptItem = new ArrayList<>();
            receiptItem.add(firstelement);
            receiptItem.add(secondelement);
            receiptItem.add(thirdelement);
            receiptItem.add("");
        }
        return receiptItem;
    }

    /**
     * Splits the output of Module.splittingpattern at each literal "*" and keeps only text that
     * comes before a "*". For example "A*B*C" gives ["A","B"] and the trailing "C" is dropped.
     * "A*" gives ["A"], and text with no "*" gives an empty list.
     */
    private List<String> getListOfItem(String str) {

        String split_str = Module.splittingpattern(str);
        String START_EXP = "[*]";
        String pattern = START_EXP;
        List<String> items = new ArrayList<>();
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

    /**
     * Results are delivered on the UI thread. Checked exceptions thrown from onSuccess are
     * absorbed by onPostExecute.
     */
    public interface Callback {
        void onSuccess(List<String> param) throws InterruptedException, ExecutionException;

        void onError(String error);
    }
}
