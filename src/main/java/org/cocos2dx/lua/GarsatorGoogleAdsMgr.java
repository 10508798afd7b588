/*
 * Loads and shows Google Mobile Ads rewarded ads. Each result is reported as JSON with
 * sdkAdsResult and sdkAdsErrorCode through GarsatorAppActivity.sendHandlerMsg, on
 * MESSAGE_GOOGLE_ADS_LOAD or MESSAGE_GOOGLE_ADS_SHOW. initialGoogleAdsMgr must set the context
 * first. createAndLoadGoogleAdsRewarded stores the loaded ad in mRewardedAd, and
 * showGoogleAdsRewardedVideo takes that ad out, so each successful load allows one show.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GarsatorConstants.GOOGLE_ADS_REWARDED_UNIT_ID;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GOOGLE_ADS_LOAD;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GOOGLE_ADS_SHOW;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GarsatorGoogleAdsMgr {

    private static GarsatorGoogleAdsMgr mInstance; 
    private Context mContext;
    private RewardedAd mRewardedAd;

    public static GarsatorGoogleAdsMgr getInstance(){
        if(mInstance == null){
            mInstance = new GarsatorGoogleAdsMgr();
        }
        return mInstance;
    }

    void initialGoogleAdsMgr(Context context){
        mContext = context;
    }

    /**
     * A successful load replaces any ad already held. A failed load clears it, so a later show
     * reports NO_AD_LOADED.
     */
    void createAndLoadGoogleAdsRewarded(){
        RewardedAd.load(mContext, GOOGLE_ADS_REWARDED_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                adsResult("ANDROID_SDK_ADS_LOAD_SUCCESS", "", MESSAGE_GOOGLE_ADS_LOAD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mRewardedAd = null;
                adsResult("ANDROID_SDK_ADS_LOAD_FAIL", String.valueOf(loadAdError.getCode()), MESSAGE_GOOGLE_ADS_LOAD);
            }
        });
    }

    /**
     * A loaded ad is shown once; the answer says whether its reward was earned before it closed.
     */
    void showGoogleAdsRewardedVideo(){
        if (mRewardedAd == null) {
            adsResult("ANDROID_SDK_ADS_SHOW_FAIL", "NO_AD_LOADED", MESSAGE_GOOGLE_ADS_SHOW);
            return;
        }
        // A one-element array is used because the reward lambda can only capture an effectively
        // final variable. The reward callback sets the flag, and the dismiss callback reads it.
        final boolean[] rewarded = {false};
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adsResult(rewarded[0] ? "ANDROID_SDK_ADS_SHOW_REWARDED" : "ANDROID_SDK_ADS_SHOW_NOT_REWARDED", "", MESSAGE_GOOGLE_ADS_SHOW);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adsResult("ANDROID_SDK_ADS_SHOW_FAIL", String.valueOf(adError.getCode()), MESSAGE_GOOGLE_ADS_SHOW);
            }
        });
        RewardedAd shownAd = mRewardedAd;
        // The field is cleared before showing, so another show call gets NO_AD_LOADED until a new
        // load completes.
        mRewardedAd = null;
        // The stored context must be an Activity for this cast to succeed.
        shownAd.show((Activity) mContext, rewardItem -> rewarded[0] = true);
    }

    /**
     * Success results pass "" as the error code, so the key is present in every payload.
     */
    private void adsResult(String result, String errorCode, int what){
        try {
            JSONObject obj = new JSONObject();
            obj.put("sdkAdsResult", result);
            obj.put("sdkAdsErrorCode", errorCode);
            GarsatorAppActivity.sendHandlerMsg(obj.toString(), what);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
