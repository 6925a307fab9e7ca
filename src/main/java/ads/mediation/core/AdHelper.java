/*
 * Builds plain ad requests and logs show, click and close events under the AdReport tag.
 */
package ads.mediation.core;

import com.google.android.gms.ads.AdRequest;

public class AdHelper {
    private static final String TAG = "AdReport";

    public static AdRequest createAdRequest() {
        // A default request built with no extra settings.
        return new AdRequest.Builder().build();
    }

    public static void reportShow() {
        AdLog.log("show", TAG);
    }

    public static void reportClick() {
        AdLog.log("click", TAG);
    }

    public static void reportClose() {
        AdLog.log("close", TAG);
    }
}
