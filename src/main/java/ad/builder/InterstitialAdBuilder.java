/*
 * Picks an interstitial ad adapter from a platform string, matched case-insensitively, and wires
 * the caller's observer into it. AdMob and Facebook adapters get an ad id looked up from Config,
 * while Unity needs only the context.
 */
package ad.builder;

import ad.Config;
import ad.adapter.AdMobInterstitialAd;
import ad.adapter.FacebookInterstitialAd;
import ad.adapter.UnityInterstitialAd;
import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.def.Platform;
import ad.def.PlatformInterstitialAd;

import android.app.Activity;
import android.content.Context;

public class InterstitialAdBuilder {

    public static PlatformInterstitialAd build(Context context,
                                               String platform,
                                               String platformAdName,
                                               MobAdObserver observer) {
        // The branches are checked in order and each returns, so exactly one adapter is built per
        // call.
        if (Platform.ADMOB.equalsIgnoreCase(platform)) {
            // The ad id comes from Config by platform and ad name; the Unity branch does no such
            // lookup.
            AdInfo adInfo = Config.getPlatformAdInfo(platform, platformAdName);
            AdMobInterstitialAd adMobInterstitialAd = new AdMobInterstitialAd(context, adInfo.platformAdId);
            adMobInterstitialAd.setObserver(observer);
            return adMobInterstitialAd;
        }
        if (Platform.FACEBOOK.equalsIgnoreCase(platform)) {
            AdInfo adInfo = Config.getPlatformAdInfo(platform, platformAdName);
            FacebookInterstitialAd facebookAd = new FacebookInterstitialAd(context, adInfo.platformAdId);
            facebookAd.setObserver(observer);
            return facebookAd;
        }
        if (Platform.UNITY.equalsIgnoreCase(platform)) {
            // The cast throws ClassCastException unless the caller passes an Activity as the
            // context.
            UnityInterstitialAd unityInterstitialAd = new UnityInterstitialAd((Activity) context);
            unityInterstitialAd.setObserver(observer);
            return unityInterstitialAd;
        }
        // Any platform string that matched no branch ends here.
        throw new UnsupportedOperationException("Unknown platform " + platform);
    }
}
