/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (old API): the events of a banner or an
 * interstitial, each empty until overridden. The ad network is a service, not rebuilt here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
