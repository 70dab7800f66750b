/*
 * Adapts the Google Mobile Ads rewarded video to PlatformRewardedVideoAd. The SDK object is
 * fetched from MobileAds on first use, switched to immersive mode and given a listener that turns
 * SDK events into observer calls. The ad unit id is kept until load, which passes it with each
 * request. Every forwarding callback checks for a null observer first, so events that arrive while
 * no observer is set are dropped.
 */
package ad.adapter;

import ad.Util;
import ad.def.MobRewardItem;
import ad.def.MobRewardedVideoAdObserver;
import ad.def.PlatformRewardedVideoAd;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 激励广告适配器
 */
public class AdMobRewardedVideoAd implements PlatformRewardedVideoAd {
    private Context mContext;
    private String mPlatformAdId;
    private RewardedVideoAd mPlatformAd;
    private MobRewardedVideoAdObserver mObserver;

    public AdMobRewardedVideoAd(Context context,String id) {
        mContext=context;
        mPlatformAdId =id;
    }

    /**
     * Only the first call fetches the instance and registers the listener, so every public method
     * works on the same object.
     */
    private RewardedVideoAd getAd() {
        if (mPlatformAd == null) {
            mPlatformAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mPlatformAd.setImmersiveMode(true);
            mPlatformAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(final RewardItem rewardItem) {
                    if(mObserver!=null) {
                        // Wraps the SDK reward in a MobRewardItem whose getters read through to
                        // it, so the observer never handles the SDK type. For example, a reward
                        // with amount 10 and type coins reaches the observer as exactly 10 and
                        // coins.
                        mObserver.onRewarded(new MobRewardItem() {
                            @Override
                            public int getAmount() {
                                return rewardItem.getAmount();
                            }

                            @Override
                            public String getType() {
                                return rewardItem.getType();
                            }
                        });
                    }
                }

                // The started, left-application and opened events are ignored. The observer hears
                // only about load, load failure, completion, reward and close.
                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if(mObserver!=null) {
                        mObserver.onClose();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    if(mObserver!=null) {
                        mObserver.onFailedLoad(errorCode);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    if(mObserver!=null) {
                        mObserver.onRewardCompleted();
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if(mObserver!=null) {
                        mObserver.onLoad();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }


            });
        }
        return mPlatformAd;
    }

    @Override
    public boolean isLoaded() {
        return getAd().isLoaded();
    }

    @Override
    public void load() {
        if(Util.DEBUG){
            Log.d("AdMobRewardedVideoAd","广告ID："+mPlatformAdId);
        }
        // Unlike the interstitial adapters, which set the id on the ad object, this one passes the
        // ad unit id with the load call.
        getAd().loadAd(mPlatformAdId, new AdRequest.Builder().build());
    }

    @Override
    public void setObserver(MobRewardedVideoAdObserver observer) {
        mObserver = observer;
    }

    @Override
    public void show() {
        if(Util.DEBUG){
            Log.d("AdMobRewardedVideoAd","显示");
        }
        getAd().show();
    }
}
