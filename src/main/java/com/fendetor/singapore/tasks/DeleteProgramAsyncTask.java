/*
 * Deletes a stored program entry through an HTTP POST and reads back a status string from the XML
 * reply. The constructor stores the program identifiers, expiry date, country index and purge
 * mode. doInBackground joins them with device and app values from Module into a URL-encoded form,
 * posts it to each given URL, and returns the raw response text. A caller then passes that text to
 * getStatus, which pulls the first '*'-separated item of the p1 field.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.Program;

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

public class DeleteProgramAsyncTask extends AsyncTask<String, Void, String> {

	private String TAG = "DeleteProgramAsyncTask";
	private int EnableThisLog = 1;// 1 if you wan't to show debugging otherwise
									// 0
	private Context context;
	private String AsyncTaskResult;
	private ProgressBar mProgressBar;
	private Program programDetails = null;
	XmlParser parser = new XmlParser();
	private String expireDate;
	private String programID = "0";
	private String memberIDorSerialNo;
	private int purgeMode;
	private int countryindex;

	/**
	 * Stores the arguments as given. programID, memberIDorSerialNo and expireDate are passed
	 * straight to URLEncoder.encode later.
	 */
	public DeleteProgramAsyncTask(Context context, int countryIndex,
			String programID, String memberIDorSerialNo, String expireDate, int purgeMode) {
		this.context = context;
		this.countryindex = countryIndex;
		this.programID = programID;
		this.memberIDorSerialNo = memberIDorSerialNo;
		this.expireDate = expireDate;
		this.purgeMode=purgeMode;
	}

	/**
	 * Each URL gets the same body. The last successful response overwrites AsyncTaskResult, and if
	 * every request fails the result is null.
	 */
	@Override
	protected String doInBackground(String... urls) {
		// Preparing post params
		for (String url : urls) {
			// Declared before the try so the finally block can close whatever was opened, even if
			// an earlier step threw.
			HttpURLConnection conn = null;
			OutputStream os = null;
			BufferedReader reader = null;
			try {
				URL ServerUrl = new URL(url);
				// These are the data to be posted
				String postValues = URLEncoder.encode("device_type", "UTF-8")
						+ "="
						+ URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("software_version", "UTF-8")
						+ "="
						+ URLEncoder.encode(Module.APP_VERSION, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("os_version", "UTF-8")
						+ "="
						+ URLEncoder.encode(Module.globalDeviceOS, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("device_model", "UTF-8")
						+ "="
						+ URLEncoder
								.encode(Module.globalDeviceModel, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("device_imei", "UTF-8")
						+ "="
						+ URLEncoder.encode(Module.globalDeviceImei, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("time_zone", "UTF-8")
						+ "="
						+ URLEncoder.encode(Module.globalTimeZone, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("consumer_application_type",
								"UTF-8")
						+ "="
						+ URLEncoder.encode(String
								.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("consumer_language_id", "UTF-8")
						+ "="
						+ URLEncoder
								.encode(String.valueOf(Module.APPLICATION_LANGUAGEID),
										"UTF-8");
				// countryindex is sent as its decimal string, for example 3 becomes "3".
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("country_index", "UTF-8")
						+ "="
						+ URLEncoder.encode(
								String.valueOf(countryindex), "UTF-8");
				
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("consumer_id", "UTF-8")
						+ "="
						+ URLEncoder.encode(
								String.valueOf(Module.globalLoginConsumerId),
								"UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("program_id", "UTF-8")
						+ "="
						+ URLEncoder.encode(programID, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("member_idorserial_no", "UTF-8")
						+ "="
						+ URLEncoder.encode(memberIDorSerialNo, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("expire_date", "UTF-8")
						+ "="
						+ URLEncoder.encode(expireDate, "UTF-8");

				// purgeMode is sent as a number, with no checks on its range.
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("purge_mode", "UTF-8")
						+ "="
						+ URLEncoder.encode(String
								.valueOf(purgeMode), "UTF-8");
				// Logs the whole encoded body when EnableThisLog is 1.
				Module.debug(EnableThisLog, TAG, "postValues "
						+ postValues);
				// Send data
				conn = (HttpURLConnection) ServerUrl
						.openConnection();
				// Connect wait is 5000 ms. The read wait comes from Module.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);

				// The body must be written before getInputStream, which sends the request and
				// reads the reply.
				os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(postValues);
				writer.flush();
				writer.close();

				// Get the server response

				reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				// readLine drops line breaks, so the reply becomes one unbroken string.
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// Append Server Response To Content String
				AsyncTaskResult = sb.toString();

				os.close();
				conn.connect();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each close has its own try, so a failure closing the reader still lets the
				// stream close and the connection disconnect.
				try {
					if (reader != null)
						reader.close();
				} catch (IOException e) {
				}
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
				}
				if (conn != null)
					conn.disconnect();
			}
		}

		return AsyncTaskResult;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Returns "" for a null input or when parsing fails. With several info elements, the last
	 * one's value is kept.
	 */
	public String getStatus(String postExecuteResult) {
		String finalResult="";
		String strTempValue1="";
		if (postExecuteResult != null) {
			try {
				Document doc = parser.getDomElement(postExecuteResult);
				if (!ConditionalCheckUtils.isNullOrBlank(doc
						.toString())) {
					NodeList info = doc.getElementsByTagName("info");
					for (int i = 0; i < info.getLength(); i++) {
						Element e = (Element) info.item(i);
						String p1 = parser.getValue(e, "p1");
						p1 = Module.splittingarraypattern(p1);
						Module.debug(EnableThisLog, TAG, "p1 :" + p1);
						// Throws IndexOutOfBoundsException when p1 has no '*'. The catch below
						// swallows it and leaves the last value found, or "".
						strTempValue1 = getListOfItem(p1).get(0)
								.toString();
						finalResult = strTempValue1;
					}
				}
			} catch (Exception e) {
			}

		}
		return finalResult;

	}

	/**
	 * Only segments followed by a '*' are kept. "ok*x*" gives [ok, x], and "ok" gives an empty
	 * list.
	 */
	private ArrayList getListOfItem(String strTempVAl) {
		String mainStrValue = Module.splittingpattern(strTempVAl);
		ArrayList<String> list = new ArrayList();
		Pattern p = Pattern.compile("[*]");
		Matcher m = p.matcher(mainStrValue);
		int start = 0;
		while (m.find()) {
			list.add(mainStrValue.substring(start, m.start()));
			start = m.end();
		}
		return list;
	}

}
