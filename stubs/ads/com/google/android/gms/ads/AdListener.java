// Stand-in for the ad service's listener (the ad SDK is not served as a jar): the banner calls it.
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here, while the public AdListener also declares others, such as
 * onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
