/*
 * Relays Unity Ads SDK callbacks to whichever single MobAdObserver is installed, so only one
 * adapter receives events at a time. Adapters claim this slot with setObserver before they load or
 * show. Callbacks that arrive while no observer is set are dropped.
 */
package ad.adapter;

import ad.Util;
import ad.def.MobAdObserver;

import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * 单例监听器，将UnityAds的回调转发给当前设置的观察者
 */
public class UnityAdsListener implements IUnityAdsExtendedListener {

    /**
     * Created lazily on the first getInstance call. The same instance is passed to
     * UnityAds.initialize, so SDK events for every placement arrive here.
     */
    private static UnityAdsListener sInstance;
    private MobAdObserver mObserver ;

    public static UnityAdsListener getInstance(){
        if(sInstance==null){
            sInstance=new UnityAdsListener();
        }
        return sInstance;
    }

    public MobAdObserver getObserver(){
        return mObserver;
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        if(mObserver!=null) {
            mObserver.onClicked();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        if(mObserver!=null) {
            if(Util.DEBUG) {
                Log.d("UnityAds", "加载广告失败：" + message);
            }
            // The ordinal of the SDK error enum becomes the integer error code passed on.
            mObserver.onFailedLoad(error.ordinal());
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        // 广告被播放完毕或者被关闭之后调用
        if(mObserver!=null) {
            // A completed view reports the reward first. onClose then follows for every finish
            // state, including skipped or errored views.
            if(result==UnityAds.FinishState.COMPLETED) {
                mObserver.onRewardCompleted();
            }
            mObserver.onClose();
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId,
                                                UnityAds.PlacementState oldState,
                                                UnityAds.PlacementState newState){

        if(Util.DEBUG){
            Log.d("UnityAds","状态变更："+placementId+","+oldState+","+newState);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if(mObserver!=null) {
            mObserver.onLoad();
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // 广告开始播放时调用
    }

    public void setObserver(MobAdObserver observer) {
        mObserver = observer;
    }
}
