package ads.mediation.core;

import android.app.Activity;

import com.dorvalia.one.ads.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * A video ad network. The game sets it going with start, then asks isVideoReady and calls adVideo.
 */
public abstract class BaseAdNetwork {
    protected String name = "";
    protected String shortName = "";
    protected Activity mActivity = null;
    /**
     * One AdStatus per AdType. A type with no entry counts as neither ready nor able to load.
     */
    protected Map<AdType, AdStatus> adStatuses = new HashMap<>();

    public String getShortName() {
        return shortName;
    }

    /**
     * Sets up the network's slots on the game's activity with its ids, and starts caching a video.
     */
    public void start(Activity activity, String ids) {
        // initAdapter runs first, so slots exist before setIds assigns ids and cacheVideo starts
        // loading.
        mActivity = activity;
        initAdapter();
        setIds(ids);
        cacheVideo();
    }

    public boolean isVideoReady() {
        AdStatus status = adStatuses.get(AdType.Video);
        return status != null && status.isReady();
    }

    /**
     * A slot may load when it is neither loading nor holding a ready ad.
     */
    protected boolean getCanLoadAd(AdType adType) {
        // Returns false when the type has no status.
        AdStatus status = adStatuses.get(adType);
        return status != null && !status.isLoading() && !status.isReady();
    }

    public abstract void adVideo();

    protected abstract void cacheVideo();

    protected abstract void initAdapter();

    public abstract void setIds(String ids);
}
