package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's error: its code.
 */
public class AdError {
    private final int code;

    /**
     * Takes only a code; the Google Mobile Ads SDK's error also carries a message and a domain.
     */
    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
