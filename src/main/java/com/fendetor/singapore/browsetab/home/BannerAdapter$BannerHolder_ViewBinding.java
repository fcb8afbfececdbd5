/*
 * Binds a banner row's image and title views from the row's item view into the holder's fields,
 * clears them on unbind, and throws if unbind is repeated.
 */
package com.fendetor.singapore.browsetab.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendetor.singapore.R;

public class BannerAdapter$BannerHolder_ViewBinding implements Unbinder {
  private BannerAdapter.BannerHolder target;

  /**
   * Lookups search only the given row view, so both ids must exist in the inflated item layout.
   */
  public BannerAdapter$BannerHolder_ViewBinding(BannerAdapter.BannerHolder target, View source) {
    this.target = target;

    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BannerAdapter.BannerHolder target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBanner = null;
    target.tvTitle = null;
  }
}
