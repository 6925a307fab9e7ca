/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (see AdListener): a load answers as
 * StandInAdNetwork says; a show of a loaded ad opens it (and is clicked where a test asked) and
 * closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId = "";
    private AdListener listener = new AdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set again here; the SDK throws when the ad unit id is set twice.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAdNetwork.load(adUnitId, new StandInAdNetwork.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                loaded = filled;
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean click = StandInAdNetwork.takeClick();
        StandInAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                if (click) {
                    listener.onAdLeftApplication();
                }
                listener.onAdClosed();
            }
        });
    }
}
