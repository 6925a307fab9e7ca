/*
 * Singleton adapter that serves AdMob rewarded video through BaseAdNetwork and keeps its state in
 * the Video entry of adStatuses. initAdapter creates that entry and setIds fills in its ad unit
 * id. Both must run before cacheVideo, which creates the SDK object on first use and loads only
 * when getCanLoadAd allows. SDK callbacks arrive on this object and are forwarded to the entry as
 * load, click, reward, close and error events.
 */
package ads.mediation.core;

import com.dorvalia.one.ads.AdType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardedVideo extends BaseAdNetwork implements RewardedVideoAdListener {
    public static AdMobRewardedVideo instance = new AdMobRewardedVideo();
    private final String appId = "APP_ID";
    private final String unitId = "UNIT_ID";
    private RewardedVideoAd rewardedAd = null;
    private final Object lock = new Object();

    private AdMobRewardedVideo() {
        name = "admob";
        shortName = "AM";
    }

    @Override
    public void adVideo() {
        // Shows only a loaded ad; if nothing is loaded the call does nothing and starts no reload.
        if (rewardedAd.isLoaded()) {
            adStatuses.get(AdType.Video).onShow();
            rewardedAd.show();
        }
    }


    @Override
    protected void cacheVideo() {
        AdType adType = AdType.Video;
        // Created once; later calls reuse the same instance and listener.
        if (rewardedAd == null) {
            MobileAds.initialize(mActivity);
            rewardedAd = MobileAds.getRewardedVideoAdInstance(mActivity);
            rewardedAd.setRewardedVideoAdListener(this);
        }

        if (getCanLoadAd(adType)) {
            adStatuses.get(adType).startLoading();
            rewardedAd.loadAd(adStatuses.get(AdType.Video).adUnitId, new AdRequest.Builder().build());
        }
    }

    @Override
    protected void initAdapter() {
        adStatuses.put(AdType.Video, new AdStatus(AdType.Video, getShortName()));
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        adStatuses.get(AdType.Video).onRewarded();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        adStatuses.get(AdType.Video).onClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error carries only the SDK code, with an empty message.
        adStatuses.get(AdType.Video).onError(new AdError2("", errorCode));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        adStatuses.get(AdType.Video).onClick();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adStatuses.get(AdType.Video).onLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void setIds(String tag) {
        // The tag argument is not used; the id always comes from AdConfig.
        adStatuses.get(AdType.Video).adUnitId = AdConfig.rewardedVideoAdUnitId;
    }
}
