// Stand-in for the Facebook Audience Network Ad type (the SDK is not built here); its ads never fill.
package com.facebook.ads;

public interface Ad {
}
