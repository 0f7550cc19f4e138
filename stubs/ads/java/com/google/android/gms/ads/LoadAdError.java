// Stand-in for the Google Mobile Ads SDK's LoadAdError (the SDK is not built here; its ads never fill).
package com.google.android.gms.ads;

/**
 * Adds nothing here; the SDK's LoadAdError also exposes getResponseInfo().
 */
public class LoadAdError extends AdError {
}
