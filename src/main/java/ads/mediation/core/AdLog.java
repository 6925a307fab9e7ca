/*
 * Writes debug-level log lines; a null message is logged as "null".
 */
package ads.mediation.core;

import android.util.Log;

public class AdLog {
    public static void log(String message, String tag) {
        Log.d(tag, String.valueOf(message));
    }
}
