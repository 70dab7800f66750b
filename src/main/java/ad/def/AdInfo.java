/*
 * Holds one configured ad entry: the platform serving it, that platform's ad id, the ad's name and
 * its kind, with typeFromString normalising a free-form kind string.
 */
package ad.def;

import ad.Util;

public class AdInfo {
    public static final String BANNER = "banner";
    public static final String INTERSTITIAL = "interstitial";
    public static final String REWARDS = "reward";

    /**
     * 对应广告平台英文标志。
     */
    public String platform;

    /**
     * 在广告平台上的广告Id。
     */
    public String platformAdId;

    /**
     * 广告名字。
     */
    public String platformAdName;

    /**
     * 类型，取值：banner | interstitial | reward.
     */
    public String type;

    /**
     * Maps a kind string to one of the three constants ignoring case, e.g. "Reward" gives
     * "reward". A string Util.isEmpty reports empty falls back to banner, and any other text
     * throws IllegalArgumentException.
     */
    public void typeFromString(String typeString) {
        if (Util.isEmpty(typeString)) {
            this.type = BANNER;
            return;
        }
        if (INTERSTITIAL.equalsIgnoreCase(typeString)) {
            this.type = INTERSTITIAL;
            return;
        }
        if (REWARDS.equalsIgnoreCase(typeString)) {
            this.type = REWARDS;
            return;
        }
        if (BANNER.equalsIgnoreCase(typeString)) {
            this.type = BANNER;
            return;
        }
        throw new IllegalArgumentException("未知类型：" + typeString);
    }
}
