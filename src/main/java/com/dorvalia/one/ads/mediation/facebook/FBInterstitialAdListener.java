/*
 * Redeclares the error, load, click, display and dismiss callbacks of the Facebook interstitial
 * listener as abstract methods that an implementing class must provide.
 */
package com.dorvalia.one.ads.mediation.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public interface FBInterstitialAdListener extends InterstitialAdListener {
    @Override
    void onError(Ad ad, AdError adError);

    @Override
    void onAdLoaded(Ad ad);

    @Override
    void onAdClicked(Ad ad);

    @Override
    void onInterstitialDisplayed(Ad ad);

    @Override
    void onInterstitialDismissed(Ad ad);
}
