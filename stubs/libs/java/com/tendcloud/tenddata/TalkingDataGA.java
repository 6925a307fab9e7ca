/*
 * Stand-in for the TalkingData game analytics SDK, a service that is not rebuilt here: init logs
 * the app and channel it would report under.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    public static void init(Context context, String appId, String channelId) {
        // Only logs here; the SDK reports to its service.
        Log.i("TalkingDataGA", "init appId=" + appId + " channel=" + channelId);
    }
}
