package com.mobile.apnakhata.second;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mobile.apnakhata.R;

import x1.c_2;

public class district2Fragment_ViewBinding implements Unbinder {
  private district2Fragment target;

  public district2Fragment_ViewBinding(district2Fragment target, View source) {
    this.target = target;

    target.categoryList = c_2.c(source, R.id.category_list, "field 'categoryList'", RecyclerView.class);
  }
}
