// Stand-in for Play services' availability check (GoogleApiAvailability):
// always reports the services available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** 0 means available. */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
