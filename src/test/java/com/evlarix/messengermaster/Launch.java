package com.evlarix.messengermaster;

import static org.robolectric.Shadows.shadowOf;

import ad.HostTest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import promotion.PromotionServer;

/**
 * Starts the app as Android would, with Robolectric as its host; not a test. From the project root:
 * mvn -q test -Dtest=Launch -Dtaps="Start,>>,>>,Go,Start,back"
 * It plays only the host's part: starts the promotion stand-in and points the proxy at it, launches the manifest's
 * launcher activity, starts each activity that the app asks for (delivering results), lets the clock run, prints
 * each screen (the activity and its visible texts) and saves it as target/screens/NN-Name.png, then taps the view
 * that shows the next text of -Dtaps ("back" presses the back key). It stops when the app waits for a tap it was
 * not given, or when the app has finished.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends HostTest {

    private static final long MAX_WAIT = 12000; // the splash waits 10 s for an ad

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Activity, Activity> mResultTo = new HashMap<>();
    private String mShown = "";
    private int mScreens;

    @Test
    public void launch() throws Exception {
        PromotionServer server = new PromotionServer();
        proxy(server.port());
        Deque<String> taps = new ArrayDeque<>();
        // An unset property gives no taps, and blank entries are skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Opened as the launcher would; nothing waits for a result from the first activity.
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg), null);
        try {
            long waited = 0;
            while (true) {
                idle();
                // Every screen change resets the wait, so each new screen gets the full MAX_WAIT.
                if (settle()) {
                    waited = 0;
                }
                if (mStack.isEmpty()) {
                    System.out.println("== The app has finished.");
                    return;
                }
                show(top());
                // Pending main-looper tasks mean the app is still working. Each step moves the
                // clock 100 ms while a real 50 ms sleep lets network threads run. After 12 s
                // without a change, a screen with tasks still pending is treated as waiting for a
                // tap.
                if (waited < MAX_WAIT && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                    Thread.sleep(50); // background work (network) goes on in real time meanwhile
                    idleFor(100);
                    waited += 100;
                    continue;
                }
                if (taps.isEmpty()) {
                    System.out.println("== The app waits for a tap.");
                    return;
                }
                String tap = taps.poll();
                System.out.println("== tap " + tap);
                if (!tap(top(), tap)) {
                    System.out.println("== Nothing shows \"" + tap + "\": the app waits for a tap it was not given.");
                    return;
                }
                waited = 0;
            }
        } finally {
            server.stop();
        }
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    private void open(Intent intent, Activity resultTo) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An intent with no component, or for another package, leaves the app. Pausing and
        // resuming the top activity stands for the user coming straight back, so its onResume runs
        // again.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(pkg)) {
            // outside the app: the user comes back at once
            System.out.println("== The app opens " + intent.toUri(0));
            mStack.get(mStack.size() - 1).pause().resume();
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, as a normal launch
        // would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        mStack.add(controller);
        if (resultTo != null) {
            mResultTo.put(controller.get(), resultTo);
        }
    }

    // starts what the app asked for, drops finished activities and delivers their results; true if the screen changed
    private boolean settle() throws Exception {
        boolean changed = false;
        Intent intent;
        while ((intent = next()) != null) {
            // A request code of 0 or more means the caller expects a result, so the finished
            // activity's result will go back to it.
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            open(intent, forResult != null && forResult.requestCode >= 0 ? top() : null);
            changed = true;
        }
        // Iterates over a copy because finished controllers are removed inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(mStack)) {
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                mStack.remove(controller);
                controller.pause().stop().destroy();
                Activity resultTo = mResultTo.remove(activity);
                if (resultTo != null) {
                    // receiveResult matches the intent the caller started, which is the finished
                    // activity's own intent.
                    shadowOf(resultTo).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                changed = true;
            }
        }
        return changed;
    }

    private static void texts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so hidden subtrees add no
        // text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    // prints the screen and saves it as a PNG when it differs from the last one shown
    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        String screen = activity.getClass().getName() + ": " + String.join(" | ", texts);
        // Only the activity and its texts are compared, so a change that touches images only
        // produces no new file.
        if (screen.equals(mShown)) {
            return;
        }
        mShown = screen;
        // Two-digit numbers keep the files in screen order when sorted by name, up to 99 screens.
        File file = new File("target/screens", String.format("%02d-%s.png", ++mScreens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        if (decor.isLayoutRequested()) { // content set since the last frame: lay it out as the next frame would
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        }
        // createBitmap throws for a width or height of 0, which a window that was never laid out
        // would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + screen + "  (" + file + ")");
    }

    private static boolean tap(Activity activity, String text) {
        if (text.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Both halves of the key press are sent, so handlers acting on either down or up see
            // it.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        View view = find(activity.getWindow().getDecorView(), text, null);
        if (view == null) {
            return false;
        }
        View child = view;
        // Text inside a list item goes through its AdapterView so the item click listener runs.
        // child ends as the item's top view, whose position is looked up.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                list.performItemClick(child, list.getPositionForView(child), 0);
                return true;
            }
            child = (View) parent;
        }
        // Otherwise the tap climbs to the nearest clickable ancestor; if there is none, the
        // topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return true;
    }
}
