/*
 * Binds Main2Activity's views by id in the ButterKnife style. The constructor fills toolbar, fab,
 * adView, mainLayout and print2, and sends print2 clicks to onViewClicked. unbind clears those
 * fields and the listener. The binding keeps the activity until unbind, which may run only once.
 */
package com.mobile.apnakhata.second;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.apnakhata.R;

public class Main2Activity_ViewBinding implements Unbinder {
  private Main2Activity target;

  /**
   * Held separately so that unbind can detach the listener after the print2 field is nulled.
   */
  private View viewPrint2;

  public Main2Activity_ViewBinding(final Main2Activity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent or of another type; the quoted description
    // names the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", LinearLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", ConstraintLayout.class);
    // One lookup serves both the print2 field and the click wiring, so they refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.print2, "field 'print2' and method 'onViewClicked'");
    target.print2 = Utils.castView(view, R.id.print2, "field 'print2'", ImageView.class);
    viewPrint2 = view;
    // Debouncing drops taps that arrive while an earlier tap is still being processed, so
    // onViewClicked runs once for a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2Activity target = this.target;
    // Calling unbind twice throws instead of clearing an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.toolbar = null;
    target.fab = null;
    target.adView = null;
    target.mainLayout = null;
    target.print2 = null;

    viewPrint2.setOnClickListener(null);
    viewPrint2 = null;
  }
}
