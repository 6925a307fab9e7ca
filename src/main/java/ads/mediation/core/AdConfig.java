package ads.mediation.core;

import android.graphics.Color;

import com.dorvalia.one.ads.AdNativeType;

/**
 * Ad units and settings that the game fills before it creates any ad.
 */
public class AdConfig {
    /**
     * All static and shared. The arrays start empty, so the game fills them before creating any
     * ad.
     */
    public static String[] bannerAdUnitIds = new String[0];
    public static String[] bannerPriorities = new String[0];
    public static String defaultBannerAdUnitId = "";

    public static String[] interstitialAdUnitIds = new String[0];
    public static String[] interstitialPriorities = new String[0];
    public static String defaultInterstitialAdUnitId = "";

    public static String nativeAdUnitId = "";
    public static AdNativeType nativeAdType = AdNativeType.SQUARE;
    public static int bannerBackgroundColor = Color.BLACK;

    /** The third entry is Ampiri's video unit. */
    public static String[] videoAdUnitIds = new String[0];
    public static String rewardedVideoAdUnitId = "";
    public static String unityId = "";
}
