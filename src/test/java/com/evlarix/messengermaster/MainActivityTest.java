/*
 * Robolectric tests of MainActivity through its three grids, its notification checkbox and its
 * back button. The gv_apps grid holds the shown apps, gv_usually holds apps with open counts, and
 * gv_all_apps holds the full managed list. The items helper reads the text in each grid cell, and
 * tap clicks a position. Within one test, taps change stored state that a later activity start or
 * a pause/resume cycle shows, so the order of steps matters.
 */
package com.evlarix.messengermaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.HostTest;
import ad.activity.ExitActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends HostTest {

    /**
     * Builds every cell from the grid's adapter with a null convertView and reads the TextView
     * under textId, so the list reflects the adapter's data rather than the cells laid out on
     * screen.
     */
    private static List<String> items(MainActivity activity, int gridId, int textId) {
        GridView grid = (GridView) activity.findViewById(gridId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText().toString());
        }
        return items;
    }

    /**
     * Passes a null view and id 0, so only the position carries meaning to the grid's item click
     * listener.
     */
    private static void tap(MainActivity activity, int gridId, int position) {
        GridView grid = (GridView) activity.findViewById(gridId);
        grid.performItemClick(null, position, 0);
    }

    @Test
    public void firstRunStoresTheBundledAppsAndShowsTheShownAndMostUsed() {
        // On first run, four apps are shown out of the eight managed ones, and each shown app
        // starts with an open count of 0.
        MainActivity main = start(MainActivity.class);
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Telegram", "Viber"), items(main, R.id.gv_apps, R.id.tvApp_Name));
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Telegram", "Viber"), items(main, R.id.gv_usually, R.id.tv_ll_app_name));
        assertEquals(Arrays.asList("0", "0", "0", "0"), items(main, R.id.gv_usually, R.id.tv_ll_open_numb));
        assertEquals(8, items(main, R.id.gv_all_apps, R.id.tvAllApp_Name).size());

        // Position 0 of the managed list is WhatsApp, and tapping it hides WhatsApp. The second
        // start of the activity reads the stored result, so WhatsApp is absent and the managed
        // list still holds 8 apps.
        tap(main, R.id.gv_all_apps, 0);
        MainActivity later = start(MainActivity.class);
        assertEquals(Arrays.asList("Messenger", "Telegram", "Viber"), items(later, R.id.gv_apps, R.id.tvApp_Name));
        assertEquals(8, items(later, R.id.gv_all_apps, R.id.tvAllApp_Name).size());
    }

    @Test
    public void tappingAnAppCountsItAndOpensItOrItsStorePage() {
        // Only Telegram is installed, and only Messenger's store page has a handler, so each tap
        // below takes a different path.
        installed("org.telegram.messenger");
        handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca")), "com.android.vending");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Position 2 in gv_apps is Telegram, so the expected intent targets its package.
        tap(main, R.id.gv_apps, 2);
        assertEquals("org.telegram.messenger", next().getPackage());
        // Position 1 in gv_usually is Messenger, which is not installed, so the store URI is
        // expected instead.
        tap(main, R.id.gv_usually, 1);
        assertEquals("market://details?id=com.facebook.orca", next().getDataString());
        // WhatsApp has neither an installed app nor a store handler, yet its count still rises to
        // 1, as the next assertion shows.
        tap(main, R.id.gv_usually, 0);
        // The counts are read after a pause/resume cycle. The tie at 1 keeps WhatsApp, Messenger
        // and Telegram in their first-run order.
        controller.pause().resume();
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Telegram", "Viber"), items(main, R.id.gv_usually, R.id.tv_ll_app_name));
        assertEquals(Arrays.asList("1", "1", "1", "0"), items(main, R.id.gv_usually, R.id.tv_ll_open_numb));
        tap(main, R.id.gv_apps, 2);
        controller.pause().resume();
        // A second Telegram tap gives it 2 opens, which moves it first, while the tied apps keep
        // their relative order.
        assertEquals(Arrays.asList("Telegram", "WhatsApp", "Messenger", "Viber"), items(main, R.id.gv_usually, R.id.tv_ll_app_name));
    }

    @Test
    public void tappingAnAppThatIsNotInstalledWithNoStoreOpensNothing() {
        MainActivity main = start(MainActivity.class);
        // Position 1 is Messenger, which is not installed and has no store handler, so no intent
        // is expected and the activity must stay open.
        tap(main, R.id.gv_apps, 1);
        assertNull(next());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tappingAnAppInTheManagedListFlipsWhetherItIsShown() {
        MainActivity main = start(MainActivity.class);
        // Position 7 of the managed list is Signal, which is hidden at first. Tapping it appends
        // Signal to the shown list and checks its box.
        tap(main, R.id.gv_all_apps, 7);
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Telegram", "Viber", "Signal"), items(main, R.id.gv_apps, R.id.tvApp_Name));
        assertTrue(((CheckBox) ((GridView) main.findViewById(R.id.gv_all_apps)).getAdapter().getView(7, null, null).findViewById(R.id.cbAddOrRemove)).isChecked());
        for (int i = 0; i < 5; i++) {
            // Taps positions 0 to 3 and then 7. This hides the four bundled apps and hides Signal
            // again, leaving gv_apps empty.
            tap(main, R.id.gv_all_apps, i == 4 ? 7 : i);
        }
        assertTrue(items(main, R.id.gv_apps, R.id.tvApp_Name).isEmpty());
    }

    @Test
    public void notificationCheckboxSendsAndCancelsTheNotificationThatReopensHome() {
        MainActivity main = start(MainActivity.class);
        CheckBox box = (CheckBox) main.findViewById(R.id.cb_notification);
        assertFalse(box.isChecked());
        box.performClick();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification, which must be ongoing and must reopen
        // MainActivity.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        // An activity started from the notification's saved intent shows the box checked, so the
        // checked state outlives the first activity.
        assertTrue(((CheckBox) start(MainActivity.class, reopen).findViewById(R.id.cb_notification)).isChecked());
        box.performClick();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void backShowsTheExitAdThenTheExitScreen() {
        MainActivity main = start(MainActivity.class);
        // Runs queued main-thread work before pressing back.
        idle();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Right after back, the activity is finishing but no intent has started yet. ExitActivity
        // is expected only once the next idle() has run the queued work.
        assertNull(next());
        idle();
        assertEquals(ExitActivity.class.getName(), nextName());
    }
}
