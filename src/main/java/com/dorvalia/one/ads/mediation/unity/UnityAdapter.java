/*
 * Connects Unity Ads rewarded video to the mediation base class through one shared instance that
 * is also its own SDK listener. Every method reads the Video status entry that initAdapter puts.
 * cacheVideo starts the SDK and marks loading, and onUnityAdsReady marks the video loaded. adVideo
 * shows it, and the error and finish callbacks report failure, reward and close through that same
 * entry.
 */
package com.dorvalia.one.ads.mediation.unity;

import com.dorvalia.one.ads.AdType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import ads.mediation.core.AdConfig;
import ads.mediation.core.AdError2;
import ads.mediation.core.AdStatus;
import ads.mediation.core.BaseAdNetwork;

public class UnityAdapter extends BaseAdNetwork implements IUnityAdsListener {
    public static UnityAdapter instance = new UnityAdapter();

    public static String UnityZoneID = "rewardedVideoZone";

    private UnityAdapter() {
        name = "unity";
        shortName = "U3";
    }

    @Override
    public void adVideo() {
        // When the SDK reports nothing ready, nothing is shown and nothing is reported. Otherwise
        // onShow is recorded before show is called.
        if(UnityAds.isReady()) {
            adStatuses.get(AdType.Video).onShow();
            UnityAds.show(mActivity, UnityZoneID);
        }
    }

    @Override
    protected void cacheVideo() {
        if(getCanLoadAd(AdType.Video)) {
            // Initializing with this adapter as listener serves as the load request, and readiness
            // arrives later through onUnityAdsReady.
            UnityAds.initialize(mActivity, adStatuses.get(AdType.Video).adId, this);
            adStatuses.get(AdType.Video).startLoading();
        }
    }

    @Override
    protected void initAdapter() {
        adStatuses.put(AdType.Video, new AdStatus(AdType.Video, getShortName()));
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // Every SDK error is reported as a Video failure with code 0, whatever its error kind.
        adStatuses.get(AdType.Video).onError(new AdError2(message, 0));
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        if(finishState == UnityAds.FinishState.COMPLETED) {
            adStatuses.get(AdType.Video).onRewarded();
        }
        // Closed is marked for every finish state, while rewarded is marked only when the video
        // played to the end.
        adStatuses.get(AdType.Video).onClosed();
    }

    @Override
    public void onUnityAdsReady(String zoneId) {
        // Ready callbacks for any other zone are ignored. The match against UnityZoneID ignores
        // case.
        if(zoneId.equalsIgnoreCase(UnityZoneID)) {
            adStatuses.get(AdType.Video).onLoaded();
        }
    }

    @Override
    public void onUnityAdsStart(String zoneId) {

    }

    @Override
    public void setIds(String id) {
        // the passed id is ignored; the configured Unity id is used instead
        adStatuses.get(AdType.Video).adId = AdConfig.unityId;
    }
}
