/*
 * Connects the ad layer to the AppLovin MAX SDK through one shared instance. init stores the ad
 * config and revenue callback, configures and starts the SDK, and reports the outcome as an
 * analytics event. Every load and show method returns early until that config is stored; after
 * that, each passes the config and the callback to a format manager. Banners go to the MaxBannerAd
 * singleton, interstitials to three managers and rewarded ads to two. The show-best methods run on
 * the UI thread, compare the eCPM of the ready managers and show the highest, keeping the compared
 * values in public fields that getEcpmRankString turns into a ranking string.
 */
package app.ads.max;

import android.app.Activity;
import android.os.SystemClock;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;
import com.zaldetec.juggle.ad.almax.type.banner.MaxBannerAd;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import ad.config.AdInfo;

import ad.platform.AdManagerCallbacks;
import ad.platform.RevenueCallback;

import ads.max.interstitial.InterstitialAdManager;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.InterstitialManager;
import ads.max.interstitial.LoadCallback;
import ads.max.interstitial.MaxInterstitialManager;

import ad.reward.MaxRewardAdManager;
import ad.reward.MaxRewardAdManager2;
import ad.reward.ShowCallback;

import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.HsConstants;
import app.sysmon.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxAdManager implements AdManagerCallbacks {

    private static final String TAG = "a";
    private boolean rewardPriceReportEnabled;
    /**
     * Set by init. Every load and show method returns early while this is null, so init must run
     * first.
     */
    private AdInfo adConfig;
    /**
     * Revenue callback from init, handed unchanged to every banner, interstitial and rewarded
     * manager call.
     */
    private RevenueCallback listener;
    /**
     * Chooses the showBestInterstitial mode: true compares all three interstitial managers, false
     * compares only InterstitialManager and MaxInterstitialManager.
     */
    private boolean interTripleCacheEnabled;
    private boolean interstitialPriceReportEnabled;


    public static List<String> pendingAdUnitIds = new ArrayList<>();
    public static List<String> extraAdUnitIds = new ArrayList<>();
    /**
     * When true, loadBanner calls show on the calling thread; when false, it posts the call to the
     * activity's UI thread.
     */
    public static boolean loadImmediately = false;
    public int rewardShowCount;
    public int interstitialShowCount;
    /**
     * Elapsed-realtime stamp taken just before initializeSdk. reportInitResult derives the init
     * duration from it and skips the duration while it is still 0.
     */
    public long initStartTime = 0;
    /**
     * Last eCPMs read by the show-best methods, and read by getEcpmRankString, which treats 0 as
     * absent. eCpmOne and eCpmOrn are shared by the interstitial and rewarded paths, so they hold
     * whichever comparison ran last.
     */
    public double eCpmOne = 0;
    public double eCpmOrn = 0;
    public double eCpmTwo = 0;

    /**
     * Turns a comma-separated id list into a list, keeping entries exactly as written with no
     * trimming. For example, "u1,u2" gives [u1, u2] and "u1" gives [u1]. A lone "," gives an empty
     * list because split drops trailing empty strings. Returns null rather than an empty list when
     * StringUtils.isNotEmpty rejects the text, so callers must null-check.
     */
    public static ArrayList<String> splitAdUnitIds(String adUnitIds){
        if(StringUtils.isNotEmpty(adUnitIds)){
            ArrayList<String> list = new ArrayList<>();
            if(adUnitIds.contains(",")){
                String[] split = adUnitIds.split(",");
                if(split.length>0){
                    list.addAll(Arrays.asList(split));
                }
            }else{
                list.add(adUnitIds);
            }
            return list;
        }
        return null;
    }

    /**
     * The instance is built when SingletonHolder is first loaded, which the JVM does once, on the
     * first call here.
     */
    public static MaxAdManager getInstance() {
        return MaxAdManager.SingletonHolder.INSTANCE;
    }

    public boolean isInterstitialPriceReportEnabled() {
        return interstitialPriceReportEnabled;
    }

    /**
     * separator is used as a regex by String.split. The whole text is returned when the
     * separator is absent or the index is out of range. For example, ("x_y", "_", 1) gives "y" and
     * ("x_y", "_", 5) gives "x_y".
     */
    public static String splitPart(String text, String separator, int index) {
        if (text.contains(separator)) {
            String[] parts = text.split(separator);
            if (parts.length > index) return parts[index];
        }
        return text;
    }

    private MaxAdManager() {
    }

    /**
     * With "all", the value becomes the banner, interstitial and rewarded format labels joined by
     * commas. Any other text, whether a single label or a list, is stored in the SDK settings
     * unchanged.
     */
    public void setDisableAutoRetryAdFormats(Activity activity, String adFormats){
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        AppLovinSdkSettings settings = sdk.getSettings();
        if(StringUtils.isEqual("all",adFormats)){
            adFormats = MaxAdFormat.BANNER.getLabel()+","
                    +MaxAdFormat.INTERSTITIAL.getLabel()+","
                    +MaxAdFormat.REWARDED.getLabel();
        }
        settings.setExtraParameter("disable_auto_retry_ad_formats", adFormats);
    }
    /**
     * The id list is stored as an SDK extra parameter exactly as given, with no splitting or
     * checks.
     */
    public void setDisableB2bAdUnitIds(Activity activity, String adUnitIds){
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        AppLovinSdkSettings settings = sdk.getSettings();
        settings.setExtraParameter("disable_b2b_ad_unit_ids", adUnitIds);
    }

    private static class SingletonHolder {
        private static MaxAdManager INSTANCE = new MaxAdManager();
    }

    public boolean isRewardPriceReportEnabled() {
        return rewardPriceReportEnabled;
    }

    /**
     * Does nothing before init. It writes into the shared config object that later interstitial
     * loads and shows read.
     */
    public void setInterstitialAdUnitId(String interstitial) {
        if (this.adConfig != null) {
            this.adConfig.interstitial.unit.adUnitId = interstitial;
            this.adConfig.interstitial.unit.overridden = true;
        }
    }

    /**
     * Does nothing before init. It writes into the shared config object that later rewarded loads
     * and shows read.
     */
    public void setRewardedAdUnitId(String rewardedAdId) {
        if (this.adConfig != null) {
            this.adConfig.rewarded.unit.adUnitId = rewardedAdId;
            this.adConfig.rewarded.unit.overridden = true;
        }
    }

    public void setBannerVisibility(int visibility) {
        MaxBannerAd.getInstance().setVisibility (visibility);
    }

    public void setInterstitialPriceReportEnabled(boolean interstitialPriceReportEnabled) {
        this.interstitialPriceReportEnabled = interstitialPriceReportEnabled;
    }


    public void setInterTripleCacheEnabled(boolean interTripleCacheEnabled) {
        this.interTripleCacheEnabled = interTripleCacheEnabled;
    }

    public void setBannerRefreshInterval(int refreshInterval) {
        MaxBannerAd.getInstance().setRefreshInterval(refreshInterval);
    }

    public void resumeBanner(Activity activity) {
        MaxBannerAd.getInstance().resume( activity);
    }

    public void pauseBanner(Activity activity) {
        MaxBannerAd.getInstance().pause( activity);
    }

    /**
     * Returns without calling back when init has not run or no banner unit id is set. Otherwise
     * show receives the config, the banner callback and the revenue listener together.
     */
    @Override
    public void loadBanner(final Activity activity, final BannerAdCallback callback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.banner.adUnitId == null) {
            return;
        }
        if(loadImmediately){
            MaxBannerAd.getInstance().show(activity, adConfig, callback, listener);
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MaxBannerAd.getInstance().show(activity, adConfig, callback, listener);
                }
            });
        }


    }

    /**
     * Loads into InterstitialAdManager, which showBestInterstitial only considers when triple
     * caching is on. Like every load here, it returns silently, without invoking loadCallback, if
     * init has not run or the interstitial unit id is null.
     */
    @Override
    public void loadInterstitialTwo(Activity activity, LoadCallback loadCallback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.interstitial.unit.adUnitId == null) {
            return;
        }
        InterstitialAdManager.getInstance().load(activity, adConfig, loadCallback, listener);
    }


    /**
     * Picks which interstitial manager shows, on the UI thread, by comparing the eCPMs of the
     * managers that report ready.
     */
    @Override
    public void showBestInterstitial(final String placementId, final Activity activity, final InterstitialCallback callback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.interstitial.unit.adUnitId == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Max同时返回多个广告源，选择ecpm最高的时显示，若只返回了一个，显示一个。
                String abTest = AdConfig.getInstance().getAbTest();
                // In triple mode, each branch stores the compared eCPMs and zeroes those of
                // managers that were not ready, so getEcpmRankString sees only what was compared.
                if (interTripleCacheEnabled) {
                    // With all three ready, each test uses >=, so ties go first to
                    // InterstitialAdManager and then to InterstitialManager. For example, two=1.5,
                    // one=2.0, orn=2.0 fails the first test and shows InterstitialManager.
                    if (InterstitialAdManager.getInstance().isReady() && InterstitialManager.getInstance().isReady() && MaxInterstitialManager.getInstance().isReady()) {
                        eCpmTwo = InterstitialAdManager.getInstance().getEcpm();
                        eCpmOne = InterstitialManager.getInstance().getEcpm();
                        eCpmOrn = MaxInterstitialManager.getInstance().getEcpm();
                        if (eCpmTwo >= Math.max(eCpmOrn, eCpmOne)) {
                            InterstitialAdManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else if (eCpmOne >= Math.max(eCpmTwo, eCpmOrn)) {
                            InterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else if (eCpmOrn >= Math.max(eCpmTwo, eCpmOne)) {
                            MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else {
                            MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        }
                    } else if (InterstitialAdManager.getInstance().isReady() && InterstitialManager.getInstance().isReady()) {
                        eCpmTwo = InterstitialAdManager.getInstance().getEcpm();
                        eCpmOne = InterstitialManager.getInstance().getEcpm();
                        eCpmOrn = 0;
                        if (eCpmOne > eCpmTwo) {
                            InterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else {
                            InterstitialAdManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        }
                    } else if (InterstitialManager.getInstance().isReady() && MaxInterstitialManager.getInstance().isReady()) {
                        eCpmOne = InterstitialManager.getInstance().getEcpm();
                        eCpmOrn = MaxInterstitialManager.getInstance().getEcpm();
                        eCpmTwo = 0;
                        if (eCpmOne > eCpmOrn) {
                            InterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else {
                            MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        }
                    } else if (InterstitialAdManager.getInstance().isReady() && MaxInterstitialManager.getInstance().isReady()) {
                        eCpmTwo = InterstitialAdManager.getInstance().getEcpm();
                        eCpmOrn = MaxInterstitialManager.getInstance().getEcpm();
                        eCpmOne = 0;
                        if (eCpmTwo > eCpmOrn) {
                            InterstitialAdManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else {
                            MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        }
                    } else if (InterstitialAdManager.getInstance().isReady()) {
                        eCpmTwo = InterstitialAdManager.getInstance().getEcpm();
                        eCpmOrn = 0;
                        eCpmOne = 0;
                        InterstitialAdManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                    } else if (InterstitialManager.getInstance().isReady()) {
                        eCpmOne = InterstitialManager.getInstance().getEcpm();
                        eCpmOrn = 0;
                        eCpmTwo = 0;
                        InterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                    } else if (MaxInterstitialManager.getInstance().isReady()) {
                        eCpmOrn = MaxInterstitialManager.getInstance().getEcpm();
                        eCpmOne = 0;
                        eCpmTwo = 0;
                        MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                    } else {
                        eCpmOrn = 0;
                        eCpmOne = 0;
                        eCpmTwo = 0;
                        MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                    }
                } else {
                    // Without triple caching, only InterstitialManager and MaxInterstitialManager
                    // are compared, and a tie shows MaxInterstitialManager.
                    if (InterstitialManager.getInstance().isReady() && MaxInterstitialManager.getInstance().isReady()) {
                        eCpmOne = InterstitialManager.getInstance().getEcpm();
                        eCpmOrn = MaxInterstitialManager.getInstance().getEcpm();
                        if (eCpmOne > eCpmOrn) {
                            InterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else {
                            MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        }
                    } else {
                        // If both are not ready, MaxInterstitialManager is preferred when ready;
                        // otherwise InterstitialManager.show is called whether or not it is ready.
                        eCpmOrn = 0;
                        eCpmOne = 0;
                        if (MaxInterstitialManager.getInstance().isReady()) {
                            MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        } else {
                            InterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                        }
                    }
                }


            }
        });
    }

    /**
     * Answers for one manager per type only: MaxRewardAdManager2 for "reward" and
     * MaxInterstitialManager for "inter". Any other string, including null, gives false.
     */
    @Override
    public boolean isAdReady(String type) {
        if ("reward".equals(type)) {
            return MaxRewardAdManager2.getInstance().isReady();
        } else if ("inter".equals(type)) {
            return MaxInterstitialManager.getInstance().isReady();
        }

        return false;
    }

    /**
     * Applies the same pattern to rewarded ads with two managers. When both are ready the
     * comparison uses a strict >, so a tie shows MaxRewardAdManager2. Otherwise
     * MaxRewardAdManager2 shows if ready, and MaxRewardAdManager.show is the fallback.
     */
    @Override
    public void showBestRewarded(String placementId, final Activity activity, final ShowCallback callback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.rewarded.unit.adUnitId == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String abTest = AdConfig.getInstance().getAbTest();
                if (MaxRewardAdManager2.getInstance().isReady() && MaxRewardAdManager.getInstance().isReady() ) {
                    eCpmOne = MaxRewardAdManager.getInstance().getEcpm();
                    eCpmOrn = MaxRewardAdManager2.getInstance().getEcpm();
                    if (eCpmOne > eCpmOrn) {
                        MaxRewardAdManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                    } else {
                        MaxRewardAdManager2.getInstance().showAd(placementId, activity, adConfig, callback, listener);
                    }
                } else {
                    eCpmOrn = 0;
                    eCpmOne = 0;
                    if (MaxRewardAdManager2.getInstance().isReady() ) {
                        MaxRewardAdManager2.getInstance().showAd(placementId, activity, adConfig, callback, listener);
                    } else {
                        MaxRewardAdManager.getInstance().show(placementId, activity, adConfig, callback, listener);
                    }
                }

            }
        });

    }

    /**
     * Loads into MaxInterstitialManager, the manager that showInterstitial and isAdReady("inter")
     * use.
     */
    @Override
    public void loadInterstitialOrn(Activity activity, LoadCallback loadCallback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.interstitial.unit.adUnitId == null) {
            return;
        }
        MaxInterstitialManager.getInstance().load(activity, adConfig, loadCallback, listener);
    }

    /**
     * Destroy is posted to the UI thread and, unlike the loads, needs no config, so it can run
     * before init.
     */
    @Override
    public void destroyBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaxBannerAd.getInstance().destroy( activity);
            }
        });
    }

    /**
     * Shows only MaxRewardAdManager2, with no eCPM comparison and no change to the eCPM fields.
     */
    @Override
    public void showRewarded(String placementId, final Activity activity, final ShowCallback callback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.rewarded.unit.adUnitId == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaxRewardAdManager2.getInstance().showAd(placementId, activity, adConfig, callback, listener);
            }
        });

    }

    /**
     * Must run before any load or show: the config and callback are stored first so the null
     * guards elsewhere pass. In "selective" load mode, the banner, interstitial and rewarded id
     * lists are merged through splitAdUnitIds into the SDK's initialization ad unit ids before
     * initializeSdk is called. For example, banner "b1" and interstitial "i1,i2" give [b1, i1,
     * i2].
     */
    @Override
    public void init(final Activity activity, final AdInfo adConfig, final RevenueCallback callback) {
        this.adConfig = adConfig;
        this.listener = callback;

        if ("selective".equals(adConfig.interstitial.unit.loadMode)) {
            AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
            AppLovinSdkSettings settings = sdk.getSettings();
            List<String> initialAdUnitIds = new ArrayList<>();

            ArrayList<String> bannerAdUnitIds = splitAdUnitIds(adConfig.banner.adUnitId);
            if(bannerAdUnitIds!=null){
                initialAdUnitIds.addAll(bannerAdUnitIds);
            }
            ArrayList<String> interAdUnitIds = splitAdUnitIds(adConfig.interstitial.unit.adUnitId);
            if(interAdUnitIds!=null){
                initialAdUnitIds.addAll(interAdUnitIds);
            }
            ArrayList<String> rewardAdUnitIds = splitAdUnitIds(adConfig.rewarded.unit.adUnitId);
            if(rewardAdUnitIds!=null){
                initialAdUnitIds.addAll(rewardAdUnitIds);
            }

            settings.setInitializationAdUnitIds(initialAdUnitIds);
            AppLovinSdk.getInstance(activity).setMediationProvider( "max" );
        } else {
            AppLovinSdk.getInstance(activity).setMediationProvider( "max" );
        }

        // Verbose logging, the creative debugger and the exception handler all follow the single
        // HsConstants.enabled flag, and all are set before initializeSdk.
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging( HsConstants.enabled );
        AppLovinSdk.getInstance(activity).getSettings().setCreativeDebuggerEnabled( HsConstants.enabled );
        AppLovinSdk.getInstance(activity).getSettings().setExceptionHandlerEnabled( HsConstants.enabled );
        initStartTime = SystemClock.elapsedRealtime();
        // The listener always calls onInitResult with true and the country code. Only the
        // analytics report varies: it gets true when the consent dialog state is known and false
        // when it is UNKNOWN.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized; report the result
                if (configuration.getConsentDialogState() != AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN){
                    callback.onInitResult(true,configuration.getCountryCode());
                    reportInitResult(true,activity);
                }else {
                    callback.onInitResult(true,configuration.getCountryCode());
                    reportInitResult(false,activity);
                }
            }
        } );

        // The analytics distinct id, when present, becomes the SDK user identifier. This runs
        // right after initializeSdk is requested, without waiting for the listener.
        String thinkingId = GlDataManager.thinking.distinctId();
        if(thinkingId!=null){
            AppLovinSdk.getInstance(activity).setUserIdentifier(thinkingId);
        }
    }

    /**
     * Loads into MaxRewardAdManager2, the manager that showRewarded and isAdReady("reward") use.
     */
    @Override
    public void loadRewardedOrn(Activity activity, ad.reward.LoadCallback loadCallback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.rewarded.unit.adUnitId == null) {
            return;
        }
        MaxRewardAdManager2.getInstance().loadAd(activity, adConfig, loadCallback, listener);
    }

    /**
     * Loads into InterstitialManager, which is compared in both showBestInterstitial modes.
     */
    @Override
    public void loadInterstitialOne(Activity activity, LoadCallback loadCallback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.interstitial.unit.adUnitId == null) {
            return;
        }
        InterstitialManager.getInstance().load(activity, adConfig, loadCallback, listener);
    }

    /**
     * Loads into MaxRewardAdManager, which only showBestRewarded can show.
     */
    @Override
    public void loadRewardedOne(Activity activity, ad.reward.LoadCallback loadCallback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.rewarded.unit.adUnitId == null) {
            return;
        }
        MaxRewardAdManager.getInstance().load(activity, adConfig, loadCallback, listener);
    }


    /**
     * Always uses MaxInterstitialManager and leaves the eCPM fields untouched.
     */
    @Override
    public void showInterstitial(String placementId, final Activity activity, final InterstitialCallback callback) {
        if (adConfig == null) {
            return;
        }
        if (adConfig.interstitial.unit.adUnitId == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaxInterstitialManager.getInstance().show(placementId, activity, adConfig, callback, listener);
            }
        });
    }


    public void setRewardPriceReportEnabled(boolean rewardPriceReportEnabled) {
        this.rewardPriceReportEnabled = rewardPriceReportEnabled;
    }

    public int getBannerVisibility(){
        return MaxBannerAd.getInstance().getVisibility();
    }

    /**
     * Builds "high>low" from the eCPM fields, treating values of 0 or less as absent. Returns ""
     * when fewer than two are positive or the compared values are equal. With all three positive,
     * the middle value is dropped: two=1.0, one=3.0, orn=2.0 gives "3.0>1.0". Otherwise pairs are
     * tried in the order Two/One, One/Orn, Two/Orn, so one=2.0, orn=1.5, two=0 gives "2.0>1.5".
     */
    public  String getEcpmRankString(){
        if(eCpmTwo>0){
            if(eCpmOne > 0) {
                if (eCpmOrn > 0){
                    // Only an exact three-way tie gives "" here; two=one=2.0 with orn=1.0 still
                    // gives "2.0>1.0".
                    if(eCpmOrn == eCpmOne && eCpmTwo == eCpmOne && eCpmTwo==eCpmOrn){
                        return "";
                    }
                    return Math.max(eCpmOne,Math.max(eCpmTwo,eCpmOrn))+">"+Math.min(eCpmOne,Math.min(eCpmTwo,eCpmOrn));
                }
            }
        }
        if(eCpmTwo>0){
            if (eCpmOne > 0){
                if(eCpmTwo == eCpmOne){
                    return "";
                }
                return Math.max(eCpmOne,eCpmTwo)+">"+Math.min(eCpmOne,eCpmTwo);
            }
        }
        if(eCpmOne>0){
            if (eCpmOrn > 0){
                if(eCpmOrn == eCpmOne){
                    return "";
                }
                return Math.max(eCpmOne,eCpmOrn)+">"+Math.min(eCpmOne,eCpmOrn);
            }
        }
        if(eCpmTwo>0){
            if (eCpmOrn > 0){
                if(eCpmOrn == eCpmTwo){
                    return "";
                }
                return Math.max(eCpmTwo,eCpmOrn)+">"+Math.min(eCpmTwo,eCpmOrn);
            }
        }

        return "";
    }

    /**
     * Sends one init event either way. The success event adds the init time in whole seconds, so
     * 2750 ms elapsed gives 2. It also adds each unit id string as configured, skipping any that
     * are null.
     */
    public void reportInitResult(Boolean isSuccess,Activity activity){
        if(isSuccess){
            JSONObject properties = new JSONObject();
            try {
                properties.put("s_moudle_version", "12.0.0.6");
                properties.put("s_moudle_result", "true");
                properties.put("s_moudle_platform","max");
                if(initStartTime>0){
                    long initTimes = SystemClock.elapsedRealtime() - initStartTime;
                    properties.put("s_init_times", initTimes/1000);
                }
                properties.put("s_from", AdConfig.getInstance().getSource());
                properties.put("s_network_state",ActivityUtil.getNetworkState(activity));
                if(adConfig != null){
                    String banner = adConfig.banner.adUnitId;
                    if(banner!=null){
                        properties.put("s_moudle_adunit_banner",banner);
                    }

                    String inter = adConfig.interstitial.unit.adUnitId;
                    if(inter!=null){
                        properties.put("s_moudle_adunit_insert",inter);
                    }

                    String reward = adConfig.rewarded.unit.adUnitId;
                    if(reward!=null){
                        properties.put("s_moudle_adunit_reward",reward);
                    }
                }
            } catch (JSONException ignored) {
            }

            // This line is reached even if a put threw, so the event goes out with the properties
            // set before the exception.
            GlDataManager.thinking.eventTracking("s_moudle_ad_init", properties);

        }else{
            // The failure event carries no timing or unit ids. It is only sent when every put
            // succeeds, because tracking sits inside the try.
            JSONObject properties = new JSONObject();
            try {
                properties.put("s_moudle_version", "12.0.0.6");
                properties.put("s_moudle_result",  "false");
                properties.put("s_moudle_platform","max");
                properties.put("s_from", AdConfig.getInstance().getSource());
                properties.put("s_network_state",ActivityUtil.getNetworkState(activity));
                GlDataManager.thinking.eventTracking("s_moudle_ad_init", properties);
            } catch (JSONException ignored) {
            }
        }
    }

}
