/*
 * Defines the operations an ad manager offers. init receives an AdInfo and a RevenueCallback.
 * Separate load methods cover the Orn, One and Two interstitial slots and the Orn and One rewarded
 * slots. Show methods cover either a given or a best interstitial or rewarded ad, and further
 * methods load and destroy banners and check readiness by type name.
 */
package ad.platform;

import android.app.Activity;

import ad.config.AdInfo;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.LoadCallback;
import ad.reward.ShowCallback;

import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;

public interface AdManagerCallbacks {
    void loadBanner(Activity context, BannerAdCallback callback);
    void showBestInterstitial(String placementId, Activity context, InterstitialCallback callback);
    boolean isAdReady(String type);

    void showBestRewarded(String placementId, Activity context, ShowCallback callback);
    void loadInterstitialOrn(Activity context, LoadCallback callback);
    void loadInterstitialTwo(Activity context, LoadCallback callback);
    void destroyBanner(Activity context);
    void showRewarded(String placementId, Activity context, ShowCallback callback);
    void init(Activity context, AdInfo adInfo, RevenueCallback callback);
    void loadRewardedOrn(Activity context, ad.reward.LoadCallback callback);
    void loadInterstitialOne(Activity context, LoadCallback callback);
    void loadRewardedOne(Activity context, ad.reward.LoadCallback callback);
    void showInterstitial(String placementId, Activity context, InterstitialCallback callback);

    /** Property keys of the ad reports. */
    class Key {
        /**
         * Always returns the constant "revenue".
         */
        public static String revenueKey() {
            return "revenue";
        }
    }
}
