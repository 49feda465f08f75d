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

/**
 * Static entry points over the AdManager singleton. Call init first: until then platformType is
 * "max" and interstitial and rewarded calls return without reaching an adapter.
 */
public class KeywordBridge {
    public static void initSplashAd(Activity activity, String str) {
        AdManager.getInstance().loadSplashAd(activity, str);
    }

    public static void showSplashAd(Activity activity, String str) {
        AdManager.getInstance().showSplashAd(activity, str);
    }

    public static String getCountryCode(Context context) {
        return AdManager.getInstance().getCountryCode2(context);
    }

    public static boolean isAdReady(String str) {
        return AdManager.getInstance().isAdReady(str);
    }

    /**
     * adInfo must be non-null; its sizeMode picks the platform, and anything other than "admob" or
     * "ironsource" selects MAX.
     */
    public static void init(Activity activity, AdInfo adInfo, RevenueCallback revenueCallback) {
        AdManager.getInstance().init(activity, adInfo, revenueCallback);
    }

    /**
     * Has no effect on ironsource; before init it goes to MAX because of the default platform.
     */
    public static void setInterAdId(String str) {
        AdManager.getInstance().setInterAdId(str);
    }

    public static void setRewardAdId(String str) {
        AdManager.getInstance().setRewardAdId(str);
    }

    public static void setKeywords(Context context, List<String> list) {
        AdManager.getInstance().setKeywords2(context, list);
    }

    public static class BannerAdFacade {
        /**
         * On "max" this returns MaxAdManager's banner cache count rather than a visibility value.
         */
        public static int getBannerVisibility() {
            return AdManager.getInstance().getBannerVisibility2();
        }

        public static void destroyBanner(Activity activity) {
            AdManager.getInstance().destroyBanner(activity);
        }

        /**
         * Only has an effect on "max", where it sets the banner cache size.
         */
        public static void setBannerOffset(int i2) {
            AdManager.getInstance().setBannerOffset(i2);
        }

        /**
         * This sets MaxAdManager.loadImmediately through setLogEnabled, and only on "max"; on
         * other platforms it does nothing.
         */
        public static void setBannerShown(boolean z) {
            AdManager.getInstance().setLogEnabled(z);
        }

        /**
         * On "max" this sets the banner interval; on admob and ironsource it sets visibility.
         */
        public static void setBannerVisibility(int i2) {
            AdManager.getInstance().setBannerVisibility2(i2);
        }

        public static void loadBanner(Activity activity, BannerAdCallback bannerAdCallback) {
            AdManager.getInstance().loadBanner(activity, bannerAdCallback);
        }

        public static void showBanner(Activity activity) {
            AdManager.getInstance().showBanner(activity);
        }

        public static void hideBanner(Activity activity) {
            AdManager.getInstance().hideBanner(activity);
        }
    }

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

        public static void loadInterstitialWithListener(String str, Activity activity, InterstitialCallback interstitialCallback) {
            AdManager.getInstance().loadInterstitialWithListener(str, activity, interstitialCallback);
        }

        public static void showInterstitialWithListener(String str, Activity activity, InterstitialCallback interstitialCallback) {
            AdManager.getInstance().showInterstitialWithListener(str, activity, interstitialCallback);
        }
    }

    public static class RewardedAdFacade {
        public static void loadRewardedAd(Activity activity, ad.reward.LoadCallback loadCallback) {
            AdManager.getInstance().loadRewardedAd(activity, loadCallback);
        }

        public static void showRewardedAd(Activity activity, ad.reward.LoadCallback loadCallback) {
            AdManager.getInstance().showRewardedAd(activity, loadCallback);
        }

        public static void loadRewardedWithListener(String str, Activity activity, ShowCallback showCallback) {
            AdManager.getInstance().loadRewardedWithListener(str, activity, showCallback);
        }

        public static void showRewardedWithListener(String str, Activity activity, ShowCallback showCallback) {
            AdManager.getInstance().showRewardedWithListener(str, activity, showCallback);
        }
    }
}
