// Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads): no ad network here, so a load
// ends in onAdFailedToLoad(3, no fill) on the main looper; logged under the tag "AdMob".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "interstitial " + adUnitId + " load: no fill (3)");
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        // Always false here, as nothing ever loads.
        return false;
    }

    public void show() {
        Log.i("AdMob", "interstitial " + adUnitId + " show: nothing loaded");
    }
}
