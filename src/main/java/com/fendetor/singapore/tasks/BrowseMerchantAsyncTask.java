/*
 * Runs a background HTTP POST of device details and browse parameters, and separately parses an
 * XML reply into BrowseProgram objects. Each URL passed to execute gets the same URL-encoded form
 * body, and the last response text read is returned from doInBackground. The onPreExecute and
 * onPostExecute overrides are empty, so the result is not delivered or parsed by this task on its
 * own. A caller has to pass an XML string to getBrowseProgramList. That method reads the child
 * values p1 to p18 of each info element, splits each on '*' into columns, and pairs the columns by
 * index into BrowseProgram rows.
 */
package com.fendetor.singapore.tasks;

import android.os.AsyncTask;
import android.view.View;

import com.fendetor.singapore.Module;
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

/**
 * Its type parameters mean it takes URL strings, publishes no progress, and yields the raw
 * response text or null.
 */
public class BrowseMerchantAsyncTask extends AsyncTask<String, Void, String> {

	private String TAG = "BrowseMerchantAsyncTask";
	private int EnableThisLog = 1;
	
	/**
	 * These search values come from the constructor and become form fields in the order they are
	 * appended in doInBackground.
	 */
	private int countryindex;
	private double latitude; 
	private double longitude;
	
	private int programtype;
	private int filtertype;
	private int subfiltertype;
	private int sorttype;
	private int pagenumber;
	private String keyword;
	private String categoryId;
	
	/**
	 * This stays null until a response body has been read in full. A later failing URL leaves an
	 * earlier value in place.
	 */
	private String AsyncTaskResult;
	/**
	 * getBrowseProgramList reassigns this on each info element, and a null input returns whatever
	 * it already holds.
	 */
	private ArrayList<BrowseProgram> browseProgramList = new ArrayList<BrowseProgram>();
	XmlParser parser = new XmlParser();
	
	private View rootView;
	/**
	 * keyword and category_id must not be null: URLEncoder.encode throws NullPointerException on
	 * them, and doInBackground does not catch that.
	 */
	public BrowseMerchantAsyncTask(int countryindex,double latitude, double longitude,
			int programtype, int filtertype,int subfiltertype, int sorttype, 
			int pagenumber, String keyword, String category_id) {
		this.rootView = rootView;
		this.countryindex = countryindex;
		this.latitude = latitude;
		this.longitude = longitude;
		this.programtype = programtype;
		this.filtertype = filtertype;
		this.subfiltertype = subfiltertype;
		this.sorttype = sorttype;
		this.pagenumber = pagenumber;
		this.keyword = keyword;
		this.categoryId = category_id;
	}

	@Override
	protected String doInBackground(String... arg0) {
                String url;
		// Each URL is posted in turn with the same body, and a failure on one only prints a stack
		// trace before the loop moves on.
		for( String urlStr : arg0 ){
            try {
                url = urlStr;

		URL _url = new URL(url);

		// Names and values are URL-encoded as UTF-8 and joined as name=value pairs separated by
		// '&'. For example, a keyword of "a b" is sent as keyword=a+b.
		String data  = URLEncoder.encode("device_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(Module.DEVICE_TYPE), "UTF-8");
		data  += "&" + URLEncoder.encode("software_version", "UTF-8") + "=" +  URLEncoder.encode(Module.APP_VERSION , "UTF-8");
		data  += "&" + URLEncoder.encode("os_version", "UTF-8") + "=" + URLEncoder.encode(Module.globalDeviceOS  , "UTF-8");
		data  += "&" + URLEncoder.encode("device_model", "UTF-8") + "=" +  URLEncoder.encode(Module.globalDeviceModel  , "UTF-8");
		data  += "&" + URLEncoder.encode("device_imei", "UTF-8") + "=" +   URLEncoder.encode(Module.globalDeviceImei , "UTF-8");
		data  += "&" + URLEncoder.encode("time_zone", "UTF-8") + "=" +   URLEncoder.encode(Module.globalTimeZone, "UTF-8");
		data  += "&" + URLEncoder.encode("consumer_application_type", "UTF-8") + "=" +  URLEncoder.encode(String.valueOf(Module.APPLICATION_TYPEID), "UTF-8");
		data  += "&" + URLEncoder.encode("consumer_language_id", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(Module.APPLICATION_LANGUAGEID), "UTF-8");
		data  += "&" + URLEncoder.encode("country_index", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(countryindex), "UTF-8");		
		data  += "&" + URLEncoder.encode("latitude", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(latitude), "UTF-8");
		data  += "&" + URLEncoder.encode("longitude", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(longitude), "UTF-8");
		data  += "&" + URLEncoder.encode("program_type", "UTF-8") + "=" +  URLEncoder.encode(String.valueOf(programtype), "UTF-8");
		data  += "&" + URLEncoder.encode("filter_type", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(filtertype), "UTF-8");
		data  += "&" + URLEncoder.encode("sub_filter_type", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(subfiltertype), "UTF-8");
		
		data  += "&" + URLEncoder.encode("sort_type", "UTF-8") + "=" +  URLEncoder.encode(String.valueOf(sorttype), "UTF-8");
		data  += "&" + URLEncoder.encode("page_number", "UTF-8") + "=" +   URLEncoder.encode(String.valueOf(pagenumber), "UTF-8");
		// search_mode is always sent as 0, whatever the constructor received.
		data  += "&" + URLEncoder.encode("search_mode", "UTF-8") + "=" +  URLEncoder.encode(String.valueOf(0), "UTF-8");
		data  += "&" + URLEncoder.encode("keyword", "UTF-8") + "=" +   URLEncoder.encode(keyword, "UTF-8");
		data  += "&" + URLEncoder.encode("category_id", "UTF-8") + "=" +   URLEncoder.encode(categoryId, "UTF-8");
		
		
		Module.debug(EnableThisLog, TAG, "postValues : " + data);
		
		HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
		// The connect timeout is fixed at 5000 ms, while the read timeout comes from Module.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(Module.HTTPCONNWAIT_TIMEOUT);
		conn.setRequestMethod("POST");
		
		// setDoOutput must be set before getOutputStream, or no request body can be written.
		conn.setDoOutput(true);
		
		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(os, "UTF-8"));
		writer.write(data);
		writer.flush();
		// Closing the writer also closes os and finishes the body. It must happen before the
		// response is read.
		writer.close();
		
		// getInputStream sends the request and throws IOException for an error status, which the
		// outer catch prints. The body is decoded with the platform default charset.
		BufferedReader in=new BufferedReader(  new InputStreamReader(conn.getInputStream()));
		try {
		StringBuilder postRespond = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null)
		{
			// readLine drops line breaks, so a multi-line reply is stored as one line with no
			// separators.
			postRespond.append(line);
		}
		AsyncTaskResult = postRespond.toString();
		
		os.close();
		conn.connect();
		Module.debug(EnableThisLog, TAG, AsyncTaskResult);
		} finally {
			in.close();
			conn.disconnect();
		}
		
              } catch (MalformedURLException e) {
                    e.printStackTrace();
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
	
	/**
	 * Any exception here resets the list to empty, including a bad document, a missing column or a
	 * non-numeric second field.
	 */
	public ArrayList<BrowseProgram> getBrowseProgramList(String xmlString) {
		try {
			if (xmlString != null) {
				Document doc = parser.getDomElement(xmlString);
				// A null document throws NullPointerException on toString, which ends in the
				// empty-list catch.
				if (!ConditionalCheckUtils.isNullOrBlank(doc.toString())) {
					
					NodeList taglist = doc.getElementsByTagName("info");
					
					for (int i = 0; i < taglist.getLength(); i++) {
						Element e = (Element) taglist.item(i);
						ArrayList<String> BrowseMerchantList = new ArrayList<String>();
						String info = parser.getValue(e, "info");
						String p1 = Module.splittingpattern(info);
						
						// The order p1 to p18 fixes the indexes 0 to 17 that CheckValidation reads
						// positionally.
						BrowseMerchantList.add(parser.getValue(e, "p1"));
						BrowseMerchantList.add(parser.getValue(e, "p2"));
						BrowseMerchantList.add(parser.getValue(e, "p3"));
						BrowseMerchantList.add(parser.getValue(e, "p4"));
						BrowseMerchantList.add(parser.getValue(e, "p5"));
						BrowseMerchantList.add(parser.getValue(e, "p6"));
						BrowseMerchantList.add(parser.getValue(e, "p7"));
						BrowseMerchantList.add(parser.getValue(e, "p8"));
						BrowseMerchantList.add(parser.getValue(e, "p9"));
						BrowseMerchantList.add(parser.getValue(e, "p10"));
						BrowseMerchantList.add(parser.getValue(e, "p11"));
						BrowseMerchantList.add(parser.getValue(e, "p12"));
						BrowseMerchantList.add(parser.getValue(e, "p13"));
						BrowseMerchantList.add(parser.getValue(e, "p14"));
						BrowseMerchantList.add(parser.getValue(e, "p15"));
						BrowseMerchantList.add(parser.getValue(e, "p16"));
						BrowseMerchantList.add(parser.getValue(e, "p17"));
						BrowseMerchantList.add(parser.getValue(e, "p18"));
						
						browseProgramList=CheckValidation(BrowseMerchantList);
						
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			browseProgramList = new ArrayList<BrowseProgram>();
		}
		return browseProgramList;
	}
	
	/**
	 * array1 fixes the row count, so every other list needs at least as many entries or get throws
	 * IndexOutOfBoundsException. The second column is trimmed and parsed as an int. For example,
	 * if the p1 and p2 texts reach the splitter as "A*B*" and " 3*7*", the result is two programs:
	 * one with A and 3, one with B and 7.
	 */
	private ArrayList<BrowseProgram> CheckValidation(ArrayList<String> BrowseMerchantList) {
		ArrayList<BrowseProgram> result=new ArrayList<BrowseProgram>();
		
		String p1str =  Module.splittingarraypattern(BrowseMerchantList.get(0));
		String p2str =  Module.splittingarraypattern(BrowseMerchantList.get(1));
		String p3str =  Module.splittingarraypattern(BrowseMerchantList.get(2));
		String p4str =  Module.splittingarraypattern(BrowseMerchantList.get(3));
		String p5str =  Module.splittingarraypattern(BrowseMerchantList.get(4));
		String p6str =  Module.splittingarraypattern(BrowseMerchantList.get(5));
		String p7str =  Module.splittingarraypattern(BrowseMerchantList.get(6));
		String p8str =  Module.splittingarraypattern(BrowseMerchantList.get(7));
		String p9str =  Module.splittingarraypattern(BrowseMerchantList.get(8));
		String p10str = Module.splittingarraypattern(BrowseMerchantList.get(9));
		String p11str = Module.splittingarraypattern(BrowseMerchantList.get(10));
		String p12str = Module.splittingarraypattern(BrowseMerchantList.get(11));
		String p13str = Module.splittingarraypattern(BrowseMerchantList.get(12));
		String p14str = Module.splittingarraypattern(BrowseMerchantList.get(13));
		String p15str = Module.splittingarraypattern(BrowseMerchantList.get(14));
		String p16str = Module.splittingarraypattern(BrowseMerchantList.get(15));
		String p17str = Module.splittingarraypattern(BrowseMerchantList.get(16));
		String p18str = Module.splittingarraypattern(BrowseMerchantList.get(17));
		

		ArrayList<String> array1 = getListOfMerchantprogramdetails(p1str);
		ArrayList<String> array2 = getListOfMerchantprogramdetails(p2str);
		ArrayList<String> array3 = getListOfMerchantprogramdetails(p3str);
		ArrayList<String> array4 = getListOfMerchantprogramdetails(p4str);
		ArrayList<String> array5 = getListOfMerchantprogramdetails(p5str);
		ArrayList<String> array6 = getListOfMerchantprogramdetails(p6str);
		ArrayList<String> array7 = getListOfMerchantprogramdetails(p7str);
		ArrayList<String> array8 = getListOfMerchantprogramdetails(p8str);
		ArrayList<String> array9 = getListOfMerchantprogramdetails(p9str);
		ArrayList<String> array10 = getListOfMerchantprogramdetails(p10str);
		ArrayList<String> array11 = getListOfMerchantprogramdetails(p11str);
		ArrayList<String> array12 = getListOfMerchantprogramdetails(p12str);
		ArrayList<String> array13 = getListOfMerchantprogramdetails(p13str);
		ArrayList<String> array14 = getListOfMerchantprogramdetails(p14str);
		ArrayList<String> array15 = getListOfMerchantprogramdetails(p15str);
		ArrayList<String> array16 = getListOfMerchantprogramdetails(p16str);
		ArrayList<String> array17 = getListOfMerchantprogramdetails(p17str);
		ArrayList<String> array18 = getListOfMerchantprogramdetails(p18str);
		
		// Row i takes entry i from each of the 18 lists, in list order, as the BrowseProgram
		// constructor arguments.
		for(int i=0;i<array1.size();i++){
			result.add(new BrowseProgram(array1.get(i).toString(),Integer.parseInt(array2.get(i).toString().trim()), array3.get(i).toString(),array4.get(i).toString(),
					array5.get(i).toString(),array6.get(i).toString(),array7.get(i).toString(),
					array8.get(i).toString(),array9.get(i).toString(),array10.get(i).toString(),
					array11.get(i).toString(),array12.get(i).toString(),array13.get(i).toString(),
					array14.get(i).toString(),array15.get(i).toString(),array16.get(i).toString(),
					array17.get(i).toString(),array18.get(i).toString()));
		}
		return result;
	}
	
	// Splits on '*'; text after the last '*' is not included.
	private ArrayList<String> getListOfMerchantprogramdetails(String str) {
		// The input goes through Module.splittingpattern first, and the '*' split applies to that
		// output.
		String p1 = Module.splittingpattern(str);
		ArrayList<String> strList = new ArrayList<String>();
		int start = 0;
		
		// The character class matches a literal '*', which would otherwise be a regex quantifier.
		Pattern regex = Pattern.compile("[*]");
		Matcher matcher = regex.matcher(p1);

		// Adjacent stars give empty strings, and a string with no star gives an empty list. For
		// example, "x**y*" becomes "x", "", "y", while "x" alone gives nothing.
		while (matcher.find()) {
			strList.add(p1.substring(start, matcher.start()));
			start = matcher.end();
		}
		return strList;
	}

	/**
	 * The response string is ignored here, so nothing is parsed or shown when the task finishes.
	 */
	@Override
	protected void onPostExecute(String asyntaskresult) {
	}

	/**
	 * No setup runs before the background work starts.
	 */
	@Override
	protected void onPreExecute() {
	}
}
