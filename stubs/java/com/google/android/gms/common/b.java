// Stand-in for Play services' availability check (GoogleApiAvailability, ProGuard name common.b):
// always reports the services available.
package com.google.android.gms.common;

import android.content.Context;

public class b {
    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    /** isGooglePlayServicesAvailable: 0 means available. */
    public int a(Context context) {
        return 0;
    }
}
