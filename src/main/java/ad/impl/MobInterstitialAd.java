/*
 * Platform-neutral interstitial ad that builds the real platform ad lazily on first use and routes
 * its callbacks through one internal wrapper observer. The wrapper logs, forwards each event to
 * the optional caller observer, and on load calls show() if a show was requested earlier. So
 * show() may be called at any time: while loading, or before loading has started, it marks the
 * show as pending, starting a load if needed, and the ad appears once onLoad fires. setPlatform
 * and destroy drop the built ad so that the next call builds a fresh one.
 */
package ad.impl;

import ad.Util;
import ad.builder.InterstitialAdBuilder;
import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

public class MobInterstitialAd implements PlatformInterstitialAd {
    private static final String TAG = "MobInterstitialAd";

    private String mPlatform;
    private String mAdName;

    private Context mContext;
    /**
     * Set when show() runs before the ad is loaded; the wrapper's onLoad then calls show(), which
     * clears it once the ad is really shown.
     */
    private boolean mWaitShow;

    /**
     * The caller's observer may be null, so every forward checks it first.
     */
    @Nullable
    private MobAdObserver mObserver;

    private MobAdObserver mObserverWrapper;
    private PlatformInterstitialAd mPlatformEntity;

    public MobInterstitialAd(Context context, String platform, String adName) {
        this.mContext = context;
        this.mPlatform = platform;
        this.mAdName = adName;
    }

    /**
     * Leaves mPlatform null until setPlatform supplies it.
     */
    public MobInterstitialAd(Context context, String adName) {
        this.mContext = context;
        this.mAdName = adName;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
        // Dropping the reference makes getPlatformEntity build an ad for the new platform; the
        // previous ad is not destroyed here.
        mPlatformEntity = null;
    }

    private MobAdObserver getPlatformAdObserver() {
        // Created once and reused, so every platform ad this instance builds reports to the same
        // wrapper.
        if (mObserverWrapper == null) {
            mObserverWrapper = new MobAdObserver() {

                @Override
                public void onClose() {
                    if (Util.DEBUG) {
                        Log.d(TAG, mPlatform + "." + mAdName + " 已关闭。");
                    }
                    if (mObserver != null) {
                        mObserver.onClose();
                    }
                }

                @Override
                public void onFailedLoad(int errorCode) {
                    Log.d(TAG, mPlatform + "广告[" + mAdName + "]加载失败。错误码：" + errorCode);
                    if (mObserver != null) {
                        mObserver.onFailedLoad(errorCode);
                    }
                }

                @Override
                public void onLoad() {
                    if (Util.DEBUG) {
                        Log.d(TAG, mPlatform + "广告[" + mAdName + "]已加载。");
                    }
                    if (mObserver != null) {
                        mObserver.onLoad();
                    }
                    if (mWaitShow) {
                        show();
                    }
                }

                @Override
                public void onImpression() {
                    if (mObserver != null) {
                        mObserver.onImpression();
                    }
                }

                @Override
                public void onClicked() {
                    if (Util.DEBUG) {
                        Log.d(TAG, "点击广告.");
                    }
                    if (mObserver != null) {
                        mObserver.onClicked();
                    }
                }

            };
        }
        return mObserverWrapper;
    }

    private PlatformInterstitialAd getPlatformEntity() {
        if (mPlatformEntity == null) {
            // The wrapper observer is handed to the builder at construction rather than set
            // afterwards through setObserver.
            mPlatformEntity = InterstitialAdBuilder.build(mContext, mPlatform, mAdName, getPlatformAdObserver());
        }
        return mPlatformEntity;
    }

    @Override
    public void load() {
        // Returning while a load is in progress keeps a second load from starting.
        if (getPlatformEntity().isLoading()) {
            return;
        }
        if (Util.DEBUG) {
            Log.d(TAG, "加载 " + mPlatform + "." + mAdName);
        }
        getPlatformEntity().load();
    }

    @Override
    public boolean isLoaded() {
        return getPlatformEntity().isLoaded();
    }

    @Override
    public boolean isLoading() {
        return getPlatformEntity().isLoading();
    }

    @Override
    public void show() {
        // While loading, only mark the show as pending; onLoad will call show() again.
        if (getPlatformEntity().isLoading()) {
            mWaitShow = true;
            return;
        }
        // Neither loaded nor loading: start a load and let onLoad show the ad when it completes.
        if (!getPlatformEntity().isLoaded()) {
            mWaitShow = true;
            load();
            return;
        }
        if (mWaitShow) {
            mWaitShow = false;
        }
        if (Util.DEBUG) {
            Log.d(TAG, "显示 " + mPlatform + "." + mAdName);
        }
        getPlatformEntity().show();
    }

    @Override
    public void destroy() {
        if (mPlatformEntity != null) {
            mPlatformEntity.destroy();
        }
        // Cleared even when nothing was built, so the next call always rebuilds the platform ad.
        mPlatformEntity = null;
    }

    @Override
    public void setObserver(MobAdObserver observer) {
        this.mObserver = observer;
    }

}
