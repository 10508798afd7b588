package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception for services that the user could repair; the
 * stand-ins never find them in that state.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
