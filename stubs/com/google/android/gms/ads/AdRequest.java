package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request; the stand-in's ads need no targeting.
 */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
