/*
 * Lowercase platform keys, which the rewarded-video builder matches ignoring case.
 */
package ad.def;

public class Platform {
    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";
    public static final String UNITY = "unity";
}
