/*
 * Adapts the ironSource SDK to AdManagerCallbacks through SDK-wide listeners installed once in
 * init. Because those listeners are shared, the adapter keeps the latest load callback, show
 * callback and AdInfo of each format in fields. Each load or show call overwrites them, and the
 * listeners forward events to whatever is stored when the event fires. Impression revenue goes
 * through the AdMob adapter's reportRevenue under the ironsource plan, and the banner uses the
 * same layout rule.
 */
package com.zaldetec.juggle.ad.ironsource.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.IronSourceError;
import com.zaldetec.juggle.ad.admob.mediation.KatAdAdmobAdapter;
import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;

import ad.config.AdInfo;
import ad.platform.AdManagerCallbacks;
import ad.platform.RevenueCallback;
import ad.reward.ShowCallback;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.LoadCallback;
import app.sysmon.ActivityUtil;

/**
 * The ironSource platform behind AdManager. ironSource keeps one interstitial and one rewarded
 * video, so every load slot (Orn, One, Two) loads that one ad and the "best" shows are the plain
 * ones; ads are named by placement, not by unit id. The config's adUnitId is the app key.
 */
public class KatAdIronSourceAdapter implements AdManagerCallbacks {
    /**
     * Single shared adapter, reached through getInstance.
     */
    private static final KatAdIronSourceAdapter instance = new KatAdIronSourceAdapter();
    private static final String NETWORK = "ironSource";
    /**
     * Set by init; loads and shows return early while it is null.
     */
    private AdInfo config;
    private RevenueCallback listener;
    /**
     * Callback of the latest interstitial load request; onAdReady and onAdLoadFailed reach only
     * this one, so an earlier request's callback is dropped.
     */
    private LoadCallback interstitialLoad;
    private InterstitialCallback interstitialShow;
    /**
     * AdInfo of the latest interstitial show; it is passed to every show event and used for
     * interstitial revenue.
     */
    private AdInfo interstitialInfo;
    private ad.reward.LoadCallback rewardedLoad;
    private ShowCallback rewardedShow;
    private AdInfo rewardedInfo;
    /**
     * Whether the current rewarded show has earned its reward; each showRewarded resets it.
     */
    private boolean rewarded;
    private IronSourceBannerLayout banner;

    public static KatAdIronSourceAdapter getInstance() {
        return instance;
    }

    private KatAdIronSourceAdapter() {
    }

    /**
     * Carries no unit id; ironSource ads have only a type, a placement and the network.
     */
    private static AdInfo adInfo(AdInfo.AdType type, String placement) {
        AdInfo info = new AdInfo();
        info.adType = type;
        info.placementId = placement;
        info.networkName = NETWORK;
        return info;
    }

    private void loaded(AdInfo info) {
        if (listener != null) listener.onLoaded(info);
    }

    @Override
    public void init(Activity activity, AdInfo adInfo, RevenueCallback callback) {
        config = adInfo;
        listener = callback;
        // Listeners are registered before IronSource.init and stay for the adapter's lifetime;
        // each event reads the callback fields as they are when it fires.
        IronSource.setLevelPlayInterstitialListener(new IronSource.InterstitialListener() {
            @Override
            public void onAdReady() {
                AdInfo info = adInfo(AdInfo.AdType.interstitialAd, null);
                // A load success goes to the stored request callback and then to the shared
                // listener.
                if (interstitialLoad != null) interstitialLoad.onLoaded(info);
                loaded(info);
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                // The unit id is null because ironSource names no unit.
                if (interstitialLoad != null) interstitialLoad.onLoadFailed(null, error.getErrorMessage());
            }

            @Override
            public void onAdShowSucceeded() {
                interstitialShow.onShown(interstitialInfo);
            }

            @Override
            public void onAdShowFailed(IronSourceError error) {
                interstitialShow.onShowFailed(interstitialInfo, error.getErrorMessage());
            }

            @Override
            public void onAdClosed() {
                interstitialShow.onClosed(interstitialInfo);
            }
        });
        IronSource.setLevelPlayRewardedVideoManualListener(new IronSource.RewardedVideoListener() {
            @Override
            public void onAdReady() {
                AdInfo info = adInfo(AdInfo.AdType.rewardAd, null);
                if (rewardedLoad != null) rewardedLoad.onLoaded(info);
                loaded(info);
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                if (rewardedLoad != null) rewardedLoad.onLoadFailed(null, error.getErrorMessage());
            }

            @Override
            public void onAdOpened() {
                rewardedShow.onShown(rewardedInfo);
            }

            @Override
            public void onAdShowFailed(IronSourceError error) {
                rewardedShow.onShowFailed(rewardedInfo, error.getErrorMessage());
            }

            @Override
            public void onAdRewarded() {
                // The reward is only recorded here and reported when the ad closes.
                rewarded = true;
            }

            @Override
            public void onAdClosed() {
                // Reports whether onAdRewarded came before the close during this show.
                rewardedShow.onClosed(rewardedInfo, rewarded);
            }
        });
        IronSource.addImpressionDataListener((adUnit, revenue) -> {
            // Revenue is matched by unit name to the AdInfo of the latest show; any other name
            // gets a fresh banner AdInfo.
            AdInfo info = "interstitial".equals(adUnit) ? interstitialInfo : "rewarded_video".equals(adUnit) ? rewardedInfo : adInfo(AdInfo.AdType.bannerAd, null);
            KatAdAdmobAdapter.reportRevenue(listener, info, revenue, "ironsource");
        });
        // The config's adUnitId is used as the app key; the completion callback always reports
        // success with the country code.
        IronSource.init(activity, adInfo.adUnitId, () -> {
            if (callback != null) callback.onInitResult(true, ActivityUtil.getIso3Country());
        });
    }

    @Override
    public boolean isAdReady(String type) {
        // Readiness comes from the SDK, not from fields; any other type returns false.
        if ("reward".equals(type)) return IronSource.isRewardedVideoAvailable();
        if ("inter".equals(type)) return IronSource.isInterstitialReady();
        return false;
    }

    private void loadInterstitial(LoadCallback callback) {
        if (config == null) return;
        // Replaces any earlier load callback before asking the SDK to load.
        interstitialLoad = callback;
        IronSource.loadInterstitial();
    }

    @Override
    public void loadInterstitialOrn(Activity activity, LoadCallback callback) {
        // Orn, One and Two all load the same single interstitial.
        loadInterstitial(callback);
    }

    @Override
    public void loadInterstitialOne(Activity activity, LoadCallback callback) {
        loadInterstitial(callback);
    }

    @Override
    public void loadInterstitialTwo(Activity activity, LoadCallback callback) {
        loadInterstitial(callback);
    }

    @Override
    public void showInterstitial(String placement, Activity activity, InterstitialCallback callback) {
        if (config == null) return;
        interstitialShow = callback;
        // Each show gets a new AdInfo carrying its placement; the stored callback and info stay
        // until the next show replaces them.
        interstitialInfo = adInfo(AdInfo.AdType.interstitialAd, placement);
        IronSource.showInterstitial(placement);
    }

    @Override
    public void showBestInterstitial(String placement, Activity activity, InterstitialCallback callback) {
        // With only one interstitial there is nothing to choose between.
        showInterstitial(placement, activity, callback);
    }

    private void loadRewarded(ad.reward.LoadCallback callback) {
        if (config == null) return;
        // Replaces any earlier rewarded load callback, as for interstitials.
        rewardedLoad = callback;
        IronSource.loadRewardedVideo();
    }

    @Override
    public void loadRewardedOrn(Activity activity, ad.reward.LoadCallback callback) {
        loadRewarded(callback);
    }

    @Override
    public void loadRewardedOne(Activity activity, ad.reward.LoadCallback callback) {
        loadRewarded(callback);
    }

    @Override
    public void showRewarded(String placement, Activity activity, ShowCallback callback) {
        if (config == null) return;
        rewardedShow = callback;
        rewardedInfo = adInfo(AdInfo.AdType.rewardAd, placement);
        // Cleared before the show, so a reward from an earlier show is not carried over.
        rewarded = false;
        IronSource.showRewardedVideo(placement);
    }

    @Override
    public void showBestRewarded(String placement, Activity activity, ShowCallback callback) {
        showRewarded(placement, activity, callback);
    }

    /** A banner already there is shown again; otherwise one is placed at the configured edge and loaded. */
    @Override
    public void loadBanner(Activity activity, BannerAdCallback callback) {
        // Unlike AdMob there is no unit id check; only init is required.
        if (config == null) return;
        if (banner != null) {
            // An existing banner is made visible again, with no new load and no callback.
            banner.setVisibility(View.VISIBLE);
            return;
        }
        // Stored before loading, so a repeated loadBanner during the load only shows it again.
        banner = IronSource.createBanner(activity);
        banner.setLevelPlayBannerListener(new IronSource.BannerListener() {
            @Override
            public void onAdLoaded() {
                AdInfo info = adInfo(AdInfo.AdType.bannerAd, null);
                if (callback != null) callback.onLoaded(info);
                loaded(info);
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                if (callback != null) callback.onLoadFailed(null, error.getErrorMessage());
            }
        });
        // Same placement rule as the AdMob banner: the configured edge, plus the offset.
        activity.addContentView(banner, KatAdAdmobAdapter.layoutParams(config.banner));
        IronSource.loadBanner(banner);
    }

    public int getBannerVisibility() {
        // Returns GONE when no banner exists.
        return banner == null ? View.GONE : banner.getVisibility();
    }

    public void setBannerVisibility(int visibility) {
        if (banner != null) banner.setVisibility(visibility);
    }

    @Override
    public void destroyBanner(Activity activity) {
        // The banner is detached, destroyed through the SDK, then cleared, so the next loadBanner
        // creates a new one.
        if (banner == null) return;
        ViewGroup parent = (ViewGroup) banner.getParent();
        if (parent != null) parent.removeView(banner);
        IronSource.destroyBanner(banner);
        banner = null;
    }
}
