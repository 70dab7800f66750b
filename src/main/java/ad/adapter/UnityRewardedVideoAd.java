/*
 * Adapts the Unity Ads "rewardedVideo" placement to PlatformRewardedVideoAd, sharing the singleton
 * UnityAdsListener with other adapters. A wrapper observer built in the constructor is reinstalled
 * into the listener on load, show and setObserver. It forwards close, reward, failure and load
 * events to the caller's MobRewardedVideoAdObserver and skips them while none is set. Clicks and
 * impressions are dropped.
 */
package ad.adapter;

import ad.Config;
import ad.Util;
import ad.def.MobAdObserver;
import ad.def.MobRewardedVideoAdObserver;
import ad.def.PlatformRewardedVideoAd;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.UnityAds;

public class UnityRewardedVideoAd implements PlatformRewardedVideoAd{
    private final static String ID="rewardedVideo";

    private MobRewardedVideoAdObserver mObserver;
    private Activity mContext;
    private MobAdObserver mObserverWrapper;
    /**
     * True from load until close or failed load, and onLoad forwards readiness only within that
     * window.
     */
    private boolean mThisLoadCalled;

    public UnityRewardedVideoAd(Activity context) {
        mContext=context;
        mObserverWrapper = new MobAdObserver() {
            @Override
            public void onClicked() {
            }

            @Override
            public void onClose() {
                if(mObserver!=null) {
                    mObserver.onClose();
                }
                // Clearing this after close means readiness of the next cached ad is not reported
                // until load is called again.
                mThisLoadCalled=false;
            }

            @Override
            public void onImpression() {
            }

            // The listener calls this before onClose when the SDK reports a completed view, so the
            // reward arrives ahead of the close.
            @Override
            public void onRewardCompleted() {
                if(mObserver!=null) {
                    mObserver.onRewardCompleted();
                }
            }

            @Override
            public void onFailedLoad(int errorCode) {
                if (!UnityAds.isReady(ID)) {
                    if(mObserver!=null) {
                        mObserver.onFailedLoad(errorCode);
                    }
                }
                mThisLoadCalled=false;
            }

            @Override
            public void onLoad() {
                if(Util.DEBUG){
                    Log.d(TAG,"mThisLoadCalled:"+mThisLoadCalled);
                }
                if(mThisLoadCalled && mObserver!=null){
                    mObserver.onLoad();
                }
            }
        };
    }

    private void ensureObserver(){
        if(UnityAdsListener.getInstance().getObserver()!=mObserverWrapper){
            UnityAdsListener.getInstance().setObserver(mObserverWrapper);
        }
    }

    public static final void initialize(Activity activity){
        UnityAds.initialize(activity,Config.getAppId("unity"), UnityAdsListener.getInstance(),Util.DEBUG);
    }

    @Override
    public boolean isLoaded() {
        return UnityAds.isReady(ID);
    }

    @Override
    public void load() {
        if(Util.DEBUG){
            Log.d(TAG,"load ad.");
        }
        // Set before the readiness check below, so its direct onLoad call is forwarded to the
        // caller.
        mThisLoadCalled=true;
        ensureObserver();
        if(!UnityAds.isInitialized()){
            initialize(mContext);
        }else {
            if (UnityAds.isReady(ID)) {
                // Check if ad markup is loaded into cache and ready to show
                mObserverWrapper.onLoad();
            }
        }
    }

    @Override
    public void setObserver(MobRewardedVideoAdObserver observer) {
        mObserver=observer;
        ensureObserver();
    }

    @Override
    public void show() {
        ensureObserver();
        if(!UnityAds.isInitialized()){
            initialize(mContext);
        }else {
            // Shows only when the placement is ready, and otherwise does nothing here. No earlier
            // load call is required.
            if (UnityAds.isReady(ID)) {
                // Check if ad markup is loaded into cache and ready to show
                UnityAds.show(mContext, ID);
            }
        }
    }

    private final static String TAG="UnityRewardedVideoAd";
}
