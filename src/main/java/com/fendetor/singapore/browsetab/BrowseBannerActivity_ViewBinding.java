/*
 * Fills and clears BrowseBannerActivity's toolbar and WebView fields for ButterKnife. Each view is
 * looked up by its id, and the lookup fails if the view is missing or has the wrong type.
 */
package com.fendetor.singapore.browsetab;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendetor.singapore.R;
import com.fendetor.singapore.utilities.webview.VideoEnabledWebView;

public class BrowseBannerActivity_ViewBinding implements Unbinder {
  private BrowseBannerActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public BrowseBannerActivity_ViewBinding(BrowseBannerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowseBannerActivity_ViewBinding(BrowseBannerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebViewforurl = Utils.findRequiredViewAsType(source, R.id.webViewforurl, "field 'mWebViewforurl'", VideoEnabledWebView.class);
  }

  /**
   * Clears both fields; a second call to unbind throws IllegalStateException.
   */
  @Override
  public void unbind() {
    BrowseBannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mWebViewforurl = null;
  }
}
