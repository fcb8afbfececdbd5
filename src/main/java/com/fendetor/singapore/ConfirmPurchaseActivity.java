/*
 * Shows a purchase summary for one program whose details arrive as intent extras, then hands the
 * purchase to PaymentBrowserActivity. prepareAsyncTask reads the extras and finishes at once if
 * there are none. applyContentData fills the views and loads the image with Picasso, and
 * calculatePrice sets totalPrice as originalPrice times quantity. The checkout button asks for
 * confirmation in a dialog; on Accept, programType is turned into its code, openBrowser passes id,
 * code, quantity, total and outlet on, and this screen closes.
 */
package com.fendetor.singapore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.tasks.BrowseMerchantImageAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class ConfirmPurchaseActivity extends AppCompatActivity {

	private Context context;
	private String TAG = "ConfirmPurchaseActivity";
	private int EnableThisLog = 1;

	// --------------------------------------- //
	private String merchantName, merchantID, programID, programName, programRewardsID, originalPrice, currentPrice, programImageURL, currency, outletID;

	private int programType;// 1=rm, 2=rs, 3=rv
	// --------------------------------------- //
	private int quantity = 1;
	/**
	 * Upper bound that changeSpinnerValue accepts; the lower bound is 1.
	 */
	private int maxQuantity = 10;
	/**
	 * Set only by calculatePrice. When the price is empty or "free" it keeps its earlier value,
	 * which starts at 0.0.
	 */
	private double totalPrice;

	private TextView mTxtActivityTitle, mTxtMerchantName, mTxtProgramName, mTxtItemPrice, mTxtSubtotal, mTxtTotalPrice;
	private Button mButtonCheckOut;
	private LinearLayout mLayoutQuantity, mLayoutSubtotal, mLayoutTotalPrice, mLayoutPayment;
	private EditText mSpinnerQuantity;
	private ImageView mImgProgramPicture;
	// --------------------------------------------------------------------------- //


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_purchase);
		context = getApplicationContext();
		generateActionToolbar();
		initializeLayout();
	}

	/**
	 * The toolbar title is blanked and the title is shown in its own TextView; the up arrow is
	 * handled in onOptionsItemSelected by finish().
	 */
	private void generateActionToolbar() {

		final Toolbar mActionToolbar = (Toolbar) findViewById(R.id.toolbar);


		mActionToolbar.setTitle("");
		mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);
		mTxtActivityTitle.setText(getString(R.string.confirm_purchase));

		setSupportActionBar(mActionToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		if (id == android.R.id.home) {
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs BrowseMerchantImageAsyncTask and waits for its bitmap with get(). It returns null when
	 * there is no network or when the wait is interrupted or the task fails.
	 */
	public Bitmap loadImage(String url){
		if(NetworkChecker.isNetworkConnected(Module.connectivitymanager)){
			BrowseMerchantImageAsyncTask taskTestBrowseMerchantImages = new BrowseMerchantImageAsyncTask();
			taskTestBrowseMerchantImages.execute(url);
			try {
				Bitmap bitmapProgramImage = taskTestBrowseMerchantImages.get();
				return bitmapProgramImage;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			} catch (ExecutionException e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
	}
	private void initializeLayout(){

		mTxtMerchantName = (TextView) findViewById(R.id.txtMerchantName);
		mImgProgramPicture = (ImageView) findViewById(R.id.imgProgramPicture);

		mTxtProgramName = (TextView) findViewById(R.id.txtProgramName);
		mTxtItemPrice = (TextView) findViewById(R.id.txtItemPrice);
		mTxtSubtotal = (TextView) findViewById(R.id.txtSubtotal);
		mTxtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
		mButtonCheckOut = (Button) findViewById(R.id.buttonCheckOut);
		mLayoutQuantity = (LinearLayout) findViewById(R.id.layoutQuantity);
		mLayoutSubtotal = (LinearLayout) findViewById(R.id.layoutSubtotal);
		mLayoutTotalPrice = (LinearLayout) findViewById(R.id.layoutTotalPrice);
		mLayoutPayment = (LinearLayout) findViewById(R.id.layoutPayment);
		// The quantity field is disabled, so quantity stays 1 unless changeSpinnerValue sets it.
		mSpinnerQuantity = (EditText) findViewById(R.id.spinnerQuantity);
		mSpinnerQuantity.setEnabled(false);
		// The lambda reads the fields when clicked, so it uses the values loaded by
		// prepareAsyncTask.
		mButtonCheckOut.setOnClickListener(view -> purchaseProgramAction(programName, merchantName, currentPrice, programID, programType, quantity));
		// This must run after the views above are found, because applyContentData writes into
		// them.
		prepareAsyncTask();
	}


	/**
	 * Values outside 1 to maxQuantity are ignored, but the price is recalculated either way.
	 */
	private void changeSpinnerValue(int newValue) {
		if(newValue >=1 && newValue<=maxQuantity){

			mSpinnerQuantity.setText(newValue + "");
			quantity = newValue;
		}

		calculatePrice();



	}



	private void prepareAsyncTask(){

		Intent programintent = getIntent();
		if(programintent!=null){

			if(getIntent().getExtras()!=null){

				programID = programintent.getStringExtra("programID");
				merchantID = programintent.getStringExtra("merchantID");
				merchantName = programintent.getStringExtra("merchantName");
				programRewardsID = programintent.getStringExtra("welcome_birthday_ids");
				// A missing programType extra means 1, the "rm" type.
				programType = programintent.getIntExtra("programType", 1);
				programName = programintent.getStringExtra("programName");

				originalPrice = programintent.getStringExtra("originalPrice");
				currentPrice = programintent.getStringExtra("currentPrice");
				currency = programintent.getStringExtra("currency");
				outletID = programintent.getStringExtra("outletID");
				programImageURL = programintent.getStringExtra("programImageURL");

				applyContentData();




			}else{
				finish();
			}

		}else{
			finish();
		}

	}


	private void applyContentData(){

		mTxtMerchantName.setText(merchantName);
		mTxtProgramName.setText(programName);
		mTxtItemPrice.setText(currency + " " + originalPrice);
		calculatePrice();
		// The value "none" means no image. Otherwise Picasso loads the trimmed URL and shows the
		// placeholder while loading and on error.
		if(!programImageURL.trim().equals("none")){
				Picasso.get().load(programImageURL.trim()).error(R.drawable.img_placeholder_programimg)
						.placeholder(R.drawable.img_placeholder_programimg).into(mImgProgramPicture);
		}
	}

	private void calculatePrice(){



		Timber.d("current price: %s", currentPrice);

		// originalPrice must parse as a number unless it is empty or "free". For example, "12.50"
		// with quantity 2 gives 25.0, shown as currency then "25.0".
		if(!originalPrice.isEmpty() && !originalPrice.equalsIgnoreCase("free")){
			totalPrice = Double.parseDouble(originalPrice) * quantity;
		}




		mTxtSubtotal.setText(currency + " " + totalPrice);
		mTxtTotalPrice.setText(currency + " " + totalPrice);

	}


	/**
	 * These parameters shadow the fields of the same names, while currency and totalPrice are
	 * still read from the fields.
	 */
	private void purchaseProgramAction(String programName, String merchantName, String currentPrice, String programID, int programType, int quantity){

		String message = "Are you sure you want to purchase "+programName+" from "+merchantName+" with "+
				currency+" "+ totalPrice +" ?";

		AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmPurchaseActivity.this);
		builder.setMessage(message)
				.setPositiveButton("Accept", (dialog, id) -> {
					dialog.dismiss();
					String programTypeCode = "";
					// Maps 3, 2 and 1 back to "rv", "rs" and "rm"; any other value sends an empty
					// code.
					if(programType==3){
						programTypeCode = "rv";
					}else if(programType==2){
						programTypeCode = "rs";
					}else if(programType==1){
						programTypeCode = "rm";
					}
					openBrowser(PoketConsumerUrls.PURCHASEPROGRAM_URL, getString(R.string.confirm_purchase), programID, programTypeCode, quantity, String.valueOf(totalPrice), outletID);
				})
				.setNegativeButton("Cancel", (dialog, id) -> {
					dialog.dismiss();
				});
		// Create the AlertDialog object and show it.
		AlertDialog puchaseAlert = builder.create();
		puchaseAlert.show();

	}

	private void openBrowser(String uri, String pagetitle, String programid,  String rewardscategory, int quantity, String programprice, String outletID){
		Intent finalpurchase = new Intent(this, PaymentBrowserActivity.class);
		finalpurchase.putExtra("uri", uri);
		finalpurchase.putExtra("pagetitle", pagetitle);
		finalpurchase.putExtra("programid", programid);
		finalpurchase.putExtra("programtype", rewardscategory);
		finalpurchase.putExtra("quantity", quantity);
		finalpurchase.putExtra("programprice", programprice);
		finalpurchase.putExtra("outletID", outletID);
		// FORWARD_RESULT passes any result from the payment screen to whoever started this
		// activity, and finish() then removes this screen from the stack.
		finalpurchase.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(finalpurchase);
		finish();
	}


}
