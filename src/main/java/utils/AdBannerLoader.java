/*
 * Each load creates a fresh com.facebook.ads banner, makes it the container's only child, and then
 * requests its ad.
 */
package utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

/**
 * Puts a banner ad into the given container.
 */
public class AdBannerLoader {

    private final Context context;
    private final LinearLayout container;

    public AdBannerLoader(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    public void load() {
        AdView banner = new AdView(context, "banner");
        // Clearing first keeps repeated load calls from stacking banners in the container.
        container.removeAllViews();
        container.addView(banner);
        banner.loadAd();
    }
}
