/*
 * Callback base for ad events; each method is an empty default, so subclasses override only the
 * events they need.
 */
package ad.def;

public class MobRewardedVideoAdObserver {

    public void onClose() {
    }

    public void onRewarded(MobRewardItem reward) {
    }

    public void onRewardCompleted() {
    }

    public void onFailedLoad(int errorCode) {
    }

    public void onLoad() {
    }

    public void onImpression() {
    }

    public void onClicked() {
    }
}
