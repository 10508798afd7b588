package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's callback of a full screen ad.
 */
public abstract class FullScreenContentCallback {
    /**
     * Both methods are abstract here, so a subclass must override both; in the Google Mobile Ads
     * SDK they are empty defaults.
     */
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);
}
