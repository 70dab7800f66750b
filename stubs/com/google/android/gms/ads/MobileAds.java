// Stand-in for Google Mobile Ads (AdMob): no ad service is reached, every ad fills unless a test calls setNoFill(true);
// a test's setDelay(ms) makes loads answer, and shown ads close, that much later (a slow network, a video playing).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static boolean sNoFill;
    private static long sDelay;

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // New each call, unlike Google's single shared instance.
        return new RewardedVideoAd();
    }

    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    public static boolean isNoFill() {
        return sNoFill;
    }

    public static void setDelay(long millis) {
        sDelay = millis;
    }

    public static long getDelay() {
        return sDelay;
    }
}
