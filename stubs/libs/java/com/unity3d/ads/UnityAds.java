/*
 * Stand-in for the Unity Ads SDK's UnityAds, with one placement, the game's "rewardedVideoZone".
 * Initializing with a game id makes that placement ready a moment later on the main looper; an
 * empty game id is an error. A show of the ready placement starts and completes it.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnityAds {
    public static final String PLACEMENT = "rewardedVideoZone";

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener sListener;
    private static boolean sReady = false;

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        sListener = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    sListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
                } else {
                    sReady = true;
                    sListener.onUnityAdsReady(PLACEMENT);
                }
            }
        });
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void show(Activity activity, final String placementId) {
        if (!sReady) {
            return;
        }
        sReady = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!PLACEMENT.equals(placementId)) {
                    sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no placement " + placementId);
                    return;
                }
                sListener.onUnityAdsStart(placementId);
                // Always COMPLETED here; in Unity Ads a user who skips gives SKIPPED.
                sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
