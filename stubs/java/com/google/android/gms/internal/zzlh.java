/*
 * Stand-in for Google Mobile Ads' internal settings manager (not served by any registry), under
 * the library's own names: the singleton that caches the rewarded-video instance in zzbfc.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class zzlh {

    private static final zzlh instance = new zzlh();

    private RewardedVideoAd zzbfc;

    public static zzlh zzik() {
        return instance;
    }

    public RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (zzbfc == null) {
            zzbfc = new RewardedVideoAd();
        }
        return zzbfc;
    }
}
