// Stand-in for Google Analytics (GoogleAnalytics): sends nothing,
// logs what it is given under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        // The context is ignored.
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** In seconds. */
    public void setLocalDispatchPeriod(int seconds) {
        Log.i("GoogleAnalytics", "dispatch period " + seconds);
    }

    public Tracker newTracker(String trackingId) {
        Log.i("GoogleAnalytics", "tracker " + trackingId);
        return new Tracker(trackingId);
    }
}
