/*
 * A RelativeLayout that holds one Google AdView and places and scales it on a parent layout,
 * beside a separate background box. The constructor picks the ad size from AdConfig.nativeAdType
 * and starts loading. attachTo adds the box and this view to a parent. fitWhenReady waits until
 * the AdView has a measured width, then calls fitAdView, which scales and moves this view into a
 * target rectangle and turns it 90 degrees for any type other than SQUARE and LONG. isLoaded also
 * triggers reloads.
 */
package ads.mediation.core;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dorvalia.one.ads.AdNativeType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdMobNativeBanner extends RelativeLayout {
    private Activity activity = null;
    private AdView adView = null;
    private RelativeLayout container = null;
    /**
     * Set by the AdView callbacks; loading is true from the constructor until the first load
     * result.
     */
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * Polling timer for the AdView's width, held so that a newer fitWhenReady call or cancelTimer
     * can stop a pending fit.
     */
    private Timer timer = null;

    public AdMobNativeBanner(Activity activity) {
        super(activity);
        this.activity = activity;
        container = new RelativeLayout(this.activity);
        container.setBackgroundColor(AdConfig.bannerBackgroundColor);
        // The box (container) only paints the background; attachTo puts this banner on the parent
        // beside it, at the corner that fitAdView measures from.
        loading = true;
        adView = new AdView(activity);
        adView.setAdUnitId(AdConfig.nativeAdUnitId);
        // SQUARE and SQUARE_ROTATION get the medium rectangle size, and every other type gets the
        // large banner size.
        adView.setAdSize((AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.SQUARE_ROTATION) ? AdSize.MEDIUM_RECTANGLE : AdSize.LARGE_BANNER);
        addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged. The next isLoaded call starts a new load, since
                // both flags are then false.
                loaded = false;
                loading = false;
                AdLog.log("AM: Load Failed:" + errorCode, "NativeAD");
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is counted as a click.
                AdHelper.reportClick();
            }

            @Override
            public void onAdLoaded() {
                loaded = true;
                loading = false;
                AdLog.log("AM: Load Success", "NativeAD");
            }
        });

        loadAd();
    }

    /**
     * An argument of -1 selects a default: the full screen size for the target box, or a centring
     * offset for a translation. Both branches scale both axes by the same factor, so the ad keeps
     * its aspect ratio. The limiting side, less 10 pixels, sets that factor.
     */
    private void fitAdView(int adWidth, int adHeight, int translationX, int translationY) {
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            if (adWidth == -1) {
                adWidth = com.dorvalia.one.ads.AdSize.getScreenWidth();
            }
            if (adHeight == -1) {
                adHeight = com.dorvalia.one.ads.AdSize.getScreenHeight();
            }
            if (translationX == -1) {
                translationX = (com.dorvalia.one.ads.AdSize.getScreenWidth() - adWidth) / 2;
            }
            if (translationY == -1) {
                translationY = (com.dorvalia.one.ads.AdSize.getScreenHeight() - adHeight) / 2;
            }

            // Needs a measured AdView: with a width or height of 0 this ratio is not finite, which
            // is why fitWhenReady waits for a width first.
            float nativeRatio = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
            float targetRatio = adWidth * 1.0f / (adHeight * 1.0f);


            float scaleX;
            float scaleY;
            // Example: an AdView of 600x500 (ratio 1.2) going into a 400x300 box (ratio 1.33). The
            // height limits, so fitSize is 290, both scales are 0.58, and the view becomes
            // 348x290.
            if (nativeRatio < targetRatio) {
                float fitSize = adHeight - 10;
                scaleX = fitSize * nativeRatio / adView.getWidth();
                scaleY = fitSize / adView.getHeight();

            } else {
                float fitSize = adWidth - 10;
                scaleX = fitSize / adView.getWidth();
                scaleY = fitSize / nativeRatio / adView.getHeight();
            }
            this.setScaleX(scaleX);
            this.setScaleY(scaleY);

            float viewWidth = scaleX * adView.getWidth();
            float viewHeight = scaleY * adView.getHeight();

            // Scaling pivots on the view centre, so tx and ty are how far the scaled edges moved
            // inward; subtracting them anchors the scaled view's corner. In the example tx is 126
            // and ty is 105.
            float tx = (adView.getWidth() - viewWidth) / 2.0f;
            float ty = (adView.getHeight() - viewHeight) / 2.0f;
            this.setTranslationX((adWidth - viewWidth) / 2.0f + translationX - tx);
            // Negated because translationY is measured up from the parent's bottom edge, while
            // view Y grows downward. With translationX 20 and translationY 30, the example gives X
            // = 26 + 20 - 126 = -80 and Y = -(30 + 5 - 105) = 70.
            this.setTranslationY(-(translationY + (adHeight - viewHeight) / 2.0f - ty));
        } else {
            // rotated by 90 degrees, so width and height are swapped against the screen
            if (adWidth == -1) {
                adWidth = com.dorvalia.one.ads.AdSize.getScreenHeight();
            }
            if (adHeight == -1) {
                adHeight = com.dorvalia.one.ads.AdSize.getScreenWidth();
            }
            if (translationX == -1) {
                translationX = (com.dorvalia.one.ads.AdSize.getScreenHeight() - adWidth) / 2;
            }
            if (translationY == -1) {
                translationY = (com.dorvalia.one.ads.AdSize.getScreenWidth() - adHeight) / 2;
            }

            float nativeRatio = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
            float targetRatio = adWidth * 1.0f / (adHeight * 1.0f);


            float scaleX;
            float scaleY;
            if (nativeRatio < targetRatio) {
                float fitSize = adHeight - 10;
                scaleX = fitSize * nativeRatio / adView.getWidth();
                scaleY = fitSize / adView.getHeight();

            } else {
                float fitSize = adWidth - 10;
                scaleX = fitSize / adView.getWidth();
                scaleY = fitSize / nativeRatio / adView.getHeight();
            }
            this.setScaleX(scaleX);
            this.setScaleY(scaleY);

            float viewWidth = scaleX * adView.getWidth();
            float viewHeight = scaleY * adView.getHeight();

            float tx = (adView.getWidth() - viewWidth) / 2.0f;
            float ty = (adView.getHeight() - viewHeight) / 2.0f;

            // Turning 90 degrees about the centre swaps the view's horizontal and vertical extent,
            // and half the width-height difference on each axis makes up for that. The offsets
            // swap too: translationY feeds X and translationX feeds Y.
            int rotationOffset = (adWidth - adHeight) / 2;

            this.setTranslationX((adWidth - viewWidth) / 2.0f + translationY - tx - rotationOffset);
            this.setTranslationY(translationX + (adHeight - viewHeight) / 2.0f - ty + rotationOffset);

            this.setRotation(90);
        }
    }

    private void loadAd() {
        AdLog.log("AM: Load Ad:" + AdConfig.nativeAdUnitId, "NativeAD");
        loading = true;
        adView.loadAd(AdHelper.createAdRequest());
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            timer = null;
        }
    }

    /**
     * 等待广告视图有宽度后调整尺寸
     */
    public void fitWhenReady(final int adWidth, final int adHeight, final int translationX, final int translationY) {


        if (adView.getWidth() != 0) {
            fitAdView(adWidth, adHeight, translationX, translationY);
        } else {
            // Only one poll runs at a time; a newer call replaces the older target.
            if (this.timer != null) {
                this.timer.cancel();
                timer = null;
            }
            final Timer pollTimer = new Timer();
            this.timer = pollTimer;
            // Polls every millisecond off the UI thread until the view has a width, then fits on
            // the UI thread and stops. The task stops its own timer; the field is only changed on
            // the UI thread, and only while it still holds that timer.
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (adView.getWidth() != 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fitAdView(adWidth, adHeight, translationX, translationY);
                                if (timer == pollTimer) {
                                    timer = null;
                                }
                            }
                        });
                        // The task cancels its own timer as soon as it sees a width, so the fit is
                        // posted once even though the UI-thread run comes later.
                        pollTimer.cancel();
                    }
                }
            }, 0, 1);
        }
    }

    /**
     * Uses the same -1 defaults as fitAdView. For SQUARE and LONG the box is width by height, with
     * the margins measured from the parent's bottom-left. For other types the box is height by
     * width, and the margins become translations, marginBottom on X and marginLeft on Y, to match
     * the rotated layout.
     */
    public void attachTo(int width, int height, int marginLeft, int marginBottom, RelativeLayout parent) {
        if (AdConfig.nativeAdType == AdNativeType.SQUARE || AdConfig.nativeAdType == AdNativeType.LONG) {
            if (width == -1) {
                width = com.dorvalia.one.ads.AdSize.getScreenWidth();
            }
            if (height == -1) {
                height = com.dorvalia.one.ads.AdSize.getScreenHeight();
            }
            if (marginLeft == -1) {
                marginLeft = (com.dorvalia.one.ads.AdSize.getScreenWidth() - width) / 2;
            }
            if (marginBottom == -1) {
                marginBottom = (com.dorvalia.one.ads.AdSize.getScreenHeight() - height) / 2;
            }

            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = marginLeft;
            layoutParams.bottomMargin = marginBottom;
            // The box goes on the parent, then this banner over it at the parent's bottom-left.
            parent.addView(container, layoutParams);
            LayoutParams bannerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(ALIGN_PARENT_BOTTOM);
            bannerParams.addRule(ALIGN_PARENT_LEFT);
            parent.addView(this, bannerParams);

        } else {
            if (width == -1) {
                width = com.dorvalia.one.ads.AdSize.getScreenHeight();
            }
            if (height == -1) {
                height = com.dorvalia.one.ads.AdSize.getScreenWidth();
            }
            if (marginLeft == -1) {
                marginLeft = (com.dorvalia.one.ads.AdSize.getScreenHeight() - width) / 2;
            }
            if (marginBottom == -1) {
                marginBottom = (com.dorvalia.one.ads.AdSize.getScreenWidth() - height) / 2;
            }

            parent.addView(container, new LayoutParams(height, width));
            container.setTranslationX(marginBottom);
            container.setTranslationY(marginLeft);
            // This banner goes over the box at the parent's top-left.
            parent.addView(this);
        }
    }

    public boolean isLoaded() {
        // As well as answering, this restarts loading after a failed load, so calling it is what
        // brings a failed banner back.
        if (!loaded && !loading) {
            loadAd();
        }
        return loaded;
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
