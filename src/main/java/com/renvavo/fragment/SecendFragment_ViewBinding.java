/*
 * Sets SecendFragment's recycrview from the view with id recycrview, and sets it back to null on
 * unbind; it is the Unbinder that ButterKnife.bind returns.
 */
package com.renvavo.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvavo.R;

public class SecendFragment_ViewBinding implements Unbinder {
  private SecendFragment target;

  public SecendFragment_ViewBinding(SecendFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with that id or the view is not a RecyclerView.
    target.recycrview = Utils.findRequiredViewAsType(source, R.id.recycrview, "field 'recycrview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SecendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycrview = null;
  }
}
