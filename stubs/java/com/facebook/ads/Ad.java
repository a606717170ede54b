// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): what the ad callbacks are given.
package com.facebook.ads;

/**
 * Declares no methods, while the SDK's Ad has destroy().
 */
public interface Ad {
}
