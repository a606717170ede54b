// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads): no ad network here, so
// a load ends in onError (1001, no fill) on the main looper; logged under the tag "FacebookAds".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Has no destroy() or isAdLoaded(), both of which the SDK's InterstitialAd offers.
 */
public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "interstitial " + placementId + " load: no fill");
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean show() {
        Log.i("FacebookAds", "interstitial " + placementId + " show: nothing loaded");
        return false;
    }
}
