/*
 * Wraps a banner-sized AdView in a RelativeLayout and tracks its state through the AdView's
 * listener. load marks the banner as loading and posts the request to the UI thread, and the
 * listener then records success or failure. A success resets the failure count and tells the
 * game's listener, while failures get one automatic retry before they are reported.
 */
package ads.mediation.core;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * One banner unit inside a view, with one automatic retry on load failure.
 */
public class BannerAd extends RelativeLayout {
    private Activity activity = null;
    private AdView adView = null;
    private AdEventListener listener = null;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Failures since the last successful load; load does not reset it, only onAdLoaded does.
     */
    private int failCount = 0;
    private int priority = -1;
    private String adUnitId = "";

    public BannerAd(Activity activity, String adUnitId, int priority) {
        super(activity);
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.priority = priority;
        this.adView = new AdView(activity);
        this.adView.setAdUnitId(adUnitId);
        this.adView.setAdSize(AdSize.BANNER);
        addView(adView);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // loading is cleared before the retry so that load's guard lets it through.
                loaded = false;
                loading = false;
                failCount += 1;
                // The first failure (count 1) retries at once and the second (count 2) reports
                // onAdFailed with the error code; until a load succeeds, each later failure is
                // reported without a retry.
                if (failCount < 2) {
                    load();
                } else if (listener != null) {
                    listener.onAdFailed(new AdError2("AM:" + BannerAd.this.adUnitId + " Banner Load Failed ErrorCode=" + errorCode, errorCode));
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
                AdLog.log("AM:" + BannerAd.this.adUnitId + " Banner Load Success", "BannerAD");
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

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        // loading is set before the request is posted, so repeat calls while a request is
        // outstanding do nothing.
        if (!loading) {
            AdLog.log("AM:" + adUnitId + " Banner Load AD", "BannerAD");
            loaded = false;
            loading = true;
            // load may be called from any thread; the ad request itself is made on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(AdHelper.createAdRequest());
                }
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    /**
     * Marks the banner not loaded, destroys the AdView and removes it from this layout.
     */
    public void release(Activity activity) {
        loaded = false;
        adView.destroy();
        removeAllViews();
    }
}
