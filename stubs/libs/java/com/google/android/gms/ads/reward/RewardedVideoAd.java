/*
 * Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (see com.google.android.gms.ads.AdListener):
 * a load answers as StandInAdNetwork says; a show of a loaded video opens, starts, rewards and closes.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.StandInAdNetwork;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        StandInAdNetwork.load(adUnitId, new StandInAdNetwork.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                loaded = filled;
                if (filled) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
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
        StandInAdNetwork.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                // Each show here grants a fixed reward of 1 "coins"; the real SDK rewards only a
                // finished video, with the ad unit's configured type and amount.
                listener.onRewarded(new RewardItem("coins", 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
