/*
 * Adapts the Google Mobile Ads interstitial to PlatformInterstitialAd. The SDK ad is built lazily
 * on the first call to any public method, from the stored context and ad unit id. Its listener
 * passes each SDK event to whichever observer is set when that event fires. Load, show and the
 * loaded and loading states all go straight to that single SDK object.
 */
package ad.adapter;

import ad.Util;
import ad.def.MobAdObserver;
import ad.def.PlatformInterstitialAd;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd implements PlatformInterstitialAd {
    private static final String TAG = AdMobInterstitialAd.class.getName();

    private Context mContext;
    private String mId;
    private com.google.android.gms.ads.InterstitialAd mPlatformAd;
    private MobAdObserver mObserver;

    public AdMobInterstitialAd(Context context, String id) {
        mId = id;
        mContext = context;
    }

    /**
     * Only the first call creates the SDK ad and attaches the listener. Later calls return the
     * same instance, so load, isLoaded, isLoading and show all act on one ad.
     */
    private com.google.android.gms.ads.InterstitialAd getAd() {
        if (mPlatformAd == null) {
            mPlatformAd = new com.google.android.gms.ads.InterstitialAd(mContext);
            mPlatformAd.setAdUnitId(mId);
            if (Util.DEBUG) {
                Log.d(TAG, "广告ID：" + mId);
            }

            // Each callback reads mObserver when it runs, not when the listener is created, so an
            // observer set after the first getAd call still receives events.
            mPlatformAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mObserver.onClose();
                }

                @Override
                public void onAdFailedToLoad(int reason) {
                    mObserver.onFailedLoad(reason);
                }

                @Override
                public void onAdLoaded() {
                    mObserver.onLoad();
                }

                @Override
                public void onAdImpression() {
                    mObserver.onImpression();
                }

                @Override
                public void onAdClicked() {
                    mObserver.onClicked();
                }
            });
        }
        return mPlatformAd;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isLoaded() {
        return getAd().isLoaded();
    }

    @Override
    public boolean isLoading() {
        return getAd().isLoading();
    }

    @Override
    public void load() {
        if (Util.DEBUG) {
            Log.d(TAG, "加载 " + mId);
        }
        // Each call builds a new default request with no extra targeting.
        getAd().loadAd(new AdRequest.Builder().build());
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
