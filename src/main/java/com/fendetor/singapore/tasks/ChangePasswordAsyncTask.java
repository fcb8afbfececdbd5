/*
 * Sends a password change to a server with an HTTP POST and reads the reply into lists of strings.
 * The constructor picks one of two modes: mode 1 sends the old and new password, and any other
 * mode sends an SMS passcode and the new password. doInBackground builds a URL-encoded form from
 * device and app values held in Module, posts it to each given URL, and returns the raw response
 * text. A caller then passes that text to getTaskResult, which parses the info elements in the XML
 * and reduces the p1 and p2 fields to their first '*'-separated item.
 */
package com.fendetor.singapore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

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

public class ChangePasswordAsyncTask extends AsyncTask<String, Void, String> {

	private String TAG = "ChangePasswordAsyncTask";
	private int EnableThisLog = 1;// 1 if you wan't to show debugging otherwise
									// 0
	private Context context;
	private String AsyncTaskResult;
	private ProgressBar mProgressBar;
	/**
	 * Shared result list. CheckValidationAction appends to it and nothing in this class clears it,
	 * so entries build up over repeated getTaskResult calls on the same instance.
	 */
	ArrayList<String> finalResult = new ArrayList<String>();
	XmlParser parser = new XmlParser();
	/**
	 * Sent as action_event. Only 1 selects the old-password fields; every other value selects the
	 * SMS-passcode fields.
	 */
	private int changeMode = 0;

	private String consumerOldPassword;
	private String consumerNewPassword;
	private String smsPasscode;
	private String cmaTimestamps = "";

	/**
	 * The third argument means different things depending on changeMode. With mode 1 it is the old
	 * password; otherwise it is the SMS passcode. The unused one of consumerOldPassword and
	 * smsPasscode stays null.
	 */
	public ChangePasswordAsyncTask(Context context, int changeMode,
			String consumerOldPasswordOrSmsPasscode, String consumerNewPassword) {
		this.context = context;
		this.changeMode = changeMode;
		if (this.changeMode == 1) {
			this.consumerOldPassword = consumerOldPasswordOrSmsPasscode;
			this.consumerNewPassword = consumerNewPassword;
		} else {
			this.smsPasscode = consumerOldPasswordOrSmsPasscode;
			this.consumerNewPassword = consumerNewPassword;
		}

		// Fixes the timestamp once, when the task is built, not when the request is sent. HH gives
		// 24-hour hours and a appends an AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
		Date nowDate = new Date();
		cmaTimestamps = sdf.format(nowDate);

	}

	/**
	 * Each URL gets the same form body. AsyncTaskResult is overwritten on each success, so the
	 * last URL that answers wins. If every request fails, the method returns null, because the
	 * catches only print the stack trace.
	 */
	@Override
	protected String doInBackground(String... urls) {
		// Preparing post params
		for (String url : urls) {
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
						+ URLEncoder.encode("phone_model", "UTF-8")
						+ "="
						+ URLEncoder
								.encode(Module.globalDeviceModel, "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("phone_imei", "UTF-8")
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
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("device_token_id", "UTF-8")
						+ "="
						+ URLEncoder.encode(String
								.valueOf(Module.globalDeviceTokenId), "UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("consumer_id", "UTF-8")
						+ "="
						+ URLEncoder.encode(
								String.valueOf(Module.globalLoginConsumerId),
								"UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("action_event", "UTF-8")
						+ "="
						+ URLEncoder.encode(String.valueOf(changeMode),
								"UTF-8");
				postValues = postValues
						+ "&"
						+ URLEncoder.encode("cma_timestamps", "UTF-8")
						+ "="
						+ URLEncoder.encode(cmaTimestamps + "", "UTF-8");
				// Mode 1 sends consumer_old_password. Every other mode sends sms_passcode. Both
				// branches send consumer_new_password.
				if (changeMode == 1) {
					postValues = postValues
							+ "&"
							+ URLEncoder.encode("consumer_old_password",
									"UTF-8")
							+ "="
							+ URLEncoder.encode(consumerOldPassword, "UTF-8");
					postValues = postValues
							+ "&"
							+ URLEncoder.encode("consumer_new_password",
									"UTF-8")
							+ "="
							+ URLEncoder.encode(consumerNewPassword, "UTF-8");
				} else {
					postValues = postValues
							+ "&"
							+ URLEncoder.encode("sms_passcode", "UTF-8")
							+ "="
							+ URLEncoder.encode(smsPasscode, "UTF-8");
					postValues = postValues
							+ "&"
							+ URLEncoder.encode("consumer_new_password",
									"UTF-8")
							+ "="
							+ URLEncoder.encode(consumerNewPassword, "UTF-8");
				}

				// Send data
				HttpURLConnection conn = (HttpURLConnection) ServerUrl
						.openConnection();
				try {
				// Connect wait is 5000 ms. The read wait comes from Module.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);

				// Writing the body must come before getInputStream, which triggers sending the
				// POST and reading the reply.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(postValues);
				writer.flush();
				writer.close();

				// Get the server response

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				// readLine strips line endings, so a multi-line reply is joined with no
				// separators.
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// Append Server Response To Content String
				AsyncTaskResult = sb.toString();

				reader.close();
				os.close();
				conn.connect();
				} finally {
					// Runs even when writing or reading throws, so the connection is released on
					// every path.
					conn.disconnect();
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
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
	 * Returns finalResult unchanged when the input is null. Any parse or index failure is
	 * swallowed by the catch, which also returns it unchanged. Each info element adds its p1 and
	 * p2 items, so two info elements yield four entries.
	 */
	public ArrayList<String> getTaskResult(String postExecuteResult) {
		if (postExecuteResult != null) {
			try {
				Document doc = parser.getDomElement(postExecuteResult);
				// Guards only against a blank string form of the document. A null doc throws here
				// and is swallowed by the catch.
				if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
					NodeList info = doc.getElementsByTagName("info");
					for (int i = 0; i < info.getLength(); i++) {
						Element e = (Element) info.item(i);
						ArrayList<String> strResponse = new ArrayList<String>();
						strResponse.add(parser.getValue(e, "p1"));
						strResponse.add(parser.getValue(e, "p2"));
						finalResult = CheckValidationAction(strResponse);
					}
				}
			} catch (Exception e) {
			}

		}
		return finalResult;

	}

	/**
	 * Expects exactly two entries, p1 then p2. After the Module pattern step, each keeps only the
	 * text before its first '*'.
	 */
	private ArrayList<String> CheckValidationAction(ArrayList<String> strRes) {
		String p1 = strRes.get(0);
		String p2 = strRes.get(1);
		p1 = Module.splittingarraypattern(p1);
		p2 = Module.splittingarraypattern(p2);

		Module.debug(EnableThisLog, TAG, "p1 :" + p1);
		Module.debug(EnableThisLog, TAG, "p2 :" + p2);
		// get(0) throws IndexOutOfBoundsException when the value has no '*'. The catch in
		// getTaskResult absorbs it.
		String strTempValue1 = getListOfItem(p1).get(0).toString();
		String strTempValue2 = getListOfItem(p2).get(0).toString();
		finalResult.add(strTempValue1);
		finalResult.add(strTempValue2);
		return finalResult;
	}

	/**
	 * Collects only the segments that end in a '*'. "a*b*" gives [a, b], "a*b" gives [a], and text
	 * with no '*' gives an empty list.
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

	/**
	 * Splits the same way as getListOfItem, but any segment equal to "none", ignoring case,
	 * becomes an empty string.
	 */
	private ArrayList getListOfItemAfterStar(String strTempVAl) {
		String mainStrValue = Module.splittingpattern(strTempVAl);
		ArrayList<String> list = new ArrayList();
		Pattern p = Pattern.compile("[*]");
		Matcher m = p.matcher(mainStrValue);
		int start = 0;
		while (m.find()) {
			String str = mainStrValue.substring(start, m.start());
			if (str.equalsIgnoreCase("none")) {
				list.add("");
			} else {
				list.add(str);
			}
			start = m.end();
		}
		return list;
	}

	/**
	 * String.split drops trailing empty strings, so "a::b:" gives [a, , b].
	 */
	private ArrayList getListOfSubItem(String strTempVAl) {
		ArrayList<String> list = new ArrayList();
		String strTemp[] = strTempVAl.split("[:]");
		for (int i = 0; i < strTemp.length; i++) {
			list.add(strTemp[i]);
		}

		return list;
	}

}
