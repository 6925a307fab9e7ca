/*
 * A RelativeLayout that holds an ordered list of BannerAd views and shows the first one that has
 * loaded. startLoading asks the first banner to load. One shared listener then walks the list,
 * loading the next banner after each failure. On success it displays the first loaded banner and
 * tells the outer listener. activeIndex records the configured priority of the shown banner, and
 * index tracks the list position during the walk.
 */
package ads.mediation.core;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerWaterfall extends RelativeLayout {
    private List<BannerAd> banners = new ArrayList<>();
    private AdEventListener listener = null;
    private boolean loading = false;
    private int activeIndex = -1;
    private int index = 0;

    public BannerWaterfall(Activity activity) {
        super(activity);

        int adIdLength = AdConfig.bannerAdUnitIds.length;
        int prioritiesLength = AdConfig.bannerPriorities.length;
        // The shorter of the two config arrays sets the banner count, and extra entries in the
        // longer one are ignored. If either array is empty, a single default banner with priority
        // -1 is used.
        int loopLength = adIdLength > prioritiesLength ? prioritiesLength : adIdLength;

        AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                showReadyBanner();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(AdError2 adError2) {
                AdLog.log(adError2.message, "BannerAD");
                index++;
                // Reaching the end of the list reports failure with a null error.
                if (index >= banners.size()) {
                    loading = false;
                    if (listener != null) {
                        listener.onAdFailed(null);
                    }
                } else {
                    // A later banner that has already loaded is shown at once instead of being
                    // requested again.
                    if (banners.get(index).isLoaded()) {
                        loading = false;
                        showReadyBanner();
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    } else {
                        banners.get(index).load();
                    }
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
            BannerAd bannerAd = new BannerAd(activity, AdConfig.defaultBannerAdUnitId, -1);
            bannerAd.setListener(adEventListener);
            banners.add(bannerAd);
        } else {
            for (int i = 0; i < loopLength; i++) {
                BannerAd banner = new BannerAd(activity, AdConfig.bannerAdUnitIds[i], IntParser.parse(AdConfig.bannerPriorities[i], -1));
                banner.setListener(adEventListener);
                banners.add(banner);
            }
        }
    }

    private void showReadyBanner() {
        // Scans from the start, so a banner higher in the list wins over the one that just loaded.
        // index ends on the shown banner, or at the list size if none is loaded.
        index = 0;
        for (BannerAd banner : banners) {
            if (banner.isLoaded()) {
                removeAllViews();
                addView(banner);
                // Stores the configured priority, not the list position; this is -1 for the
                // default banner.
                activeIndex = banner.getPriority();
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

    public void pauseAll() {
        for (BannerAd ad : banners) {
            ad.pause();
        }
    }

    public void release(Activity activity) {
        for (BannerAd ad : banners) {
            ad.release(activity);
        }
        banners.clear();
        removeAllViews();
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public boolean hasReadyBanner() {
        for (BannerAd banner : banners) {
            if (banner.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void resumeAll() {
        for (BannerAd ad : banners) {
            ad.resume();
        }
    }

    /**
     * 开始加载广告
     */
    public void startLoading() {
        if (!loading) {
            loading = true;
            index = 0;

            // If the first banner is already loaded, the call only clears loading; nothing is
            // shown and the listener is not called.
            if (banners.get(index).isLoaded()) {
                loading = false;
            } else {
                banners.get(index).load();
            }
        }
    }
}
