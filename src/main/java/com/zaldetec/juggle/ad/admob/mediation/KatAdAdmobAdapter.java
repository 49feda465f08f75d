/*
 * Adapts the Google Mobile Ads SDK to the AdManagerCallbacks contract. init stores the config and
 * the revenue listener, and every later load and show reads them. A load looks up its slot's unit
 * id in that config, stores the ad in a fixed array slot on success, and reports to the request's
 * callback and then to the shared listener. A show takes the ad out of its slot before displaying
 * it, so each loaded ad is shown at most once and the slot must be loaded again. Paid events of
 * shown ads and the banner go through reportRevenue, which the ironSource adapter also calls.
 */
package com.zaldetec.juggle.ad.admob.mediation;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.config.AdInfo;
import ad.platform.AdManagerCallbacks;
import ad.platform.RevenueCallback;
import ad.reward.ShowCallback;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.LoadCallback;
import app.ads.max.MaxAdManager;
import app.sysmon.ActivityUtil;

/**
 * The AdMob platform behind AdManager. Interstitials load into three slots and rewarded ads into
 * two, each from its part of the comma list of unit ids (0 Orn, 1 One, 2 Two); the banner uses
 * banner.adUnitId. Like MAX, nothing loads or shows before init or without unit ids.
 */
public class KatAdAdmobAdapter implements AdManagerCallbacks {
    /**
     * Single shared adapter; the private constructor leaves getInstance as the only way to reach
     * it.
     */
    private static final KatAdAdmobAdapter instance = new KatAdAdmobAdapter();
    private static final String NETWORK = "AdMob";
    /**
     * Set by init and null until then; every load and show returns early while it is null.
     */
    private AdInfo config;
    /**
     * Platform-wide listener for load successes and revenue, set together with config.
     */
    private RevenueCallback listener;
    /**
     * One loaded ad per slot (index 0 Orn, 1 One, 2 Two); null means the slot is empty or a show
     * has already taken its ad.
     */
    private final InterstitialAd[] interstitials = new InterstitialAd[3];
    /**
     * Rewarded slots, 0 Orn and 1 One, kept under the same rule as the interstitial slots.
     */
    private final RewardedAd[] rewardeds = new RewardedAd[2];
    /**
     * The single banner view placed on screen; null when none exists or after destroyBanner.
     */
    private AdView banner;

    public static KatAdAdmobAdapter getInstance() {
        return instance;
    }

    private KatAdAdmobAdapter() {
    }

    @Override
    public void init(Activity activity, AdInfo adInfo, RevenueCallback callback) {
        config = adInfo;
        listener = callback;
        // The completion callback always reports success, with the country code from ActivityUtil;
        // loads only check config, so they are accepted before this callback runs.
        MobileAds.initialize(activity, () -> {
            if (callback != null) callback.onInitResult(true, ActivityUtil.getIso3Country());
        });
    }

    /**
     * Replaces the comma list of interstitial unit ids in the stored config; loads read the config
     * each time, so the next load of each slot uses the new ids. Before init it does nothing.
     */
    public void reSetAdmobInterAdID(String adUnitIds) {
        if (config != null) config.interstitial.unit.adUnitId = adUnitIds;
    }

    /**
     * Same as the interstitial reset, but for the rewarded unit ids.
     */
    public void reSetAdmobRewardAdID(String adUnitIds) {
        if (config != null) config.rewarded.unit.adUnitId = adUnitIds;
    }

    /** Part `slot` of a comma list of unit ids; null when there is none. */
    private static String unitId(String adUnitIds, int slot) {
        List<String> ids = MaxAdManager.splitAdUnitIds(adUnitIds);
        // Example: for the ids a and b, slot 1 gives b and slot 2 gives null, so that slot's load
        // returns without calling its callback.
        return ids == null || ids.size() <= slot ? null : ids.get(slot);
    }

    /**
     * Builds the AdInfo passed to callbacks; reportRevenue fills in revenue later.
     */
    private static AdInfo adInfo(String adUnitId, AdInfo.AdType type, String placement) {
        AdInfo info = new AdInfo();
        info.adUnitId = adUnitId;
        info.adType = type;
        info.placementId = placement;
        info.networkName = NETWORK;
        return info;
    }

    /** An impression's revenue (USD) goes to the app's callback and to AppsFlyer under the platform's plan. */
    public static void reportRevenue(RevenueCallback listener, AdInfo info, double revenue, String plan) {
        // Writes the revenue into the same AdInfo object the show callbacks received, so they can
        // see it after a paid event.
        info.revenue = revenue;
        if (listener != null) listener.onRevenuePaid(info);
        Map<String, String> params = new HashMap<>();
        params.put("country", ActivityUtil.getIso3Country());
        // Revenue per thousand impressions, as text: a revenue of 0.002 gives "2.0".
        params.put("ecpm_payload", String.valueOf(revenue * 1000));
        params.put("ad_plan", plan);
        GlDataManager.appsflyer.adRevenue(params, info.networkName, revenue);
    }

    private OnPaidEventListener paid(AdInfo info) {
        // AdMob reports micros, so 1500 micros becomes 0.0015 USD.
        return value -> reportRevenue(listener, info, value.getValueMicros() / 1_000_000.0, "admob");
    }

    @Override
    public boolean isAdReady(String type) {
        // "reward" and "inter" pick their slot array; any other type checks an empty array and so
        // returns false.
        Object[] slots = "reward".equals(type) ? rewardeds : "inter".equals(type) ? interstitials : new Object[0];
        for (Object ad : slots) {
            // Ready as soon as any slot holds an ad, which need not be slot 0, the slot
            // showInterstitial uses.
            if (ad != null) return true;
        }
        return false;
    }

    private void loadInterstitial(int slot, Activity activity, LoadCallback callback) {
        String unit = config == null ? null : unitId(config.interstitial.unit.adUnitId, slot);
        // With no config or no id for this slot, nothing is requested and the callback is never
        // called.
        if (unit == null) return;
        InterstitialAd.load(activity, unit, new AdRequest.Builder().build(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A later success for the same slot replaces an ad that has not been shown yet.
                interstitials[slot] = ad;
                loaded(adInfo(unit, AdInfo.AdType.interstitialAd, null), callback == null ? null : callback::onLoaded);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The shared listener hears only successes; failures go only to the request's
                // callback.
                if (callback != null) callback.onLoadFailed(unit, error.getMessage());
            }
        });
    }

    private void loaded(AdInfo info, java.util.function.Consumer<AdInfo> callback) {
        // Calls the per-request callback first and then the shared listener, both with the same
        // AdInfo.
        if (callback != null) callback.accept(info);
        if (listener != null) listener.onLoaded(info);
    }

    @Override
    public void loadInterstitialOrn(Activity activity, LoadCallback callback) {
        loadInterstitial(0, activity, callback);
    }

    @Override
    public void loadInterstitialOne(Activity activity, LoadCallback callback) {
        loadInterstitial(1, activity, callback);
    }

    @Override
    public void loadInterstitialTwo(Activity activity, LoadCallback callback) {
        loadInterstitial(2, activity, callback);
    }

    private void showInterstitial(int slot, String placement, Activity activity, InterstitialCallback callback) {
        InterstitialAd ad = interstitials[slot];
        // The slot is emptied before the null check and the show, so this ad can't be shown twice
        // and the slot needs a new load.
        interstitials[slot] = null;
        if (ad == null) {
            // Not-ready is reported synchronously, with no AdInfo.
            callback.onShowFailed(null, "admob interstitial is not ready");
            return;
        }
        AdInfo info = adInfo(ad.getAdUnitId(), AdInfo.AdType.interstitialAd, placement);
        // Revenue from this show is attached to the AdInfo that carries the placement.
        ad.setOnPaidEventListener(paid(info));
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onShown(info);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onClosed(info);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.onShowFailed(info, error.getMessage());
            }

            @Override
            public void onAdClicked() {
                callback.onClicked(info);
            }
        });
        ad.show(activity);
    }

    @Override
    public void showInterstitial(String placement, Activity activity, InterstitialCallback callback) {
        // Before init no callback is called at all.
        if (config == null) return;
        // Always uses slot 0; ads in slots 1 and 2 are reached only through showBestInterstitial.
        showInterstitial(0, placement, activity, callback);
    }

    /** AdMob tells no price before the show: the first loaded slot (Orn, One, Two) is shown. */
    @Override
    public void showBestInterstitial(String placement, Activity activity, InterstitialCallback callback) {
        if (config == null) return;
        // The scan stops at the last slot even when it is empty. With slots null, b, c it picks
        // slot 1; with all slots empty it ends at slot 2, whose show reports not ready.
        int slot = 0;
        while (slot < interstitials.length - 1 && interstitials[slot] == null) slot++;
        showInterstitial(slot, placement, activity, callback);
    }

    private void loadRewarded(int slot, Activity activity, ad.reward.LoadCallback callback) {
        String unit = config == null ? null : unitId(config.rewarded.unit.adUnitId, slot);
        // Same rule as for interstitials: no id for the slot means no request and no callback.
        if (unit == null) return;
        RewardedAd.load(activity, unit, new AdRequest.Builder().build(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardeds[slot] = ad;
                loaded(adInfo(unit, AdInfo.AdType.rewardAd, null), callback == null ? null : callback::onLoaded);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (callback != null) callback.onLoadFailed(unit, error.getMessage());
            }
        });
    }

    @Override
    public void loadRewardedOrn(Activity activity, ad.reward.LoadCallback callback) {
        loadRewarded(0, activity, callback);
    }

    @Override
    public void loadRewardedOne(Activity activity, ad.reward.LoadCallback callback) {
        loadRewarded(1, activity, callback);
    }

    private void showRewarded(int slot, String placement, Activity activity, ShowCallback callback) {
        RewardedAd ad = rewardeds[slot];
        rewardeds[slot] = null;
        if (ad == null) {
            callback.onShowFailed(null, "admob rewarded ad is not ready");
            return;
        }
        AdInfo info = adInfo(ad.getAdUnitId(), AdInfo.AdType.rewardAd, placement);
        ad.setOnPaidEventListener(paid(info));
        // A one-element array lets the reward lambda set the flag. The flag is read when the ad is
        // dismissed, so onClosed reports true only if the reward callback ran before dismissal.
        boolean[] earned = {false};
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onShown(info);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onClosed(info, earned[0]);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.onShowFailed(info, error.getMessage());
            }

            @Override
            public void onAdClicked() {
                callback.onClicked(info);
            }
        });
        // The reward listener only records the flag; the reward is reported through onClosed.
        ad.show(activity, reward -> earned[0] = true);
    }

    @Override
    public void showRewarded(String placement, Activity activity, ShowCallback callback) {
        if (config == null) return;
        // Always uses slot 0, as for interstitials.
        showRewarded(0, placement, activity, callback);
    }

    @Override
    public void showBestRewarded(String placement, Activity activity, ShowCallback callback) {
        if (config == null) return;
        // Uses slot 1 when slot 0 is empty; if both are empty, the show of slot 1 reports not
        // ready.
        showRewarded(rewardeds[0] == null ? 1 : 0, placement, activity, callback);
    }

    /** A banner already there is shown again; otherwise one is placed at the configured edge and loaded. */
    @Override
    public void loadBanner(Activity activity, BannerAdCallback callback) {
        // Before init, or without a banner unit id, nothing happens and the callback is not
        // called.
        if (config == null || config.banner.adUnitId == null) return;
        if (banner != null) {
            // Shows the hidden banner again without a new load and without calling the callback.
            banner.setVisibility(View.VISIBLE);
            return;
        }
        AdView adView = new AdView(activity);
        String unit = config.banner.adUnitId;
        adView.setAdUnitId(unit);
        adView.setAdSize(AdSize.BANNER);
        // Every paid event of this banner shares this one AdInfo.
        adView.setOnPaidEventListener(paid(adInfo(unit, AdInfo.AdType.bannerAd, null)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Each success builds a fresh AdInfo for the callbacks.
                loaded(adInfo(unit, AdInfo.AdType.bannerAd, null), callback == null ? null : callback::onLoaded);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (callback != null) callback.onLoadFailed(unit, error.getMessage());
            }
        });
        // The view is attached and stored before loadAd, so a second loadBanner during the load
        // only makes it visible.
        activity.addContentView(adView, layoutParams(config.banner));
        banner = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Where the platforms put their banner: at the configured edge, offset from it. */
    public static FrameLayout.LayoutParams layoutParams(AdInfo.PositionInfo position) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any edge other than Bottom is placed at the top. Example: Bottom with offset 50 gives
        // bottom-center gravity and a 50 px bottom margin.
        if (position.position == AdInfo.PositionInfo.Edge.Bottom) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = position.offset;
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = position.offset;
        }
        return params;
    }

    public int getBannerVisibility() {
        // Returns GONE when no banner exists, so callers can treat a missing banner as a hidden
        // one.
        return banner == null ? View.GONE : banner.getVisibility();
    }

    public void setBannerVisibility(int visibility) {
        if (banner != null) banner.setVisibility(visibility);
    }

    @Override
    public void destroyBanner(Activity activity) {
        if (banner == null) return;
        // The banner is detached from its parent, destroyed, then cleared, so the next loadBanner
        // builds a new one.
        ViewGroup parent = (ViewGroup) banner.getParent();
        if (parent != null) parent.removeView(banner);
        banner.destroy();
        banner = null;
    }
}
