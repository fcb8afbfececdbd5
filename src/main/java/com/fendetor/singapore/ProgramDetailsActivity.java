/*
 * Shows the details of one paid program and lets the user start buying it. onCreate binds the
 * toolbar first, then initializeLayout binds every view and ends by calling prepareAsyncTask,
 * which runs the details task and blocks until its result arrives. applyContentData then fills the
 * title, name, expiry, benefits and terms from the parsed PaidProgram and loads the program
 * images. Each collapsible section keeps its own boolean flag that its click listener reads and
 * then inverts. The Poket It button asks for consent in a dialog before navigateToPurchasePage
 * opens ConfirmPurchaseActivity with the program's name, price and card image.
 */
package com.fendetor.singapore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.adapter.ParticipatingOutletArrayAdapter;
import com.fendetor.singapore.adapter.ReviewArrayAdapter;
import com.fendetor.singapore.adapter.RewardsArrayAdapter;
import com.fendetor.singapore.maintools.ImageUtilities;
import com.fendetor.singapore.objects.PaidProgram;
import com.fendetor.singapore.objects.ParticipatingOutlet;
import com.fendetor.singapore.objects.Review;
import com.fendetor.singapore.objects.Rewards;
import com.fendetor.singapore.tasks.ListImageAsyncTask;
import com.fendetor.singapore.tasks.PaidProgramDetailsAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ProgramDetailsActivity extends AppCompatActivity {

    /**
     * TAG and EnableThisLog are passed to Module.debug in loadImage, with the flag set to 1.
     */
    private String TAG = "BrowseDetailActivity";
    private int EnableThisLog = 1;

    private Context context;

    public ArrayList<Rewards> rewardsList = new ArrayList<Rewards>();

    public ArrayList<ParticipatingOutlet> participatingOutletList = new ArrayList<ParticipatingOutlet>();

    public ArrayList<Review> reviewList = new ArrayList<Review>();

    private ParticipatingOutletArrayAdapter participatingOutletAdapter;

    private RewardsArrayAdapter rewardsAdapter;
    private ReviewArrayAdapter reviewAdapter;

    /**
     * Each flag is true while its section is treated as expanded, and its click listener picks the
     * next state from the current value. Benefits starts true, so its first click collapses it.
     */
    private boolean benefitsMoreStatus = true;
    private boolean rewardsMoreStatus = false;
    private boolean termsMoreStatus = false;
    private boolean merchantInfoMoreStatus = false;
    private boolean participatingOutletMoreStatus = false;
    private boolean reviewsMoreStatus = false;

    /**
     * Sent unchanged as the "programType" extra to ConfirmPurchaseActivity.
     */
    private int programType = 3;
    /**
     * prepareAsyncTask reads this before applyContentData assigns it from the response, so the
     * task receives the value as it stands at that moment. navigateToPurchasePage later forwards
     * the assigned value.
     */
    private String programName;
    private String merchantID;
    private String merchantName;
    private String merchantName1;
    private String outletID;
    private String programID;
    private String programRewardsID;
    private String originalPrice;
    private String currentPrice;
    private String currency;
    private String cardImageUrl;
    private String pointsDescriptions;

    private TextView mTxtActivityTitle;
    private RelativeLayout mLayoutContent;

    // Program Picture
    private RelativeLayout mLayoutPoketItActive;

    private Button mButtonPoketIt;
    private Button mButtonPoketed;
    private Button mButtonPurchase;

    private TextView mTxtPrice;
    private TextView mTxtOriginalPrice;
    private ImageView mImgProgram;
    private ImageView mButtonLeftArrow;
    private ImageView mButtonRightArrow;

    // Program Info
    private LinearLayout mLayoutProgramInfo;
    private TextView mTxtProgramName;
    private LinearLayout mLayoutProgramInfoContent;
    private TextView mLabelExpiry;
    private TextView mTxtExpiry;

    // Benefits
    private LinearLayout mLayoutBenefits;
    private RelativeLayout mButtonBenefitsMore;
    private TextView mLabelBenefitsMore;
    private ImageView mImgBenefitsMore;
    private LinearLayout mLayoutBenefitsContent;
    private TextView mTxtBenefits;

    // Rewards
    private LinearLayout mLayoutRewards;
    private RelativeLayout mButtonRewardsMore;
    private TextView mLabelRewardsMore;
    private ImageView mImgRewardsMore;
    private ListView mLayoutRewardsContent;

    // Terms and Conditions
    private LinearLayout mLayoutTerms;
    private RelativeLayout mButtonTermsMore;
    private TextView mLabelTermsMore;
    private ImageView mImgTermsMore;
    private LinearLayout mLayoutTermsContent;
    private TextView mTxtTerms;

    // Merchant Info
    private LinearLayout mLayoutMerchantInfo;
    private RelativeLayout mButtonMerchantInfoMore;
    private TextView mLabelMerchantInfoMore;
    private ImageView mImgMerchantInfoMore;
    private LinearLayout mLayoutMerchantInfoContent;
    private ImageView mImgMerchantLogo;
    private TextView mTxtMerchantName;
    private TextView mTxtMerchantCategory;
    private ImageView mImgMerchantGallery;
    private ImageView mButtonGalleryLeftArrow;
    private ImageView mButtonGalleryRightArrow;
    private TextView mTxtMerchantInfo;
    private TextView mLabelCustomerService;
    private TextView mTxtCustomerService;
    private TextView mLabelWebsite;
    private TextView mTxtWebsite;

    // Participating Outlet
    private LinearLayout mLayoutParticipatingOutlet;
    private RelativeLayout mButtonParticipatingOutletMore;
    private TextView mLabelParticipatingOutletMore;
    private ImageView mImgParticipatingOutletMore;
    private ListView mLayoutParticipatingOutletContent;

    // Reviews
    private LinearLayout mLayoutReview;
    private RelativeLayout mButtonReviewsMore;
    private TextView mLabelReviewsMore;
    private ImageView mImgReviewsMore;
    private LinearLayout mLayoutReviewsContent;
    private Button mButtonRateReview;
    private ListView mListViewReviews;

    private ArrayList<Bitmap> programImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> galleryImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> logoImage = new ArrayList<Bitmap>();

    /**
     * Index into programImage of the bitmap on screen. Only applyProgramPicture sets it.
     */
    private int currentProgramImage;
    private int currentGalleryImage;

    /**
     * Starts as an empty instance and is replaced by the object parsed from the server response in
     * prepareAsyncTask.
     */
    private PaidProgram browseProgramDetails = new PaidProgram();
    /**
     * Set true in applyContentData only when the response lists at least one program image URL.
     */
    private boolean canClickArrow = false;
    private boolean canClickArrowGallery = false;

    private boolean galleryApplied = false;

    private boolean logoApplied = false;

    private String programImageURL1;
    /**
     * Holds the amount from the response. navigateToPurchasePage sends it as both originalPrice
     * and currentPrice.
     */
    private String amtToPay;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_details);
        // Price and currency are reset to empty strings on each creation.
        this.currentPrice = "";
        this.currency = "";

        //initialize Layout
        generateActionToolbar();
        initializeLayout();
    }

    @Override protected void onResume() {
        super.onResume();
        // Module.globalRefreshVoucherList is shared app-wide. When it equals "refreshVoucher",
        // ignoring case, the activity closes on every resume, including the first one right after
        // onCreate. The flag is not reset here.
        if (Module.globalRefreshVoucherList.equalsIgnoreCase("refreshVoucher")) {
            System.out.println("Refresh program details ");
            finish();
        }
    }

    private void generateActionToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is blanked so that only the custom mTxtActivityTitle view shows text.
        toolbar.setTitle("");

        mTxtActivityTitle = (TextView) findViewById(R.id.txtActivityTitle);

        ImageView imgUp = (ImageView) findViewById(R.id.up);
        // The custom up arrow behaves exactly like the system back action.
        imgUp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    private void initializeLayout() {

        mLayoutContent = (RelativeLayout) findViewById(R.id.layoutContent);

        // Program Picture
        mLayoutProgramInfo = (LinearLayout) findViewById(R.id.layoutProgramInfo);
        mLayoutBenefits = (LinearLayout) findViewById(R.id.layoutBenefits);
        mLayoutRewards = (LinearLayout) findViewById(R.id.layoutRewards);
        mLayoutTerms = (LinearLayout) findViewById(R.id.layoutTerms);
        mLayoutMerchantInfo = (LinearLayout) findViewById(R.id.layoutMerchantInfo);
        mLayoutParticipatingOutlet = (LinearLayout) findViewById(R.id.layoutParticipatingOutlet);
        mLayoutReview = (LinearLayout) findViewById(R.id.layoutReviews);
        mLayoutPoketItActive = (RelativeLayout) findViewById(R.id.layoutPoketItActive);

        // All three action buttons start hidden. Once data is applied, applyContentData makes only
        // mButtonPoketIt visible.
        mButtonPoketIt = (Button) findViewById(R.id.buttonPoketIt);
        mButtonPoketIt.setVisibility(View.GONE);
        mButtonPoketed = (Button) findViewById(R.id.buttonPoketed);
        mButtonPoketed.setVisibility(View.GONE);
        mButtonPurchase = (Button) findViewById(R.id.buttonPurchase);
        mButtonPurchase.setVisibility(View.GONE);

        mButtonPoketIt.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                //*** Create and display dialog ***//
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        ProgramDetailsActivity.this);
                // The message uses the merchant name from the merchant details, the same source as
                // the toolbar title. A null name is concatenated as the text "null".
                String displayMessage =
                        "By accepting this card, you agree to join " +
                                (browseProgramDetails.getMerchantDetails().getMerchantName()) +
                                " loyalty program and share your profile information to them.";
                dialogBuilder.setMessage(displayMessage).setPositiveButton("Accept",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog is dismissed before the purchase screen starts.
                                dialogInterface.dismiss();
                                navigateToPurchasePage();
                            }
                        });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
        });

        mTxtPrice = (TextView) findViewById(R.id.txtPrice);
        mTxtPrice.setVisibility(View.GONE);
        mTxtOriginalPrice = (TextView) findViewById(R.id.txtOriginalPrice);
        // OR-ing the flag adds a strike-through while keeping the view's existing paint flags.
        mTxtOriginalPrice.setPaintFlags(
                mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mImgProgram = (ImageView) findViewById(R.id.imgProgram);
        mButtonLeftArrow = (ImageView) findViewById(R.id.buttonLeftArrow);
        mButtonRightArrow = (ImageView) findViewById(R.id.buttonRightArrow);

        // Program Info
        mTxtProgramName = (TextView) findViewById(R.id.txtProgramName);
        mLayoutProgramInfoContent = (LinearLayout) findViewById(R.id.layoutProgramInfoContent);
        mLabelExpiry = (TextView) findViewById(R.id.labelExpiry);
        mTxtExpiry = (TextView) findViewById(R.id.txtExpiry);

        // Benefits
        mButtonBenefitsMore = (RelativeLayout) findViewById(R.id.buttonBenefitsMore);
        mLabelBenefitsMore = (TextView) findViewById(R.id.labelBenefitsMore);
        mImgBenefitsMore = (ImageView) findViewById(R.id.imgBenefitsMore);
        mLayoutBenefitsContent = (LinearLayout) findViewById(R.id.layoutBenefitsContent);
        mTxtBenefits = (TextView) findViewById(R.id.txtBenefits);

        mButtonBenefitsMore.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Example: benefitsMoreStatus starts true, so the first tap shows "More", the
                // ic_more icon and hides the content. The flag then flips to false, so the second
                // tap expands it again.
                if (benefitsMoreStatus) {
                    mLabelBenefitsMore.setText("More");
                    mImgBenefitsMore.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_more));
                    mLayoutBenefitsContent.setVisibility(View.GONE);
                } else {
                    mLabelBenefitsMore.setText("Less");
                    mImgBenefitsMore.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_less));
                    mLayoutBenefitsContent.setVisibility(View.VISIBLE);
                }
                // The flag is inverted only after the views are updated, because the branch above
                // reads the old value.
                if (benefitsMoreStatus) {
                    benefitsMoreStatus = false;
                } else {
                    benefitsMoreStatus = true;
                }
            }
        });

        // Rewards
        mButtonRewardsMore = (RelativeLayout) findViewById(R.id.buttonRewardsMore);
        mLabelRewardsMore = (TextView) findViewById(R.id.labelRewardsMore);
        mImgRewardsMore = (ImageView) findViewById(R.id.imgRewardsMore);
        mLayoutRewardsContent = (ListView) findViewById(R.id.layoutRewardsContent);

        mButtonRewardsMore.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (rewardsMoreStatus) {
                    mLabelRewardsMore.setText("More");
                    mImgRewardsMore.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_more));
                    mLayoutRewardsContent.setVisibility(View.GONE);
                } else {
                    mLabelRewardsMore.setText("Less");
                    mImgRewardsMore.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_less));
                    mLayoutRewardsContent.setVisibility(View.VISIBLE);
                    // REWARDSHEIGHT is cleared before expanding, and the ListView height is
                    // recomputed 500 ms later from whatever value Module.REWARDSHEIGHT holds by
                    // then.
                    Module.REWARDSHEIGHT = 0;
                    mLayoutRewardsContent.postDelayed(() -> {
                        ViewGroup.LayoutParams params = mLayoutRewardsContent.getLayoutParams();
                        // Integer division halves the stored height. For example, REWARDSHEIGHT
                        // 200, divider 2 and 3 rows give (100 + 2) * 3 = 306 pixels. If
                        // REWARDSHEIGHT is still 0, the height becomes divider height times row
                        // count.
                        params.height = (Module.REWARDSHEIGHT / 2
                                + mLayoutRewardsContent.getDividerHeight()) * mLayoutRewardsContent.getCount();
                        mLayoutRewardsContent.setLayoutParams(params);
                    }, 500);

                }
                if (rewardsMoreStatus) {
                    rewardsMoreStatus = false;
                } else {
                    rewardsMoreStatus = true;
                }
            }
        });

        // Terms
        mButtonTermsMore = (RelativeLayout) findViewById(R.id.buttonTermsMore);
        mLabelTermsMore = (TextView) findViewById(R.id.labelTermsMore);
        mImgTermsMore = (ImageView) findViewById(R.id.imgTermsMore);
        mLayoutTermsContent = (LinearLayout) findViewById(R.id.layoutTermsContent);

        mButtonTermsMore.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (termsMoreStatus) {
                    mLabelTermsMore.setText("More");
                    mImgTermsMore.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_more));
                    mLayoutTermsContent.setVisibility(View.GONE);
                } else {
                    mLabelTermsMore.setText("Less");
                    mImgTermsMore.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_less));
                    mLayoutTermsContent.setVisibility(View.VISIBLE);
                }
                if (termsMoreStatus) {
                    termsMoreStatus = false;
                } else {
                    termsMoreStatus = true;
                }
            }
        });
        // mTxtTerms is bound after the terms listener, but before any data arrives, so
        // applyContentData can fill it.
        mTxtTerms = (TextView) findViewById(R.id.txtTerms);

        // Merchant Info
        mButtonMerchantInfoMore = (RelativeLayout) findViewById(R.id.buttonMerchantInfoMore);
        mLabelMerchantInfoMore = (TextView) findViewById(R.id.labelMerchantInfoMore);
        mImgMerchantInfoMore = (ImageView) findViewById(R.id.imgMerchantInfoMore);
        mLayoutMerchantInfoContent =
                (LinearLayout) findViewById(R.id.layoutMerchantInfoContent);
        mImgMerchantLogo = (ImageView) findViewById(R.id.imgMerchantLogo);
        mTxtMerchantName = (TextView) findViewById(R.id.txtMerchantName);
        mTxtMerchantCategory = (TextView) findViewById(R.id.txtMerchantCategory);
        mImgMerchantGallery = (ImageView) findViewById(R.id.imgMerchantGallery);
        mButtonGalleryLeftArrow = (ImageView) findViewById(R.id.buttonGalleryLeftArrow);
        mButtonGalleryRightArrow = (ImageView) findViewById(R.id.buttonGalleryRightArrow);
        mTxtMerchantInfo = (TextView) findViewById(R.id.txtMerchantInfo);
        mLabelCustomerService = (TextView) findViewById(R.id.labelCustomerService);
        mTxtCustomerService = (TextView) findViewById(R.id.txtCustomerService);
        mLabelWebsite = (TextView) findViewById(R.id.labelWebsite);
        mTxtWebsite = (TextView) findViewById(R.id.txtWebsite);

        // Participating Outlet
        mButtonParticipatingOutletMore =
                (RelativeLayout) findViewById(R.id.buttonParticipatingOutletMore);
        mLabelParticipatingOutletMore =
                (TextView) findViewById(R.id.labelParticipatingOutletMore);
        mImgParticipatingOutletMore =
                (ImageView) findViewById(R.id.imgParticipatingOutletMore);
        mLayoutParticipatingOutletContent =
                (ListView) findViewById(R.id.layoutParticipatingOutletContent);

        // Reviews
        mButtonReviewsMore = (RelativeLayout) findViewById(R.id.buttonReviewsMore);
        mLabelReviewsMore = (TextView) findViewById(R.id.labelReviewsMore);
        mImgReviewsMore = (ImageView) findViewById(R.id.imgReviewsMore);
        mLayoutReviewsContent = (LinearLayout) findViewById(R.id.layoutReviewsContent);
        mButtonRateReview = (Button) findViewById(R.id.buttonRateReview);
        mListViewReviews = (ListView) findViewById(R.id.listViewReviews);

        // The fetch runs last, once every view field used by applyContentData has been bound.
        prepareAsyncTask();
    }

    void prepareAsyncTask() {
        // Caller identity fields are sent as empty strings with user type 1. Merchant, outlet and
        // program IDs are also empty, so the lookup relies on the country index and programName.
        String CALLER_USER = "";
        String CALLER_SOCIAL_ID = "";
        String CALLER_ROLE = "";
        int CALLER_USER_TYPE = 1;

        String MERCHANT_ID = "";
        String OUTLET_ID = "";
        String PROGRAM_ID = "";

        // Prepare Async Task
        PaidProgramDetailsAsyncTask pptAsyncTask =
                new PaidProgramDetailsAsyncTask(ProgramDetailsActivity.this, Module.globalCountryIndex,
                        CALLER_USER, CALLER_SOCIAL_ID, CALLER_ROLE, CALLER_USER_TYPE,
                        this.programName, MERCHANT_ID, OUTLET_ID, PROGRAM_ID);

        // Execute Async Task
        pptAsyncTask.execute(PoketConsumerUrls.PAPPARICHPAIDPROGRAMDETAILS_URL);
        // execute starts the task with the details URL, and get() then blocks the calling thread
        // until the task returns its string result.
        try {
            // Get Async Task Result
            String tempResult = pptAsyncTask.get();

            // Process Async Task Result
            if (tempResult != null) {
                // Get Browsed Program Details Data
                this.browseProgramDetails = pptAsyncTask.getBrowseProgramDetails(tempResult);
                //Process Program Details Data
                applyContentData();
            } else {
                // A null result hides the whole content area and shows a single-button "Failed
                // connect to Server" alert, the same handling as the two exceptions below.
                mLayoutContent.setVisibility(View.GONE);
                String strErrMsg = "Failed connect to Server";
                String strBtnLbl = "OK";

                Module.AlertDialogOneButton(ProgramDetailsActivity.this, strErrMsg, strBtnLbl);
            }
        } catch (InterruptedException e) {
            // Interruption and execution failure are handled identically: the stack trace is
            // printed, the content is hidden and the same alert is shown.
            e.printStackTrace();
            mLayoutContent.setVisibility(View.GONE);
            Module.AlertDialogOneButton(ProgramDetailsActivity.this, "Failed connect to Server", "OK");
        } catch (ExecutionException e) {
            e.printStackTrace();
            mLayoutContent.setVisibility(View.GONE);
            Module.AlertDialogOneButton(ProgramDetailsActivity.this, "Failed connect to Server", "OK");
        }
    }

    private void applyContentData() {
        // Data Count
        if (browseProgramDetails.getProgramImageURLs().size() > 1) {
            mButtonLeftArrow.setVisibility(View.VISIBLE);
            mButtonRightArrow.setVisibility(View.VISIBLE);
        } else {
            mButtonLeftArrow.setVisibility(View.GONE);
            mButtonRightArrow.setVisibility(View.GONE);
        }

        // Activity Title

        mTxtActivityTitle.setText(browseProgramDetails.getMerchantDetails().getMerchantName());

        // Logged at error level, and String.valueOf turns a null name into "null" instead of
        // throwing.
        Log.e("PaidProgramMerchantName", String.valueOf(browseProgramDetails.getMerchantDetails().getMerchantName()));

        // Names longer than 20 characters are cut to their first 19 and given "...". For example,
        // a 25-character name becomes 19 characters plus "..." for 22 in total. The null check
        // keeps length() from throwing.
        if ((browseProgramDetails.getMerchantDetails().getMerchantName() != null) && (browseProgramDetails.getMerchantDetails().getMerchantName().length() > 20)) {
            mTxtActivityTitle.setText((browseProgramDetails.getMerchantDetails().getMerchantName()).substring(0, 19) + "...");
        }

        // Program Picture
        String strPrice = "$ " + browseProgramDetails.getAmountToPay();
        mTxtPrice.setText(strPrice);
        amtToPay = browseProgramDetails.getAmountToPay();
        mButtonPoketIt.setVisibility(View.VISIBLE);
        // merchantName comes from the program's own getter, while the title and consent dialog use
        // getMerchantDetails().getMerchantName().
        merchantName = browseProgramDetails.getMerchantName();
        programName = browseProgramDetails.getProgramName();

        mTxtProgramName.setText(browseProgramDetails.getProgramName());
        mTxtExpiry.setText(browseProgramDetails.getExpiryDetails());

        // Benefits
        mTxtBenefits.setText(browseProgramDetails.getBenefits());

        // Terms and Conditions
        mTxtTerms.setText(browseProgramDetails.getTnc());

        // Skipped when there are no image URLs, which leaves cardImageUrl null and programImage as
        // the empty list. Otherwise the first URL becomes the card image sent to the purchase
        // page, all images are downloaded, and index 0 is shown.
        if (browseProgramDetails.getProgramImageURLs().size() > 0) {
            canClickArrow = true;
            cardImageUrl = browseProgramDetails.getProgramImageURLs().get(0).toString();
            programImage = loadImage(browseProgramDetails.getProgramImageURLs());
            applyProgramPicture(0);
        }

    }

    /**
     * Hides every section's More/Less label, then forces benefits and terms expanded and rewards
     * collapsed. The state flags are set first because the branches below read them.
     */
    private void expandLayoutOption() {
        mLabelBenefitsMore.setVisibility(View.INVISIBLE);
        mLabelRewardsMore.setVisibility(View.INVISIBLE);
        mLabelTermsMore.setVisibility(View.INVISIBLE);
        mLabelMerchantInfoMore.setVisibility(View.INVISIBLE);
        mLabelParticipatingOutletMore.setVisibility(View.INVISIBLE);
        mLabelReviewsMore.setVisibility(View.INVISIBLE);

        benefitsMoreStatus = true;
        rewardsMoreStatus = false;
        termsMoreStatus = true;
        merchantInfoMoreStatus = false;
        participatingOutletMoreStatus = false;
        reviewsMoreStatus = false;
        // Benefits
        mLabelBenefitsMore.setText("Less");
        mImgBenefitsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
        mLayoutBenefitsContent.setVisibility(View.VISIBLE);

        // Rewards
        if (!rewardsMoreStatus) {
            mLabelRewardsMore.setText("More");
            mImgRewardsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
            mLayoutRewardsContent.setVisibility(View.GONE);
        } else {
            mLabelRewardsMore.setText("Less");
            mImgRewardsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
            mLayoutRewardsContent.setVisibility(View.VISIBLE);
            Module.REWARDSHEIGHT = 0;
            mLayoutRewardsContent.postDelayed(new Runnable() {
                @Override public void run() {
                    ViewGroup.LayoutParams params = mLayoutRewardsContent.getLayoutParams();
                    params.height = (Module.REWARDSHEIGHT / 2
                            + mLayoutRewardsContent.getDividerHeight()) * rewardsAdapter.getCount();
                    mLayoutRewardsContent.setLayoutParams(params);
                }
            }, 500);
        }

        // Terms
        if (!termsMoreStatus) {
            mLabelTermsMore.setText("More");
            mImgTermsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
            mLayoutTermsContent.setVisibility(View.GONE);
        } else {
            mLabelTermsMore.setText("Less");
            mImgTermsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
            mLayoutTermsContent.setVisibility(View.VISIBLE);
        }
    }

    private void emailMerchant(String emailmerchant) {
        // ACTION_SEND with text/plain and EXTRA_EMAIL as a one-element array pre-fills the
        // recipient. The chooser lets the user pick the app.
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setType("text/plain");
        Email.putExtra(Intent.EXTRA_EMAIL, new String[] { emailmerchant });
        try {
            startActivity(Intent.createChooser(Email, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ProgramDetailsActivity.this, "There is no email client installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void openMerchatWesbite(String merchantWebsiteAddr) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (!merchantWebsiteAddr.contains("http")) {
            merchantWebsiteAddr = "http://" + merchantWebsiteAddr;
        }
        i.setData(Uri.parse(merchantWebsiteAddr));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ProgramDetailsActivity.this, "There is no browser installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when there is no network connection. Otherwise it downloads each URL in order,
     * waiting on one task at a time. A download that throws adds nothing, so later bitmaps shift
     * down one index and the list can be shorter than the URL list.
     */
    private ArrayList<Bitmap> loadImage(ArrayList<String> url) {
        ArrayList<Bitmap> bImageURL = null;
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
            bImageURL = null;
        } else {
            bImageURL = new ArrayList<Bitmap>();
            for (int i = 0; i < url.size(); i++) {
                Module.debug(EnableThisLog, TAG, "iurl" + url.get(i));

                ListImageAsyncTask pImageAsyncTask = new ListImageAsyncTask();
                pImageAsyncTask.execute(url.get(i));
                try {
                    // get() blocks until this image's task finishes. Whatever it returns, null
                    // included, is appended as is.
                    bImageURL.add(pImageAsyncTask.get());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

        }
        return bImageURL;
    }

    /**
     * Records the index, then shows the bitmap at that index through
     * ImageUtilities.getRoundedCornerBitmapwithborder. The index must be below programImage's
     * size, or get throws.
     */
    private void applyProgramPicture(int currentProgramImage1) {
        currentProgramImage = currentProgramImage1;

        // Images are missing when there was no network
        if (programImage != null && programImage.get(currentProgramImage) != null) {
            Bitmap bProgramLogo = ImageUtilities.getRoundedCornerBitmapwithborder(programImage.get(currentProgramImage), 25, 5);
            mImgProgram.setImageBitmap(bProgramLogo);
        } else {
            mImgProgram.setImageDrawable(getResources().getDrawable(R.drawable.img_placeholder_programimg));
        }

    }

    /**
     * Shows the gallery bitmap at the given index. If that bitmap is null, or the merchant gallery
     * URL at the same index is an empty string, the gallery image and both arrows are removed from
     * the layout. galleryImage and the URL list must line up index for index, and the index must
     * be valid in both.
     */
    private void applyGalleryPicture(int currentGalleryImage1) {
        currentGalleryImage = currentGalleryImage1;
        if (galleryImage.get(currentGalleryImage) != null) {
            if (browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().get(currentGalleryImage).equals("")) {
                mImgMerchantGallery.setVisibility(View.GONE);
                mButtonGalleryLeftArrow.setVisibility(View.GONE);
                mButtonGalleryRightArrow.setVisibility(View.GONE);
            } else {
                mImgMerchantGallery.setImageBitmap(galleryImage.get(currentGalleryImage));
            }
        } else {
            mImgMerchantGallery.setVisibility(View.GONE);
            mButtonGalleryLeftArrow.setVisibility(View.GONE);
            mButtonGalleryRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Opens ConfirmPurchaseActivity with the values captured in applyContentData. The currency
     * extra is the literal "$", and programImageURL is null when the response had no image URLs.
     */
    void navigateToPurchasePage() {
        Intent movetoPurchase = new Intent(this, ConfirmPurchaseActivity.class);
        movetoPurchase.putExtra("programType", programType);
        movetoPurchase.putExtra("programName", programName);
        movetoPurchase.putExtra("merchantName", merchantName);
        // The same amount is sent for both price extras.
        movetoPurchase.putExtra("originalPrice", amtToPay);
        movetoPurchase.putExtra("currentPrice", amtToPay);
        movetoPurchase.putExtra("currency", "$");
        movetoPurchase.putExtra("programImageURL", cardImageUrl);
        startActivity(movetoPurchase);
    }
}
