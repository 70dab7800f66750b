/*
 * A granted reward, described by a type string and an integer amount.
 */
package ad.def;

public interface MobRewardItem {

    String getType();

    int getAmount();
}
