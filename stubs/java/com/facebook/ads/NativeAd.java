// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads): no ad network here, so a load
// ends in onError (1001, no fill) on the main looper; logged under the tag "FacebookAds".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Has no destroy(), so a pending no-fill answer still reaches the listener later.
 */
public class NativeAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener set when the answer arrives (also one set right after this call) hears it. */
    public void loadAd() {
        Log.i("FacebookAds", "native " + placementId + " load: no fill");
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }
}
