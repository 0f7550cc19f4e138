// Stand-in for the Facebook Audience Network banner AdView (the SDK is not built here); it never
// fills, so, like an unfilled banner, it stays an empty container that takes no room.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId) {
        super(context);
    }

    /**
     * Loads nothing here; the SDK's loadAd requests a banner and fills this view.
     */
    public void loadAd() {
    }
}
