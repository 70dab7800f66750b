package ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.HostTest;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

public class LaunchFlowTest extends HostTest {

    @Test
    public void firstLaunchAsksForPrivacyConsentThenShowsTheSplashAdsAndWelcome() {
        SplashActivity splash = start(SplashActivity.class);
        Intent privacyIntent = next();
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        PrivacyActivity privacy = start(PrivacyActivity.class, privacyIntent);
        assertNotNull(((ImageView) privacy.findViewById(2)).getDrawable());
        assertTrue(((TextView) privacy.findViewById(4)).getText().toString().contains("Privacy Policy"));
        find(privacy, "Start").performClick();
        assertTrue(privacy.isFinishing());
        shadowOf(splash).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), null);
        assertNull(next()); // the splash ads run first
        idle();
        assertEquals(WelcomeActivity.class.getName(), nextName());
        assertTrue(splash.isFinishing());

        start(SplashActivity.class);
        idle();
        assertEquals(AppListActivity.class.getName(), nextName());
    }

    @Test
    public void leavingThePrivacyScreenWithoutConsentClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class);
        Intent privacyIntent = next();
        PrivacyActivity privacy = start(PrivacyActivity.class, privacyIntent);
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
        idleFor(9000);
        assertNull(next());
        idleFor(11000);
        assertEquals(WelcomeActivity.class.getName(), nextName());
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
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(welcome, "Your choice"));
        assertNull(next());
        find(welcome, "Go").performClick();
        assertEquals(AppListActivity.class.getName(), nextName());
    }

    @Test
    public void splashShownMoreThanItsLimitOpensTheHomeActivityDirectly() {
        stored("privacy", 1);
        stored("splash.showTimes", 3);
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
        idleFor(900);
        assertTrue(!exit.isFinishing());
        idleFor(200);
        assertTrue(exit.isFinishing());
    }
}
