/*
 * Adapts the Facebook ads SDK interstitial to PlatformInterstitialAd. The SDK ad is built lazily
 * from the context and placement id. Its listener forwards display, dismiss, error, load and click
 * events to the observer. Loading state is tracked here rather than read from the SDK: load sets a
 * flag that the load and error callbacks clear.
 */
package ad.adapter;

import ad.Util;
import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * 全屏广告的适配器
 */
public class FacebookInterstitialAd implements PlatformInterstitialAd {

    private static final String TAG = FacebookInterstitialAd.class.getName();
    private Context mContext;
    private com.facebook.ads.InterstitialAd mPlatformAd;
    private String mId;
    private MobAdObserver mObserver;
    /**
     * True from a load call until onAdLoaded or onError runs. It is the only value isLoading
     * returns.
     */
    private boolean mLoading;

    public FacebookInterstitialAd(Context context, String id) {
        mId = id;
        mContext = context;
    }

    private InterstitialAd getAd() {
        if (mPlatformAd == null) {
            mPlatformAd = new InterstitialAd(mContext, mId);
            mPlatformAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // 广告显示，用以统计展开率
                    mObserver.onImpression();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    mObserver.onClose();
                }

                @Override
                public void onError(Ad ad, AdError e) {
                    if (Util.DEBUG) {
                        Log.d(TAG, "加载广告失败,错误码:" + e.getErrorCode() + "," + e.getErrorMessage());
                    }
                    mLoading = false;
                    mObserver.onFailedLoad(e.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // 广告获取成功
                    mLoading = false;
                    mObserver.onLoad();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // 广告点击，用以统计广告点击率
                    mObserver.onClicked();
                }

                // The SDK's impression-logging event is ignored. Impressions are reported from
                // onInterstitialDisplayed instead.
                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
        return mPlatformAd;
    }

    @Override
    public void destroy() {
        getAd().destroy();
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as ready only if it has finished loading and has not been invalidated
        // since. A loaded but invalidated ad reports false and needs another load before show.
        return getAd().isAdLoaded() && !getAd().isAdInvalidated();
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void load() {
        mLoading = true;
        getAd().loadAd();
    }

    @Override
    public void setObserver(MobAdObserver observer) {
        mObserver = observer;
    }

    @Override
    public void show() {
        getAd().show();
    }
}
