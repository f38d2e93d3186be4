/*
 * Stand-in for Google Mobile Ads' rewarded video (not served by any registry). No ad network can
 * be had here: every load fails with "no fill" (3), so nothing is ever loaded or shown.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always posts a no-fill failure, whereas Google Mobile Ads' loadAd also takes an AdRequest
     * and actually requests an ad.
     */
    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
