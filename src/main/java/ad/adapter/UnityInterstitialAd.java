/*
 * Adapts the Unity Ads "video" placement to the PlatformInterstitialAd contract. A single wrapper
 * observer is built and installed in the shared UnityAdsListener slot on load, show and
 * setObserver, so SDK events flow from the listener to the wrapper and then to the caller's
 * observer. The wrapper keeps local state: mThisLoadCalled lets readiness reach the caller only
 * after load was requested, mShowed blocks a second show until the ad closes, and the pending
 * timeout is cleared on each load outcome. Call setObserver first, because the wrapper forwards
 * each event to the observer it sets.
 */
package ad.adapter;

import ad.Config;
import ad.Util;
import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.ads.UnityAds;

/**
 * UnityAds插屏广告适配器
 */

public class UnityInterstitialAd implements PlatformInterstitialAd{

    private final static String TAG="UnityInterstitialAd";
    private final static String ID = "video";
    private Activity mContext;
    private MobAdObserver mObserver;
    /**
     * Non-null while a load timeout is pending, and load schedules at most one at a time.
     */
    private Handler mTimeoutHandler;
    /**
     * Set by load and cleared on close or failed load. It gates onLoad, so SDK readiness events
     * that arrive before any load call do not reach the caller.
     */
    private boolean mThisLoadCalled;
    private static final long TIMEOUT=15000;
    private boolean mShowed;
    private MobAdObserver mObserverWrapper;


    public UnityInterstitialAd(Activity context) {
        mContext=context;
    }

    public static final void initialize(Activity activity){
        UnityAds.initialize(activity,Config.getAppId("unity"), UnityAdsListener.getInstance(),Util.DEBUG);
    }

    @Override
    public void destroy() {
        // Releases the shared listener slot only if this adapter still owns it, so another adapter
        // that took it over keeps receiving events.
        if (UnityAdsListener.getInstance().getObserver() == mObserverWrapper) {
            UnityAdsListener.getInstance().setObserver(null);
        }
    }

    @Override
    public boolean isLoaded() {
        return UnityAds.isReady(ID);
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void load() {
        if(Util.DEBUG){
            Log.d(TAG,"load ad.");
        }
        ensureObserver();
        mThisLoadCalled=true;
        // Before initialization the SDK is started, and readiness arrives later through
        // onUnityAdsReady. After initialization, an ad that is already cached is reported at once.
        if(!UnityAds.isInitialized()){
            initialize(mContext);
        }else {
            if (UnityAds.isReady(ID)) {
                // Check if ad markup is loaded into cache and ready to show
                mObserverWrapper.onLoad();
            } else if (mTimeoutHandler == null) {
                mTimeoutHandler = Util.setTimeout(TIMEOUT, new Runnable() {
                    @Override
                    public void run() {
                        // After 15000 ms the timeout only logs, if the placement is still not
                        // ready, and then frees the handler slot.
                        if (!UnityAds.isReady(ID)) {
                            if (Util.DEBUG) {
                                Log.d(TAG, "UnityAds加载广告超时.");
                            }
                        }
                        mTimeoutHandler = null;
                    }
                });
            }
        }
    }

    @Override
    public void setObserver(final MobAdObserver observer) {
        mObserver = observer;
        ensureObserver();
    }

    private void ensureObserver(){
        if (mObserverWrapper == null) {
            mObserverWrapper=new MobAdObserver() {
                @Override
                public void onClicked() {
                    mObserver.onClicked();
                }

                @Override
                public void onClose() {
                    clearTimeout();
                    mShowed = false;
                    mThisLoadCalled = false;
                    if (Util.DEBUG) {
                        Log.d(TAG, "ad closed.");
                    }
                    mObserver.onClose();
                }

                @Override
                public void onFailedLoad(int errorCode) {
                    clearTimeout();
                    if (Util.DEBUG) {
                        Log.d(TAG, "ad failed to load.");
                    }
                    // An error is forwarded only while the placement is not ready, so an error
                    // raised while a cached ad is still available does not report failure.
                    if (!UnityAds.isReady(ID)) {
                        if (mShowed) {
                            mShowed = false;
                        }
                        mObserver.onFailedLoad(errorCode);
                    }
                    mThisLoadCalled=false;
                }

                @Override
                public void onImpression() {
                    mObserver.onImpression();
                }

                @Override
                public void onLoad() {
                    clearTimeout();
                    if(Util.DEBUG){
                        Log.d(TAG,"mThisLoadCalled:"+mThisLoadCalled);
                    }
                    if(mThisLoadCalled){
                        mObserver.onLoad();
                    }
                }
            };
        }

        // Reclaims the shared slot on every call, since another adapter may have replaced the
        // observer in the meantime.
        if(UnityAdsListener.getInstance().getObserver()!=mObserverWrapper){
            UnityAdsListener.getInstance().setObserver(mObserverWrapper);
        }
    }

    @Override
    public void show() {
        ensureObserver();
        if(!UnityAds.isInitialized()){
            initialize(mContext);
        }else {
            if (UnityAds.isReady(ID)) {
                if (!mShowed) {
                    mShowed = true;
                    UnityAds.show(mContext, ID);
                } else {
                    if (Util.DEBUG) {
                        Log.d(TAG, "UnityAds.video 广告先前已展示.");
                    }
                }

            }
        }
    }

    private void clearTimeout(){
        if(mTimeoutHandler!=null){
            mTimeoutHandler.removeMessages(0);
            mTimeoutHandler=null;
        }
    }
}
