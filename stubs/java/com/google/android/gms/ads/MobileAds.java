/*
 * Stand-in for the Mobile Ads service, which no registry here serves and which is not rebuilt:
 * it hands out rewarded video ads that load at once and reward whoever watches them.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
