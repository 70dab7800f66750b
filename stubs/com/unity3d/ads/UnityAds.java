// Stand-in for Unity Ads: no ad service is reached. After initialize the placements "video" and "rewardedVideo"
// become ready on the main thread, unless a test calls setNoFill(true), when they never do; show() of a ready
// placement reports it started and finished at once (it plays nothing), then ready again.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    public enum FinishState {
        COMPLETED
    }

    public enum PlacementState {
        READY
    }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static final Set<String> sReady = new HashSet<>();
    private static IUnityAdsListener sListener;
    private static boolean sNoFill;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        sListener = listener;
        for (String placementId : PLACEMENTS) {
            fill(placementId);
        }
    }

    public static boolean isInitialized() {
        return sListener != null;
    }

    public static boolean isReady(String placementId) {
        return sReady.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!sReady.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sListener.onUnityAdsStart(placementId);
                sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                fill(placementId);
            }
        });
    }

    private static void fill(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!sNoFill && sReady.add(placementId)) {
                    sListener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
        sReady.clear();
    }
}
