// Stand-in for the Google Mobile Ads SDK's AdError (the SDK is not built here; its ads never fill).
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK's AdError, which carries a code, a message and a domain.
 */
public class AdError {
}
