/*
 * Fetches one merchant program's details from a server and turns the XML reply into a
 * BrowseProgram. The constructor stores the identifiers, and doInBackground posts them with device
 * globals as a form body to each URL given, then returns the last reply text it read.
 * onPostExecute does nothing, so the caller must pass that text to getBrowseProgramDetails. That
 * method reads fields p1 to p20 of each info element, splits them through CheckValidation,
 * getListOfItem and getListOfSubItem, and stores the result in browseProgramDetails.
 */
package com.fendetor.singapore.tasks;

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

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.XmlParser;
import com.fendetor.singapore.objects.BrowseProgram;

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

public class BrowseMerchantDetailsAsyncTask extends AsyncTask<String, Void, String> {
	private String TAG = "BrowseMerchantDetailsAsyncTask";
	private int EnableThisLog = 1;
	private Context context;
	private ProgressBar mProgressBar;
	/**
	 * AsyncTaskResult holds the latest reply and is what doInBackground returns. programName,
	 * originalPrice, currentPrice and currency are never posted; they go straight into the
	 * BrowseProgram that CheckValidation builds.
	 */
	private String AsyncTaskResult, programID, merchantID, programRewardsID, programName, originalPrice, currentPrice, currency;
	private int countryindex, programType;
	/**
	 * Returned unchanged when the reply is null, has no info element or throws before the first
	 * element is converted, so callers then get a default-constructed BrowseProgram rather than
	 * null.
	 */
	private BrowseProgram browseProgramDetails = new BrowseProgram();
	XmlParser parser = new XmlParser();
	public BrowseMerchantDetailsAsyncTask(Context context, int countryindex, String programID, String merchantID, String programRewardsID, int programType
			, String programName, String originalPrice, String currentPrice, String currency) {
		this.context = context;
		this.countryindex = countryindex;
		this.programID = programID;
		this.merchantID = merchantID;
		this.programRewardsID = programRewardsID;
		this.programType = programType;
		this.programName = programName;
		this.originalPrice = originalPrice;
		this.currentPrice = currentPrice;
		this.currency = currency;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		// Each URL overwrites AsyncTaskResult, so with several URLs the last one that answered
		// wins. A URL that fails leaves the previous reply, or null if none answered.
		for (String url : params) {
			OutputStream out = null;
			BufferedReader in = null;
			BufferedWriter writer;
			URL servlet = null;
			HttpURLConnection connection = null;
			try {
				servlet = new URL(url);
				// Keys and values are each URL-encoded as UTF-8 and joined with '&'; a programID
				// of "A B" goes out as program_id=A+B. A null value here makes URLEncoder.encode
				// throw NullPointerException, which neither catch below handles.
				String data = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(DEVICE_TYPE), "UTF-8");
				data += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" + URLEncoder.encode(APP_VERSION, "UTF-8");
				data += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(globalDeviceOS, "UTF-8");
				data += "&" + URLEncoder.encode("device_model", "UTF-8") + "=" + URLEncoder.encode(globalDeviceModel, "UTF-8");
				data += "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" + URLEncoder.encode(globalDeviceImei, "UTF-8");
				data += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" + URLEncoder.encode(globalTimeZone, "UTF-8");
				data += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_TYPEID), "UTF-8");
				data += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(APPLICATION_LANGUAGEID), "UTF-8");
				data += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(countryindex), "UTF-8");
				data += "&" + URLEncoder.encode("program_id", "UTF-8") + "=" + URLEncoder.encode(programID, "UTF-8");
				data += "&" + URLEncoder.encode("merchant_id", "UTF-8") + "=" + URLEncoder.encode(merchantID, "UTF-8");
				data += "&" + URLEncoder.encode("welcome_birthday_ids", "UTF-8") + "=" + URLEncoder.encode(programRewardsID, "UTF-8");
				data += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(programType), "UTF-8");
				Log.d(TAG, "doInBackground: merchant post " + data);
				// transmit
				connection = (HttpURLConnection) servlet.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(HTTPCONNWAIT_TIMEOUT);
				connection.setRequestMethod("POST");
				// doOutput must be true before getOutputStream, otherwise HttpURLConnection
				// refuses to give a body stream. Writing a body also turns the request into a
				// POST.
				connection.setDoOutput(true);
				out = connection.getOutputStream();
				writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
				writer.write(data);
				writer.flush();
				// Closing the writer also closes out. The body has to be complete before
				// getInputStream, which sends the request and waits for the reply.
				writer.close();

				// receive
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String inputLine;
				StringBuilder sb = new StringBuilder();
				// readLine drops line breaks, so a reply of "<a>" and "<b/>" on two lines becomes
				// "<a><b/>".
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine);
				}
				AsyncTaskResult = sb.toString();
				Log.d(TAG, "doInBackground: merchant " + AsyncTaskResult);

				out.close();
				connection.connect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Timeouts and HTTP error replies land here too; the error is only printed and the
				// loop goes on to the next URL.
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return AsyncTaskResult;
	}

	/**
	 * Parses the reply text returned by doInBackground. Any exception from parsing or from
	 * CheckValidation, such as a field with no '*' items, is logged and the last stored value is
	 * returned.
	 */
	public BrowseProgram getBrowseProgramDetails(String doc){
		if (doc != null) {
			try {
				Document document = parser.getDomElement(doc);
				if (!ConditionalCheckUtils.isNullOrBlank(document.toString())) {
					NodeList nodeList = document.getElementsByTagName("info");
					// Every info element is converted, but each one replaces browseProgramDetails,
					// so only the last element in the reply is returned.
					for (int i = 0; i < nodeList.getLength(); i++) {
						Element element = (Element) nodeList.item(i);
						ArrayList<String> rawInfoArray = new ArrayList<String>();
						// Exactly twenty values are added in order p1 to p20, and CheckValidation
						// reads them by index 0 to 19; changing a tag here means changing those
						// indexes too.
						rawInfoArray.add(parser.getValue(element, "p1"));
						rawInfoArray.add(parser.getValue(element, "p2"));
						rawInfoArray.add(parser.getValue(element, "p3"));
						rawInfoArray.add(parser.getValue(element, "p4"));
						rawInfoArray.add(parser.getValue(element, "p5"));
						rawInfoArray.add(parser.getValue(element, "p6"));
						rawInfoArray.add(parser.getValue(element, "p7"));
						rawInfoArray.add(parser.getValue(element, "p8"));
						rawInfoArray.add(parser.getValue(element, "p9"));
						rawInfoArray.add(parser.getValue(element, "p10"));
						rawInfoArray.add(parser.getValue(element, "p11"));
						rawInfoArray.add(parser.getValue(element, "p12"));
						rawInfoArray.add(parser.getValue(element, "p13"));
						rawInfoArray.add(parser.getValue(element, "p14"));
						rawInfoArray.add(parser.getValue(element, "p15"));
						rawInfoArray.add(parser.getValue(element, "p16"));
						rawInfoArray.add(parser.getValue(element, "p17"));
						rawInfoArray.add(parser.getValue(element, "p18"));
						rawInfoArray.add(parser.getValue(element, "p19"));
						rawInfoArray.add(parser.getValue(element, "p20"));
						browseProgramDetails = CheckValidation(rawInfoArray);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "getBrowseProgramDetails: " + e.getMessage() );
			}
		}
		return browseProgramDetails;
	}

	@Override
	protected void onPostExecute(String s) {
	}

	/**
	 * Each raw field goes through splittingarraypattern and is then split on '*' by getListOfItem.
	 * A field then yields either its first item as one value or all its items as a list. A field
	 * with no '*' gives an empty array, so its [0] read throws ArrayIndexOutOfBoundsException,
	 * which getBrowseProgramDetails catches. Returns null only when rawArray is null or empty.
	 */
	private BrowseProgram CheckValidation(ArrayList<String> rawArray){
		BrowseProgram browseProgram = null;
		if (rawArray != null && rawArray.size() > 0) {
			String[] p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20 = null;
			String rawP1 = splittingarraypattern(rawArray.get(0));
			String rawP2 = splittingarraypattern(rawArray.get(1));
			String rawP3 = splittingarraypattern(rawArray.get(2));
			String rawP4 = splittingarraypattern(rawArray.get(3));
			String rawP5 = splittingarraypattern(rawArray.get(4));
			String rawP6 = splittingarraypattern(rawArray.get(5));
			String rawP7 = splittingarraypattern(rawArray.get(6));
			String rawP8 = splittingarraypattern(rawArray.get(7));
			String rawP9 = splittingarraypattern(rawArray.get(8));
			String rawP10 = splittingarraypattern(rawArray.get(9));
			String rawP11 = splittingarraypattern(rawArray.get(10));
			String rawP12 = splittingarraypattern(rawArray.get(11));
			String rawP13 = splittingarraypattern(rawArray.get(12));
			String rawP14 = splittingarraypattern(rawArray.get(13));
			String rawP15 = splittingarraypattern(rawArray.get(14));
			String rawP16 = splittingarraypattern(rawArray.get(15));
			String rawP17 = splittingarraypattern(rawArray.get(16));
			String rawP18 = splittingarraypattern(rawArray.get(17));
			String rawP19 = splittingarraypattern(rawArray.get(18));
			String rawP20 = splittingarraypattern(rawArray.get(19));

			debug(EnableThisLog, TAG, "p1 :" + rawP1);
			debug(EnableThisLog, TAG, "p2 :" + rawP2);
			debug(EnableThisLog, TAG, "p3 :" + rawP3);
			debug(EnableThisLog, TAG, "p4 :" + rawP4);
			debug(EnableThisLog, TAG, "p5 :" + rawP5);
			debug(EnableThisLog, TAG, "p6 :" + rawP6);
			debug(EnableThisLog, TAG, "p7 :" + rawP7);
			debug(EnableThisLog, TAG, "p8 :" + rawP8);
			debug(EnableThisLog, TAG, "p9 :" + rawP9);
			debug(EnableThisLog, TAG, "p10 :" + rawP10);
			debug(EnableThisLog, TAG, "p11 :" + rawP11);
			debug(EnableThisLog, TAG, "p12 :" + rawP12);
			debug(EnableThisLog, TAG, "p13 :" + rawP13);
			debug(EnableThisLog, TAG, "p14 :" + rawP14);
			debug(EnableThisLog, TAG, "p15 :" + rawP15);
			debug(EnableThisLog, TAG, "p16 :" + rawP16);
			debug(EnableThisLog, TAG, "p17 :" + rawP17);
			debug(EnableThisLog, TAG, "p18 :" + rawP18);
			debug(EnableThisLog, TAG, "p19 :" + rawP19);
			debug(EnableThisLog, TAG, "p20 :" + rawP20);

			// P1
			p1 = getListOfItem(rawP1).toArray(new String[getListOfItem(rawP1).size()]);
			String p1ProgramStatus = p1[0];

			// P2
			p2 = getListOfItem(rawP2).toArray(new String[getListOfItem(rawP2).size()]);
			String p2ProgramSubType = p2[0];

			// P3
			p3 = getListOfItem(rawP3).toArray(new String[getListOfItem(rawP3).size()]);
			ArrayList<String> programBadge = null;
			ArrayList<String> programBadgeUrl = null;
			ArrayList<String> programGoldenKeyRequire = null;
			// "none" as the first item means no badges, and the three lists stay null rather than
			// empty. Otherwise each item is split on ':' into badge, badge URL and golden-key
			// value, so "b1:u1:k1*b2:u2:k2*" gives [b1, b2], [u1, u2] and [k1, k2]. An item with
			// fewer than three parts throws.
			if (!p3[0].equals("none")) {
				programBadge = new ArrayList<>();
				programBadgeUrl = new ArrayList<>();
				programGoldenKeyRequire = new ArrayList<>();
				for (int p3Index = 0; p3Index < p3.length; p3Index++) {
					String[] p3Array = getListOfSubItem(p3[p3Index]).toArray(new String[getListOfSubItem(p3[p3Index]).size()]);
					programBadge.add(p3Array[0]);
					programBadgeUrl.add(p3Array[1]);
					programGoldenKeyRequire.add(p3Array[2]);
				}
			}

			// P4
			p4 = getListOfItem(rawP4).toArray(new String[getListOfItem(rawP4).size()]);
			String p4ProgramBudget = p4[0];

			// P5
			p5 = getListOfItem(rawP5).toArray(new String[getListOfItem(rawP5).size()]);
			String p5ProgramName = p5[0];

			// P6
			p6 = getListOfItem(rawP6).toArray(new String[getListOfItem(rawP6).size()]);
			// Same shape as P7, P8, P9, P11, P12, P13 and P20: all '*'-items are copied in order,
			// so "3*4*" gives [3, 4], and text with no '*' gives an empty list, not null.
			ArrayList<String> programLogoId = new ArrayList<>();
			if (p6 != null) {
				for (String aP6 : p6) {
					programLogoId.add(aP6);
				}
			}

			// P7
			p7 = getListOfItem(rawP7).toArray(new String[getListOfItem(rawP7).size()]);
			ArrayList<String> programBannerId = new ArrayList<>();
			if (p7 != null) {
				for (String aP7 : p7) {
					programBannerId.add(aP7);
				}
			}

			// P8
			p8 = getListOfItem(rawP8).toArray(new String[getListOfItem(rawP8).size()]);
			ArrayList<String> programLocationId = new ArrayList<>();
			if (p8 != null) {
				for (String aP8 : p8) {
					programLocationId.add(aP8);
				}
			}

			// P9
			p9 = getListOfItem(rawP9).toArray(new String[getListOfItem(rawP9).size()]);
			ArrayList<String> programBgMdpiId = new ArrayList<>();
			if (p9 != null) {
				for (String aP9 : p9) {
					programBgMdpiId.add(aP9);
				}
			}

			// P10
			p10 = getListOfItem(rawP10).toArray(new String[getListOfItem(rawP10).size()]);
			String[] p10CustomList;
			ArrayList<String> programCustomListName = null;
			ArrayList<String> programCustomListUrl = null;
			// Same "none" rule as P3: both lists stay null. Otherwise each item splits on ':' into
			// name then URL, e.g. "n1:u1*" gives name n1 and URL u1.
			if (!p10[0].equals("none")) {
				programCustomListName = new ArrayList<>();
				programCustomListUrl = new ArrayList<>();
				for (int i = 0; i < p10.length; i++) {
					p10CustomList = getListOfSubItem(p10[i]).toArray(new String[getListOfSubItem(p10[i]).size()]);
					programCustomListName.add(p10CustomList[0]);
					programCustomListUrl.add(p10CustomList[1]);
				}
			}

			// P11
			p11 = getListOfItem(rawP11).toArray(new String[getListOfItem(rawP11).size()]);
			ArrayList<String> programWrapperInfoReward = new ArrayList<>();
			if (p11 != null) {
				for (String aP11 : p11) {
					programWrapperInfoReward.add(aP11);
				}
			}

			// P12
			p12 = getListOfItem(rawP12).toArray(new String[getListOfItem(rawP12).size()]);
			ArrayList<String> programPrelinkedInfo = new ArrayList<>();
			if (p12 != null) {
				for (String aP12 : p12) {
					programPrelinkedInfo.add(aP12);
				}
			}

			// P13
			p13 = getListOfItem(rawP13).toArray(new String[getListOfItem(rawP13).size()]);
			ArrayList<String> programValidWeekday = new ArrayList<>();
			if (p13 != null) {
				for (String aP13 : p13) {
					programValidWeekday.add(aP13);
				}
			}

			// P14
			p14 = getListOfItem(rawP14).toArray(new String[getListOfItem(rawP14).size()]);
			String programStoreActivation = p14[0];

			// P15
			p15 = getListOfItem(rawP15).toArray(new String[getListOfItem(rawP15).size()]);
			String programAllowWelcomeReward = p15[0];

			// P16
			p16 = getListOfItem(rawP16).toArray(new String[getListOfItem(rawP16).size()]);
			String programAllowBirthdayReward = p16[0];

			// P17
			p17 = getListOfItem(rawP17).toArray(new String[getListOfItem(rawP17).size()]);
			// A renewal fee of "none" becomes "0"; any other first item passes through as text.
			String programRenewalFees = p17[0].equals("none")?"0":p17[0];

			// P18
			p18 = getListOfItem(rawP18).toArray(new String[getListOfItem(rawP18).size()]);
			String programGiftPrefixCode = p18[0];

			// P19
			p19 = getListOfItem(rawP19).toArray(new String[getListOfItem(rawP19).size()]);
			String programTenantcardPrefixCode = p19[0];

			// P20
			p20 = getListOfItem(rawP20).toArray(new String[getListOfItem(rawP20).size()]);
			ArrayList<String> programMerchantPaymentId = new ArrayList<>();
			if (p20 != null) {
				for (String aP20 : p20) {
					programMerchantPaymentId.add(aP20);
				}
			}

			// Arguments are positional, and programCustomListUrl goes before
			// programCustomListName. The IDs, program type, name, prices and currency come from
			// the constructor, not from the reply.
			browseProgram = new BrowseProgram(programID, merchantID, programType, p1ProgramStatus, p2ProgramSubType, programBadge, programBadgeUrl
					, programGoldenKeyRequire, p4ProgramBudget, p5ProgramName, programLogoId, programBannerId, programLocationId
					, programBgMdpiId, programCustomListUrl, programCustomListName, programWrapperInfoReward, programPrelinkedInfo
					, programValidWeekday, programName, originalPrice, currentPrice, currency, programStoreActivation
					, programAllowWelcomeReward, programAllowBirthdayReward, programRenewalFees, programGiftPrefixCode
					, programTenantcardPrefixCode, programMerchantPaymentId);
		}
		return browseProgram;
	}

	// Splits on '*'; text after the last '*' is not included
	private ArrayList<String> getListOfItem(String item) {
		// The '*' split runs on the splittingpattern result: if that yields "a*b*c", the list is
		// [a, b] and c is dropped.
		item = splittingpattern(item);
		ArrayList<String> mylist = new ArrayList<String>();
		final Pattern pattern = Pattern.compile("[*]");
		final Matcher matcher = pattern.matcher(item);
		// lastIndex marks where the next item starts, just past the previous '*'. Two '*' in a row
		// give an empty-string item, so "a**" gives [a, ""].
		int lastIndex = 0;
		while(matcher.find()) {
			mylist.add(item.substring(lastIndex, matcher.start()));
			lastIndex = matcher.end();
		}
		return mylist;
	}

	/**
	 * String.split drops trailing empty parts: "b1:u1:" gives [b1, u1], so index 2 is missing.
	 * "b1::k1" keeps the empty middle part.
	 */
	private ArrayList<String> getListOfSubItem(String item) {
		ArrayList<String> myArrayList = new ArrayList<String>();
		String[] strArray = item.split("[:]");
		for (int i = 0; i < strArray.length; i++) {
			myArrayList.add(strArray[i]);
		}
		return myArrayList;
	}
}
