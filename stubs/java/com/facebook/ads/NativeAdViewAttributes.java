// Stand-in for Facebook Audience Network's NativeAdViewAttributes (com.facebook.ads): takes the
// colours of a rendered native ad; nothing is rendered here.
package com.facebook.ads;

public class NativeAdViewAttributes {
    /**
     * Each setter drops its colour and returns this.
     */
    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }
}
