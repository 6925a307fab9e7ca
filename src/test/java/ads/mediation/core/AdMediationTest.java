/*
 * Drives the ad mediation classes under Robolectric: interstitial and banner waterfalls, the
 * native banner's layout and the rewarded-video networks. Configuration lives in static AdConfig
 * fields, so each test sets what it needs before building the object that reads them, and the
 * network singletons keep their state between tests. Loads and shows finish on the main looper, so
 * each step is followed by idle() before its events are checked.
 */
package ads.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * Logs each listener callback as a string so a test can compare the whole order at once; a
     * failure logs its error code, or null when the error or its code is null.
     */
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

    /**
     * Empty ids are units that fail to load here; priorities are given for three units whatever
     * the number of ids.
     */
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
        // The active index is the filled unit's priority, not its position: inter-b is second with
        // priority 2, and in the banner test banner-b has 5.
        assertEquals(2, waterfall.getActiveIndex());

        // Makes the next shown ad report a click, so show() is heard as clicked then closed; a
        // closed interstitial no longer counts as loaded.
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

        // Only the last unit's failure reaches the listener, without an error code; the first
        // unit's failure stays silent.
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

        // The second load ends at the still loaded inter-b and reports loaded again instead of a
        // failure from the empty first unit.
        waterfall.load();
        idle();

        assertEquals(List.of("loaded", "loaded"), heard.events);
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
        // Only the banner that filled is a child of the waterfall; release removes it and leaves
        // none ready.
        assertEquals(1, waterfall.getChildCount());
        assertTrue(((BannerAd) waterfall.getChildAt(0)).isLoaded());

        waterfall.pauseAll();
        waterfall.resumeAll();
        waterfall.release(activity);
        assertEquals(0, waterfall.getChildCount());
        assertFalse(waterfall.hasReadyBanner());
    }

    /** Attaches and fits a native banner on a 720x1016 parent; gives the box's and the ad's drawn rectangles. */
    private RectF[] nativeBanner(AdNativeType type, int width, int height, int marginLeft, int marginBottom) {
        AdConfig.nativeAdUnitId = "native-1";
        AdConfig.nativeAdType = type;
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent, new ViewGroup.LayoutParams(720, 1016));
        AdMobNativeBanner banner = new AdMobNativeBanner(activity);
        banner.attachTo(width, height, marginLeft, marginBottom, parent);
        idle();
        // Child 0 of the parent is the ad's box and child 1 the banner itself.
        assertSame(banner, parent.getChildAt(1));
        assertTrue(banner.isLoaded());

        banner.fitWhenReady(width, height, marginLeft, marginBottom);
        return new RectF[] {drawn(parent.getChildAt(0)), drawn(banner)};
    }

    /**
     * Maps the view's own bounds through its transform, which holds any rotation or scale, then
     * moves them by its position, giving where it is drawn in the parent.
     */
    private static RectF drawn(View view) {
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(rect);
        rect.offset(view.getLeft(), view.getTop());
        return rect;
    }

    private static void assertRect(RectF expected, RectF actual) {
        assertEquals(expected.toString(), actual.left, expected.left, 0.1f);
        assertEquals(expected.toString(), actual.top, expected.top, 0.1f);
        assertEquals(expected.toString(), actual.right, expected.right, 0.1f);
        assertEquals(expected.toString(), actual.bottom, expected.bottom, 0.1f);
    }

    @Test
    public void nativeBannerIsDrawnInsideItsBox() {
        RectF[] upright = nativeBanner(AdNativeType.LONG, 500, 300, 15, 25);
        // Box: left is marginLeft 15, bottom 1016 - 25 = 991, top 991 - 300 = 691, right 15 + 500
        // = 515. The ad is centred on the box centre (265, 841), 5 px in from each side.
        assertRect(new RectF(15, 691, 515, 991), upright[0]);
        assertRect(new RectF(20, 764.4f, 510, 917.6f), upright[1]);

        RectF[] rotated = nativeBanner(AdNativeType.SQUARE_ROTATION, 700, 360, 30, 12);
        // Turned: width and height swap to 360 by 700, marginBottom 12 becomes the left and
        // marginLeft 30 the top. The 350 by 420 ad is again centred, at (192, 380), 5 px in from
        // left and right.
        assertRect(new RectF(12, 30, 372, 730), rotated[0]);
        assertRect(new RectF(17, 170, 367, 590), rotated[1]);
    }

    /**
     * One start and one show; the status must end rewarded and no longer showing.
     */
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
        // AdMob's rewarded video is not ready again after being shown, while Ampiri's reloads
        // after closing.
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
        // An empty unit id or game id leaves the network not ready, with the failure kept as its
        // status's last error.
        assertEquals(3, AdMobRewardedVideo.instance.adStatuses.get(AdType.Video).getLastError().code);
        assertFalse(UnityAdapter.instance.isVideoReady());
        assertEquals("game id is empty", UnityAdapter.instance.adStatuses.get(AdType.Video).getLastError().message);
    }
}
