// Stand-in for AdMob's AdRequest (com.google.android.gms.ads): an empty request, as no ad
// network is reached here.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
