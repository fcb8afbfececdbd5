/*
 * Binds BanersFragment's two views: the constructor looks each up by id and fails if it is missing
 * or of the wrong type, and unbind nulls them.
 */
package com.fendetor.singapore.tabbar;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendetor.singapore.R;

public class BanersFragment_ViewBinding implements Unbinder {
  private BanersFragment target;

  public BanersFragment_ViewBinding(BanersFragment target, View source) {
    this.target = target;

    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BanersFragment target = this.target;
    // A second unbind throws, since the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.recyclerView = null;
  }
}
