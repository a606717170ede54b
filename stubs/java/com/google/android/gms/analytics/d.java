// Stand-in for Google Analytics (GoogleAnalytics, ProGuard name analytics.d): sends nothing,
// logs what it is given under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class d {
    private static d instance;

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Sets the local dispatch period in seconds. */
    public void a(int seconds) {
        Log.i("GoogleAnalytics", "dispatch period " + seconds);
    }

    /** Returns a tracker for the tracking id. */
    public h a(String trackingId) {
        Log.i("GoogleAnalytics", "tracker " + trackingId);
        return new h(trackingId);
    }
}
