package utils;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads one interstitial from each ad SDK and hands out whichever is ready.
 */
public class InterstitialAdHelper {

    private final Context context;
    private final InterstitialAdListener listener;
    private g3.a_2 interstitialAd;
    private InterstitialAd facebookAd;

    public InterstitialAdHelper(Context context, InterstitialAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd() {
        g3.a_2.load(context, "interstitial", new g3.a_2.LoadCallback() {
            @Override
            public void onLoaded(g3.a_2 ad) {
                interstitialAd = ad;
            }

            @Override
            public void onFailed(w2.a_2 error) {
                interstitialAd = null;
            }
        });
        facebookAd = new InterstitialAd(context, "interstitial");
        facebookAd.setAdListener(listener);
        facebookAd.loadAd();
    }

    public g3.a_2 getInterstitialAd() {
        return interstitialAd;
    }

    public InterstitialAd getFacebookInterstitialAd() {
        return facebookAd;
    }

    public void onAdShown() {
        interstitialAd = null;
    }

    public void handleLoadError() {
        facebookAd = null;
    }
}
