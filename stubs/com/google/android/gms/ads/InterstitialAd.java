// Stand-in for Google Mobile Ads' InterstitialAd: a load fills later on the main thread (or reports no fill),
// show() reports the ad displayed and closed at once, as it draws nothing;
// both answer after MobileAds.getDelay(), which a test may set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        mLoading = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = !MobileAds.isNoFill();
                if (mLoaded) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, MobileAds.getDelay());
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike Google Mobile Ads, onAdOpened never comes before these.
                mListener.onAdImpression();
                mListener.onAdClosed();
            }
        }, MobileAds.getDelay());
    }
}
