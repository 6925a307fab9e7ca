/*
 * Tracks one ad slot's life through flags that the network calls move in order. For example,
 * startLoading, onLoaded, onShow, onRewarded and onClosed leave the slot not loading, not ready,
 * not showing, rewarded true, with no error kept.
 */
package ads.mediation.core;

import com.dorvalia.one.ads.AdType;

/**
 * The state of one ad slot of a network: loading, ready, showing, rewarded and the last error.
 */
public class AdStatus {
    private final AdType adType;
    private final String shortName;
    /** The network's app or game id (Unity's game id). */
    public String adId = "";
    public String adUnitId = "";

    private boolean loading = false;
    private boolean ready = false;
    private boolean showing = false;
    private boolean rewarded = false;
    private AdError2 lastError = null;

    public AdStatus(AdType adType, String shortName) {
        this.adType = adType;
        this.shortName = shortName;
    }

    /**
     * Clears ready and the last error, so an earlier failure is not reported once a new load has
     * begun.
     */
    public void startLoading() {
        log("loading");
        loading = true;
        ready = false;
        lastError = null;
    }

    public void onLoaded() {
        log("loaded");
        loading = false;
        ready = true;
    }

    /**
     * A null error is allowed; the log line then carries no code or message.
     */
    public void onError(AdError2 error) {
        log("error " + (error == null ? "" : error.code + " " + error.message));
        loading = false;
        ready = false;
        lastError = error;
    }

    /**
     * Clears rewarded so a reward from an earlier showing does not carry over; loading is left
     * unchanged.
     */
    public void onShow() {
        log("show");
        ready = false;
        showing = true;
        rewarded = false;
        AdHelper.reportShow();
    }

    public void onClick() {
        log("click");
        AdHelper.reportClick();
    }

    public void onRewarded() {
        log("rewarded");
        rewarded = true;
    }

    /**
     * Leaves rewarded as it is, so isRewarded can still be read after the ad has closed.
     */
    public void onClosed() {
        log("closed");
        showing = false;
        AdHelper.reportClose();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public AdError2 getLastError() {
        return lastError;
    }

    private void log(String message) {
        AdLog.log(shortName + ":" + adType + " " + message, "VideoAD");
    }
}
