// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: an ad network that
// always fills. It needs no app id, so initialize has nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * A new rewarded video each call, so each screen keeps its own listener.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
