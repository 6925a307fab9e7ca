package ads.mediation.core;

/**
 * Ad events; a listener overrides the ones it needs.
 */
public abstract class AdEventListener {
    /**
     * Every method is empty, so an event a listener does not override is ignored.
     */
    public void onAdLoaded() {
    }

    public void onAdFailed(AdError2 error) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
