/*
 * Binds the program-details activity's view fields by looking up each one by resource id within a
 * source view, and sets them all back to null on unbind. The one-argument constructor passes the
 * window's decor view as that source and delegates to the two-argument one, which does the lookups
 * in a fixed order. Each lookup uses Utils.findRequiredViewAsType, whose description string names
 * the field in the exception raised when the view is absent or of another type. unbind can succeed
 * once per binding; a second call throws.
 */
package com.fendetor.singapore.browsetab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fendetor.singapore.R;

public class BrowseProgramDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private BrowseProgramDetailsActivity target;

  public BrowseProgramDetailsActivity_ViewBinding(BrowseProgramDetailsActivity target) {
    // The decor view covers the whole window, so the activity's content view must already be set
    // before this runs, otherwise the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public BrowseProgramDetailsActivity_ViewBinding(BrowseProgramDetailsActivity target,
      View source) {
    // Stored before the lookups, but if any lookup throws, the constructor fails and no binder is
    // returned to the caller.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTxtActivityTitle = Utils.findRequiredViewAsType(source, R.id.txtActivityTitle, "field 'mTxtActivityTitle'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mTxtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'mTxtPrice'", TextView.class);
    target.mButtonPoketIt = Utils.findRequiredViewAsType(source, R.id.buttonPoketIt, "field 'mButtonPoketIt'", Button.class);
    target.mButtonPurchase = Utils.findRequiredViewAsType(source, R.id.buttonPurchase, "field 'mButtonPurchase'", Button.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    // The program image must be a RoundedImageView in the layout, not just any ImageView, or the
    // typed lookup fails.
    target.mImgProgram = Utils.findRequiredViewAsType(source, R.id.imgProgram, "field 'mImgProgram'", RoundedImageView.class);
    target.mButtonLeftArrow = Utils.findRequiredViewAsType(source, R.id.buttonLeftArrow, "field 'mButtonLeftArrow'", ImageView.class);
    target.mButtonRightArrow = Utils.findRequiredViewAsType(source, R.id.buttonRightArrow, "field 'mButtonRightArrow'", ImageView.class);
    target.mTxtProgramName = Utils.findRequiredViewAsType(source, R.id.txtProgramName, "field 'mTxtProgramName'", TextView.class);
    target.mTxtExpiry = Utils.findRequiredViewAsType(source, R.id.txtExpiry, "field 'mTxtExpiry'", TextView.class);
    target.mImgBenefitsMore = Utils.findRequiredViewAsType(source, R.id.imgBenefitsMore, "field 'mImgBenefitsMore'", ImageView.class);
    target.mLayoutBenefitsContent = Utils.findRequiredViewAsType(source, R.id.layoutBenefitsContent, "field 'mLayoutBenefitsContent'", LinearLayout.class);
    target.mTxtBenefits = Utils.findRequiredViewAsType(source, R.id.txtBenefits, "field 'mTxtBenefits'", TextView.class);
    target.mImgTermsMore = Utils.findRequiredViewAsType(source, R.id.imgTermsMore, "field 'mImgTermsMore'", ImageView.class);
    target.mLayoutTermsContent = Utils.findRequiredViewAsType(source, R.id.layoutTermsContent, "field 'mLayoutTermsContent'", LinearLayout.class);
    target.mTxtTerms = Utils.findRequiredViewAsType(source, R.id.txtTerms, "field 'mTxtTerms'", TextView.class);
    target.mImgParticipatingOutletMore = Utils.findRequiredViewAsType(source, R.id.imgParticipatingOutletMore, "field 'mImgParticipatingOutletMore'", ImageView.class);
    // The participating-outlet content is bound as a RecyclerView, unlike the benefits and terms
    // content, which are bound as LinearLayouts.
    target.mLayoutParticipatingOutletContent = Utils.findRequiredViewAsType(source, R.id.layoutParticipatingOutletContent, "field 'mLayoutParticipatingOutletContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared first, so a second unbind sees null and throws
    // instead of clearing the fields again.
    BrowseProgramDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to these views, and any later access to these
    // fields gets null.
    target.toolbar = null;
    target.mTxtActivityTitle = null;
    target.layoutContent = null;
    target.progressBar = null;
    target.mTxtPrice = null;
    target.mButtonPoketIt = null;
    target.mButtonPurchase = null;
    target.tvAlert = null;
    target.mImgProgram = null;
    target.mButtonLeftArrow = null;
    target.mButtonRightArrow = null;
    target.mTxtProgramName = null;
    target.mTxtExpiry = null;
    target.mImgBenefitsMore = null;
    target.mLayoutBenefitsContent = null;
    target.mTxtBenefits = null;
    target.mImgTermsMore = null;
    target.mLayoutTermsContent = null;
    target.mTxtTerms = null;
    target.mImgParticipatingOutletMore = null;
    target.mLayoutParticipatingOutletContent = null;
  }
}
