/*
 * Picks the concrete rewarded-video ad for a platform name, matched ignoring case, and returns it
 * behind the shared PlatformRewardedVideoAd interface.
 */
package ad.builder;

import ad.Config;
import ad.adapter.AdMobRewardedVideoAd;
import ad.adapter.UnityRewardedVideoAd;
import ad.def.AdInfo;
import ad.def.Platform;
import ad.def.PlatformRewardedVideoAd;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAdBuilder {

    public static PlatformRewardedVideoAd build(Context context,
                                                String platform,
                                                String platformAdName) {
        if (Platform.ADMOB.equalsIgnoreCase(platform)) {
            // Only the AdMob branch reads configured ad info, using the platform id of the entry
            // found by platform and ad name.
            AdInfo adInfo = Config.getPlatformAdInfo(platform, platformAdName);
            return new AdMobRewardedVideoAd(context, adInfo.platformAdId);
        } else if (Platform.UNITY.equalsIgnoreCase(platform)) {
            // The ad name is unused here, and the context must be an Activity or the cast throws
            // ClassCastException.
            return new UnityRewardedVideoAd((Activity) context);
        } else {
            // Any other name, including facebook or null, ends here.
            throw new UnsupportedOperationException("Unknown platform " + platform);
        }
    }

}
