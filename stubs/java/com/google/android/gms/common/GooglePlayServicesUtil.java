// Stand-in for Google Play services (not rebuilt here): always reports the services as available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** 0 means success. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
