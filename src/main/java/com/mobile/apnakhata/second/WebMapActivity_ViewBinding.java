package com.mobile.apnakhata.second;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.apnakhata.R;

import x1.c_2;

public class WebMapActivity_ViewBinding implements Unbinder {
  private WebMapActivity target;

  public WebMapActivity_ViewBinding(WebMapActivity target, View source) {
    this.target = target;

    target.webview = c_2.c(source, R.id.webview, "field 'webview'", WebView.class);
    target.fab = c_2.c(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.adView = c_2.c(source, R.id.adView, "field 'adView'", LinearLayout.class);
  }
}
