package ad.platform;

import android.app.Activity;

import ad.config.AdInfo;
import adcallbacks.LoadCallback;
import adcallbacks.PlacementCallback;
import adlisteners.NativeCallback;
import ad.reward.ShowCallback;

import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;

/**
 * Platform-neutral ad operations. Each takes the current Activity and reports through the callback
 * passed with it.
 */
public interface AdManagerCallbacks {
    void initBanner(Activity context, BannerAdCallback callback);
    void initRewarded(String str, Activity context, PlacementCallback instance);
    boolean isAdReady(String str);

    void loadRewarded(String str, Activity context, ShowCallback callback);
    void loadInterstitial(Activity context, LoadCallback callback);
    void initInterstitial(Activity context, LoadCallback callback);
    void destroyBanner(Activity context);
    void showRewarded(String str, Activity context, ShowCallback callback);
    void initAd(Activity context, AdInfo adInfo, RevenueCallback callback);
    void loadNative(Activity context, NativeCallback callback);
    void showInterstitial(Activity context, LoadCallback callback);
    void showNative(Activity context, NativeCallback callback);
    void showAppOpen(String str, Activity context, PlacementCallback loadCallback);
}
