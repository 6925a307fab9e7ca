/*
 * Wraps one Google interstitial ad unit with its own loaded and loading flags and a priority, and
 * forwards SDK events to a single AdEventListener. load starts a request on the UI thread. The SDK
 * listener set in the constructor updates the flags, and after a failed load it retries once
 * before reporting. show plays the ad only while both this wrapper and the SDK report it loaded.
 * Showing clears the flag, so a new load call is needed before the next show.
 */
package ads.mediation.core;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitial {
    private Activity activity = null;
    private InterstitialAd interstitial = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Counts load failures in a row; only a successful load resets it to zero.
     */
    private int failCount = 0;
    private int priority = -1;
    private String adUnitId = "";

    public AdMobInterstitial(Activity activity, String adUnitId, int priority) {
        this.adUnitId = adUnitId;
        this.priority = priority;
        this.loaded = false;
        this.activity = activity;
        this.interstitial = new InterstitialAd(activity);
        this.interstitial.setAdUnitId(adUnitId);
        this.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loaded = false;
                loading = false;

                failCount += 1;
                // With failCount at 1 the ad is requested again; at 2 the failure is reported. The
                // count is not cleared here, so each later failure reports at once until a load
                // succeeds.
                if (failCount < 2) {
                    load();
                } else {
                    if (listener != null) {
                        listener.onAdFailed(new AdError2("AM:" + adUnitId + " Load Failed ErrorCode=" + errorCode, errorCode));
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                AdLog.log(loadSuccessMessage(), "GameAD");
                loaded = true;
                loading = false;
                failCount = 0;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public int getPriority() {
        return priority;
    }

    public String loadSuccessMessage() {
        return "AM:" + adUnitId + " Load Success";
    }

    /**
     * 加载一个广告
     */
    public void load() {
        // The loading flag drops repeated calls while a request is in flight; the SDK callbacks
        // clear it.
        if (!loading) {
            AdLog.log("AM:" + adUnitId + " Load AD", "GameAD");
            loaded = false;
            loading = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.loadAd(AdHelper.createAdRequest());
                }
            });
        }
    }

    public void release(Activity activity) {
        this.loaded = false;
        this.interstitial = null;
    }

    /**
     * 设置回调
     */
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * 展示
     */
    public void show() {
        if (this.isLoaded() && this.interstitial.isLoaded()) {
            AdLog.log("AM:" + adUnitId + " Show Ad", "GameAD");
            // Cleared before showing, so a second show call cannot replay the same ad.
            this.loaded = false;
            AdHelper.reportShow();
            this.interstitial.show();
        }
    }
}
