/*
 * Singleton adapter that serves Ampiri video ads through BaseAdNetwork and keeps its state in the
 * Video entry of adStatuses. cacheVideo builds the VideoAd once, with a callback that forwards
 * events to that entry. The callback calls cacheVideo again after each close or failure, so a new
 * load is attempted whenever the last ad is gone. A completed video is reported as the reward.
 */
package ads.mediation.core;

import com.ampiri.sdk.banner.VideoAd;
import com.ampiri.sdk.listeners.AdEventCallback;
import com.ampiri.sdk.mediation.ResponseStatus;
import com.dorvalia.one.ads.AdType;

public class AmpiriVideo extends BaseAdNetwork {
    public static AmpiriVideo instance = new AmpiriVideo();
    private VideoAd videoAd = null;

    private AmpiriVideo() {
        name = "ampiri";
        shortName = "AP";
    }

    @Override
    public void adVideo() {
        adStatuses.get(AdType.Video).onShow();
        videoAd.showAd();
    }


    @Override
    protected void cacheVideo() {
        AdType adType = AdType.Video;
        if (videoAd == null) {
            // The unit id is read when the VideoAd is built, so setIds must run before the first
            // cacheVideo call.
            videoAd = new VideoAd(mActivity, adStatuses.get(adType).adUnitId, new AdEventCallback() {
                public void onAdClicked() {
                    adStatuses.get(AdType.Video).onClick();
                }

                public void onAdClosed() {
                    adStatuses.get(AdType.Video).onClosed();
                    cacheVideo();
                }

                public void onAdCompleted() {
                    adStatuses.get(AdType.Video).onRewarded();
                }

                public void onAdFailed(ResponseStatus responseStatus) {
                    // The response status becomes the message text, with code 0.
                    adStatuses.get(AdType.Video).onError(new AdError2("" + responseStatus, 0));
                    cacheVideo();
                }

                public void onAdLoaded() {
                    adStatuses.get(AdType.Video).onLoaded();
                }

                public void onAdOpened() {

                }
            });
        }

        if (getCanLoadAd(adType)) {
            adStatuses.get(adType).startLoading();
            videoAd.loadAd();
        }

    }

    @Override
    protected void initAdapter() {
        adStatuses.put(AdType.Video, new AdStatus(AdType.Video, getShortName()));
    }

    @Override
    public void setIds(String tag) {
        // Takes the third configured id; with fewer than three ids the unit id is left unchanged.
        if (AdConfig.videoAdUnitIds.length >= 3) {
            adStatuses.get(AdType.Video).adUnitId = AdConfig.videoAdUnitIds[2];
        }
    }
}
