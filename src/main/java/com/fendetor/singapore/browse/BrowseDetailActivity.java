/*
 * Shows the detail screen for one browse program. onCreate binds the toolbar and every view, and
 * prepareAsyncTask then reads the launching intent's extras, runs the details request and waits
 * for it. applyContentData fills the views from the parsed BrowseProgram, and expandLayoutOption
 * sets which sections start open. The benefits, rewards, terms, merchant-info and reviews sections
 * each pair a header button with a boolean flag: the click handler reads the flag to collapse or
 * expand, then flips it. Program and gallery images are downloaded into Bitmap lists and paged by
 * arrow buttons that wrap around. The Poket It button hands the program to PoketItAction and
 * closes the screen with the outcome message in the result intent.
 */
package com.fendetor.singapore.browse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.adapter.ParticipatingOutletArrayAdapter;
import com.fendetor.singapore.adapter.ReviewArrayAdapter;
import com.fendetor.singapore.adapter.RewardsArrayAdapter;
import com.fendetor.singapore.maintools.ImageUtilities;
import com.fendetor.singapore.objects.BrowseProgram;
import com.fendetor.singapore.objects.ParticipatingOutlet;
import com.fendetor.singapore.objects.Program;
import com.fendetor.singapore.objects.Review;
import com.fendetor.singapore.objects.Rewards;
import com.fendetor.singapore.tasks.BrowseMerchantDetailsAsyncTask;
import com.fendetor.singapore.tasks.ListImageAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;
import com.fendetor.singapore.utilities.PoketConsumerUrls;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Holds both the bound views and the loaded data as fields, so click handlers registered before
 * the data arrives read whatever values are current when they fire.
 */
public class BrowseDetailActivity extends AppCompatActivity {
    /**
     * The application context is passed to the details task and to PoketItAction. Dialogs, toasts
     * and adapters get BrowseDetailActivity.this instead.
     */
    private Context context;
    private String TAG = "BrowseDetailActivity";
    /**
     * Passed as the first argument to every Module.debug call in this class.
     */
    private int EnableThisLog = 1;
    private ImageView mButtonLeftArrow, mButtonRightArrow, mImgMerchantLogo, mButtonGalleryLeftArrow, mButtonGalleryRightArrow, mImgProgram, mImgBenefitsMore, mImgRewardsMore, mImgTermsMore, mImgMerchantInfoMore, mImgParticipatingOutletMore, mImgReviewsMore
            , mImgMerchantGallery;
    private Button mButtonPurchase, mButtonPoketIt, mButtonPoketed, mButtonRateReview;
    private TextView mTxtActivityTitle, mLabelRewardsMore, mLabelWebsite, mTxtExpiry, mLabelBenefitsMore, mTxtBenefits, mTxtCustomerService, mTxtMerchantInfo, mTxtPrice, mTxtOriginalPrice, mTxtProgramName,
            mLabelExpiry, mTxtWebsite, mLabelCustomerService, mTxtMerchantCategory, mTxtMerchantName, mLabelParticipatingOutletMore, mLabelReviewsMore, mLabelMerchantInfoMore, mTxtTerms, mLabelTermsMore;
    private RatingBar mRatingBarMerchantInfo;

    private RelativeLayout mLayoutPoketItActive, mButtonBenefitsMore, mButtonRewardsMore, mButtonTermsMore, mButtonMerchantInfoMore, mButtonParticipatingOutletMore, mButtonReviewsMore;

    private LinearLayout mLayoutContent, mLayoutProgramInfo, mLayoutProgramInfoContent, mLayoutBenefits, mLayoutBenefitsContent, mLayoutRewards, mLayoutTerms, mLayoutTermsContent, mLayoutMerchantInfo,
            mLayoutMerchantInfoContent, mLayoutParticipatingOutlet, mLayoutReview, mLayoutReviewsContent;

    /**
     * All three are ListViews, even the two named like layouts; they host the participating-outlet
     * and rewards adapters.
     */
    private ListView mListViewReviews, mLayoutParticipatingOutletContent, mLayoutRewardsContent;

    private RewardsArrayAdapter rewardsAdapter;
    /**
     * Replaced in applyContentData by the list held in browseProgramDetails, so the adapter and
     * this field refer to the same list.
     */
    public ArrayList<Rewards> rewardsList = new ArrayList<>();

    private ParticipatingOutletArrayAdapter participatingOutletAdapter;
    public ArrayList<ParticipatingOutlet> participatingOutletList = new ArrayList<>();

    private ReviewArrayAdapter reviewAdapter;
    public ArrayList<Review> reviewList = new ArrayList<>();

    /**
     * For each section, true means it is open, so the next tap on its header closes it.
     * expandLayoutOption overwrites all six once data is applied.
     */
    private boolean benefitsMoreStatus = true, rewardsMoreStatus = false, termsMoreStatus = false, merchantInfoMoreStatus = false, participatingOutletMoreStatus = false, reviewsMoreStatus = false;

    private String merchantName1, programImageURL1;
    /**
     * Each list is indexed by the arrow handlers and the apply-picture methods; an index is valid
     * only below the list's size.
     */
    private ArrayList<Bitmap> programImage = new ArrayList<>();
    private ArrayList<Bitmap> galleryImage = new ArrayList<>();
    private ArrayList<Bitmap> logoImage = new ArrayList<>();

    private String programID, merchantID, programRewardsID, programName, originalPrice, currentPrice, currency, outletID, pointsDescriptions;
    /**
     * currentProgramImage and currentGalleryImage hold the index shown now and are the base for
     * the next arrow step.
     */
    private int programType, currentProgramImage, currentGalleryImage;

    /**
     * Starts as an empty BrowseProgram and is replaced by the parsed response in prepareAsyncTask.
     */
    private BrowseProgram browseProgramDetails = new BrowseProgram();

    /**
     * canClickArrow and canClickArrowGallery gate the arrow handlers. galleryApplied and
     * logoApplied stop a second download once bitmaps have been loaded.
     */
    private boolean canClickArrow = false, canClickArrowGallery = false, galleryApplied = false, logoApplied = false;

    /**
     * setContentView must come before any findViewById. generateActionToolbar must run before
     * initializeLayout, because initializeLayout ends in applyContentData, which writes to
     * mTxtActivityTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browseprogramdetails);
        context = this.getApplicationContext();
        generateActionToolbar();
        initializeLayout();
    }

    /**
     * Blanks the Toolbar's own title because the visible title is the separate mTxtActivityTitle
     * view. The up arrow calls onBackPressed, so it behaves like the system back key.
     */
    private void generateActionToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mTxtActivityTitle = findViewById(R.id.txtActivityTitle);
        ImageView up = findViewById(R.id.up);
        up.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Binds each section's views and click handlers in page order and calls prepareAsyncTask last.
     * Some handlers read fields bound further down, such as the gallery arrows and
     * mListViewReviews; this works because a lambda reads the field when clicked, not when
     * created.
     */
    private void initializeLayout() {
        // Outside container
        mLayoutProgramInfo = findViewById(R.id.layoutProgramInfo);
        mLayoutBenefits = findViewById(R.id.layoutBenefits);
        mLayoutRewards = findViewById(R.id.layoutRewards);
        mLayoutTerms = findViewById(R.id.layoutTerms);
        mLayoutMerchantInfo = findViewById(R.id.layoutMerchantInfo);
        mLayoutParticipatingOutlet = findViewById(R.id.layoutParticipatingOutlet);
        mLayoutReview = findViewById(R.id.layoutReviews);
        mLayoutPoketItActive = findViewById(R.id.layoutPoketItActive);

        // A - Program Info
        mButtonPoketIt = findViewById(R.id.buttonPoketIt);
        mButtonPoketed = findViewById(R.id.buttonPoketed);
        mButtonPurchase = findViewById(R.id.buttonPurchase);

        // The button is disabled before the request so a second tap cannot start another one. Both
        // PoketItAction callbacks enable it again.
        mButtonPoketIt.setOnClickListener(v -> {
            v.setEnabled(false);
            poketIt(v, context, Module.globalCountryIndex, programID, programType, outletID);
        });

        mTxtPrice = findViewById(R.id.txtPrice);
        mTxtOriginalPrice = findViewById(R.id.txtOriginalPrice);
        // ORs the strike-through flag into the existing paint flags, so the other flags on the
        // view are kept.
        mTxtOriginalPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mImgProgram = findViewById(R.id.imgProgram);
        mButtonLeftArrow = findViewById(R.id.buttonLeftArrow);
        mButtonRightArrow = findViewById(R.id.buttonRightArrow);
        mTxtProgramName = findViewById(R.id.txtProgramName);

        // 1) Expiry Label
        mLayoutProgramInfoContent = findViewById(R.id.layoutProgramInfoContent);
        mLabelExpiry = findViewById(R.id.labelExpiry);
        mTxtExpiry = findViewById(R.id.txtExpiry);

        // 2) Benefits
        mButtonBenefitsMore = findViewById(R.id.buttonBenefitsMore);
        mLabelBenefitsMore = findViewById(R.id.labelBenefitsMore);
        mImgBenefitsMore = findViewById(R.id.imgBenefitsMore);
        mLayoutBenefitsContent = findViewById(R.id.layoutBenefitsContent);
        mTxtBenefits = findViewById(R.id.txtBenefits);
        // The first if picks collapse or expand from the current flag, and the second if flips the
        // flag. benefitsMoreStatus starts true, so the first tap collapses.
        mButtonBenefitsMore.setOnClickListener(v -> {
            if (benefitsMoreStatus) {
                mLabelBenefitsMore.setText("More");
                mImgBenefitsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
                mLayoutBenefitsContent.setVisibility(View.GONE);
            } else {
                mLabelBenefitsMore.setText("Less");
                mImgBenefitsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
                mLayoutBenefitsContent.setVisibility(View.VISIBLE);
            }
            if (benefitsMoreStatus) {
                benefitsMoreStatus = false;
            } else {
                benefitsMoreStatus = true;
            }
        });

        // 3) Rewards
        mButtonRewardsMore = findViewById(R.id.buttonRewardsMore);
        mLabelRewardsMore = findViewById(R.id.labelRewardsMore);
        mImgRewardsMore = findViewById(R.id.imgRewardsMore);
        mLayoutRewardsContent = findViewById(R.id.layoutRewardsContent);
        mButtonRewardsMore.setOnClickListener(v -> {
            if (rewardsMoreStatus) {
                mLabelRewardsMore.setText("More");
                mImgRewardsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
                mLayoutRewardsContent.setVisibility(View.GONE);
            } else {
                mLabelRewardsMore.setText("Less");
                mImgRewardsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));

                mLayoutRewardsContent.setVisibility(View.VISIBLE);
                // Module.REWARDSHEIGHT is a shared static reset here and read 500 ms later, so
                // whatever writes it during that window decides the height.
                Module.REWARDSHEIGHT = 0;
                mLayoutRewardsContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = mLayoutRewardsContent.getLayoutParams();
                        // Height is (REWARDSHEIGHT / 2 + divider height) times the row count. For
                        // example, REWARDSHEIGHT 240, divider 2 and 3 rewards give (120 + 2) * 3 =
                        // 366 pixels.
                        params.height = ((Module.REWARDSHEIGHT / 2) + mLayoutRewardsContent.getDividerHeight()) * rewardsAdapter.getCount();
                        mLayoutRewardsContent.setLayoutParams(params);
                    }
                }, 500);
            }
            if (rewardsMoreStatus) {
                rewardsMoreStatus = false;
            } else {
                rewardsMoreStatus = true;
            }
        });

        // 4) Term and Conditions.
        mButtonTermsMore = findViewById(R.id.buttonTermsMore);
        mLabelTermsMore = findViewById(R.id.labelTermsMore);
        mImgTermsMore = findViewById(R.id.imgTermsMore);
        mLayoutTermsContent = findViewById(R.id.layoutTermsContent);
        mButtonTermsMore.setOnClickListener(v -> {
            if (termsMoreStatus) {
                mLabelTermsMore.setText("More");
                mImgTermsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
                mLayoutTermsContent.setVisibility(View.GONE);
            } else {
                mLabelTermsMore.setText("Less");
                mImgTermsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
                mLayoutTermsContent.setVisibility(View.VISIBLE);
            }
            if (termsMoreStatus) {
                termsMoreStatus = false;
            } else {
                termsMoreStatus = true;
            }
        });

        mTxtTerms = findViewById(R.id.txtTerms);

        // 5) Merchant Info
        mButtonMerchantInfoMore = findViewById(R.id.buttonMerchantInfoMore);
        mLabelMerchantInfoMore = findViewById(R.id.labelMerchantInfoMore);
        mImgMerchantInfoMore = findViewById(R.id.imgMerchantInfoMore);
        mLayoutMerchantInfoContent = findViewById(R.id.layoutMerchantInfoContent);
        mButtonMerchantInfoMore.setOnClickListener(v -> {
            if (merchantInfoMoreStatus) {
                mLabelMerchantInfoMore.setText("More");
                mImgMerchantInfoMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
                mLayoutMerchantInfoContent.setVisibility(View.GONE);
            } else {
                mLabelMerchantInfoMore.setText("Less");
                mImgMerchantInfoMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
                mLayoutMerchantInfoContent.setVisibility(View.VISIBLE);
                // The gallery arrows show only when there is more than one gallery URL. One URL or
                // none hides them.
                if (browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().size() > 1) {
                    mButtonGalleryLeftArrow.setVisibility(View.VISIBLE);
                    mButtonGalleryRightArrow.setVisibility(View.VISIBLE);
                } else {
                    mButtonGalleryLeftArrow.setVisibility(View.GONE);
                    mButtonGalleryRightArrow.setVisibility(View.GONE);
                }

                // List.contains tests for an element equal to "none", not for a substring, so only
                // an exact "none" entry skips the gallery.
                if (!browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().contains("none")) {
                    Module.debug(EnableThisLog, TAG, "Gallery" + browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().toString());
                    // Downloads the gallery only on the first expand. canClickArrowGallery becomes
                    // true when at least one bitmap arrived.
                    if (!galleryApplied) {
                        galleryImage = loadImage(browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs());
                        canClickArrowGallery = galleryImage.size() > 0;
                    }
                    // Each expand shows index 0 again, which resets currentGalleryImage to the
                    // first picture.
                    if (galleryImage.size() > 0) {
                        galleryApplied = true;
                        applyGalleryPicture(0);
                    }
                } else {
                    Module.debug(EnableThisLog, TAG, "No Gallery");
                }

            }
            if (merchantInfoMoreStatus) {
                merchantInfoMoreStatus = false;
            } else {
                merchantInfoMoreStatus = true;
            }
        });
        mImgMerchantLogo = findViewById(R.id.imgMerchantLogo);
        mTxtMerchantName = findViewById(R.id.txtMerchantName);
        mTxtMerchantCategory = findViewById(R.id.txtMerchantCategory);
        mRatingBarMerchantInfo = findViewById(R.id.ratingBarMerchantInfo);
        mRatingBarMerchantInfo.setVisibility(View.GONE);
        mImgMerchantGallery = findViewById(R.id.imgMerchantGallery);
        mButtonGalleryLeftArrow = findViewById(R.id.buttonGalleryLeftArrow);
        mButtonGalleryRightArrow = findViewById(R.id.buttonGalleryRightArrow);
        mTxtMerchantInfo = findViewById(R.id.txtMerchantInfo);
        mLabelCustomerService = findViewById(R.id.labelCustomerService);
        mTxtCustomerService = findViewById(R.id.txtCustomerService);
        mLabelWebsite = findViewById(R.id.labelWebsite);
        mTxtWebsite = findViewById(R.id.txtWebsite);

        // 6) Participating Outlets
        mButtonParticipatingOutletMore = findViewById(R.id.buttonParticipatingOutletMore);
        mLabelParticipatingOutletMore = findViewById(R.id.labelParticipatingOutletMore);
        mImgParticipatingOutletMore = findViewById(R.id.imgParticipatingOutletMore);
        mLayoutParticipatingOutletContent = findViewById(R.id.layoutParticipatingOutletContent);

        // 7) Reviews
        mButtonReviewsMore = findViewById(R.id.buttonReviewsMore);
        mLabelReviewsMore = findViewById(R.id.labelReviewsMore);
        mImgReviewsMore = findViewById(R.id.imgReviewsMore);
        mLayoutReviewsContent = findViewById(R.id.layoutReviewsContent);
        mButtonReviewsMore.setOnClickListener(v -> {
            if (reviewsMoreStatus) {
                mLabelReviewsMore.setText("More");
                mImgReviewsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
                mLayoutReviewsContent.setVisibility(View.GONE);
            } else {
                mLabelReviewsMore.setText("Less");
                mImgReviewsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
                mLayoutReviewsContent.setVisibility(View.VISIBLE);
                // Builds every review row with a null convertView and measures it with measure(0,
                // 0), which leaves both dimensions unspecified. It sums the heights and sets the
                // list to that total; divider heights are not added. For example, six rows of 80
                // pixels give 480.
                int totalHeight = 0;
                for (int i = 0; i < reviewAdapter.getCount(); i++) {
                    View listItem = reviewAdapter.getView(i, null, mListViewReviews);
                    if (listItem != null) {
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
                ViewGroup.LayoutParams params = mListViewReviews.getLayoutParams();
                params.height = totalHeight;
                mListViewReviews.setLayoutParams(params);
            }
            if (reviewsMoreStatus) {
                reviewsMoreStatus = false;
            } else {
                reviewsMoreStatus = true;
            }
        });
        mButtonRateReview = findViewById(R.id.buttonRateReview);

        mListViewReviews = findViewById(R.id.listViewReviews);

        // Runs after every view reference above is bound, because applyContentData writes to them.
        prepareAsyncTask();
    }

    /**
     * Finishes the activity at once when there is no intent or the intent carries no extras.
     * Otherwise it copies the extras into fields that applyContentData and poketIt read later.
     */
    private void prepareAsyncTask() {
        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // Prints the field before it is read from the intent, so it shows the value left
                // from earlier (0 on a fresh create).
                System.out.println("programType here " + programType);
                programID = extraIntent.getStringExtra("programID");
                merchantID = extraIntent.getStringExtra("merchantID");
                programRewardsID = extraIntent.getStringExtra("welcome_birthday_ids");
                // programType falls back to 1 when the extra is absent.
                programType = extraIntent.getIntExtra("programType", 1);
                programName = extraIntent.getStringExtra("programName");
                originalPrice = extraIntent.getStringExtra("originalPrice");
                currentPrice = extraIntent.getStringExtra("currentPrice");
                currency = extraIntent.getStringExtra("currency");
                outletID = extraIntent.getStringExtra("outletID");
                pointsDescriptions = extraIntent.getStringExtra("pointsDescriptions");

                // The prices, currency, name and type from the intent go to the request together
                // with the country index held in Module.
                BrowseMerchantDetailsAsyncTask browseMerchantDetailsAsyncTask = new BrowseMerchantDetailsAsyncTask(context, Module.globalCountryIndex, programID, merchantID, programRewardsID, programType, programName, originalPrice, currentPrice, currency);
                browseMerchantDetailsAsyncTask.execute(PoketConsumerUrls.BROWSEDETAILS_URL);
                String result;
                try {
                    // Blocks until the details request finishes, so nothing below runs before the
                    // response is in. A null result shows the failure dialog and leaves every view
                    // at its layout default. An interrupt only prints the trace; an execution
                    // error also shows the failure dialog. Either way the screen stays unpopulated.
                    result = (browseMerchantDetailsAsyncTask.get());
                    if (result != null) {
                        // The task parses its own raw result into the BrowseProgram that all later
                        // view updates read.
                        browseProgramDetails = browseMerchantDetailsAsyncTask.getBrowseProgramDetails(result);
                        applyContentData();
                    } else {
                        Module.AlertDialogOneButton(BrowseDetailActivity.this, "Failed connect to Server", "OK");
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Module.AlertDialogOneButton(BrowseDetailActivity.this, "Failed connect to Server", "OK");
                }
            } else {
                // No extras means nothing to request, so the screen closes without showing
                // content.
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Fills every section from browseProgramDetails. Prices, currency and points text come from
     * the intent extras, not from the response, and currentPrice and originalPrice must be
     * non-null because they are compared directly. Ends by calling expandLayoutOption, which
     * decides the final open or closed state of each section.
     */
    private void applyContentData() {
        // The program arrows are shown only for two or more image URLs.
        if (browseProgramDetails.getProgramImageURLs().size() > 1) {
            mButtonLeftArrow.setVisibility(View.VISIBLE);
            mButtonRightArrow.setVisibility(View.VISIBLE);
        } else {
            mButtonLeftArrow.setVisibility(View.GONE);
            mButtonRightArrow.setVisibility(View.GONE);
        }
        mTxtActivityTitle.setText(browseProgramDetails.getMerchantDetails().getMerchantName());
        // A name longer than 20 characters becomes its first 19 characters plus "...". For
        // example, a 25-character name shows as 22 characters; a name of exactly 20 is kept whole.
        if (browseProgramDetails.getMerchantDetails().getMerchantName() != null && browseProgramDetails.getMerchantDetails().getMerchantName().length() > 20) {
            mTxtActivityTitle.setText(browseProgramDetails.getMerchantDetails().getMerchantName().substring(0, 19) + "...");
        }

        // A - Program Info
        System.out.println("vv " + browseProgramDetails.getExpiryDetails());
        mTxtProgramName.setText(browseProgramDetails.getProgramName());
        mTxtExpiry.setText(browseProgramDetails.getExpiryDetails());
        mTxtBenefits.setText(browseProgramDetails.getBenefits());

        // Resets the shared height before the rewards adapter is created, so a value from an
        // earlier list is not carried over.
        Module.REWARDSHEIGHT = 0;
        rewardsList = browseProgramDetails.getRewardsList();
        rewardsAdapter = new RewardsArrayAdapter(BrowseDetailActivity.this, "BrowseDetailActivity", R.id.layoutRewardsContent, rewardsList);
        mLayoutRewardsContent.setAdapter(rewardsAdapter);

        mTxtTerms.setText(browseProgramDetails.getTnc());

        // The logo is fetched only when Module.checkEmptyNullNone rejects the URL. It is wrapped
        // in a one-item list because loadImage takes a list, and the first bitmap becomes the
        // logo.
        if (!Module.checkEmptyNullNone(browseProgramDetails.getMerchantDetails().getMerchantLogoURL())) {
            ArrayList<String> temp = new ArrayList<>();
            temp.add(browseProgramDetails.getMerchantDetails().getMerchantLogoURL());
            if (!logoApplied) {
                logoImage = loadImage(temp);
            }
            if (logoImage.size() > 0) {
                logoApplied = true;
                mImgMerchantLogo.setImageBitmap(logoImage.get(0));
            }
        }

        mTxtMerchantName.setText(browseProgramDetails.getMerchantDetails().getMerchantName());
        mTxtMerchantCategory.setText(browseProgramDetails.getMerchantDetails().getMerchantSubCategory());
        mRatingBarMerchantInfo.setRating(browseProgramDetails.getMerchantDetails().getMerchantRating());
        mTxtMerchantInfo.setText(browseProgramDetails.getMerchantDetails().getMerchantInfo());

        // The customer-service label and email show only when an email is present. The end of this
        // method hides both again whatever this check decided.
        if (!Module.checkEmptyNullNone(browseProgramDetails.getMerchantDetails().getMerchantEmail())) {
            mLabelCustomerService.setVisibility(View.VISIBLE);
            mTxtCustomerService.setVisibility(View.VISIBLE);
            mTxtCustomerService.setText(browseProgramDetails.getMerchantDetails().getMerchantEmail());
        } else {
            mLabelCustomerService.setVisibility(View.GONE);
            mTxtCustomerService.setVisibility(View.GONE);
        }

        // The website label and text show only when a website is present; the text view's contents
        // later feed openMerchatWesbite.
        if (!Module.checkEmptyNullNone(browseProgramDetails.getMerchantDetails().getMerchantWebsite())) {
            mLabelWebsite.setVisibility(View.VISIBLE);
            mTxtWebsite.setVisibility(View.VISIBLE);
            mTxtWebsite.setText(browseProgramDetails.getMerchantDetails().getMerchantWebsite());
        } else {
            mLabelWebsite.setVisibility(View.GONE);
            mTxtWebsite.setVisibility(View.GONE);
        }

        // Resets the shared participating-outlet height before its adapter is created, for the
        // same reason as the rewards height.
        Module.PARTICIPATINGHEIGHT = 0;
        participatingOutletList = browseProgramDetails.getOutletList();
        participatingOutletAdapter = new ParticipatingOutletArrayAdapter(BrowseDetailActivity.this, R.id.layoutParticipatingOutletContent, participatingOutletList);
        mLayoutParticipatingOutletContent.setAdapter(participatingOutletAdapter);

        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewList.add(new Review());
        reviewAdapter = new ReviewArrayAdapter(BrowseDetailActivity.this, R.id.layoutReviewsContent, reviewList);
        mListViewReviews.setAdapter(reviewAdapter);

        // Both listeners read the text view when tapped, so they act on whatever text is shown at
        // that moment.
        mTxtCustomerService.setOnClickListener(v -> emailMerchant(mTxtCustomerService.getText().toString()));
        mTxtWebsite.setOnClickListener(v -> openMerchatWesbite(mTxtWebsite.getText().toString()));

        // Downloads every program image at once. The arrows work once at least one bitmap exists,
        // and the first bitmap is shown straight away.
        if (browseProgramDetails.getProgramImageURLs().size() > 0) {
            programImage = loadImage(browseProgramDetails.getProgramImageURLs());
            canClickArrow = programImage.size() > 0;
            if (canClickArrow) {
                applyProgramPicture(0);
            }
        }
        // Paging wraps around. With 3 images, left from index 0 goes to 2, and right from index 2
        // goes back to 0.
        mButtonLeftArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentProgramImage == 0) {
                    applyProgramPicture(programImage.size() - 1);
                } else {
                    applyProgramPicture(currentProgramImage - 1);
                }
            }
        });
        mButtonRightArrow.setOnClickListener(view -> {
            if (canClickArrow) {
                if (currentProgramImage == programImage.size() - 1) {
                    applyProgramPicture(0);
                } else {
                    applyProgramPicture(currentProgramImage + 1);
                }
            }
        });

        // The gallery arrows check canClickArrowGallery, which is set only once gallery images
        // have been fetched.
        mButtonGalleryLeftArrow.setOnClickListener(view -> {
            if (canClickArrowGallery) {
                if (currentGalleryImage == 0) {
                    applyGalleryPicture(galleryImage.size() - 1);
                } else {
                    applyGalleryPicture(currentGalleryImage - 1);
                }
            }
        });
        mButtonGalleryRightArrow.setOnClickListener(view -> {
            if (canClickArrowGallery) {
                if (currentGalleryImage == galleryImage.size() - 1) {
                    applyGalleryPicture(0);
                } else {
                    applyGalleryPicture(currentGalleryImage + 1);
                }
            }
        });

        // A price of "free" in any case is turned into "0", so the checks below treat both the
        // same way.
        if (currentPrice.equalsIgnoreCase("free")) {
            currentPrice = "0";

        }
        if (originalPrice.equalsIgnoreCase("free")) {
            originalPrice = "0";
        }

        // A price that is empty or "none" skips this whole block and leaves the price views as the
        // layout set them.
        if (!currentPrice.equals("") && !currentPrice.equalsIgnoreCase("none")) {

            // Paid program: the purchase button shows currency and current price, Poket It is
            // hidden, and mTxtPrice carries the struck-out original price. For example, current
            // "5", original "8" and currency "$" give a button "$ 5" and a struck " $ 8 ".
            if (!currentPrice.equalsIgnoreCase("0")) {
                String temp = currentPrice;
                mTxtPrice.setVisibility(View.VISIBLE);
                mTxtPrice.setText(" " + currency + " " + originalPrice + " ");

                // The flags are taken from mTxtOriginalPrice, which already has strike-through
                // from initializeLayout, so mTxtPrice is drawn struck out too.
                mTxtPrice.setPaintFlags(mTxtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mButtonPoketIt.setVisibility(View.GONE);
                mButtonPurchase.setVisibility(View.VISIBLE);
                mButtonPurchase.setText(currency + " " + currentPrice);
                mTxtOriginalPrice.setVisibility(View.GONE);

                // The struck original price is hidden when it is "0" or equals the current price.
                if (!originalPrice.equalsIgnoreCase("0")) {
                    mTxtPrice.setVisibility(View.VISIBLE);
                    if (originalPrice.equals(temp)) {
                        mTxtPrice.setVisibility(View.GONE);
                    } else {
                        mTxtPrice.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTxtPrice.setVisibility(View.GONE);
                }
            } else {
                // Zero-price program: the "Free" text is at once replaced by the require_points
                // string filled with pointsDescriptions, and Poket It replaces the purchase
                // button.
                String temp = currentPrice;
                mTxtPrice.setVisibility(View.VISIBLE);
                mTxtPrice.setText("Free");

                mTxtPrice.setText(getString(R.string.require_points,pointsDescriptions));

                mButtonPoketIt.setVisibility(View.VISIBLE);
                mButtonPurchase.setVisibility(View.GONE);

                // A non-zero original price shows struck out beside the points text. For example,
                // original "12" with currency "$" shows " $ 12 ".
                if (!originalPrice.equalsIgnoreCase("0")) {
                    mTxtOriginalPrice.setVisibility(View.VISIBLE);
                    mTxtOriginalPrice.setText(" " + currency + " " + originalPrice + " ");
                    if (originalPrice.equals(temp)) {
                        mTxtOriginalPrice.setVisibility(View.GONE);
                    } else {
                        mTxtOriginalPrice.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTxtOriginalPrice.setVisibility(View.GONE);
                }
            }
        }

        // For any program type other than 3, the local Program table decides the buttons. With no
        // row for this consumer and program, the Poket It area shows; otherwise the poketed button
        // shows. Type 3 always shows the Poket It area.
        if (browseProgramDetails.getProgramType() != 3) {
            System.out.println("Program id " + browseProgramDetails.getProgramID());
            // When the program ID is empty, null or "none", neither button branch runs and both
            // keep their layout visibility.
            if (!Module.checkEmptyNullNone(browseProgramDetails.getProgramID())) {
                // The consumer ID is joined with an empty string to turn it into a String query
                // argument.
                if (Program.findWithQuery(Program.class, "Select * from Program where consumer_id = ? AND program_id = ?", Module.globalLoginConsumerId + "", browseProgramDetails.getProgramID()).isEmpty()) {
                    mLayoutPoketItActive.setVisibility(View.VISIBLE);
                    mButtonPoketed.setVisibility(View.GONE);
                } else {
                    mLayoutPoketItActive.setVisibility(View.GONE);
                    mButtonPoketed.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLayoutPoketItActive.setVisibility(View.VISIBLE);
            mButtonPoketed.setVisibility(View.GONE);
        }


        // The whole rewards section is hidden when the response has no rewards.
        if (rewardsAdapter.getCount() < 1) {
            mLayoutRewards.setVisibility(View.GONE);
        }
        mLabelCustomerService.setVisibility(View.GONE);
        mTxtCustomerService.setVisibility(View.GONE);
        // Runs last so its section states override the visibilities set above.
        expandLayoutOption();
    }

    /**
     * INVISIBLE keeps the space of each More/Less label while hiding it. The flags are then fixed
     * so benefits and terms start open and the other sections start closed, and each section is
     * brought in line with its flag.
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

        mLabelBenefitsMore.setText("Less");
        mImgBenefitsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
        mLayoutBenefitsContent.setVisibility(View.VISIBLE);

        // With rewardsMoreStatus just set to false, this takes the collapse branch; the expand
        // branch repeats the delayed height calculation from the rewards click handler.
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
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mLayoutRewardsContent.getLayoutParams();
                    params.height = ((Module.REWARDSHEIGHT / 2) + mLayoutRewardsContent.getDividerHeight()) * rewardsAdapter.getCount();
                    mLayoutRewardsContent.setLayoutParams(params);
                }
            }, 500);
        }
        if (!termsMoreStatus) {
            mLabelTermsMore.setText("More");
            mImgTermsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
            mLayoutTermsContent.setVisibility(View.GONE);
        } else {
            mLabelTermsMore.setText("Less");
            mImgTermsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
            mLayoutTermsContent.setVisibility(View.VISIBLE);
        }

        if (!merchantInfoMoreStatus) {
            mLabelMerchantInfoMore.setText("More");
            mImgMerchantInfoMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
            mLayoutMerchantInfoContent.setVisibility(View.GONE);
        } else {
            mLabelMerchantInfoMore.setText("Less");
            mImgMerchantInfoMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
            mLayoutMerchantInfoContent.setVisibility(View.VISIBLE);

            // Reads only the first gallery URL, so the list must hold at least one entry when this
            // branch runs.
            if (!browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().get(0).equals("none")) {
                Module.debug(EnableThisLog, TAG, "Gallery" + browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().toString());
                if (!galleryApplied) {
                    galleryImage = loadImage(browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs());
                }
                if (galleryImage.size() > 0) {
                    galleryApplied = true;
                    mImgMerchantGallery.setImageBitmap(galleryImage.get(0));
                }
            }
            // An empty first gallery URL hides the gallery image view.
            if (browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().get(0).equals("")) {
                mImgMerchantGallery.setVisibility(View.GONE);
            }

        }

        // The participating-outlet header label, icon and content are all set to GONE before the
        // flag check, so the section's header controls stay hidden.
        mLabelParticipatingOutletMore.setVisibility(View.GONE);
        mImgParticipatingOutletMore.setVisibility(View.GONE);
        mLayoutParticipatingOutletContent.setVisibility(View.GONE);
        if (!participatingOutletMoreStatus) {
            mLabelParticipatingOutletMore.setText("More");
            mImgParticipatingOutletMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
            mLayoutParticipatingOutletContent.setVisibility(View.GONE);
        } else {
            mLabelParticipatingOutletMore.setText("Less");
            mImgParticipatingOutletMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
            mLayoutParticipatingOutletContent.setVisibility(View.VISIBLE);
            Module.PARTICIPATINGHEIGHT = 0;
            Module.debug(EnableThisLog, TAG, "participatingOutletAdapter.getCount() : " + participatingOutletAdapter.getCount());
            mLayoutParticipatingOutletContent.postDelayed(() -> {
                Module.debug(EnableThisLog, TAG, "Module.PARTICIPATINGHEIGHT : " + Module.PARTICIPATINGHEIGHT);
                ViewGroup.LayoutParams params = mLayoutParticipatingOutletContent.getLayoutParams();
                // Same sizing as the rewards list, using PARTICIPATINGHEIGHT. For example, 200,
                // divider 1 and 4 outlets give (100 + 1) * 4 = 404 pixels.
                params.height = ((Module.PARTICIPATINGHEIGHT / 2) + mLayoutParticipatingOutletContent.getDividerHeight()) * participatingOutletAdapter.getCount();
                mLayoutParticipatingOutletContent.setLayoutParams(params);
            }, 500);
        }
        if (!reviewsMoreStatus) {
            mLabelReviewsMore.setText("More");
            mImgReviewsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
            mLayoutReviewsContent.setVisibility(View.GONE);
        } else {
            mLabelReviewsMore.setText("Less");
            mImgReviewsMore.setImageDrawable(getResources().getDrawable(R.drawable.ic_less));
            mLayoutReviewsContent.setVisibility(View.VISIBLE);
            // Same row-by-row measuring as the reviews click handler.
            int totalHeight = 0;
            for (int i = 0; i < reviewAdapter.getCount(); i++) {
                View listItem = reviewAdapter.getView(i, null, mListViewReviews);
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = mListViewReviews.getLayoutParams();
            params.height = totalHeight;
            mListViewReviews.setLayoutParams(params);
        }
        // The whole reviews section is hidden after its inner state is set, so its header and list
        // do not show.
        mLayoutReview.setVisibility(View.GONE);
    }

    /**
     * Sends an ACTION_SEND intent of type text/plain with the address in the EXTRA_EMAIL array and
     * opens it through a chooser. A toast covers the case where no app can handle it.
     */
    private void emailMerchant(String CustServEml) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{CustServEml});
        try {
            // the user can choose the email client
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // cannot send email for some reason
            Toast.makeText(BrowseDetailActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openMerchatWesbite(String website) {
        Intent goToWebsite = new Intent(Intent.ACTION_VIEW);
        if (!website.contains("http")) {
            website = "http://" + website;
        }
        goToWebsite.setData(Uri.parse(website));
        try {
            startActivity(goToWebsite);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BrowseDetailActivity.this, "There is no browser installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads each URL one at a time and waits for every download before moving on. Returns
     * an empty list when there is no connection. A null bitmap is added as is, but a
     * download that throws adds nothing. The result lines up index for index with the URLs only
     * when no download threw.
     */
    private ArrayList<Bitmap> loadImage(ArrayList<String> urls) {
        ArrayList<Bitmap> bits = new ArrayList<>();
        Bitmap bit;
        // Checks connectivity once, before the loop, using the manager held in Module.
        if (!NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
            Module.debug(EnableThisLog, TAG, "No Inet");
            return bits;
        }
        for (int i = 0; i < urls.size(); i++) {
            Module.debug(EnableThisLog, TAG, "iurl" + urls.get(i));
            ListImageAsyncTask listImageAsyncTask = new ListImageAsyncTask();
            // Each download runs on its own task, and get() waits for it before the next one
            // starts.
            listImageAsyncTask.execute(urls.get(i));
            try {
                bit = listImageAsyncTask.get();
                bits.add(bit);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return bits;
    }

    /**
     * Records the index before drawing so the arrow handlers step from it. A null bitmap shows the
     * placeholder drawable; any other bitmap goes through
     * ImageUtilities.getRoundedCornerBitmapwithborder with 25 and 5 first. The index must be below
     * programImage's size.
     */
    private void applyProgramPicture(int index) {
        currentProgramImage = index;
        if (programImage.get(index) != null) {
            Bitmap outputImage = ImageUtilities.getRoundedCornerBitmapwithborder(programImage.get(index), 25, 5);
            mImgProgram.setImageBitmap(outputImage);
        } else {
            mImgProgram.setImageDrawable(getResources().getDrawable(R.drawable.img_placeholder_programimg));
        }
    }

    /**
     * Uses the same index for galleryImage and the gallery URL list, which agree only when every
     * download succeeded. A null bitmap or an empty URL at that index hides the gallery image and
     * both arrows; otherwise the bitmap is shown.
     */
    private void applyGalleryPicture(int index) {
        currentGalleryImage = index;
        if (galleryImage.get(index) != null) {
            if (browseProgramDetails.getMerchantDetails().getMerchantGalleryURLs().get(index).equals("")) {
                mImgMerchantGallery.setVisibility(View.GONE);
                mButtonGalleryLeftArrow.setVisibility(View.GONE);
                mButtonGalleryRightArrow.setVisibility(View.GONE);

            } else {
                mImgMerchantGallery.setImageBitmap(galleryImage.get(index));
            }
        } else {
            mImgMerchantGallery.setVisibility(View.GONE);
            mButtonGalleryLeftArrow.setVisibility(View.GONE);
            mButtonGalleryRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Starts PoketItAction with the program, type, outlet and country index, plus the fixed
     * arguments shown. Both callbacks enable the button again and write the message into the
     * launching intent. Both set RESULT_OK and finish, so the caller tells success from failure by
     * extra_message_type and by which message key is present.
     */
    protected void poketIt(View view, Context ctx, int globalCountryIndex, String programID, int programType, String outletID) {

        new PoketItAction(ctx, 2, globalCountryIndex, 1, programID, programType, outletID, 16, "0",false).setCallbackListener(new PoketItAction.Callback() {
            @Override
            public void onSuccess(String message) {
                view.setEnabled(true);


                Intent intent = getIntent();
                intent.putExtra("extra_success_message", message);
                intent.putExtra("extra_message_type", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String message) {
                view.setEnabled(true);

                Intent intent = getIntent();
                intent.putExtra("extra_error_message", message);
                intent.putExtra("extra_message_type", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Builds a one-button dialog titled with the notification string; its OK button only dismisses
     * it.
     */
    private void showAlert(String message){
        AlertDialog.Builder builder =new AlertDialog.Builder(BrowseDetailActivity.this);
        builder.setTitle(getString(R.string.notification));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.text_ok, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
}
