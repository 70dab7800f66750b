/*
 * Robolectric tests of AppListActivity, reached as a returning user would reach it: consent and
 * welcome count stored, the splash started, then the activity it asks for. A PromotionServer on
 * this machine, reached through the HTTP proxy setting, supplies the app list. The tests cover the
 * grid and its downloaded icons, tapping entries, Start and back leading home, and the case with
 * no server.
 */
package ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import ad.HostTest;
import ad.Mob;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import promotion.PromotionServer;

public class AppListActivityTest extends HostTest {

    /**
     * The class name that started intents are compared with when the app goes home.
     */
    private static final String HOME = "com.evlarix.messengermaster.MainActivity";
    private PromotionServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    private AppListActivity openAppList(boolean serverUp) throws Exception {
        mServer = new PromotionServer();
        // The proxy is set before the server is stopped in the no-server case, so requests fail at
        // the local port instead of going elsewhere.
        proxy(mServer.port());
        if (!serverUp) {
            mServer.stop();
            mServer = null;
        }
        // Together with the next line, these make the splash skip the privacy and welcome screens
        // and ask for the app list, whose intent is the one started below.
        stored("privacy", 1);
        stored("wel_times", 1);
        start(SplashActivity.class);
        idle();
        return start(AppListActivity.class, next());
    }

    // the list comes from the server in real time, then the activity's one-second wait passes
    private static GridView waitForList(AppListActivity list) throws InterruptedException {
        // Waits up to 250 × 20 ms, 5 s of real time, for the background request to fill
        // Mob.sApplistjson.
        for (int i = 0; i < 250 && Mob.sApplistjson == null; i++) {
            Thread.sleep(20);
        }
        // Then advances the main clock by one second so the activity's wait ends and the grid is
        // shown.
        idleFor(1000);
        return (GridView) find(list.getWindow().getDecorView(), null, GridView.class);
    }

    @Test
    public void theAppsNotInstalledAreShownWithTheirDownloadedIcons() throws Exception {
        // Installed before the list is built; the assertions then expect three entries, with this
        // app left out.
        installed("com.evlarix.photovault");
        AppListActivity list = openAppList(true);
        assertNotNull(find(list, "Messenger Master"));
        GridView grid = waitForList(list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, find(list.getWindow().getDecorView(), null, ProgressBar.class).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertNotNull(find(item, "Battery Saver", null));
        // Reaches the icon as the second child of the item's first child, which follows the item
        // layout.
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildAt(1);
        Drawable placeholder = icon.getDrawable();
        // Polls for up to about 5 s until the downloaded icon replaces the placeholder.
        for (int i = 0; i < 250 && icon.getDrawable() == placeholder; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotSame(placeholder, icon.getDrawable());
    }

    @Test
    public void tappingAnAppOpensItOrElseItsStoreOrWebPageOrSaysThereIsNeither() throws Exception {
        GridView grid = waitForList(openAppList(true));
        // Installed after the grid is built, so entry 0 stays in the grid but now has a launcher
        // activity, and tapping it launches the app.
        installed("com.evlarix.callrecorder");
        grid.performItemClick(null, 0, 0);
        assertEquals("com.evlarix.callrecorder", next().getPackage());
        grid.performItemClick(null, 1, 0);
        // With no store and no browser, nothing is started and a toast explains why.
        assertNull(next());
        assertEquals("没浏览器,没市场", ShadowToast.getTextOfLatestToast());
        // A browser for the web page makes that the fallback; once a store answers the market
        // link, the store is chosen first.
        handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evlarix.photovault")), "browser");
        grid.performItemClick(null, 1, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.evlarix.photovault", next().getDataString());
        handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlarix.photovault")), "store");
        grid.performItemClick(null, 1, 0);
        assertEquals("market://details?id=com.evlarix.photovault", next().getDataString());
    }

    @Test
    public void startAndBackLeadHomeOnceTheListIsShown() throws Exception {
        AppListActivity list = openAppList(true);
        Button start = (Button) find(list.getWindow().getDecorView(), null, Button.class);
        // Start and back before the list is shown start nothing.
        start.performClick();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(next());
        waitForList(list);
        // Once the list is shown, both back and Start lead home.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HOME, nextName());
        start.performClick();
        assertEquals(HOME, nextName());
    }

    @Test
    public void withoutTheServerTheSecondWaitAsksToCheckTheNetworkAndStartStillLeadsHome() throws Exception {
        AppListActivity list = openAppList(false);
        // The first second passes with no toast; only the second one shows the network message.
        idleFor(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertEquals("Please check your network", ShadowToast.getTextOfLatestToast());
        find(list.getWindow().getDecorView(), null, Button.class).performClick();
        assertEquals(HOME, nextName());
    }
}
