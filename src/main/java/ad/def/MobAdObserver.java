/*
 * Interstitial observer that inherits every no-op callback of the rewarded-video observer.
 */
package ad.def;

public class MobAdObserver extends MobRewardedVideoAdObserver {
}
