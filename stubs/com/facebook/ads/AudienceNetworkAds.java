// Stand-in for Facebook Audience Network: no ad service is reached, every ad fills unless a test calls setNoFill(true).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private static boolean sNoFill;

    public static void initialize(Context context) {
    }

    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    static boolean isNoFill() {
        return sNoFill;
    }
}
