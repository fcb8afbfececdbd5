/*
 * Opens the program details screen. start packs the program, merchant and outlet ids, the program
 * name and type, and a download flag into an intent. onCreate sets the layout, binds the views
 * through ButterKnife and prints a line to standard output. onCreate neither reads the extras nor
 * assigns the state fields declared here, so those fields keep their initial values.
 */
package com.fendetor.singapore.browsetab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.BrowseProgram;
import com.fendetor.singapore.objects.ParticipatingOutlet;
import com.fendetor.singapore.utilities.adapter.OutletAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrowseProgramDetailsActivity extends AppCompatActivity {

    /**
     * Intent keys written by start. programType is stored as an int extra and isDownload as a
     * String extra.
     */
    private static final String EXTRA_PROGRAM_ID = "extra_program_id";
    private static final String EXTRA_MERCHANT_ID = "extra_merchant_id";
    private static final String EXTRA_OUTLET_ID = "extra_outlet_id";
    private static final String EXTRA_PROGRAM_NAME = "extra_program_name";
    private static final String EXTRA_PROGRAM_TYPE = "extra_program_type";
    private static final String EXTRA_IS_DOWNLOAD = "extra_is_download";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_alert)
    TextView tvAlert;

    @BindView(R.id.imgProgram)
    RoundedImageView mImgProgram;
    @BindView(R.id.buttonLeftArrow)
    ImageView mButtonLeftArrow;
    @BindView(R.id.buttonRightArrow)
    ImageView mButtonRightArrow;
    @BindView(R.id.txtProgramName)
    TextView mTxtProgramName;
    @BindView(R.id.txtPrice)
    TextView mTxtPrice;
    @BindView(R.id.txtExpiry)
    TextView mTxtExpiry;
    @BindView(R.id.txtBenefits)
    TextView mTxtBenefits;
    @BindView(R.id.imgBenefitsMore)
    ImageView mImgBenefitsMore;
    @BindView(R.id.layoutBenefitsContent)
    LinearLayout mLayoutBenefitsContent;
    @BindView(R.id.txtTerms)
    TextView mTxtTerms;
    @BindView(R.id.imgTermsMore)
    ImageView mImgTermsMore;
    @BindView(R.id.layoutTermsContent)
    LinearLayout mLayoutTermsContent;
    @BindView(R.id.txtActivityTitle)
    TextView mTxtActivityTitle;
    @BindView(R.id.imgParticipatingOutletMore)
    ImageView mImgParticipatingOutletMore;
    @BindView(R.id.layoutParticipatingOutletContent)
    RecyclerView mLayoutParticipatingOutletContent;
    @BindView(R.id.buttonPoketIt)
    Button mButtonPoketIt;
    @BindView(R.id.buttonPurchase)
    Button mButtonPurchase;
    @BindView(R.id.layoutContent)
    RelativeLayout layoutContent;

    private String programID;
    private String programName;
    private int programType;
    private String merchantID;
    private String outletID;

    private String merchantName1, programImageURL1;
    private BrowseProgram browseProgramDetails;
    private String isDownload;
    /**
     * Starts as an empty list. originalPrice and currentPrice start as empty strings,
     * benefitsMoreStatus starts true, the terms and outlet flags start false, and outlets,
     * currency and outletAdapter start null.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private int currentProgramImagePosition;
    private boolean benefitsMoreStatus = true;
    private boolean termsMoreStatus = false;
    private boolean participatingOutletMoreStatus = false;
    private String originalPrice = "", currentPrice = "";
    private List<ParticipatingOutlet> outlets;
    private String currency;
    private OutletAdapter outletAdapter;
    private boolean canClickArrow = false;

    private String programRewardsID;

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT sends any result this screen sets to the activity that started
     * the caller, not to the caller itself. For that to work, the caller must itself have been
     * started for a result and must launch this intent with plain startActivity.
     */
    public static Intent start(Context context, String programID, String merchantID, String outletID,
                               String programName, int programType, String isDownload){
        Intent intent = new Intent(context, BrowseProgramDetailsActivity.class);
        intent.putExtra(EXTRA_PROGRAM_ID, programID);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantID);
        intent.putExtra(EXTRA_OUTLET_ID, outletID);
        intent.putExtra(EXTRA_PROGRAM_NAME, programName);
        intent.putExtra(EXTRA_PROGRAM_TYPE, programType);
        intent.putExtra(EXTRA_IS_DOWNLOAD, isDownload);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_program_details);
        // Binding must come after setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        System.out.println("Browse page came ");
    }
}
