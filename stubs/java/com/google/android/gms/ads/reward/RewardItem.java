/*
 * Stand-in for the Mobile Ads service's reward (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
