/*
 * Keeps an ordered list of AdMobInterstitial units, built from paired config arrays, and loads
 * them one after another until one succeeds. load requests the first unit. A shared listener moves
 * index on after each failure, requesting the next unit or reporting failure at the end. On
 * success it records the first loaded unit's priority in activeIndex, then tells the outer
 * listener. show plays the first loaded unit in list order, and close and click events are
 * reported through AdHelper before being passed on.
 */
package ads.mediation.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class InterstitialWaterfall {
    private List<AdMobInterstitial> interstitials = new ArrayList<>();
    private AdEventListener listener = null;
    private boolean loading = false;
    private int activeIndex = -1;
    private int index = 0;

    public InterstitialWaterfall(Activity activity) {
        int adIdLength = AdConfig.interstitialAdUnitIds.length;
        int prioritiesLength = AdConfig.interstitialPriorities.length;
        // The shorter of the two config arrays sets the unit count. If either array is empty, a
        // single default unit with priority -1 is used.
        int loopLength = adIdLength > prioritiesLength ? prioritiesLength : adIdLength;

        final AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                selectLoadedIndex();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(AdError2 adError2) {
                AdLog.log(adError2.message, "GameAD");
                index++;
                // Each unit has already retried once on its own before this callback fires.
                // Example with three units: failures at 0 and 1 move index to 2 and load it. A
                // third failure makes index 3, equal to the size, and the outer listener gets a
                // null error.
                if (index >= interstitials.size()) {
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed(null);
                    }
                } else {
                    if (interstitials.get(index).isLoaded()) {
                        loading = false;
                        // The outer listener is told of the ready ad, as on the success path.
                        selectLoadedIndex();
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    } else {
                        interstitials.get(index).load();
                    }
                }

            }

            @Override
            public void onAdClosed() {
                AdHelper.reportClose();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                AdHelper.reportClick();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };

        if (loopLength == 0) {
            AdMobInterstitial interstitial = new AdMobInterstitial(activity, AdConfig.defaultInterstitialAdUnitId, -1);
            interstitial.setListener(adEventListener);
            interstitials.add(interstitial);
        } else {
            for (int i = 0; i < loopLength; i++) {
                AdMobInterstitial interstitial = new AdMobInterstitial(activity, AdConfig.interstitialAdUnitIds[i], IntParser.parse(AdConfig.interstitialPriorities[i], -1));
                interstitial.setListener(adEventListener);
                interstitials.add(interstitial);
            }
        }
    }

    private void selectLoadedIndex() {
        // Scans from the start, so a unit earlier in the list wins over the one that just loaded.
        // If none is loaded, activeIndex keeps its previous value.
        index = 0;
        for (AdMobInterstitial interstitial : interstitials) {
            if (interstitial.isLoaded()) {
                activeIndex = interstitial.getPriority();
                break;
            } else {
                index++;
            }
        }
    }

    /**
     * 获取已经准备好的AD
     */
    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * 开始加载广告
     */
    public void load() {
        if (!loading) {
            loading = true;
            index = 0;

            // If the first unit is already loaded, the call only clears loading and does not
            // notify the listener.
            if (interstitials.get(index).isLoaded()) {
                loading = false;
            } else {
                interstitials.get(index).load();
            }
        }
    }

    public void release(Activity activity) {
        for (AdMobInterstitial interstitial : interstitials) {
            interstitial.release(activity);
        }
        interstitials.clear();
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * 是否有缓存已加载的广告
     */
    public boolean hasLoaded() {
        for (AdMobInterstitial interstitial : interstitials) {
            if (interstitial.isLoaded()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 展示第一个已加载的广告
     */
    public void show() {
        for (AdMobInterstitial interstitial : interstitials) {
            // List order decides which ad plays; priority values are not consulted here.
            if (interstitial.isLoaded()) {
                interstitial.show();
                break;
            }
        }
    }
}
