package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's load callback of a rewarded ad.
 */
public abstract class RewardedAdLoadCallback {
    /**
     * Abstract here; in the Google Mobile Ads SDK both methods are empty defaults.
     */
    public abstract void onAdLoaded(RewardedAd rewardedAd);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
