package ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.messengermaster.utils.NotificationHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: each starts as a new process would, with the SDK's static state cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void newProcess() throws Exception {
        // Static fields outlive a test in the same JVM. Clearing them makes each test see the
        // first-run path again.
        clear(Config.class, "mRoot", "sLang", "sLangDefault", "sContext");
        clear(Mob.class, "sApplistjson", "sInterstitialAd", "sRewardedVideoAd", "sWaitExit", "sInterstitialAdShouldShow", "sShowPrepared");
        // Ads fill again and load with no delay unless a test says otherwise.
        MobileAds.setNoFill(false);
        MobileAds.setDelay(0);
        AudienceNetworkAds.setNoFill(false);
        UnityAds.setNoFill(false);
        NotificationHelper.sNotifiShow = false;
    }

    @After
    public void clearProxy() {
        // Proxy properties are JVM-wide; clearing them keeps a later test from reaching a server
        // that is already stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Points the app's HTTP requests at a server on this machine, as the JVM's standard proxy setting. */
    protected static void proxy(int port) {
        // Only plain http requests use these properties; https requests read their own https.*
        // keys, which stay unset.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void clear(Class<?> c, String... names) throws Exception {
        for (String name : names) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A primitive field cannot be set to null. Only boolean and reference fields may be
            // listed; an int field would throw here.
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** A value the SDK keeps in its local settings, as an earlier run left it. */
    protected static void stored(String key, Object value) {
        // Every value is stored as a string, whatever its type. commit writes synchronously, so
        // the value is there before the next activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("_j_cfg", 0).edit().putString(key, value.toString()).commit();
    }

    /** An app installed on the device, with its launcher activity. */
    protected static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Without a MAIN/LAUNCHER handler, getLaunchIntentForPackage would find no activity even
        // for an installed package.
        handledBy(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), packageName);
    }

    /** An activity of packageName on the device answers intent. */
    protected static void handledBy(Intent intent, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity that the app asked for, or null. */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextName() {
        Intent intent = next();
        // Implicit intents, with only a package or data and no component, give null.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static void idle() {
        // idle runs only the tasks due now; idleFor also moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view below root that shows text, or an instance of cls when text is null. */
    protected static View find(View root, String text, Class<?> cls) {
        // When text is null only cls is checked, otherwise cls is ignored. The search is
        // depth-first, so the first match in child order wins.
        if (text == null ? cls.isInstance(root) : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, null);
    }
}
