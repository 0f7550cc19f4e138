// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (the SDK is not built here;
// its ads never fill, so nothing calls this).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
