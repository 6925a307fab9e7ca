/*
 * Stand-in for the Google Mobile Ads SDK's AdView (see AdListener): a view of its AdSize that
 * shows a plain coloured box once an ad is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId = "";
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Setting the size again is allowed here, unlike Google's AdView, which throws
     * IllegalStateException when the ad size is set a second time.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAdNetwork.load(adUnitId, new StandInAdNetwork.Answer() {
            @Override
            public void onAnswer(boolean filled) {
                if (filled) {
                    setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
