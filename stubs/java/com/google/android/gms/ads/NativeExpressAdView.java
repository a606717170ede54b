// Stand-in for AdMob's NativeExpressAdView (com.google.android.gms.ads): an empty View; no ad network
// here, so a load ends in onAdFailedToLoad(3, no fill) on the main looper; logged under "AdMob".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class NativeExpressAdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener set when the answer arrives (also one set right after this call) hears it. */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "native " + adUnitId + " " + adSize + " load: no fill (3)");
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /**
     * Pause and resume do nothing here, as there is never an ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops a load answer still pending. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
