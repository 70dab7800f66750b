/*
 * Keeps a single full-screen ad, either interstitial or rewarded video as chosen by the config's
 * mob module, and decides when it is shown, including on app exit and on resume. State lives in
 * static flags: a show request made before the ad has loaded is remembered and fulfilled by the
 * load callback, and an exit request opens the exit screen once the ad closes or fails to load.
 * After each close the ad is reloaded so the next request can show at once. A separate background
 * fetch stores a remote JSON list in a public field.
 */
package ad;

import ad.activity.ExitActivity;
import ad.def.AdInfo;
import ad.def.MobAdObserver;
import ad.def.MobRewardedVideoAdObserver;
import ad.impl.MobInterstitialAd;
import ad.impl.MobRewardedVideoAd;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Mob {

    /**
     * Raw body of the last successful fetch by getWebJson, written from a background thread; it
     * stays null until a 200 response arrives.
     */
    public static String sApplistjson;
    private static MobInterstitialAd sInterstitialAd;
    private static MobRewardedVideoAd sRewardedVideoAd;
    /**
     * Set by showExitAd; the ad callbacks check it to decide whether closing or failing should
     * open the exit screen.
     */
    private static boolean sWaitExit;
    /**
     * Set by every show request and cleared on close or load failure; onLoad shows the ad only
     * while it is true, so a request made before loading finishes is honoured later.
     */
    private static boolean sInterstitialAdShouldShow;
    /**
     * Set by prepareResume and consumed once by showResume.
     */
    private static boolean sShowPrepared;

    /**
     * 常量文件地址
     */
    private static final String CONSTANT_URL = "http://api.promo-host.example/api/promotion.AppList/query";

    private static void exit() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than an Activity.
        Intent ei = new Intent(Config.getApplicationContext(), ExitActivity.class);
        ei.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Config.getApplicationContext().startActivity(ei);
        sWaitExit = false;
    }

    /**
     * 获取网络JSON
     */
    public static void getWebJson() {
        // Network access runs off the main thread; the 5000 ms limit applies to connecting only,
        // not to reading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection mHttpURLConnection = null;
                try {
                    URL url = new URL(CONSTANT_URL);
                    mHttpURLConnection = (HttpURLConnection) url.openConnection();
                    mHttpURLConnection.setConnectTimeout(5000);
                    mHttpURLConnection.setUseCaches(false);
                    mHttpURLConnection.connect();
                    InputStream mInputStream = mHttpURLConnection.getInputStream();
                    InputStreamReader mInputStreamReader = new InputStreamReader(mInputStream);
                    BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
                    // An error status makes getInputStream throw before this check, so failures
                    // end in the catch block and sApplistjson keeps its old value.
                    if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        StringBuffer sb = new StringBuffer();
                        String line = "";
                        while ((line = mBufferedReader.readLine()) != null) {
                            // Lines are joined without separators, which is harmless for JSON but
                            // drops newlines inside the body.
                            sb.append(line);
                        }
                        sApplistjson = sb.toString();
                        if (Util.DEBUG) {
                            Log.w("Mob", "加载网络JSON：" + sApplistjson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mHttpURLConnection != null) {
                        mHttpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 根据配置文件加载广告
     *
     * @param activity 主要是为与广告类生成一个确定的上下文
     */
    public static void loadInterstitialAd(final Activity activity) {
        // After the first call, later calls only reload the existing ad and do not reread the
        // config.
        if (sInterstitialAd != null || sRewardedVideoAd != null) {
            // 已经加载过广告
            if (sInterstitialAd != null) {
                sInterstitialAd.load();
            }
            if (sRewardedVideoAd != null) {
                sRewardedVideoAd.load();
            }
            // 刷新
            return;
        }

        // Only one ad object is created: the config type picks interstitial or rewarded, and any
        // other type leaves both null.
        AdInfo adInfo = Config.getModuleAdInfo("mob", "interstitial");
        if (adInfo != null) {
            if (adInfo.type == AdInfo.INTERSTITIAL) {
                sInterstitialAd = new MobInterstitialAd(activity, adInfo.platform, adInfo.platformAdName);
                final MobInterstitialAd interstitialAd = sInterstitialAd;
                interstitialAd.setObserver(new MobAdObserver() {

                    @Override
                    public void onClose() {
                        sInterstitialAdShouldShow = false;
                        // When an exit is pending the closed ad is not reloaded, since the exit
                        // screen follows.
                        if (sWaitExit) {
                            exit();
                        } else {
                            // 刷新
                            interstitialAd.load();
                        }
                    }

                    @Override
                    public void onFailedLoad(int errCode) {
                        sInterstitialAdShouldShow = false;
                        // A load failure during a pending exit still opens the exit screen, so the
                        // user isn't left waiting for an ad that will not appear.
                        if (sWaitExit) {
                            exit();
                        }
                    }

                    @Override
                    public void onLoad() {
                        if (sInterstitialAdShouldShow) {
                            interstitialAd.show();
                        }
                    }
                });
                interstitialAd.load();
            } else if (adInfo.type == AdInfo.REWARDS) {
                sRewardedVideoAd = new MobRewardedVideoAd(activity, adInfo.platform, adInfo.platformAdName);
                final MobRewardedVideoAd rewardedVideoAd = sRewardedVideoAd;
                rewardedVideoAd.setObserver(new MobRewardedVideoAdObserver() {

                    @Override
                    public void onClose() {
                        sInterstitialAdShouldShow = false;
                        if (sWaitExit) {
                            exit();
                        } else {
                            // 刷新
                            rewardedVideoAd.load();
                        }
                    }

                    @Override
                    public void onFailedLoad(int errCode) {
                        sInterstitialAdShouldShow = false;
                        if (sWaitExit) {
                            exit();
                        }
                    }

                    @Override
                    public void onLoad() {
                        if (sInterstitialAdShouldShow) {
                            rewardedVideoAd.show();
                        }
                    }
                });
                rewardedVideoAd.load();
            }
        }
    }

    public static void prepareResume(Activity activity) {
        sShowPrepared = true;
        loadInterstitialAd(activity);
    }

    public static final void showExitAd(Activity activity) {
        if (Util.DEBUG) {
            Log.d("Mob", "try show Exit.");
        }
        // The activity is finished at once; the exit screen opens later from the ad callback, once
        // the ad closes or fails to load.
        if (sInterstitialAd != null || sRewardedVideoAd != null) {
            sWaitExit = true;
            showInterstitialAd();
            activity.finish();
        } else {
            // 无广告
            if (Util.DEBUG) {
                Log.w("Mob", "无预加载广告.");
            }
            activity.finish();
        }
    }

    public static void showInterstitialAd() {
        sInterstitialAdShouldShow = true;
        // Rewarded video takes precedence, though loadInterstitialAd only ever sets one of the
        // two.
        if (sRewardedVideoAd != null) {
            sRewardedVideoAd.show();
        } else if (sInterstitialAd != null) {
            sInterstitialAd.show();
        }
    }

    public static void showResume() {
        // Shows at most once per prepareResume call; without a preceding prepareResume this does
        // nothing.
        if (sShowPrepared) {
            sShowPrepared = false;
            showInterstitialAd();
        }
    }
}
