// Stand-in for the Facebook Audience Network banner AdView (the SDK is not built here); it never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId) {
        super(context);
    }

    public void loadAd() {
    }
}
