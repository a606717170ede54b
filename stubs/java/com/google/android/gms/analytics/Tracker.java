// Stand-in for the Google Analytics Tracker (its flags a, b and c under their ProGuard names):
// sends nothing, logs what it is given under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
        Log.i("GoogleAnalytics", trackingId + " flag a " + enabled);
    }

    public void b(boolean enabled) {
        Log.i("GoogleAnalytics", trackingId + " flag b " + enabled);
    }

    public void c(boolean enabled) {
        Log.i("GoogleAnalytics", trackingId + " flag c " + enabled);
    }

    public void setScreenName(String screenName) {
        Log.i("GoogleAnalytics", trackingId + " screen " + screenName);
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", trackingId + " send " + hit);
    }
}
