package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception thrown when the services are not on the device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
