/*
 * Part of the Google Mobile Ads stand-in (see AdListener): the network's answer to a load, a
 * moment later on the main looper. A unit id that is set is filled, an empty one is not. Only a
 * test's own call to clickNextShow makes the user click the next interstitial shown.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class StandInAdNetwork {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Answer {
        void onAnswer(boolean filled);
    }

    public static void load(final String adUnitId, final Answer answer) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(!TextUtils.isEmpty(adUnitId));
            }
        });
    }

    private static boolean clickNextShow = false;

    public static void clickNextShow() {
        clickNextShow = true;
    }

    static boolean takeClick() {
        boolean click = clickNextShow;
        clickNextShow = false;
        return click;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
