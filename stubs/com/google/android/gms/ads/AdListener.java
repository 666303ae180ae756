// Stand-in for the Google Mobile Ads SDK, an ad service that is not served here. See README.
package com.google.android.gms.ads;

/**
 * Only two callbacks; the SDK's AdListener also has onAdOpened, onAdClosed and onAdClicked.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
