/*
 * Redeclares the error, load and click callbacks of the Facebook ad listener as abstract methods
 * for implementers.
 */
package com.dorvalia.one.ads.mediation.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public interface FBListener extends AdListener{
    @Override
    void onError(Ad ad, AdError adError);

    @Override
    void onAdLoaded(Ad ad);

    @Override
    void onAdClicked(Ad ad);
}
