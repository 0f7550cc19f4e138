// Stand-in for the Facebook Audience Network AdError (the SDK is not built here); its ads never fill.
package com.facebook.ads;

/**
 * It has no getErrorCode() or getErrorMessage() here, unlike the SDK's AdError.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError();
}
