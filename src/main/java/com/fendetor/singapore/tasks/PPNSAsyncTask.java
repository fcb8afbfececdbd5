/*
 * Sends device, app and account details as a form-encoded POST to each given URL on a background
 * thread and returns the raw response text, then separately turns an XML reply into a flat list of
 * strings. The constructors capture the action id, the country index, optional
 * notification-confirmation fields and a timestamp. doInBackground builds the body from these
 * fields and the static Module values. Callers then pass the returned string to getTaskResult,
 * which reads each "info" element's p1 to p4 values, cuts them on star separators and appends them
 * to the shared finalResult list.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PPNSAsyncTask extends AsyncTask<String, Void, String> {

	private String TAG="PPNSAsyncTask";
	private int EnableThisLog=0;
	private String AsyncTaskResult;
	private Context mContext;
	/**
	 * Shared result list that CheckValidationAction appends to; it is never cleared, so each
	 * "info" element adds four more entries.
	 */
	ArrayList<String> finalResult = new ArrayList<String>();
	XmlParser parser = new XmlParser();
	private int mActionID = 0;
	private int mCountryIndex = 0;

	private String pnsID;
	private String confirmationStatus;
	private String type;
	/**
	 * Formatted once in the constructor, so the request carries construction time rather than
	 * execution time.
	 */
	private String cmaTimestamps="";

	/**
	 * Leaves pnsID, confirmationStatus and type null, so it suits actions other than 1.
	 */
	public PPNSAsyncTask(Context context, int actionID, int countryIndex){
		mContext = context;
		mActionID = actionID;
		mCountryIndex = countryIndex;
		long now = System.currentTimeMillis();
		Date d = new Date(now);
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
		String timeStamps = df.format(d);
		cmaTimestamps = timeStamps;
	}

	/**
	 * Needed for action 1, whose request body encodes all three notification fields.
	 */
	public PPNSAsyncTask(Context context, int actionID, int countryIndex, String pnsid, String confirmationStatus, String type){
		mContext = context;
		this.mActionID = actionID;
		this.mCountryIndex = countryIndex;
		this.pnsID = pnsid;
		this.confirmationStatus = confirmationStatus;
		this.type = type;
		long now = System.currentTimeMillis();
		Date d = new Date(now);
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
		String timeStamps = df.format(d);
		cmaTimestamps = timeStamps;
	}


	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... aurl) {
		// URLs are posted one after another, and the task returns the body of the last response
		// read. If a request fails, the result keeps its earlier value, or null if nothing
		// succeeded.
		for (String urlString : aurl) {
			HttpURLConnection conn = null;
			BufferedReader rd = null;
			try {
				URL url = new URL(urlString);

				// Each key and value is URL-encoded as UTF-8 and joined with "&" to form an
				// application/x-www-form-urlencoded body.
				String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
				data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(Module.APP_VERSION, "UTF-8");
				data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
				data += "&" + URLEncoder.encode("phone_model", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceModel, "UTF-8");
				data += "&" + URLEncoder.encode("phone_imei", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
				data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(Module.globalTimeZone, "UTF-8");
				data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
				data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
				data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mCountryIndex), "UTF-8");
				data += "&" + URLEncoder.encode("device_token_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalDeviceTokenId), "UTF-8");
				data += "&" + URLEncoder.encode("consumer_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.globalLoginConsumerId), "UTF-8");
				data += "&" + URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mActionID), "UTF-8");
				data += "&" + URLEncoder.encode("cma_timestamps", "UTF-8") + "=" + URLEncoder.encode(cmaTimestamps, "UTF-8");

				// action 1 also sends the notification confirmation details
				if(mActionID==1){
					// URLEncoder.encode throws NullPointerException on a null value, so these
					// fields must have come from the six-argument constructor.
					data += "&" + URLEncoder.encode("pns_id", "UTF-8") + "=" + URLEncoder.encode(pnsID, "UTF-8");
					data += "&" + URLEncoder.encode("confirmation_status", "UTF-8") + "=" + URLEncoder.encode(confirmationStatus, "UTF-8");
					data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type, "UTF-8");
				}

				Module.debug(EnableThisLog, TAG, data);
				System.out.println("PPN postValues "+data);

				conn = (HttpURLConnection) url.openConnection();
				// Waits 5000 ms to connect; the read timeout comes from Module.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

				// The body is written and closed before getInputStream, which sends the request
				// and waits for the reply.
				writer.write(data);
				writer.flush();
				writer.close();

				rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();

				String line = null;
				// readLine drops line breaks, so a multi-line reply is joined with no separators.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				AsyncTaskResult = sb.toString();
				System.out.println("PPN AsyncTaskResult "+AsyncTaskResult);

				os.close();
				conn.connect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (rd != null) {
					try {
						rd.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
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
	 * Returns finalResult as it stands for null input. Any parse or index error is swallowed,
	 * leaving whatever entries were already added.
	 */
	public ArrayList<String> getTaskResult(String getStringResult) {
		if (getStringResult != null) {
			Document doc = null;
			try {
				// Retrieving data in the XML
				doc = parser.getDomElement(getStringResult);
				// Proceeds only when the parsed document's string form is non-blank; a null
				// document throws here, and the catch below absorbs it.
				if(!ConditionalCheckUtils.isNullOrBlank(doc.toString())){
					NodeList content = doc.getElementsByTagName("info");
					for(int xx=0; xx<content.getLength(); xx++){
						Element xml_e = (Element) content.item(xx);
						ArrayList<String> resultArray = new ArrayList<String>();
						resultArray.add(parser.getValue(xml_e, "p1"));
						resultArray.add(parser.getValue(xml_e, "p2"));
						resultArray.add(parser.getValue(xml_e, "p3"));
						resultArray.add(parser.getValue(xml_e, "p4"));
						finalResult = CheckValidationAction(resultArray); 
					}
				}

			} catch (Exception e1) {
			}
		}

		return finalResult;
	}

	/**
	 * Takes exactly four raw values in order p1 to p4, cleans each with
	 * Module.splittingarraypattern, and keeps the first star-terminated segment of p1, p3 and p4.
	 * The p2 value is appended as cleaned, without being cut.
	 */
	private ArrayList<String> CheckValidationAction(ArrayList<String> getArrayString) {

		String p1 = getArrayString.get(0);
		String p2 = getArrayString.get(1);
		String p3 = getArrayString.get(2);
		String p4 = getArrayString.get(3);

		p1 = Module.splittingarraypattern(p1);
		p2 = Module.splittingarraypattern(p2);
		p3 = Module.splittingarraypattern(p3);
		p4 = Module.splittingarraypattern(p4);

		Module.debug(EnableThisLog, TAG, "p1 :"+p1);
		Module.debug(EnableThisLog, TAG, "p2 :"+p2);

		// get(0) throws IndexOutOfBoundsException when a value has no star, which aborts the rest
		// of getTaskResult through its catch.
		p1 = getListOfItem(p1).get(0).toString();
		getListOfItem(p2).get(0).toString();
		p3 = getListOfItem(p3).get(0).toString();
		p4 = getListOfItem(p4).get(0).toString();

		finalResult.add(p1);
		finalResult.add(p2);
		finalResult.add(p3);
		finalResult.add(p4);

		return finalResult;

	}

	/**
	 * Only text that ends in a star becomes an item, and text after the last star is dropped. For
	 * example, "a*b*c" gives ["a", "b"] and "abc" gives an empty list.
	 */
	private ArrayList getListOfItem(String data) {
		data = Module.splittingpattern(data);
		ArrayList<String> categories = new ArrayList<String>();

		Pattern p = Pattern.compile("[*]");
		Matcher m = p.matcher(data);
		int lastEnd = 0;
		while (m.find()){
			categories.add(data.substring(lastEnd, m.start()));
			lastEnd = m.end();
		}

		return categories;
	}

	/**
	 * Splits in the same way as getListOfItem, but maps any segment equal to "none", ignoring
	 * case, to an empty string. For example, "x*NONE*" gives ["x", ""].
	 */
	private ArrayList getListOfItemAfterStar(String data) {
		data = Module.splittingpattern(data);
		ArrayList<String> categories = new ArrayList<String>();

		Pattern p = Pattern.compile("[*]");
		Matcher m = p.matcher(data);
		int lastEnd = 0;
		while (m.find()){
			String value = data.substring(lastEnd, m.start()); 
			if(value.equalsIgnoreCase("none")){
				categories.add("");
			}else{
				categories.add(value);
			}
			lastEnd = m.end();
		}

		return categories;
	}

	/**
	 * Splits on colons; String.split drops trailing empty pieces, so "a::b:" gives ["a", "", "b"].
	 */
	private ArrayList getListOfSubItem(String data) {
		ArrayList<String> categories = new ArrayList<String>();
		String[] pieces = data.split("[:]");
		for(int i=0;i<pieces.length;i++){
			categories.add(pieces[i]);
		}
		return categories;
	}

}
