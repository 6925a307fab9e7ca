/*
 * Stand-in for the Ampiri SDK's AdEventCallback. The ad network is a service, not rebuilt here.
 */
package com.ampiri.sdk.listeners;

import com.ampiri.sdk.mediation.ResponseStatus;

public interface AdEventCallback {
    void onAdLoaded();

    void onAdFailed(ResponseStatus responseStatus);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdCompleted();
}
