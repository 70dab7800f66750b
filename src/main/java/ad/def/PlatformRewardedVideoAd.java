/*
 * Contract for rewarded-video ads; unlike interstitials it has no loading query or destroy.
 */
package ad.def;

public interface PlatformRewardedVideoAd {

    void load();

    boolean isLoaded();

    void show();

    void setObserver(MobRewardedVideoAdObserver observer);
}
