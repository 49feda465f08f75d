/*
 * Static entry points that forward every call unchanged to the AdManager singleton, grouped into
 * top-level setup calls and nested banner, interstitial and rewarded classes. No method here holds
 * state; the active platform tag, the config and the listeners all live in AdManager. Callers
 * should run init first, because AdManager's interstitial and rewarded methods return without
 * reaching any adapter while no config is stored. The platform-specific setters branch on the tag
 * that init takes from the config.
 */
package ads.facade;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import ads.max.interstitial.LoadCallback;
import ads.max.interstitial.InterstitialCallback;
import ads.manager.AdManager;
import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import ad.reward.ShowCallback;
import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;

public class KeywordBridge {
    /**
     * Despite the name, AdManager only hands adFormats to a MaxAdManager setting on "max"; no
     * splash ad is requested.
     */
    public static void initSplashAd(Activity activity, String adFormats) {
        AdManager.getInstance().loadSplashAd(activity, adFormats);
    }

    public static void showSplashAd(Activity activity, String adUnitIds) {
        AdManager.getInstance().showSplashAd(activity, adUnitIds);
    }

    public static String getCountryCode(Context context) {
        return AdManager.getInstance().getCountryCode(context);
    }

    /**
     * The type string is passed through as is; AdManager neither checks nor maps it before asking
     * the current adapter.
     */
    public static boolean isAdReady(String type) {
        return AdManager.getInstance().isAdReady(type);
    }

    /**
     * Must come before the interstitial and rewarded calls: it stores the config they test for
     * null and picks the adapter from the config's sizeMode field.
     */
    public static void init(Activity activity, AdInfo adInfo, RevenueCallback revenueCallback) {
        AdManager.getInstance().init(activity, adInfo, revenueCallback);
    }

    /**
     * Dropped when the platform is "ironsource"; admob and max each take the id through their own
     * setter.
     */
    public static void setInterAdId(String adUnitIds) {
        AdManager.getInstance().setInterAdId(adUnitIds);
    }

    /**
     * Same platform rules as setInterAdId, applied to the rewarded unit id.
     */
    public static void setRewardAdId(String adUnitIds) {
        AdManager.getInstance().setRewardAdId(adUnitIds);
    }

    /**
     * Acts only on "max", where the same list becomes both AppLovin targeting keywords and
     * AdConfig placement ids.
     */
    public static void setKeywords(Context context, List<String> keywords) {
        AdManager.getInstance().setKeywords(context, keywords);
    }

    /**
     * Show and hide reach only MaxAdManager, while load and destroy go to whichever adapter the
     * platform tag selects.
     */
    public static class BannerAdFacade {
        /**
         * On "max" this returns the visibility of MaxAdManager's banner.
         */
        public static int getBannerVisibility() {
            // On admob and ironsource the value comes from that platform's own adapter instead.
            return AdManager.getInstance().getBannerVisibility();
        }

        public static void destroyBanner(Activity activity) {
            AdManager.getInstance().destroyBanner(activity);
        }

        /**
         * Only has an effect on "max", where it sets the banner's refresh interval.
         */
        public static void setBannerOffset(int offset) {
            // The int is passed unchanged as the interval; no banner position is adjusted.
            AdManager.getInstance().setBannerOffset(offset);
        }

        /**
         * This sets MaxAdManager.loadImmediately through setLoadImmediately, and only on "max"; on
         * other platforms it does nothing.
         */
        public static void setBannerShown(boolean loadImmediately) {
            // The flag is a static field on MaxAdManager, so it persists until set again. Before
            // init the tag is still its "max" default, so an early call still applies.
            AdManager.getInstance().setLoadImmediately(loadImmediately);
        }

        /**
         * On "max", admob and ironsource this sets the visibility of that platform's banner.
         */
        public static void setBannerVisibility(int visibility) {
            // Any other tag makes this a no-op; unlike getBannerVisibility there is no fallback to
            // MAX.
            AdManager.getInstance().setBannerVisibility(visibility);
        }

        public static void loadBanner(Activity activity, BannerAdCallback bannerAdCallback) {
            AdManager.getInstance().loadBanner(activity, bannerAdCallback);
        }

        /**
         * On platforms other than "max", showBanner and hideBanner have no effect.
         */
        public static void showBanner(Activity activity) {
            AdManager.getInstance().showBanner(activity);
        }

        public static void hideBanner(Activity activity) {
            AdManager.getInstance().hideBanner(activity);
        }
    }

    /**
     * The names do not match the adapter calls they reach: load, show and cache map to
     * loadInterstitialOrn, loadInterstitialOne and loadInterstitialTwo, while the WithListener
     * pair maps to showBestInterstitial and showInterstitial.
     */
    public static class InterstitialAdFacade {
        public static void loadInterstitialAd(Activity activity, LoadCallback loadCallback) {
            AdManager.getInstance().loadInterstitialAd(activity, loadCallback);
        }

        public static void showInterstitialAd(Activity activity, LoadCallback loadCallback) {
            AdManager.getInstance().showInterstitialAd(activity, loadCallback);
        }

        public static void cacheInterstitialAd(Activity activity, LoadCallback loadCallback) {
            AdManager.getInstance().cacheInterstitialAd(activity, loadCallback);
        }

        public static void loadInterstitialWithListener(String placement, Activity activity, InterstitialCallback interstitialCallback) {
            AdManager.getInstance().loadInterstitialWithListener(placement, activity, interstitialCallback);
        }

        public static void showInterstitialWithListener(String placement, Activity activity, InterstitialCallback interstitialCallback) {
            AdManager.getInstance().showInterstitialWithListener(placement, activity, interstitialCallback);
        }
    }

    /**
     * loadRewardedAd and showRewardedAd reach loadRewardedOrn and loadRewardedOne; the
     * WithListener pair reaches showBestRewarded and showRewarded.
     */
    public static class RewardedAdFacade {
        public static void loadRewardedAd(Activity activity, ad.reward.LoadCallback loadCallback) {
            AdManager.getInstance().loadRewardedAd(activity, loadCallback);
        }

        public static void showRewardedAd(Activity activity, ad.reward.LoadCallback loadCallback) {
            AdManager.getInstance().showRewardedAd(activity, loadCallback);
        }

        public static void loadRewardedWithListener(String placement, Activity activity, ShowCallback showCallback) {
            AdManager.getInstance().loadRewardedWithListener(placement, activity, showCallback);
        }

        public static void showRewardedWithListener(String placement, Activity activity, ShowCallback showCallback) {
            AdManager.getInstance().showRewardedWithListener(placement, activity, showCallback);
        }
    }
}
