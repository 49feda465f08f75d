/*
 * Process-wide singleton that routes ad calls to one of three adapters by the string tag
 * platformType. "admob" and "ironsource" pick their own adapters, and any other value, including
 * the default "max", picks MaxAdManager. init stores the activity, config and revenue callback,
 * sets the tag from config.sizeMode and initializes that adapter. Interstitial and rewarded calls
 * record the activity and listener first, then return early while config is null. Banner show and
 * hide, splash, offset and keyword calls act only on "max", while the visibility and ad id setters
 * branch per platform.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.zaldetec.juggle.ad.admob.mediation.KatAdAdmobAdapter;
import com.zaldetec.juggle.ad.ironsource.mediation.KatAdIronSourceAdapter;

import ad.config.AdInfo;
import ad.platform.AdManagerCallbacks;
import ad.platform.RevenueCallback;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.LoadCallback;
import app.ads.max.MaxAdManager;
import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;

import java.util.List;

/**
 * 广告管理 - 单例模式
 */
public class AdManager {

    private Activity activity = null;

    /**
     * Stays null until init completes; every interstitial and rewarded method treats null here as
     * "not initialized" and returns early.
     */
    public AdInfo config = null;

    /**
     * Handed to the adapter's init. The field is public, so other code can read or replace it.
     */
    public RevenueCallback callback = null;

    /**
     * Holds the last listener passed in; each load or show call replaces the previous one, even
     * when that call then returns early.
     */
    private LoadCallback adListener = null;

    private InterstitialCallback interstitialListener = null;

    private ad.reward.LoadCallback rewardedListener = null;

    private ad.reward.ShowCallback rewardedCallback = null;

    /**
     * Set by init only. Later calls resolve the adapter again through getAdapter, so if
     * platformType changes after init they reach a different adapter from the one that was
     * initialized.
     */
    private AdManagerCallbacks currentAdapter = null;

    private AdManager() {}

    /**
     * The JVM runs this holder's static initializer once, on the first getInstance call, so the
     * singleton is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.InstanceHolder.instance;
    }

    /**
     * Public and unchecked, so any string can be stored here; unknown values fall through to
     * MaxAdManager in getAdapter.
     */
    public String platformType = "max";

    /**显示横幅广告*/
    public void showBanner(Activity activity) {
        if ("max".equals(platformType)) {
            MaxAdManager.getInstance().resumeBanner(activity);
        }
    }

    /**隐藏横幅广告*/
    public void hideBanner(Activity activity) {
        if ("max".equals(platformType)) {
            MaxAdManager.getInstance().pauseBanner(activity);
        }
    }

    /**销毁横幅广告*/
    public void destroyBanner(Activity activity) {
        // Resolved through getAdapter, so this reaches every platform, unlike showBanner and
        // hideBanner.
        getAdapter().destroyBanner(activity);
    }

    /**加载横幅广告*/
    public void loadBanner(Activity activity, BannerAdCallback callback) {
        getAdapter().loadBanner(activity, callback);
    }

    /**加载开屏广告*/
    public void loadSplashAd(Activity activity, String adFormats) {
        // On "max", adFormats goes to setDisableAutoRetryAdFormats; no splash ad is requested
        // here, and other platforms ignore the call.
        if ("max".equals(platformType)) {
            MaxAdManager.getInstance().setDisableAutoRetryAdFormats(activity, adFormats);
        }
    }

    /**显示开屏广告*/
    public void showSplashAd(Activity activity, String adUnitIds) {
        // Likewise, on "max" adUnitIds goes to setDisableB2bAdUnitIds and nothing is shown.
        if ("max".equals(platformType)) {
            MaxAdManager.getInstance().setDisableB2bAdUnitIds(activity, adUnitIds);
        }
    }

    /**获取应用程序横幅的当前可见性*/
    public int getBannerVisibility() {
        if ("max".equals(platformType)) {
            return MaxAdManager.getInstance().getBannerVisibility();
        } else if ("admob".equals(platformType)) {
            return KatAdAdmobAdapter.getInstance().getBannerVisibility();
        } else if ("ironsource".equals(platformType)) {
            return KatAdIronSourceAdapter.getInstance().getBannerVisibility();
        }
        // Unknown platform tags read MAX's banner visibility, matching getAdapter's fallback.
        return MaxAdManager.getInstance().getBannerVisibility();
    }

    public String getCountryCode(Context context) {
        // On MAX the country comes from the AppLovin SDK configuration for this context; every
        // other platform uses ActivityUtil.getIso3Country and ignores the context.
        if ("max".equals(platformType)) {
            return AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        } else {
            return ActivityUtil.getIso3Country();
        }
    }

    /**获取广告实例*/
    public AdManagerCallbacks getAdapter() {
        // Example: "admob" gives the Admob adapter and "ironsource" the IronSource one, while
        // "max", "unity" or null all give MaxAdManager, because equals on a literal returns false
        // for null. selectPlatform uses the same mapping, so init and later calls agree as long as
        // platformType is left alone.
        if ("admob".equals(platformType)) {
            return KatAdAdmobAdapter.getInstance();
        }
        if ("ironsource".equals(platformType)) {
            return KatAdIronSourceAdapter.getInstance();
        }
        return MaxAdManager.getInstance();
    }

    /** 选择广告平台 */
    public AdManagerCallbacks selectPlatform(String adSourceTag) {
        // The tag is stored before the choice, so getAdapter and every platform check afterwards
        // follow the new platform.
        this.platformType = adSourceTag;
        new StringBuilder().append("-----currentPlatFormType-------")
                .append(platformType);
        if ("admob".equals(platformType)) {
            return KatAdAdmobAdapter.getInstance();
        }
        if ("ironsource".equals(platformType)) {
            return KatAdIronSourceAdapter.getInstance();
        }
        return MaxAdManager.getInstance();
    }

    public boolean isAdReady(String type){
        return getAdapter().isAdReady(type);
    }

    /**选择广告平台并初始化*/
    public void init(Activity activity, AdInfo config, RevenueCallback callback){
        // These fields are set before selectPlatform, so the adapter's init runs with config
        // already stored. A null config throws a NullPointerException at the sizeMode read, after
        // callback and activity are saved, and the stored config stays null.
        this.callback = callback;
        this.activity = activity;
        this.config = config;
        currentAdapter = selectPlatform(config.sizeMode);
        currentAdapter.init(activity, config, callback);
    }

    /**加载插屏广告（Interstitial）加载*/
    public void loadInterstitialAd(Activity activity, LoadCallback adListener){
        this.activity = activity;
        this.adListener = adListener;
        // Before init this returns without any adapter call, and nothing here invokes the
        // listener.
        if (config == null) {
            return;
        }
        getAdapter().loadInterstitialOrn(activity, adListener);
    }

    /**加载插屏广告（Interstitial）展示*/
    public void showInterstitialAd(Activity activity, LoadCallback adListener){
        this.activity = activity;
        this.adListener = adListener;
        if (config == null) {
            return;
        }
        getAdapter().loadInterstitialOne(activity, adListener);
    }

    /**加载插屏广告（Interstitial）初始化*/
    public void cacheInterstitialAd(Activity activity, LoadCallback adListener){
        this.activity = activity;
        this.adListener = adListener;
        if (config == null) {
            return;
        }
        getAdapter().loadInterstitialTwo(activity, adListener);
    }

    /**加载插屏广告（Interstitial）加载*/
    public void loadInterstitialWithListener(String placement, Activity activity, InterstitialCallback callback) {
        this.activity = activity;
        this.interstitialListener = callback;
        if (config == null) {
            return;
        }
        // Despite the load name, this calls the adapter's showBestInterstitial with the placement
        // string.
        getAdapter().showBestInterstitial(placement, activity, callback);
    }

    /**加载插屏广告（Interstitial）展示*/
    public void showInterstitialWithListener(String placement, Activity activity, InterstitialCallback callback) {
        this.activity = activity;
        this.interstitialListener = callback;
        if (config == null) {
            return;
        }
        getAdapter().showInterstitial(placement, activity, callback);
    }

    /**设置插屏广告 ID*/
    public void setInterAdId(String adID) {
        // With "ironsource" or any other tag the id is dropped; there is no fallback branch.
        if ("admob".equals(platformType)) {
            KatAdAdmobAdapter.getInstance().reSetAdmobInterAdID(adID);
        } else if ("max".equals(platformType)) {
            MaxAdManager.getInstance().setInterstitialAdUnitId(adID);
        }
    }

    /**设置激励广告 ID*/
    public void setRewardAdId(String adID) {
        if ("admob".equals(platformType)) {
            KatAdAdmobAdapter.getInstance().reSetAdmobRewardAdID(adID);
        } else if ("max".equals(platformType)) {
            MaxAdManager.getInstance().setRewardedAdUnitId(adID);
        }
    }

    /**加载激励广告*/
    public void loadRewardedAd(Activity activity, ad.reward.LoadCallback adListener){
        this.activity = activity;
        this.rewardedListener = adListener;
        if (config == null) {
            return;
        }
        // This pair loads the adapter's primary and secondary rewarded slots; the WithListener
        // variants below show, with an explicit ad id.
        getAdapter().loadRewardedOrn(activity, adListener);
    }

    /**展示激励广告*/
    public void showRewardedAd(Activity activity, ad.reward.LoadCallback adListener){
        this.activity = activity;
        this.rewardedListener = adListener;
        if (config == null) {
            return;
        }
        getAdapter().loadRewardedOne(activity, adListener);
    }

    /**加载激励广告*/
    public void loadRewardedWithListener(String placement, Activity activity, ad.reward.ShowCallback callback){
        this.activity = activity;
        this.rewardedCallback = callback;
        if (config == null) {
            return;
        }
        // As with interstitials, the load-named method calls showBestRewarded on the adapter.
        getAdapter().showBestRewarded(placement, activity, callback);
    }

    /**展示激励广告*/
    public void showRewardedWithListener(String placement, Activity activity, ad.reward.ShowCallback callback){
        this.activity = activity;
        this.rewardedCallback = callback;
        if (config == null) {
            return;
        }
        getAdapter().showRewarded(placement ,activity, callback);
    }


    /**设置横幅广告偏移量*/
    public void setBannerOffset(int offset) {
        // The offset int is forwarded as MAX's banner refresh interval; other platforms ignore it.
        if ("max".equals(platformType)) {
            MaxAdManager.getInstance().setBannerRefreshInterval(offset);
        }
    }

    /**仅在 max 平台下设置 MaxAdManager 的静态开关*/
    public void setLoadImmediately(boolean loadImmediately) {
        if ("max".equals(platformType)) {
            // This writes a static field, so the flag is shared by all MaxAdManager users.
            MaxAdManager.loadImmediately = loadImmediately;
        }
    }

    /**设置横幅广告可见性*/
    public void setBannerVisibility(int visibility){
        // Tags outside these three leave the visibility unchanged.
        if ("max".equals(platformType)) {
            MaxAdManager.getInstance().setBannerVisibility(visibility);
        } else if ("admob".equals(platformType)) {
            KatAdAdmobAdapter.getInstance().setBannerVisibility(visibility);
        } else if ("ironsource".equals(platformType)) {
            KatAdIronSourceAdapter.getInstance().setBannerVisibility(visibility);
        }
    }

    /**设置广告定向关键词*/
    public void setKeywords(Context context, List<String> placementIds) {
        // On "max" the list goes first to AppLovin targeting keywords, then the same list is
        // stored in AdConfig as placement ids. Other platforms store nothing.
        if ("max".equals(platformType)) {
            AppLovinSdk.getInstance(context).getTargetingData().setKeywords(placementIds);
            AdConfig.getInstance().setPlacementIds(placementIds);
        }
    }
}
