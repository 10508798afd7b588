package org.cocos2dx.lua;

import android.content.Context;

/**
 * Lazily created singleton that keeps the context passed to initialGoogleAdsMgr.
 */
public class GarsatorGoogleAdsMgr {

    private static GarsatorGoogleAdsMgr mInstance; 
    private Context mContext;

    public static GarsatorGoogleAdsMgr getInstance(){
        if(mInstance == null){
            mInstance = new GarsatorGoogleAdsMgr();
        }
        return mInstance;
    }

    void initialGoogleAdsMgr(Context context){
        mContext = context;
    }

    void createAndLoadGoogleAdsRewarded(){
    }

    void showGoogleAdsRewardedVideo(){
    }
}
