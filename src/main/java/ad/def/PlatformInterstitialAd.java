/*
 * Contract for interstitial ads: load, query state, show, release and observe.
 */
package ad.def;

public interface PlatformInterstitialAd {

    void load();

    boolean isLoaded();

    boolean isLoading();

    void show();

    void destroy();

    void setObserver(MobAdObserver observer);
}
