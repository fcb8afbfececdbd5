/*
 * Shows the wallet entry held in Module.SELECTEDPROGRAM as a scannable QR code with its program
 * details, in a normal layout and a zoomed layout that share one inflated view tree. onCreateView
 * inflates the view and calls initializeLayout, which binds every view, fills them through
 * applyContentData (which ends with refreshData and GenerateQRImage) and then wires the click
 * handlers. The refresh buttons call callPNS and refreshData. The manual redemption buttons call
 * redeemAction, which redeems through fetchAsyncDataRedeem and shows the server's message; on
 * success it then deletes the program through fetchAsyncDeleteProgram and Module's database call,
 * and finishes the activity. All data is read from static state in Module, so SELECTEDPROGRAM must
 * be set before this fragment's view is created.
 */
package com.fendetor.singapore.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.maintools.CRCCheckCalculation2;
import com.fendetor.singapore.maintools.ConditionalCheckUtils;
import com.fendetor.singapore.maintools.ImageUtilities;
import com.fendetor.singapore.maintools.PPNSActivity;
import com.fendetor.singapore.maintools.QRCodeEncoder;
import com.fendetor.singapore.tasks.DeleteProgramAsyncTask;
import com.fendetor.singapore.tasks.RedeemVoucherAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class WalletQRCodeFragment extends Fragment {
	/**
	 * TAG and EnableThisLog are passed to every Module.debug call in this fragment.
	 */
	private String TAG = "WalletQRCodeFragment";
	private int EnableThisLog = 1;

	private View rootView;
	private Context context;

	private LinearLayout mLayoutContent, mLayoutPoints, mLayoutBalance;
	private RelativeLayout mLayoutVoucherNo;
	private ImageView mImgProgram, mImgQRImage, mImgQRImageSmall, mImgQRLock,
			mImgQRLockSmall, mImgZoomIn, mImgRefresh;
	private TextView mTxtProgramCustomerName, mTxtPoints, mTxtBalance,
			mTxtProgramExpire, mTxtVoucherNo, mTxtVoucherExpiry, mLabelPoints,
			mLabelBalance, mLabelPointsExpiry, mLabelDescScanReceipt;

	/**
	 * refreshData sets showPoints and showBalance to match the visibility it gives the points and
	 * balance rows.
	 */
	private boolean showPoints = true, showBalance = true, showPointsExpiry = true;

	private QRCodeEncoder qrCodeEncoder;
	/**
	 * Width and height in pixels of the QR bitmap; the same bitmap is shown in both the small and
	 * the zoomed image view.
	 */
	private static final int SHARE_BARCODE_DIMENSION = 300;

	private Button mButtonManualRedemption, mButtonManualRedemptionZoomed;

	private LinearLayout mLayoutContentZoomed;
	private ImageView mImgZoomOut, mImgRefreshZoomed;
	private TextView mTxtProgramName, mTxtExpire, mTxtSerialNo,
			mLabelDescScanReceiptZoomed;
	private TextView mTxtActivityTitle;

	/**
	 * Takes no arguments because the fragment reads everything from Module.SELECTEDPROGRAM rather
	 * than from a Bundle.
	 */
	public static WalletQRCodeFragment newInstance() {
		WalletQRCodeFragment fragment = new WalletQRCodeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_walletqrcode, container,
				false);
		// This context is kept and used later to build the dialogs and async tasks.
		context = rootView.getContext();
		initializeLayout();

		return rootView;
	}

	/**
	 * Every view is looked up before applyContentData runs, because applyContentData, refreshData
	 * and GenerateQRImage write to views of both the normal and the zoomed layout.
	 */
	private void initializeLayout() {

		mLayoutContent = (LinearLayout) rootView
				.findViewById(R.id.layoutContent);
		mImgProgram = (ImageView) rootView.findViewById(R.id.imgProgram);
		mTxtProgramCustomerName = (TextView) rootView
				.findViewById(R.id.txtProgramCustomerName);
		mTxtProgramExpire = (TextView) rootView
				.findViewById(R.id.txtProgramExpire);
		mLayoutPoints = (LinearLayout) rootView.findViewById(R.id.layoutPoints);
		mTxtPoints = (TextView) rootView.findViewById(R.id.txtPoints);
		mLabelPoints = (TextView) rootView.findViewById(R.id.labelPoints);
		mLayoutBalance = (LinearLayout) rootView
				.findViewById(R.id.layoutBalance);
		mTxtBalance = (TextView) rootView.findViewById(R.id.txtBalance);
		mLabelBalance = (TextView) rootView.findViewById(R.id.labelBalance);
		mLabelPointsExpiry = (TextView) rootView
				.findViewById(R.id.labelPointsExpiry);
		mLayoutVoucherNo = (RelativeLayout) rootView
				.findViewById(R.id.layoutVoucherNo);
		mTxtVoucherNo = (TextView) rootView.findViewById(R.id.txtVoucherNo);
		mTxtVoucherExpiry = (TextView) rootView
				.findViewById(R.id.txtVoucherExpiry);
		mLabelDescScanReceipt = (TextView) rootView
				.findViewById(R.id.labelDescScanReceipt);
		mImgQRImageSmall = (ImageView) rootView.findViewById(R.id.imgQRImageSmall);
		mImgQRLockSmall = (ImageView) rootView.findViewById(R.id.imgQRLockSmall);
		mImgZoomIn = (ImageView) rootView.findViewById(R.id.imgZoomIn);
		mImgRefresh = (ImageView) rootView.findViewById(R.id.imgRefresh);
		mButtonManualRedemption = (Button) rootView
				.findViewById(R.id.buttonManualRedemption);

		mLayoutContentZoomed = (LinearLayout) rootView
				.findViewById(R.id.layoutContentZoomed);
		mTxtProgramName = (TextView) rootView.findViewById(R.id.txtProgramName);
		mTxtExpire = (TextView) rootView.findViewById(R.id.txtExpire);
		mTxtSerialNo = (TextView) rootView.findViewById(R.id.txtSerialNo);

		mLabelDescScanReceiptZoomed = (TextView) rootView
				.findViewById(R.id.labelDescScanReceiptZoomed);
		mImgZoomOut = (ImageView) rootView.findViewById(R.id.imgZoomOut);
		mImgRefreshZoomed = (ImageView) rootView.findViewById(R.id.imgRefreshZoomed);
		mButtonManualRedemptionZoomed = (Button) rootView.findViewById(R.id.buttonManualRedemptionZoomed);
		mImgQRImage = (ImageView) rootView.findViewById(R.id.imgQRImage);
		mImgQRLock = (ImageView) rootView.findViewById(R.id.imgQRLock);

		// The zoomed layout starts hidden, and the zoom in and zoom out handlers swap the two
		// containers, so only one of them is visible at a time.
		mLayoutContentZoomed.setVisibility(View.GONE);

		applyContentData();

		mImgZoomIn.setOnClickListener((v) -> {
			mLayoutContent.setVisibility(View.GONE);
			mLayoutContentZoomed.setVisibility(View.VISIBLE);
		});
		
		// The refresh only recomputes row visibility through refreshData; it does not regenerate
		// the QR image or reload the texts.
		mImgRefresh.setOnClickListener((v) -> {
			callPNS();
			refreshData();
		});
		
		mButtonManualRedemption.setOnClickListener((v) -> {
			redeemAction();
		});
		
		mImgZoomOut.setOnClickListener((v) -> {
			mLayoutContent.setVisibility(View.VISIBLE);
			mLayoutContentZoomed.setVisibility(View.GONE);
		});
		
		mImgRefreshZoomed.setOnClickListener((v) -> {
			callPNS();
			refreshData();
		});
		
		mButtonManualRedemptionZoomed.setOnClickListener((v) -> {
			redeemAction();
		});
	}

	private void applyContentData() {
		
		// "none" means no background image. Otherwise the image is loaded and given rounded
		// corners with radius 25; a null bitmap leaves the layout's default image in place.
		if (!Module.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim().equals("none")) {
		
			Bitmap loadImage = Module.SELECTEDPROGRAM.loadImage(Module.SELECTEDPROGRAM.getProgramBackgroundImgURL().trim());
			if(loadImage != null){
				Bitmap roundedCornerBitmap = ImageUtilities
						.getRoundedCornerBitmap(loadImage, 25);
				mImgProgram.setImageBitmap(roundedCornerBitmap);
			}
		}
		
		mTxtProgramCustomerName.setText(Module.globalUserName);
		
		// an expiry year of 2099 marks a lifetime program
		if(Module.SELECTEDPROGRAM.getProgramExpiryDate().substring(Module.SELECTEDPROGRAM.getProgramExpiryDate().length() - 4).equalsIgnoreCase("2099")){
			// The test compares the last four characters of the date string, so "31/12/2099"
			// matches. A date string shorter than four characters makes substring throw
			// StringIndexOutOfBoundsException.
			mTxtExpire.setText("Expiry: Lifetime");
			mTxtProgramExpire.setText("Expiry: Lifetime");
			mTxtVoucherExpiry.setText("Expiry: Lifetime");
		}else{
			mTxtExpire.setText("Expiry: " + Module.SELECTEDPROGRAM.getProgramExpiryDate());
			mTxtProgramExpire.setText("Expiry: " + Module.SELECTEDPROGRAM.getProgramExpiryDate());
			mTxtVoucherExpiry.setText("Expiry: " + Module.SELECTEDPROGRAM.getProgramExpiryDate());
		}

		// Text colour defaults to black (0, 0, 0) when the program has no colour string; otherwise
		// the first three entries from getRGBValues are used as red, green and blue.
		int _red = 0;
		int _green = 0;
		int _blue = 0;

		String programTextColor = Module.SELECTEDPROGRAM.getProgramTextColor();
		if (programTextColor.trim() != null
				&& !programTextColor.trim().equals("")) {
			ArrayList<Integer> rgbTextValues = ImageUtilities
					.getRGBValues(programTextColor);

			_red = rgbTextValues.get(0);
			_green = rgbTextValues.get(1);
			_blue = rgbTextValues.get(2);
		}

		// Only the customer name and the program expiry line get the program colour; the other
		// texts keep their layout colours.
		mTxtProgramCustomerName.setTextColor(Color.rgb(_red, _green, _blue));
		mTxtProgramExpire.setTextColor(Color.rgb(_red, _green, _blue));

		// zoomed
		mTxtProgramName.setText(Module.SELECTEDPROGRAM.getProgramTitle());

		mTxtPoints.setText(Module.SELECTEDPROGRAM.getProgramPoints());

		// The voucher number is the first three characters of the program ID, a dash and the
		// serial. For example, ID "12345" with serial "678" gives "No. 123-678"; an ID of three
		// characters or fewer is used whole.
		String programIDVal = Module.SELECTEDPROGRAM.getProgramID();
		if (programIDVal.length() > 3) {
			programIDVal = Module.SELECTEDPROGRAM.getProgramID().substring(0, 3);
		}

		mTxtVoucherNo.setText("No. " + programIDVal + "-"
				+ Module.SELECTEDPROGRAM.getSerialNumber() );

		// Type 3 shows the redemption buttons, the serial number and the voucher row, and hides
		// the name and expiry lines; the other types do the reverse. The scan description is
		// replaced only for types 3 and 1, so any other type keeps the layout's text.
		if (Module.SELECTEDPROGRAM.getProgramType() == 3) {

			mButtonManualRedemption.setVisibility(View.VISIBLE);
			mButtonManualRedemptionZoomed.setVisibility(View.VISIBLE);
			mTxtSerialNo.setVisibility(View.VISIBLE);
			mTxtSerialNo.setText("NO. " + Module.SELECTEDPROGRAM.getSerialNumber());

			mLabelDescScanReceipt.setText("Scan code to redeem this voucher");
			mLabelDescScanReceiptZoomed
					.setText("Scan code to redeem this voucher");

			mLayoutVoucherNo.setVisibility(View.VISIBLE);

			mTxtProgramCustomerName.setVisibility(View.GONE);
			mTxtProgramExpire.setVisibility(View.GONE);

		} else {

			mButtonManualRedemption.setVisibility(View.GONE);
			mButtonManualRedemptionZoomed.setVisibility(View.GONE);
			mTxtSerialNo.setVisibility(View.GONE);

			mTxtProgramCustomerName.setVisibility(View.VISIBLE);
			mTxtProgramExpire.setVisibility(View.VISIBLE);

			if (Module.SELECTEDPROGRAM.getProgramType() == 1) {
				mLabelDescScanReceipt
						.setText("Scan your code on merchants' device to receive your rewards for your purchase");
				mLabelDescScanReceiptZoomed
						.setText("Scan your code on merchants' device to receive your rewards for your purchase");
			}
			
			mLayoutVoucherNo.setVisibility(View.GONE);

		}
		
		// These run last, once text and visibility are set for the program type.
		refreshData();
		GenerateQRImage();
	}
	
	/**
	 * The lock overlays reflect connectivity only at the moment of the call. The QR payload is
	 * built locally from program fields, so the image is still produced offline.
	 */
	public void GenerateQRImage(){
		
		if(!NetworkChecker.isNetworkConnected(Module.connectivitymanager)){
			mImgQRLock.setVisibility(View.VISIBLE);
			mImgQRLockSmall.setVisibility(View.VISIBLE);
		}else{
			mImgQRLock.setVisibility(View.GONE);
			mImgQRLockSmall.setVisibility(View.GONE);
		}
		
		// ID strings are converted with ParseAsInteger; how it treats non-numeric text is decided
		// in ConditionalCheckUtils.
		int programID = ConditionalCheckUtils.ParseAsInteger(Module.SELECTEDPROGRAM.getProgramID());
		int countryIndexId = ConditionalCheckUtils.ParseAsInteger(Module.SELECTEDPROGRAM.getCountryIndex());
		int programCategoryType = Module.SELECTEDPROGRAM.getProgramCategory();
		Module.debug(EnableThisLog, TAG, "programId : " + programID);
		Module.debug(EnableThisLog, TAG, "programCategoryType : "
				+ programCategoryType);
		Module.debug(EnableThisLog, TAG, "countryindexid : " + countryIndexId);

		// The program type selects the second constructor argument and the two-letter tag: types 1
		// and 2 pass the member ID with "ms" or "sc", and type 3 passes the serial with "rv". Any
		// other type leaves qrCode empty, and that empty string still goes to the encoder.
		String qrCode = "";
		if (Module.SELECTEDPROGRAM.getProgramType() == 1) {
			int memberid = ConditionalCheckUtils.ParseAsInteger(Module.SELECTEDPROGRAM.getMemberID());
			Module.debug(EnableThisLog, TAG, "memberid : " + memberid);
			CRCCheckCalculation2 loyaltyCRCCheckCalculation = new CRCCheckCalculation2(
					programID, memberid, "ms", countryIndexId);
			qrCode = loyaltyCRCCheckCalculation
					.checkNewCRC(programCategoryType);
		} else if (Module.SELECTEDPROGRAM.getProgramType() == 2) {
			// The member ID is parsed the same way as for type 1.
			int memberid = ConditionalCheckUtils.ParseAsInteger(Module.SELECTEDPROGRAM.getMemberID());
			Module.debug(EnableThisLog, TAG, "memberid : " + memberid);
			CRCCheckCalculation2 loyaltyCRCCheckCalculation = new CRCCheckCalculation2(
					programID, memberid, "sc", countryIndexId);
			qrCode = loyaltyCRCCheckCalculation
					.checkNewCRC(programCategoryType);
		} else if (Module.SELECTEDPROGRAM.getProgramType() == 3) {
			String voucherNo = Module.SELECTEDPROGRAM.getSerialNumber();
			Module.debug(EnableThisLog, TAG, "voucherNo : " + voucherNo);
			CRCCheckCalculation2 voucherCRCCheckCalculation = new CRCCheckCalculation2(
					programID, ConditionalCheckUtils.ParseAsInteger(voucherNo), "rv",
					countryIndexId);
			qrCode = voucherCRCCheckCalculation
					.checkNewCRC(programCategoryType);
		}

		// The intent is never started; it only carries the payload and format into QRCodeEncoder's
		// constructor.
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", qrCode);
		String targetContentString = null;
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());

		// If any step fails, both image views keep whatever bitmap they had before.
		// WriterException and other exceptions also clear qrCodeEncoder, while
		// IllegalArgumentException leaves it as assigned.
		try {
			qrCodeEncoder = new QRCodeEncoder(getActivity(), intent);
			targetContentString = qrCodeEncoder.getContents();

			Bitmap qrImageBitmap = QRCodeEncoder.CreateQRImageBitmap(
					targetContentString, BarcodeFormat.QR_CODE,
					SHARE_BARCODE_DIMENSION, SHARE_BARCODE_DIMENSION,
					Color.GRAY);
			mImgQRImage.setImageBitmap(qrImageBitmap);
			mImgQRImageSmall.setImageBitmap(qrImageBitmap);

		} catch (IllegalArgumentException e) {

		} catch (WriterException e) {
			qrCodeEncoder = null;

		} catch (Exception e) {
			qrCodeEncoder = null;

		}
	}

	/**
	 * A null result covers being offline, a null server response and an interrupted or failed
	 * task, and all of these lead to the generic error dialog. Otherwise index 0 holds the status
	 * ("true" or "1" counts as success) and index 1 holds the message to show. The OTP and
	 * dispense number are sent empty.
	 */
	private void redeemAction() {

		ArrayList<String> results = fetchAsyncDataRedeem(
				Module.SELECTEDPROGRAM.getProgramID(),
				Module.SELECTEDPROGRAM.getSerialNumber(), "", "",
				Module.SELECTEDPROGRAM.getMerchantID());

		if (results != null) {
			if (results.get(0).equalsIgnoreCase("true")
					|| results.get(0).equalsIgnoreCase("1")) {

				String narrative = results.get(1);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(narrative)
						.setPositiveButton("OK",
								(dialog, id) -> {
							        dialog.dismiss();
								});

				AlertDialog dialog = builder.create();
				dialog.show();
				// Deletion waits until the success dialog is dismissed by any route, not only the
				// OK button. The activity finishes whether or not the server delete reports
				// "true".
				dialog.setOnDismissListener((DialogInterface.OnDismissListener) dialog1 -> {
					String deleteProgramStatus = fetchAsyncDeleteProgram();
					if ("true".equalsIgnoreCase(deleteProgramStatus)) {

						Module.Database_DeleteProgram(
								Module.SELECTEDPROGRAM.getProgramType(),
								Module.SELECTEDPROGRAM.getProgramID(),
								Module.SELECTEDPROGRAM.getSerialNumber());

						// The flag is raised only when the server returned "true" and the local
						// database row was removed.
						Module.REFRESHWALLETVOUCHER = true;
					}

					getActivity().finish();

				});

			} else {

				String narrative = results.get(1);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(narrative).setPositiveButton("OK",
						(dialog, id) -> dialog.dismiss());

				AlertDialog dialog = builder.create();
				dialog.show();
			}

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Redeem voucher error")
					.setPositiveButton("OK",
							(dialog, id) -> dialog.dismiss());

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Starts RedeemVoucherAsyncTask on REDEEMVOUCHER_URL, then waits on get() until it completes
	 * and parses the reply with getStatus. Returns null when offline (only logged), when the
	 * response is null (after an alert) or when waiting is interrupted or the task fails.
	 */
	private ArrayList<String> fetchAsyncDataRedeem(String voucherId,
			String assignNo, String otp, String dispenseNo, String merchantId) {
		ArrayList<String> result = null;
		if (NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {

			String countryindexidVal = Module.SELECTEDPROGRAM.getCountryIndex();

			RedeemVoucherAsyncTask redeemVoucherAsyncTask = new RedeemVoucherAsyncTask(
					context, 
					countryindexidVal, voucherId, assignNo, otp,
					dispenseNo, merchantId);

			redeemVoucherAsyncTask
					.execute(PoketConsumerUrls.REDEEMVOUCHER_URL);

			try {
				String redeemVoucherResponse = redeemVoucherAsyncTask.get();
				if (redeemVoucherResponse != null) {
					result = redeemVoucherAsyncTask
							.getStatus(redeemVoucherResponse);

				} else {
					Module.AlertDialogOneButton(getActivity(),
							"Failed connect to Server",
							"OK");
				}

			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		} else {

			Module.debug(EnableThisLog, TAG, "No Inet");
		}

		return result;
	}

	/**
	 * Follows the same start, wait and getStatus pattern as fetchAsyncDataRedeem, sending the
	 * member ID for non-voucher types and the serial for type 3, together with the expiry date.
	 * The country index is parsed with Integer.parseInt here, which throws NumberFormatException
	 * on non-numeric text, unlike ParseAsInteger used elsewhere in this fragment.
	 */
	private String fetchAsyncDeleteProgram() {
		String result = null;
		if (NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {

			int countryIndexId = Integer.parseInt(Module.SELECTEDPROGRAM
					.getCountryIndex());
			String programId = Module.SELECTEDPROGRAM.getProgramID();
			String memberSerialNo = "";

			if (Module.SELECTEDPROGRAM.getProgramType() != 3) {
				memberSerialNo = Module.SELECTEDPROGRAM.getMemberID();
			} else {
				memberSerialNo = Module.SELECTEDPROGRAM.getSerialNumber();
			}
			String expiryDate = Module.SELECTEDPROGRAM.getProgramExpiryDate();
			int programType = 3;
			DeleteProgramAsyncTask DeleteProgramAsyncTask = new DeleteProgramAsyncTask(
					context, countryIndexId, programId, memberSerialNo,
					expiryDate, programType);

			DeleteProgramAsyncTask
					.execute(PoketConsumerUrls.DELETEPROGRAM_URL);
			try {
				// get() blocks the calling thread until the delete task finishes; this method is
				// reached from the dialog's dismiss listener.
				String sendDataOnlineResponse = DeleteProgramAsyncTask.get();
				if (sendDataOnlineResponse != null) {
					result = DeleteProgramAsyncTask
							.getStatus(sendDataOnlineResponse);

				} else {
					Module.AlertDialogOneButton(getActivity(),
							"Failed connect to Server",
							"OK");
				}

			} catch (InterruptedException e) {
				e.printStackTrace();

			} catch (ExecutionException e) {
				e.printStackTrace();
			}

		} else {

			Module.debug(EnableThisLog, TAG, "No Inet");
		}

		return result;
	}
	
	/**
	 * Builds a PPNSActivity from the host activity, the stored context and 2, and runs its
	 * getProcessPNS; what that processing does is defined in PPNSActivity.
	 */
	private void callPNS() {
		PPNSActivity ppns = new PPNSActivity(getActivity(),context, 2);
		ppns.getProcessPNS();
	}

	/**
	 * Nothing is reloaded on resume, so changes to SELECTEDPROGRAM appear only when the view is
	 * recreated or a refresh button is tapped.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}
	
	/**
	 * For non-voucher types the program category decides the rows: 5 shows the balance, and 6, 7
	 * and 10 show the points; any other category hides that row, and hiding points also hides the
	 * points expiry label. For example, category 5 shows the balance and hides the points. For
	 * type 3 nothing here runs, so those rows keep their layout defaults.
	 */
	public void refreshData(){
		
		if(Module.SELECTEDPROGRAM.getProgramType() != 3){
			
			int programSubType = Module.SELECTEDPROGRAM.getProgramCategory();

			Module.debug(EnableThisLog, TAG, "programSubType : " + programSubType);

			if (programSubType == 5) {

				showBalance = true;
				mLayoutBalance.setVisibility(View.VISIBLE);

			} else if (programSubType == 4
					|| programSubType == 11
					|| programSubType == 12) {

				showBalance = false;
				mLayoutBalance.setVisibility(View.GONE);

			} else {

				showBalance = false;
				mLayoutBalance.setVisibility(View.GONE);

			}

			if (programSubType == 6
					|| programSubType == 7
					|| programSubType == 10) {

				showPoints = true;
				mLayoutPoints.setVisibility(View.VISIBLE);

			} else if (programSubType == 4
					|| programSubType == 11
					|| programSubType == 12) {

				showPoints = false;
				mLayoutPoints.setVisibility(View.GONE);
				mLabelPointsExpiry.setVisibility(View.GONE);

			} else {

				showPoints = false;
				mLayoutPoints.setVisibility(View.GONE);
				mLabelPointsExpiry.setVisibility(View.GONE);
			}
		}
	}

}
