package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.dorvalia.one.ads.AdNativeType;
import com.dorvalia.one.ads.AdType;
import com.dorvalia.one.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.StandInAdNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {

    static class Heard extends AdEventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(AdError2 error) {
            events.add("failed:" + (error == null ? null : error.code));
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InterstitialWaterfall interstitials(String... ids) {
        AdConfig.interstitialAdUnitIds = ids;
        AdConfig.interstitialPriorities = new String[] {"1", "2", "3"};
        return new InterstitialWaterfall(activity);
    }

    @Test
    public void interstitialWaterfallLoadsTheFirstUnitThatFillsAndShowsIt() {
        InterstitialWaterfall waterfall = interstitials("", "inter-b", "inter-c");
        Heard heard = new Heard();
        waterfall.setListener(heard);

        waterfall.load();
        idle();
        assertEquals(List.of("loaded"), heard.events);
        assertEquals(2, waterfall.getActiveIndex());

        StandInAdNetwork.clickNextShow();
        waterfall.show();
        idle();
        assertEquals(List.of("loaded", "clicked", "closed"), heard.events);
        assertFalse(waterfall.hasLoaded());
    }

    @Test
    public void interstitialWaterfallReportsNullAfterTheLastUnitFails() {
        InterstitialWaterfall waterfall = interstitials("", "");
        Heard heard = new Heard();
        waterfall.setListener(heard);

        waterfall.load();
        idle();

        assertEquals(List.of("failed:null"), heard.events);
        assertFalse(waterfall.hasLoaded());
    }

    @Test
    public void interstitialWaterfallStopsAtALaterUnitThatIsAlreadyLoaded() {
        InterstitialWaterfall waterfall = interstitials("", "inter-b");
        Heard heard = new Heard();
        waterfall.setListener(heard);
        waterfall.load();
        idle();

        waterfall.load();
        idle();

        assertEquals(List.of("loaded"), heard.events);
        assertTrue(waterfall.hasLoaded());
        assertEquals(2, waterfall.getActiveIndex());
    }

    @Test
    public void bannerWaterfallShowsTheFirstBannerThatFills() {
        AdConfig.bannerAdUnitIds = new String[] {"", "banner-b"};
        AdConfig.bannerPriorities = new String[] {"4", "5"};
        BannerWaterfall waterfall = new BannerWaterfall(activity);
        Heard heard = new Heard();
        waterfall.setListener(heard);

        waterfall.startLoading();
        idle();

        assertEquals(List.of("loaded"), heard.events);
        assertTrue(waterfall.hasReadyBanner());
        assertEquals(5, waterfall.getActiveIndex());
        assertEquals(1, waterfall.getChildCount());
        assertTrue(((BannerAd) waterfall.getChildAt(0)).isLoaded());

        waterfall.pauseAll();
        waterfall.resumeAll();
        waterfall.release(activity);
        assertEquals(0, waterfall.getChildCount());
        assertFalse(waterfall.hasReadyBanner());
    }

    private AdMobNativeBanner nativeBanner(AdNativeType type) {
        AdConfig.nativeAdUnitId = "native-1";
        AdConfig.nativeAdType = type;
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        AdMobNativeBanner banner = new AdMobNativeBanner(activity);
        banner.attachTo(600, 400, 10, 20, parent);
        idle();
        assertSame(banner, ((RelativeLayout) parent.getChildAt(0)).getChildAt(0));
        assertTrue(banner.isLoaded());
        return banner;
    }

    @Test
    public void nativeBannerIsPlacedInItsBoxAndFittedUpright() {
        AdMobNativeBanner banner = nativeBanner(AdNativeType.SQUARE);

        banner.fitWhenReady(600, 400, 10, 20);

        assertEquals(1.56f, banner.getScaleX(), 0.001f);
        assertEquals(1.56f, banner.getScaleY(), 0.001f);
        assertEquals(160f, banner.getTranslationX(), 0.01f);
        assertEquals(-95f, banner.getTranslationY(), 0.01f);
        assertEquals(0f, banner.getRotation(), 0f);
    }

    @Test
    public void rotatedNativeBannerIsTurnedIntoItsBox() {
        AdMobNativeBanner banner = nativeBanner(AdNativeType.SQUARE_ROTATION);

        banner.fitWhenReady(600, 400, 10, 20);

        assertEquals(1.56f, banner.getScaleX(), 0.001f);
        assertEquals(70f, banner.getTranslationX(), 0.01f);
        assertEquals(185f, banner.getTranslationY(), 0.01f);
        assertEquals(90f, banner.getRotation(), 0f);
    }

    private void showsAndRewards(BaseAdNetwork network) {
        network.start(activity, "");
        idle();
        assertTrue(network.getShortName() + " ready", network.isVideoReady());

        network.adVideo();
        idle();
        AdStatus status = network.adStatuses.get(AdType.Video);
        assertTrue(status.isRewarded());
        assertFalse(status.isShowing());
    }

    @Test
    public void rewardedVideosAreSetGoingShownRewardedAndClosed() {
        AdConfig.rewardedVideoAdUnitId = "rewarded-1";
        showsAndRewards(AdMobRewardedVideo.instance);
        assertFalse(AdMobRewardedVideo.instance.isVideoReady());

        AdConfig.videoAdUnitIds = new String[] {"v1", "v2", "ampiri-3"};
        showsAndRewards(AmpiriVideo.instance);
        assertTrue("reloaded after close", AmpiriVideo.instance.isVideoReady());

        AdConfig.unityId = "1234567";
        showsAndRewards(UnityAdapter.instance);
    }

    @Test
    public void rewardedVideosThatCannotLoadKeepTheError() {
        AdConfig.rewardedVideoAdUnitId = "";
        AdMobRewardedVideo.instance.start(activity, "");
        AdConfig.unityId = "";
        UnityAdapter.instance.start(activity, "");
        idle();

        assertFalse(AdMobRewardedVideo.instance.isVideoReady());
        assertEquals(3, AdMobRewardedVideo.instance.adStatuses.get(AdType.Video).getLastError().code);
        assertFalse(UnityAdapter.instance.isVideoReady());
        assertEquals("game id is empty", UnityAdapter.instance.adStatuses.get(AdType.Video).getLastError().message);
    }
}
