/*
 * Holds one interstitial from each ad SDK. loadAd starts both loads. The gms result arrives
 * through its callback into interstitialAd, while the com.facebook.ads ad object is kept from the
 * start and reports through the caller's listener. Callers take an ad through the getters, then
 * call onAdShown after the gms ad is used or handleLoadError when the other one fails.
 */
package utils;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads one interstitial from each ad SDK and hands out whichever is ready.
 */
public class InterstitialAdHelper {

    private final Context context;
    private final InterstitialAdListener listener;
    /**
     * Null until its load succeeds, and null again after a failed load or after onAdShown.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Assigned as soon as loadAd runs, before its ad has loaded, so a non-null value does not mean
     * the ad is ready.
     */
    private InterstitialAd facebookAd;

    public InterstitialAdHelper(Context context, InterstitialAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd() {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, "interstitial", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                // A later successful load replaces any earlier ad.
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
        // A new ad object on each loadAd replaces the previous one.
        facebookAd = new InterstitialAd(context, "interstitial");
        facebookAd.setAdListener(listener);
        facebookAd.loadAd();
    }

    public com.google.android.gms.ads.interstitial.InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public InterstitialAd getFacebookInterstitialAd() {
        return facebookAd;
    }

    public void onAdShown() {
        // Clears the gms ad after it is shown, since one interstitial object is shown once.
        interstitialAd = null;
    }

    public void handleLoadError() {
        // After this, getFacebookInterstitialAd returns null until the next loadAd.
        facebookAd = null;
    }
}
