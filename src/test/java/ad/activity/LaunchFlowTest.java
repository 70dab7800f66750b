/*
 * Robolectric tests of the launch path: the splash asking for privacy consent on a first run,
 * splash ads with a ten-second limit per ad, the welcome pages, the exit screen, a Unity rewarded
 * video, and Config's language substitution. The ad SDKs are test versions whose setNoFill and
 * setDelay control fill and load time. HostTest clears their static state before each test, and
 * stored plants preferences as an earlier run would have left them. Results between activities are
 * delivered by hand with receiveResult.
 */
package ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.Config;
import ad.HostTest;
import ad.def.MobRewardedVideoAdObserver;
import ad.impl.MobRewardedVideoAd;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class LaunchFlowTest extends HostTest {

    @Test
    public void firstLaunchAsksForPrivacyConsentThenShowsTheSplashAdsAndWelcome() {
        SplashActivity splash = start(SplashActivity.class);
        // With no stored consent, the splash asks for the privacy screen first.
        Intent privacyIntent = next();
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        PrivacyActivity privacy = start(PrivacyActivity.class, privacyIntent);
        assertNotNull(((ImageView) privacy.findViewById(2)).getDrawable());
        assertTrue(((TextView) privacy.findViewById(4)).getText().toString().contains("Privacy Policy"));
        find(privacy, "Start").performClick();
        assertTrue(privacy.isFinishing());
        // Robolectric does not route results between activities, so the privacy result is handed
        // to the splash here.
        shadowOf(splash).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), null);
        // Nothing opens until the main looper runs the splash ads.
        assertNull(next()); // the splash ads run first
        idle();
        assertEquals(WelcomeActivity.class.getName(), nextName());
        assertTrue(splash.isFinishing());

        // A second launch, with consent now stored, goes straight to the app list.
        start(SplashActivity.class);
        idle();
        assertEquals(AppListActivity.class.getName(), nextName());
    }

    @Test
    public void leavingThePrivacyScreenWithoutConsentClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class);
        Intent privacyIntent = next();
        PrivacyActivity privacy = start(PrivacyActivity.class, privacyIntent);
        // Leaving by back gives no consent, so the splash finishes and opens nothing.
        privacy.onBackPressed();
        shadowOf(splash).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), null);
        assertTrue(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void splashSkipsAnAdThatFailsToLoadOrDoesNotAnswerInTenSeconds() {
        stored("privacy", 1);
        MobileAds.setNoFill(true);
        UnityAds.setNoFill(true);
        start(SplashActivity.class);
        idle();
        // With neither network able to fill, nothing has opened after 9 s, and the welcome screen
        // has opened by 20 s.
        idleFor(9000);
        assertNull(next());
        idleFor(11000);
        assertEquals(WelcomeActivity.class.getName(), nextName());
    }

    @Test
    public void splashWaitsForAShownVideoToClose() {
        stored("privacy", 1);
        MobileAds.setDelay(6000); // the AdMob video loads at 18 s and plays until 24 s
        start(SplashActivity.class);
        // At 23 s the video is still playing; by 25 s it has closed and the welcome screen
        // follows.
        idleFor(23000);
        assertNull(next());
        idleFor(2000);
        assertEquals(WelcomeActivity.class.getName(), nextName());
    }

    @Test
    public void splashIgnoresAnAdThatAnswersAfterItWasSkipped() {
        stored("privacy", 1);
        MobileAds.setNoFill(true);
        MobileAds.setDelay(15000); // each AdMob ad is skipped at 10 s and fails 5 s later
        start(SplashActivity.class);
        // Nothing has opened by 19 s and the welcome screen has opened by 29 s; the late failures
        // must not open it a second time.
        idleFor(19000);
        assertNull(next());
        idleFor(10000);
        assertEquals(WelcomeActivity.class.getName(), nextName());
        assertNull(next());
    }

    @Test
    public void aUnityRewardedVideoWatchedToTheEndRewardsTheUser() {
        SplashActivity splash = start(SplashActivity.class);
        idle();
        final List<String> heard = new ArrayList<>();
        // A rewarded video from the unity network for the placement rewardedVideo.
        MobRewardedVideoAd video = new MobRewardedVideoAd(splash, "unity", "rewardedVideo");
        video.setObserver(new MobRewardedVideoAdObserver() {
            @Override
            public void onRewardCompleted() {
                heard.add("rewarded");
            }

            @Override
            public void onClose() {
                heard.add("closed");
            }
        });
        video.show();
        idle();
        // The reward is reported before the close.
        assertEquals("[rewarded, closed]", heard.toString());
    }

    @Test
    public void languageTextsGoIntoTheConfigAsWritten() throws Exception {
        // doReplace is private and static, so it is reached by reflection.
        Method doReplace = Config.class.getDeclaredMethod("doReplace", String.class, JSONObject.class);
        doReplace.setAccessible(true);
        // $ and \ are the characters that Java's regex replacement treats specially; the test
        // checks that both come out literally.
        String text = "Only $1 \\ month";
        // The {lang:price} placeholder in the config is replaced by the language object's price
        // value.
        String config = (String) doReplace.invoke(null, "{\"t\": \"{lang:price}\"}", new JSONObject().put("price", text));
        assertEquals(text, new JSONObject(config).getString("t"));
    }

    @Test
    public void welcomePagesLeadToTheRecommendedApps() {
        stored("privacy", 1);
        start(SplashActivity.class);
        idle();
        WelcomeActivity welcome = start(WelcomeActivity.class, next());
        assertNotNull(find(welcome.getWindow().getDecorView(), null, com.google.android.gms.ads.AdView.class));
        assertNotNull(find(welcome.getWindow().getDecorView(), null, com.facebook.ads.AdView.class));
        assertNotNull(find(welcome, "All your messengers"));
        find(welcome, ">>").performClick();
        assertNotNull(find(welcome, "The apps you open most stay on top"));
        // Back on the second page moves on to the third instead of leaving, and starts nothing.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(welcome, "Your choice"));
        assertNull(next());
        find(welcome, "Go").performClick();
        assertEquals(AppListActivity.class.getName(), nextName());
    }

    @Test
    public void splashShownItsLimitOfTimesOpensTheHomeActivityDirectly() {
        stored("privacy", 1);
        // With this count stored, the first launch still shows the splash and welcome, and the
        // second goes straight to MainActivity without idling.
        stored("splash.showTimes", 2);
        start(SplashActivity.class);
        idle();
        assertEquals(WelcomeActivity.class.getName(), nextName());
        start(SplashActivity.class);
        assertEquals("com.evlarix.messengermaster.MainActivity", nextName());
    }

    @Test
    public void exitScreenSaysByeAndClosesAfterOneSecond() {
        ExitActivity exit = start(ExitActivity.class);
        assertNotNull(((ImageView) exit.findViewById(2)).getDrawable());
        assertEquals("See you soon!", ((TextView) exit.findViewById(3)).getText().toString());
        // Not finished at 900 ms, finished by 1100 ms.
        idleFor(900);
        assertTrue(!exit.isFinishing());
        idleFor(200);
        assertTrue(exit.isFinishing());
    }
}
