/*
 * Shows the details of the program held in Module.SELECTEDPROGRAM: its image, title, run number,
 * expiry, benefits, terms, and an optional logo and card title. onCreateView inflates the layout
 * and calls initializeLayout, which binds the views, fills them through applyContentData and then
 * wires the More/Less toggles. newInstance passes no arguments, so Module.SELECTEDPROGRAM must be
 * set before the view is created. The benefits and terms sections each keep a boolean that the
 * toggle flips on every click.
 */
package com.fendetor.singapore.wallet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Program;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class WalletProgramDetailsFragment extends Fragment {

    private View rootView;
    private Context context;

    private ImageView mImgProgram;
    private TextView mTxtProgramName;
    protected ImageView mImgSmallLogo;
    protected TextView mTxtCardTitle;

    private LinearLayout mLayoutProgramInfoContent;
    private TextView mLabelExpiry;
    private TextView mTxtExpiry;

    private RelativeLayout mButtonBenefitsMore;
    private TextView mLabelBenefitsMore;
    private TextView mTxtVoucherRunNo;
    private ImageView mImgBenefitsMore;
    private LinearLayout mLayoutBenefitsContent;
    private TextView mTxtBenefits;

    private RelativeLayout mButtonTermsMore;
    private TextView mLabelTermsMore;
    private ImageView mImgTermsMore;
    private LinearLayout mLayoutTermsContent;
    private TextView mTxtTerms;

    public WalletProgramDetailsFragment() {
    }


    /**
     * Takes no arguments; content is read from shared static state when the view is built.
     */
    public static WalletProgramDetailsFragment newInstance() {
        WalletProgramDetailsFragment fragment = new WalletProgramDetailsFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_wallet_program_detail, container, false);
        context = rootView.getContext();

        initializeLayout();

        return rootView;
    }


    /**
     * True means the section counts as expanded, so the next click collapses it.
     */
    private boolean benefitsMoreStatus = true;
    private boolean termsMoreStatus = false;
    private boolean merchantInfoMoreStatus = false;
    private boolean participatingOutletMoreStatus = false;
    private boolean reviewsMoreStatus = false;
    private void initializeLayout(){
        // The flags are reset on every view creation. termsMoreStatus becomes true here even
        // though its field starts false, so the first click on either section collapses it.
        benefitsMoreStatus = true;
        termsMoreStatus = true;
        merchantInfoMoreStatus = false;
        participatingOutletMoreStatus = false;
        reviewsMoreStatus = false;

        mImgProgram = (ImageView) rootView.findViewById(R.id.imgProgram);
        mTxtProgramName = (TextView) rootView.findViewById(R.id.txtProgramName);
        mLayoutProgramInfoContent = (LinearLayout) rootView.findViewById(R.id.layoutProgramInfoContent);
        mLabelExpiry = (TextView) rootView.findViewById(R.id.labelExpiry);
        mTxtExpiry = (TextView) rootView.findViewById(R.id.txtExpiry);
        mButtonBenefitsMore = (RelativeLayout) rootView.findViewById(R.id.buttonBenefitsMore);
        mLabelBenefitsMore = (TextView) rootView.findViewById(R.id.labelBenefitsMore);
        mTxtVoucherRunNo = (TextView) rootView.findViewById(R.id.vouherRunNo);
        mImgBenefitsMore = (ImageView) rootView.findViewById(R.id.imgBenefitsMore);
        mLayoutBenefitsContent = (LinearLayout) rootView.findViewById(R.id.layoutBenefitsContent);
        mTxtBenefits = (TextView) rootView.findViewById(R.id.txtBenefits);
        mButtonTermsMore = (RelativeLayout) rootView.findViewById(R.id.buttonTermsMore);
        mLabelTermsMore = (TextView) rootView.findViewById(R.id.labelTermsMore);
        mImgTermsMore = (ImageView) rootView.findViewById(R.id.imgTermsMore);
        mLayoutTermsContent = (LinearLayout) rootView.findViewById(R.id.layoutTermsContent);
        mTxtCardTitle = (TextView) rootView.findViewById(R.id.txtCardTitle);
        // The card title and small logo start hidden; applyContentData shows them only when the
        // program's display flags are "1".
        mTxtCardTitle.setVisibility(View.GONE);
        mImgSmallLogo = (ImageView) rootView.findViewById(R.id.imgSmallLogo);
        mImgSmallLogo.setVisibility(View.GONE);
        mTxtTerms = (TextView) rootView.findViewById(R.id.txtTerms);

        applyContentData();

        mButtonBenefitsMore.setOnClickListener(view -> {

            // Example: with status true, the label becomes "More", the icon becomes ic_more and
            // the content goes GONE. The status then flips to false, so the next click expands the
            // section again.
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

        // Same toggle as benefits, driven by its own flag.
        mButtonTermsMore.setOnClickListener(view -> {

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
    }


    private void applyContentData(){
        Program prog = Module.SELECTEDPROGRAM;
        // A background URL of "none" (after trimming) skips loading, leaving the image view as
        // laid out. Any other URL is drawn with a corner radius of 20 and no margin.
        if (!prog.getProgramBackgroundImgURL().trim().equals("none")) {
            Picasso.get()
                    .load(prog.getProgramBackgroundImgURL())
                    .transform(new RoundedCornersTransformation(20, 0))
                    .into(mImgProgram);
        }

        mTxtProgramName.setText(prog.getProgramTitle());
        // Shows the text_no string and a space, then the program ID and serial number joined by a
        // hyphen. For example, ID 12 and serial 5 give "<text_no> 12-5".
        mTxtVoucherRunNo.setText(getString(R.string.text_no) + " " + prog.getProgramID() +"-"+ prog.getSerialNumber());
        // An expiry whose last four characters are "2099", such as "31/12/2099", is shown as
        // "Lifetime". The date string needs at least four characters for substring to succeed.
        if (Module.SELECTEDPROGRAM.getProgramExpiryDate().substring(Module.SELECTEDPROGRAM.getProgramExpiryDate().length()-4).equalsIgnoreCase("2099")) {
            mTxtExpiry.setText("Lifetime");
        } else {
            mTxtExpiry.setText(Module.SELECTEDPROGRAM.getProgramExpiryDate());
        }


        mTxtBenefits.setText(prog.getBenefits());
        mTxtTerms.setText(prog.getTnc());

        // Reset to 0 each time content is applied.
        Module.PARTICIPATINGHEIGHT = 0;

        Log.e("merchantUrl",String.valueOf(Module.SELECTEDPROGRAM.getMerchantLogoURL()));
        // When Module.checkEmptyNullNone rejects the merchant logo URL, the logo keeps the GONE
        // state set in initializeLayout.
        if (!Module.checkEmptyNullNone(Module.SELECTEDPROGRAM.getMerchantLogoURL())) {
            // This flag is compared without trimming, unlike the title flag below.
            if (Module.SELECTEDPROGRAM.getDisplayLogoFlag().equalsIgnoreCase("1")) {
                mImgSmallLogo.setVisibility(View.VISIBLE);
                // Picasso combines the repeated policy calls, so the logo bypasses both the memory
                // and the HTTP cache for reading and writing and is fetched again each time.
                Picasso.get()
                        .load(Module.SELECTEDPROGRAM.getMerchantLogoURL())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .into(mImgSmallLogo);
            } else {
                mImgSmallLogo.setVisibility(View.GONE);
            }
        }

        // The flag is trimmed before comparing; any value other than "1" leaves the card title
        // hidden.
        if (Module.SELECTEDPROGRAM.getDisplayTitleFlag().trim().equalsIgnoreCase("1")) {
            mTxtCardTitle.setVisibility(View.VISIBLE);
            String titleStr = Module.SELECTEDPROGRAM.getProgramTitle();
            mTxtCardTitle.setText(titleStr);
        }
    }
}
