/*
 * Stand-in for the Ampiri SDK's VideoAd: a load answers a moment later on the main looper, loaded
 * for a unit id that is set and NO_FILL for an empty one; a show of a loaded video opens,
 * completes and closes it.
 */
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.ResponseStatus;

public class VideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AdEventCallback callback;
    private boolean loaded = false;

    public VideoAd(Activity activity, String adUnitId, AdEventCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(adUnitId);
                if (loaded) {
                    callback.onAdLoaded();
                } else {
                    callback.onAdFailed(ResponseStatus.NO_FILL);
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdOpened();
                callback.onAdCompleted();
                callback.onAdClosed();
            }
        });
    }
}
