package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (not served here): the stand-in Play
 * services are always present.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
