/*
 * Binds MainActivity's views by id in the ButterKnife style. The constructor fills five view
 * fields of the activity and routes clicks on print2 to onViewClicked. unbind nulls those fields
 * and detaches the listener. The binding holds the activity from construction until unbind, and
 * unbind may run only once.
 */
package com.mobile.apnakhata;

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

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can still remove the click listener after target.print2 has been cleared.
   */
  private View viewPrint2;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or holds another view type;
    // the quoted text names the field in that error.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", LinearLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // print2 is looked up once and serves as both the field and the click source, so the listener
    // goes on the same view the field points to.
    view = Utils.findRequiredView(source, R.id.print2, "field 'print2' and method 'onViewClicked'");
    target.print2 = Utils.castView(view, R.id.print2, "field 'print2'", ImageView.class);
    viewPrint2 = view;
    // The debouncing listener ignores taps that come while an earlier tap is still being handled,
    // so a quick double tap reaches onViewClicked once.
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
    MainActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup on a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a retry after a failure part way through also reports the
    // bindings as cleared.
    this.target = null;

    target.adView = null;
    target.mainLayout = null;
    target.toolbar = null;
    target.fab = null;
    target.print2 = null;

    viewPrint2.setOnClickListener(null);
    viewPrint2 = null;
  }
}
