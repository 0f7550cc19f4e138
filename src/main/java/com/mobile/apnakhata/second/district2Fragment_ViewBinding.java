/*
 * Binding helper that ButterKnife.bind(this, view) uses for district2Fragment: it finds
 * category_list in the inflated view and assigns it to categoryList, and unbind clears it,
 * throwing if called twice.
 */
package com.mobile.apnakhata.second;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.apnakhata.R;

public class district2Fragment_ViewBinding implements Unbinder {
  private district2Fragment target;

  public district2Fragment_ViewBinding(district2Fragment target, View source) {
    this.target = target;

    target.categoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    district2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryList = null;
  }
}
