// Stand-in for the ironSource (LevelPlay) SDK (an ad service): one interstitial and one rewarded
// video at a time and banner layouts; loads answer on the main looper with a fill unless a test
// sets noFill; a show opens, (rewards) and closes the ad at once; each impression tells its revenue.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IronSource {
    public static boolean noFill;
    /** What each impression earns, in USD. */
    public static double revenue = 0.001;
    private static ImpressionDataListener impressionListener;
    private static String appKey;
    private static boolean interstitialReady;
    private static boolean rewardedReady;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;

    public interface InitializationListener {
        void onInitializationComplete();
    }

    public interface InterstitialListener {
        void onAdReady();
        void onAdLoadFailed(IronSourceError error);
        void onAdShowSucceeded();
        void onAdShowFailed(IronSourceError error);
        void onAdClosed();
    }

    public interface RewardedVideoListener {
        void onAdReady();
        void onAdLoadFailed(IronSourceError error);
        void onAdOpened();
        void onAdShowFailed(IronSourceError error);
        void onAdRewarded();
        void onAdClosed();
    }

    public interface ImpressionDataListener {
        /**
         * The real SDK's callback receives an ImpressionData object, not the ad unit and revenue.
         */
        void onImpressionSuccess(String adUnit, double revenue);
    }

    /**
     * Only one listener is kept and a second call replaces the first, while the real SDK adds
     * listeners.
     */
    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListener = listener;
    }

    private static void impression(String adUnit) {
        if (impressionListener != null) impressionListener.onImpressionSuccess(adUnit, revenue);
    }

    public interface BannerListener {
        void onAdLoaded();
        void onAdLoadFailed(IronSourceError error);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static IronSourceError noFillError() {
        return new IronSourceError(509, "No ads to show");
    }

    public static void init(Activity activity, String key, InitializationListener listener) {
        appKey = key;
        post(listener::onInitializationComplete);
    }

    public static void setLevelPlayInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoManualListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            // No network is used: the load succeeds whenever init has stored a key and noFill is
            // unset.
            interstitialReady = appKey != null && !noFill;
            if (interstitialListener == null) return;
            if (interstitialReady) interstitialListener.onAdReady();
            else interstitialListener.onAdLoadFailed(noFillError());
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * The placement name is ignored, and the ad is used up on the call, so a second show without a
     * reload reports error 520.
     */
    public static void showInterstitial(String placementName) {
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            if (!ready) {
                interstitialListener.onAdShowFailed(new IronSourceError(520, "Interstitial not ready"));
                return;
            }
            interstitialListener.onAdShowSucceeded();
            impression("interstitial");
            interstitialListener.onAdClosed();
        });
    }

    public static void loadRewardedVideo() {
        post(() -> {
            rewardedReady = appKey != null && !noFill;
            if (rewardedListener == null) return;
            if (rewardedReady) rewardedListener.onAdReady();
            else rewardedListener.onAdLoadFailed(noFillError());
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void showRewardedVideo(String placementName) {
        boolean ready = rewardedReady;
        rewardedReady = false;
        post(() -> {
            if (!ready) {
                rewardedListener.onAdShowFailed(new IronSourceError(520, "Rewarded video not available"));
                return;
            }
            rewardedListener.onAdOpened();
            impression("rewarded_video");
            rewardedListener.onAdRewarded();
            rewardedListener.onAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            BannerListener listener = banner.getLevelPlayBannerListener();
            if (listener == null || banner.isDestroyed()) return;
            if (appKey != null && !noFill) {
                listener.onAdLoaded();
                impression("banner");
            }
            else listener.onAdLoadFailed(noFillError());
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }
}
