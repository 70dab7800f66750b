/*
 * Platform-neutral rewarded-video ad that builds the real platform ad lazily from the activity,
 * platform and ad name, then attaches one wrapper observer to it. The wrapper logs and forwards
 * each event to the caller's observer; these forwards do not check for null, so setObserver is
 * expected before load or show. Calling show() before the ad is loaded starts a load and marks the
 * show as pending, and the wrapper's onLoad then shows the ad.
 */
package ad.impl;

import ad.Util;
import ad.builder.RewardedVideoAdBuilder;
import ad.def.MobRewardItem;
import ad.def.MobRewardedVideoAdObserver;
import ad.def.PlatformRewardedVideoAd;

import android.app.Activity;
import android.util.Log;

public class MobRewardedVideoAd implements PlatformRewardedVideoAd {
    private static final String TAG = "MobRewardedVideoAd";

    private Activity mContext;
    private String mPlatformAdName;
    /**
     * Pending-show flag: set when show() finds the ad unloaded, and cleared in onLoad just before
     * the retried show.
     */
    private boolean mWaitShow;
    private String mPlatform;
    private MobRewardedVideoAdObserver mObserver;

    private MobRewardedVideoAdObserver mObserverWrapper;
    private PlatformRewardedVideoAd mPlatformEntity;

    public MobRewardedVideoAd(Activity context, String platform, String platformAdName) {
        this.mContext = context;
        this.mPlatformAdName = platformAdName;
        this.mPlatform = platform;
    }

    private MobRewardedVideoAdObserver getPlatformAdObserver() {
        // Built once, so the same wrapper stays attached to the platform ad for this instance's
        // lifetime.
        if (mObserverWrapper == null) {
            mObserverWrapper = new MobRewardedVideoAdObserver() {

                @Override
                public void onClose() {
                    if (Util.DEBUG) {
                        Log.d(TAG, mPlatform + "." + mPlatformAdName + " 已关闭。");
                    }
                    mObserver.onClose();
                }

                @Override
                public void onRewarded(MobRewardItem reward) {
                    mObserver.onRewarded(reward);
                }

                @Override
                public void onRewardCompleted() {
                    mObserver.onRewardCompleted();
                }

                @Override
                public void onFailedLoad(int errorCode) {
                    Log.d(TAG, mPlatform + "." + mPlatformAdName + " 加载失败,错误码：" + errorCode);
                    mObserver.onFailedLoad(errorCode);
                }

                @Override
                public void onLoad() {
                    if (Util.DEBUG) {
                        Log.d(TAG, mPlatform + "." + mPlatformAdName + " 已加载。");
                    }
                    mObserver.onLoad();
                    // Clearing the flag before show() keeps one request from firing twice; if the
                    // ad still reports unloaded, show() sets the flag again and reloads.
                    if (mWaitShow) {
                        mWaitShow = false;
                        show();
                    }
                }
            };
        }
        return mObserverWrapper;
    }

    private PlatformRewardedVideoAd getPlatformEntity() {
        if (mPlatformEntity == null) {
            mPlatformEntity = RewardedVideoAdBuilder.build(mContext, mPlatform, mPlatformAdName);
            // Unlike the interstitial path, the observer is attached after construction through
            // setObserver.
            mPlatformEntity.setObserver(getPlatformAdObserver());
        }
        return mPlatformEntity;
    }

    @Override
    public boolean isLoaded() {
        return getPlatformEntity().isLoaded();
    }

    @Override
    public void load() {
        if (Util.DEBUG) {
            Log.d(TAG, "加载 " + mPlatform + "." + mPlatformAdName);
        }
        getPlatformEntity().load();
    }

    @Override
    public void setObserver(MobRewardedVideoAdObserver observer) {
        mObserver = observer;
    }

    @Override
    public void show() {
        // There is no loading check here, so any unloaded state calls load() again and marks the
        // show as pending.
        if (!getPlatformEntity().isLoaded()) {
            mWaitShow = true;
            load();
            return;
        }
        // Reached only when the ad is loaded, so a pending request is satisfied by this show.
        if (mWaitShow) {
            mWaitShow = false;
        }
        if (Util.DEBUG) {
            Log.d(TAG, "显示 " + mPlatform + "." + mPlatformAdName);
        }
        getPlatformEntity().show();
    }

}
