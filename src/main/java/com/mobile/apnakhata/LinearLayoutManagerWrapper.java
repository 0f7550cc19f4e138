/*
 * Passes its constructor arguments straight to LinearLayoutManager and changes one answer;
 * NameListFragment gives every selection list this manager.
 */
package com.mobile.apnakhata;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager with predictive item animations turned off.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the extra pre-layout pass that predictive item
        // animations need, so item changes use simple animations.
        return false;
    }
}
