/*
 * Loads and shows banner, interstitial and rewarded ads through the KeywordBridge facades, and
 * passes every load, show, click, close and revenue result to abstract hooks that subclasses
 * implement. Start-up begins in initSdk: with a network it requests config and also schedules a
 * 15-second fallback, and without one it loads ads at once; both routes lead to initAds, which
 * starts KeywordBridge.init. Requests that arrive before the SDK is ready are kept in pending
 * flags, and runPendingShows replays them after init succeeds. Static fields hold the ad, user and
 * test-group state that all methods share, and testGroup picks the A/B branches. It also uploads
 * user properties, tags Bugsnag sessions and, in debug builds, adds an on-screen test panel.
 */
package org.cocos2dx.javascript;

import app.ads.AdStrategy;
import app.ads.DeviceConfigHelper;
import adconfig.InstallGroups;
import app.ads.InfoRequest;
import app.ads.max.MaxAdManager;
import app.sysmon.AdConfig;
import common.ConfigLoader;
import common.DebugConfig;
import app.sysmon.ParamsBuilder;
import app.sysmon.ResourceMonitor;
import app.sysmon.StringUtils;
import app.sysmon.TaskExecutor;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.bugsnag.android.Bugsnag;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.facade.KeywordBridge;

import ad.config.AdInfo;

import ad.platform.RevenueCallback;

import ad.reward.ShowCallback;

import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.LoadCallback;


import org.json.JSONException;
import org.json.JSONObject;

import stats.AbTestHelper;
import stats.AdUnitUtils;
import stats.ScoreTracker;
import stats.TestFlags;

public abstract class AdController {

    /**
     * "max" sends collectAdInfo down the KeywordBridge country and keyword path, and it is copied
     * into AdInfo.sizeMode by buildAdInfo.
     */
    public static String adSource = "max";
    /**
     * When stage is "normal", this value is sent as the request's opt field and used as the
     * Bugsnag user name. Any value other than "normal" is uploaded as a user property and makes
     * buildAdInfo choose applyOptimizedUnits.
     */
    public static String optimizeUserWayNum = "normal";
    /**
     * Any value other than "normal" replaces optimizeUserWayNum in the config request and in the
     * Bugsnag user name, and it also fires the s_check_config event.
     */
    public static String stage = "normal";
    /**
     * Master switch: when false, every load and show method returns or skips, and initSdk and
     * initAds take their ads-disabled branches.
     */
    public static boolean isAdShow = true;
    /**
     * Only the four banner methods check this flag; interstitial and rewarded calls ignore it.
     */
    public static boolean canShowAd = true;
    /**
     * Gates interstitial loading and showing only; rewarded ads do not check it.
     */
    public static boolean isInsertShow = true;
    /**
     * Zero means unset, so uploadUserProperties leaves it out; buildNetworkClient always sends it
     * as a string, "0" included.
     */
    public static int sdkWayNum;
    public static String deviceProperties = "";
    /**
     * Filled by collectAdInfo, either from KeywordBridge or from the stored config, depending on
     * adSource.
     */
    public static String countryCode = "";
    /**
     * buildNetworkClient overwrites this from AdConfig each time a config request is built, so the
     * DeviceConfigHelper branch checks follow the latest stored A/B group.
     */
    public static String testGroup = "";
    public static String userTag = "";
    public static String deviceTag = "";
    public static String sessionTag = "";

    /**
     * buildNetworkClient refreshes this from AdConfig's ad mode; it is uploaded only when it
     * differs from "normal".
     */
    public static String adWayNum = "normal";

    /**
     * Static, so the constructor's assignment replaces it for all instances, and the static UI
     * helpers use whichever activity was set last.
     */
    protected static AppActivity activity;

    /**
     * collectAdInfo appends to this list on every call and never clears it, so calling it twice
     * adds the country and install entries a second time.
     */
    public static ArrayList<String> adKeywords = new ArrayList<String>();
    /**
     * May be null. Its entries are sent to KeywordBridge together with a copy of adKeywords, so
     * they are never stored in adKeywords itself.
     */
    public static ArrayList<String> extraKeywords;

    // set while the banner has been hidden through hideBanner()
    public boolean bannerHidden = false;

    /**
     * initSdk invokes this synchronously before any ad work starts, so the caller is notified even
     * when ads are disabled or there is no network.
     */
    public interface ReadyCallback {
        void onReady();
    }

    public AdController(AppActivity activity) {
        this.activity = activity;
    }

    /**
     * Set to TRUE once loadBanner gets past its gates and calls the facade; nothing in this class
     * sets it back.
     */
    protected Boolean bannerLoaded = Boolean.FALSE;

    /**
     * bannerHidden is set on the calling thread before the UI work is posted, so a showBanner call
     * that comes right after already sees the banner as hidden.
     */
    public void hideBanner() {
        if (!isAdShow || !sdkInitialized)
            return;

        if (activity != null && canShowAd) {
            bannerHidden = true;
            activity.runOnUiThread(() -> hideBannerOnUi());
        }
    }

    /**
     * Static and run on the UI thread; it marks the facade's visibility GONE before asking it to
     * hide, which is the state showBannerOnUi checks for.
     */
    private static void hideBannerOnUi() {
        new StringBuilder().append("closeBanner-------close--").append(KeywordBridge.BannerAdFacade.getBannerVisibility());
        if (KeywordBridge.BannerAdFacade.getBannerVisibility() == View.VISIBLE) {
            KeywordBridge.BannerAdFacade.setBannerVisibility(View.GONE);
        }

        if (activity != null) {
            KeywordBridge.BannerAdFacade.hideBanner(activity);
        }
    }

    /**
     * This does nothing unless hideBanner set bannerHidden earlier. The flag is cleared right
     * after posting, so repeated calls post at most one show.
     */
    public void showBanner() {
        if (!isAdShow || !sdkInitialized)
            return;

        if (activity != null && canShowAd && bannerHidden) {
            activity.runOnUiThread(() -> showBannerOnUi());
            bannerHidden = false;
        }
    }

    /**
     * Acts only when the facade reports GONE, so a banner already VISIBLE is not shown a second
     * time.
     */
    private static void showBannerOnUi() {
        if (KeywordBridge.BannerAdFacade.getBannerVisibility() == View.GONE) {
            KeywordBridge.BannerAdFacade.setBannerVisibility(View.VISIBLE);

            if (activity != null) {
                KeywordBridge.BannerAdFacade.showBanner(activity);
            }
        }
    }

    public void loadBanner() {
        // The pending flag is raised before the enabled/initialized check, so a banner requested
        // before the SDK is ready is still remembered; runPendingShows() clears it and calls
        // loadBanner() again once init reports success.
        bannerPending.compareAndSet(false, true);

        if (!isAdShow || !sdkInitialized)
            return;

        if (activity != null && canShowAd) {
            bannerLoaded = Boolean.TRUE;
            KeywordBridge.BannerAdFacade.loadBanner(activity, null);

            // Groups matched by isBx1502Group also get a banner offset of 10 after each load
            // request.
            if (DeviceConfigHelper.isBx1502Group(testGroup)) {
                KeywordBridge.BannerAdFacade.setBannerOffset(10);
            }
        }
    }

    /**
     * Unlike hideBanner, this does not touch bannerHidden or the facade visibility flag.
     */
    public void destroyBanner() {
        if (!isAdShow || !sdkInitialized)
            return;

        if (activity != null && canShowAd) {
            KeywordBridge.BannerAdFacade.destroyBanner(activity);
        }
    }

    /**
     * Like loadBanner, it raises insertPending before the gate check, so a request made before
     * init is replayed later by runPendingShows.
     */
    public void loadInsertAd() {
        new StringBuilder().append("loadInsert  isADShow:").append(isAdShow).append(" isInsertShow:").append(isInsertShow)
                .append(" ADSDK_Init:").append(sdkInitialized);
        insertPending.compareAndSet(false, true);

        if (isAdShow && isInsertShow && sdkInitialized) {
            // The load chain runs on the TaskExecutor, not on the calling thread.
            TaskExecutor.getInstance().execute(() -> tryLoadInsert());
        }
    }

    // true until the unit split has been logged once for this process
    static boolean firstRewardLoad = true;
    /**
     * Same role for interstitials; the Bx1502Extended override and the "bx2002IIP" override in
     * loadInterstitialFlow share it.
     */
    static boolean firstInterstitialLoad = true;
    /**
     * Every load and show method checks this flag. initAds skips KeywordBridge.init when it is
     * true.
     */
    protected boolean sdkInitialized = false;

    /**
     * Groups matched by isBx1902 on mobile data or with test flags enabled, and Bx1803/1903 groups
     * with test flags enabled, cache one interstitial and then load another. All other groups go
     * through loadInterstitialFlow.
     */
    private void tryLoadInsert() {
        if (DeviceConfigHelper.isBx1902(testGroup) && (TestFlags.isEnabled() || DeviceConfigHelper.isMobileNetwork(activity))) {
            preloadInterstitial();
            loadInterstitial();
        } else if (DeviceConfigHelper.isBx1803Or1903(testGroup) && TestFlags.isEnabled()) {
            preloadInterstitial();
            loadInterstitial();
        } else {
            loadInterstitialFlow();
        }
    }

    /**
     * Uses the facade's cache call instead of the load call; both report to the same load hooks.
     */
    private void preloadInterstitial() {
        KeywordBridge.InterstitialAdFacade.cacheInterstitialAd(activity, new LoadCallback() {
            @Override
            public void onLoadFailed(String adUnitId, String errorMsg) {
                onInterstitialLoadFail(adUnitId, errorMsg);
            }

            @Override
            public void onLoaded(AdInfo adInfo) {
                onInterstitialLoadSuccess(adInfo);
            }
        });
    }

    private void loadInterstitial() {
        KeywordBridge.InterstitialAdFacade.loadInterstitialAd(activity, new LoadCallback() {
            @Override
            public void onLoadFailed(String adUnitId, String errorMsg) {
                onInterstitialLoadFail(adUnitId, errorMsg);
            }

            @Override
            public void onLoaded(AdInfo adInfo) {
                onInterstitialLoadSuccess(adInfo);
            }
        });
    }

    private void loadInterstitialFlow() {
        // Only the first interstitial load in this process switches Bx1502Extended groups to the
        // unit string built from maxInterstitialId with arguments 0 and 2.
        if (DeviceConfigHelper.isBx1502Extended(testGroup) && firstInterstitialLoad) {
            KeywordBridge.setInterAdId(AdUnitUtils.getAdUnitAndValue(maxInterstitialId, 0, 2));
            firstInterstitialLoad = false;
        }

        // Bx1602 groups choose the unit on every load: arguments 0 and 2 while the A/B test is on,
        // 0 and 1 otherwise.
        if (DeviceConfigHelper.isBx1602Group(testGroup)) {
            if (AbTestHelper.isAbTestOn()) {
                KeywordBridge.setInterAdId(AdUnitUtils.getAdUnitAndValue(maxInterstitialId, 0, 2));
            } else {
                KeywordBridge.setInterAdId(AdUnitUtils.getAdUnitAndValue(maxInterstitialId, 0, 1));
            }
        }

        // If the Bx1502Extended override above already ran, firstInterstitialLoad is false here,
        // so this override is skipped.
        if (StringUtils.isEqual(testGroup, "bx2002IIP") && firstInterstitialLoad) {
            KeywordBridge.setInterAdId(AdUnitUtils.getAdUnitAndValue(maxInterstitialId, 1, 2));
            firstInterstitialLoad = false;
        }

        KeywordBridge.InterstitialAdFacade.loadInterstitialAd(activity, new LoadCallback() {
            @Override
            public void onLoadFailed(String adUnitId, String errorMsg) {
                onInterstitialLoadFail(adUnitId, errorMsg);
                // Outside early builds, the secondary interstitial step waits until the primary
                // load reports success or failure.
                if (!DeviceConfigHelper.isEarlyBuild(AdController.testGroup)) {
                    callLoadSecondaryInterstitial(AdController.this);
                }
            }

            @Override
            public void onLoaded(AdInfo adInfo) {
                onInterstitialLoadSuccess(adInfo);
                if (!DeviceConfigHelper.isEarlyBuild(AdController.testGroup)) {
                    callLoadSecondaryInterstitial(AdController.this);
                }
            }
        });

        // In early builds the secondary step starts at once, without waiting for the primary
        // load's callback.
        if (DeviceConfigHelper.isEarlyBuild(testGroup)) {
            loadSecondaryInterstitial();
        }
    }

    /**
     * Does anything only for Bx1402 groups. Its callback bodies are empty, so the results of this
     * call never reach the load hooks.
     */
    private void loadSecondaryInterstitial() {
        if (DeviceConfigHelper.isBx1402Group(testGroup)) {
            KeywordBridge.InterstitialAdFacade.showInterstitialAd(activity, new LoadCallback() {
                @Override
                public void onLoadFailed(String adUnitId, String errorMsg) {
                }

                @Override
                public void onLoaded(AdInfo adInfo) {
                }
            });
        }
    }

    /**
     * refreshes the ResourceMonitor before handing the load to the executor. There is no
     * isInsertShow check here, unlike interstitials.
     */
    public void loadRewardAd() {
        rewardPending.compareAndSet(false, true);

        if (isAdShow && sdkInitialized) {
            ResourceMonitor.getInstance().requestRefresh(activity);
            TaskExecutor.getInstance().execute(() -> tryLoadReward());
        }
    }

    private void tryLoadReward() {
        loadRewardFlow();
    }

    private void loadRewardFlow() {
        // Three one-time overrides share firstRewardLoad, so at most one of them runs in a
        // process. For example, a group that matches both Bx1502Extended and Bx1902 on mobile data
        // takes the first override, and the second one finds the flag already cleared.
        if (DeviceConfigHelper.isBx1502Extended(testGroup) && firstRewardLoad) {
            KeywordBridge.setRewardAdId(AdUnitUtils.getAdUnitAndValue(maxRewardId, 0, 2));
            firstRewardLoad = false;
        }

        if (DeviceConfigHelper.isBx1902(testGroup) && DeviceConfigHelper.isMobileNetwork(activity) && firstRewardLoad) {
            KeywordBridge.setRewardAdId(AdUnitUtils.getAdUnitAndValue(maxRewardId, 0, 2));
            firstRewardLoad = false;
        }

        if (StringUtils.isEqual(testGroup, "bx2002IIP") && firstRewardLoad) {
            KeywordBridge.setRewardAdId(AdUnitUtils.getAdUnitAndValue(maxRewardId, 0, 2));
            firstRewardLoad = false;
        }

        KeywordBridge.RewardedAdFacade.loadRewardedAd(activity, new ad.reward.LoadCallback() {
            @Override
            public void onLoaded(AdInfo adInfo) {
                onRewardLoadSuccess(adInfo);
                new StringBuilder().append("onRewardLoadSuccess adUnitId:").append(adInfo.adUnitId);
                if (!DeviceConfigHelper.isEarlyBuild(AdController.testGroup)) {
                    callLoadSecondaryReward(AdController.this);
                }
            }

            @Override
            public void onLoadFailed(String adUnitId, String errorMsg) {
                onRewardLoadFail(adUnitId, errorMsg);
                new StringBuilder().append("onRewardLoadFail errorMsg:").append(errorMsg);
                if (!DeviceConfigHelper.isEarlyBuild(AdController.testGroup)) {
                    callLoadSecondaryReward(AdController.this);
                }
            }
        });

        // Early builds run the secondary reward step at once; other builds run it from the primary
        // load's callbacks.
        if (DeviceConfigHelper.isEarlyBuild(testGroup)) {
            loadSecondaryReward();
        }
    }

    /**
     * Only for Bx1402 groups. Unlike the interstitial version, it forwards its results to the
     * reward load hooks.
     */
    private void loadSecondaryReward() {
        if (DeviceConfigHelper.isBx1402Group(testGroup)) {
            KeywordBridge.RewardedAdFacade.showRewardedAd(activity, new ad.reward.LoadCallback() {
                @Override
                public void onLoaded(AdInfo adInfo) {
                    onRewardLoadSuccess(adInfo);
                }

                @Override
                public void onLoadFailed(String adUnitId, String errorMsg) {
                    onRewardLoadFail(adUnitId, errorMsg);
                    new StringBuilder().append("onRewardLoadFile  errorMsg:").append(errorMsg);
                }
            });
        }
    }


    /**
     * The network check decides the route: with a network it requests config and also schedules
     * the retry fallback, and offline it loads ads at once with whatever config is stored.
     * reportConfigIfNeeded runs on every route.
     */
    public void initSdk(ReadyCallback readyCallback) {
        readyCallback.onReady();
        if (isAdShow) {
            if (AppActivity.isNetworkAvailable(activity)) {
                scheduleRetry();
                requestConfig(true);
            } else {
                loadAdsAsync();
            }
        } else {
            // With ads disabled, user properties are still uploaded and ConfigLoader is reset.
            uploadUserProperties();
            ConfigLoader.reset();
        }

        reportConfigIfNeeded();
    }

    public void initAds() {
        if (isAdShow) {
            // Guards against a second KeywordBridge.init when both the config path and the delayed
            // retry reach this method.
            if (!sdkInitialized) {
                AdInfo adInfo = buildAdInfo();
                KeywordBridge.init(activity, adInfo, new RevenueCallback() {

                    @Override
                    public void onRevenuePaid(AdInfo info) {
                        onAdRevenuePaid(info);
                    }

                    @Override
                    public void onInitResult(Boolean isSuccess, String countryCode) {
                        // For the "bx2002other" group, the country-specific strategy is applied
                        // before onInitFinished runs.
                        if (StringUtils.isEqual(AdController.testGroup, "bx2002other")) {
                            AdStrategy.configForCountry(activity, countryCode);
                        }
                        // onInitFinished receives both success and failure outcomes; isSuccess tells
                        // them apart.
                        onInitFinished(isSuccess, countryCode);

                        if (isSuccess) {
                            // runPendingShows is only called on success, so after a failed init
                            // any queued banner, interstitial or reward requests stay pending.
                            runPendingShows();
                        }

                        if (DebugConfig.DEBUG) {
                            // The debug panel builds views, so it is posted to the UI thread from
                            // the init callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBuildDebugPanel(AdController.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoaded(AdInfo info) {
                        onAdLoaded(info);
                    }
                });
            }

            // These run right after KeywordBridge.init is started, without waiting for its
            // callbacks.
            startAdServices();

            initAdLayout();

            // The banner is marked as shown on every pass through the enabled branch, including
            // passes where init was skipped.
            KeywordBridge.BannerAdFacade.setBannerShown(true);
        } else {
            onAdsDisabled();
        }
    }


    /**
     * loadAttempted lets this path start loadAdsAsync only once. Any exception is caught so it
     * does not escape the scheduled task.
     */
    private void retryLoadOnce() {
        try {
            if (loadAttempted.compareAndSet(false, true)) {
                loadAdsAsync();
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    public void loadAdsAsync() {
        TaskExecutor.getInstance().execute(() -> initAdSequence());
    }

    /**
     * initAds runs first. collectAdInfo comes before uploadUserProperties, so the uploaded
     * s_ad_keywords already contain this run's country and install entries.
     */
    private void initAdSequence() {
        initAds();
        recordSessionStart();
        collectAdInfo();
        uploadUserProperties();
        setBugsnagUser();
    }

    public void collectAdInfo() {
        // Install-age keywords are added only during the first 7 days: days 0 through 6 qualify,
        // and day 7 adds nothing.
        int installDays = TimeUtils.getDayCount();
        if (StringUtils.isEqual("max", adSource)) {
            countryCode = KeywordBridge.getCountryCode(activity);
            if (StringUtils.isNotEmpty(countryCode)) {
                adKeywords.add("countryCode:" + countryCode);
            }
            if (installDays < 7) {
                // First-day groups always report installTime:0. When AdUnitUtils.isOnline() is
                // false, they report it only if today's start count is at most 1; otherwise every
                // launch reports it. Other groups report the real day, for example installTime:3
                // on day 3.
                if (InstallGroups.isFirstDayGroup(testGroup)) {
                    if (!AdUnitUtils.isOnline()) {
                        new StringBuilder().append("SharedPrefsUtils.getTodayStartNum():").append(ScoreTracker.getTodayStartNum());
                        if (ScoreTracker.getTodayStartNum() <= 1) {
                            adKeywords.add("installTime" + ":0");
                        }
                    } else {
                        adKeywords.add("installTime" + ":0");
                    }
                } else {
                    adKeywords.add("installTime" + ":" + installDays);
                }
            }

            // Nothing is sent to KeywordBridge while adKeywords is empty, even when extraKeywords
            // has entries.
            if (adKeywords.size() > 0) {
                if (extraKeywords != null && extraKeywords.size() > 0) {
                    ArrayList<String> keywords = (ArrayList<String>) adKeywords.clone();
                    keywords.addAll(extraKeywords);
                    KeywordBridge.setKeywords(activity, keywords);
                    new StringBuilder().append("info = -------keywords--").append(keywords);
                } else {
                    KeywordBridge.setKeywords(activity, adKeywords);
                    new StringBuilder().append("info = -------keywords--").append(adKeywords.toString());
                }
            }
        } else {
            // For a source other than "max", the country comes from stored config, and an empty
            // default is used when none is stored.
            countryCode = AdConfig.getInstance().getString("countryCode", "");
        }
    }

    /**
     * The start time is stored and then written out by flush.
     */
    private void recordSessionStart() {
        ScoreTracker.setStartTime(System.currentTimeMillis());
        ScoreTracker.flush();
    }

    /**
     * The Bugsnag user is the data manager's distinct id, "n" as the email and either
     * optimizeUserWayNum or stage as the name. Any Throwable is reported as an
     * s_app_listener_catch event with catch code 2340 instead of being rethrown.
     */
    public void setBugsnagUser() {
        try {
            if (Bugsnag.isStarted()) {
                if (stage.equals("normal")) {
                    Bugsnag.setUser(GlDataManager.thinking.distinctId(), "n", optimizeUserWayNum);
                } else {
                    Bugsnag.setUser(GlDataManager.thinking.distinctId(), "n", stage);
                }
            }
        } catch (Throwable t) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("s_stage", t.toString());
                jsonObject.put("s_catch_code", "2340");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", jsonObject);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Runs only when stage is not "normal"; the event is sent from the executor.
     */
    protected void reportConfigIfNeeded() {
        if (!StringUtils.isEqual("normal", stage)) {
            TaskExecutor.getInstance().execute(() -> reportConfigCheck());
        }
    }

    private static void reportConfigCheck() {
        GlDataManager.thinking.eventTracking(
                "s_check_config",
                new ParamsBuilder()
                        .put("s_stage", stage)
                        .build());
    }

    /**
     * Fires retryLoadOnce() 15 seconds after initSdk() sees a network, so ads still start if the
     * config request never calls back. Both initAds() paths can run; initAds() skips
     * KeywordBridge.init when sdkInitialized is already true.
     */
    public void scheduleRetry() {
        TaskExecutor.getInstance().schedule(() -> retryLoadOnce(), 15L, TimeUnit.SECONDS);
    }

    /**
     * Each property is added only when it differs from its default ("normal", "n", 0 or empty).
     * user_set is still called when none qualify, and it then receives an empty object.
     */
    public void uploadUserProperties() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (adKeywords.size() > 0) {
                jsonObject.put("s_ad_keywords", adKeywords.toString());
            }
            if (!optimizeUserWayNum.equals("normal")) {
                jsonObject.put("s_optimize_userwaynum", optimizeUserWayNum);
            }
            if (!BaseHSCocosAppActivity.s_uid_af.equals("n")) {
                jsonObject.put("s_uid_af", BaseHSCocosAppActivity.s_uid_af);
            }
            if (!StringUtils.isEqual(adWayNum, "normal")) {
                jsonObject.put("s_ad_adwaynum", adWayNum);
                new StringBuilder().append("--jsonObject--s_ad_adwaynum---------").append(adWayNum);
            }
            if (sdkWayNum != 0) {
                jsonObject.put("s_ad_sdkwaynum", sdkWayNum);
                new StringBuilder().append("--jsonObject--s_ad_sdkwaynum---------").append(sdkWayNum);
            }
            if (StringUtils.isNotEmpty(deviceProperties))
                jsonObject.put("s_device_properties", deviceProperties);
            GlDataManager.thinking.user_set(jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * The three unit id strings are split on commas elsewhere in this class. buildAdInfo uses them
     * only when all three are non-empty.
     */
    public static String maxBannerId = "";
    public static String maxInterstitialId = "";
    public static String maxRewardId = "";

    public static String sdkFlag = "n";

    /**
     * The pending flags are raised by the load methods before their gate checks and consumed by
     * runPendingShows.
     */
    protected AtomicBoolean bannerPending = new AtomicBoolean(false);
    protected AtomicBoolean insertPending = new AtomicBoolean(false);
    protected AtomicBoolean rewardPending = new AtomicBoolean(false);
    /**
     * Set the first time retryLoadOnce starts loading, so the scheduled retry cannot start a
     * second load sequence.
     */
    protected AtomicBoolean loadAttempted = new AtomicBoolean(false);
    // set once the ad loading sequence has been started, by the config answer or the guide step
    public AtomicBoolean loadPending = new AtomicBoolean(false);

    /**
     * compareAndSet consumes each flag once, so a concurrent second call cannot replay the same
     * request. Each load method raises its flag again on entry, so the flags are set again after
     * this runs.
     */
    public void runPendingShows() {
        if (bannerPending.compareAndSet(true, false)) {
            loadBanner();
        }
        if (insertPending.compareAndSet(true, false)) {
            loadInsertAd();
        }
        if (rewardPending.compareAndSet(true, false)) {
            loadRewardAd();
        }
    }

    /**
     * Static bridges that the anonymous callbacks use to call private methods on the controller.
     */
    static void callBuildDebugPanel(AdController controller) {
        controller.buildDebugPanel();
    }

    static void callLoadSecondaryInterstitial(AdController controller) {
        controller.loadSecondaryInterstitial();
    }

    static void callLoadSecondaryReward(AdController controller) {
        controller.loadSecondaryReward();
    }

    /**
     * Returns at once outside debug builds. Otherwise it adds two rows of test controls that call
     * the same public methods the game uses.
     */
    private void buildDebugPanel() {
        if (!DebugConfig.DEBUG)
            return;

        // A one-element array so the click listener can change it; it makes the first click load
        // the banner, and later clicks toggle it.
        boolean[] bannerToggled = new boolean[]{false};
        LinearLayout debugLayout = new LinearLayout(activity);
        debugLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout firstRow = new LinearLayout(activity);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        Button btIns = new Button(activity);
        btIns.setText("插屏拉取");
        btIns.setTextSize(10);
        btIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInsertAd();
            }
        });
        Button btInsShow = new Button(activity);
        btInsShow.setText("插屏展示");
        btInsShow.setTextSize(10);
        btInsShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial("gameend", "1005");
            }
        });
        Button btVideo = new Button(activity);
        btVideo.setText("激励拉取");
        btVideo.setTextSize(10);
        btVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardAd();
            }
        });
        Button btVideoShow = new Button(activity);
        btVideoShow.setText("激励展示");
        btVideoShow.setTextSize(10);
        btVideoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReward("puzzle_in_refresh", "1004");
            }
        });
        final EditText editText = new EditText(activity);
        // The hint shows the stored adwaynum, with 9999 as the default when none is stored.
        editText.setHint("" + AdConfig.getInstance().getInt("adwaynum", 9999));
        editText.setTextSize(10);
        Button adModeButton = new Button(activity);
        adModeButton.setText("指定adwaynum");
        adModeButton.setTextSize(10);
        adModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-integer input throws inside the try and shows an error toast
                // without saving anything. Valid input is stored in AdConfig under "adwaynum".
                try {
                    String content = editText.getText().toString().trim();
                    int adwayNum = Integer.parseInt(content);
                    AdConfig.getInstance().putInt("adwaynum", adwayNum);
                    Toast.makeText(activity, "保存成功，重启进程生效", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "请输入正常的方案号，Int类型", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Both rows are 40 dp high. The first row fills the width, and the second wraps its
        // content.
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(40));
        // 横向线型布局按顺序依次添加：加载插屏  展示插屏  加载激励  展示激励   指定方案(输入框)   指定方案(按钮)
        firstRow.addView(btIns);
        firstRow.addView(btInsShow);
        firstRow.addView(btVideo);
        firstRow.addView(btVideoShow);
        firstRow.addView(editText);
        firstRow.addView(adModeButton);
        debugLayout.addView(firstRow, rowParams);


        LinearLayout secondRow = new LinearLayout(activity);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        Button btNetworkTest = new Button(activity);
        btNetworkTest.setText("测试页面");
        btNetworkTest.setTextSize(10);
        btNetworkTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Get Version
                    final String version = AppLovinSdk.VERSION;

                    // Open the mediation debugger through reflection
                    final Method sdkGetter = AppLovinSdk.class.getDeclaredMethod("getInstance", new Class[]{Context.class});
                    Object sdk = sdkGetter.invoke(null, activity.getApplicationContext());
                    final Method showDebugger = AppLovinSdk.class.getMethod("showMediationDebugger");
                    showDebugger.invoke(sdk);

                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        });
        final EditText scoreEditText = new EditText(activity);
        scoreEditText.setHint("指定分数");
        scoreEditText.setTextSize(10);
        scoreEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button scoreButton = new Button(activity);
        scoreButton.setText("设置分数");
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parse failure resets maxScore to 0 rather than leaving the previous value in
                // place.
                try {
                    String content = scoreEditText.getText().toString().trim();
                    maxScore = Integer.parseInt(content);
                    Toast.makeText(activity, "最高分设置成功:" + maxScore, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    maxScore = 0;
                    Toast.makeText(activity, "请输入正常的分数，Int类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        scoreButton.setTextSize(10);
        final Button bannerButton = new Button(activity);
        bannerButton.setText("展示banner");
        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bannerToggled[0]) {
                    loadBanner();
                    bannerToggled[0] = true;
                    bannerButton.setText("隐藏Banner");
                } else if (bannerHidden) {
                    // Labels name the next click's action: clicking while hidden shows the banner,
                    // otherwise it hides it.
                    bannerButton.setText("隐藏Banner");
                    showBanner();
                } else {
                    bannerButton.setText("展示banner");
                    hideBanner();
                }
            }
        });
        bannerButton.setTextSize(10);
        secondRow.addView(btNetworkTest);
        secondRow.addView(scoreEditText);
        secondRow.addView(scoreButton);
        secondRow.addView(bannerButton);
        debugLayout.addView(secondRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(40)));

        // 放到屏幕中间底部
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The panel is anchored at the bottom centre, lifted 80 dp from the bottom edge.
        panelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        panelParams.bottomMargin = DeviceUtils.dpToPx(80);
        debugLayout.setLayoutParams(panelParams);
        activity.addContentView(debugLayout, panelParams);
    }

    public static int maxScore = 0;

    /**
     * Called by buildAdInfo for the "max" source when unit ids are missing and optimizeUserWayNum
     * is "normal".
     */
    protected abstract void applyDefaultUnits(AdInfo info);

    /**
     * The same fallback as applyDefaultUnits, used when optimizeUserWayNum is anything other than
     * "normal".
     */
    protected abstract void applyOptimizedUnits(AdInfo info);

    /**
     * An optional hook; buildAdInfo calls it only after it has copied all three max unit ids into
     * the AdInfo.
     */
    protected void applyMaxUnitIds(AdInfo info) {
    }

    // ------------------ Show / Callbacks ------------------
    public void showInterstitial(String placement, String scene) {
        // The scene is stored on the activity before the gate check, so it is recorded even when
        // the show is skipped.
        activity.paramStr = scene;

        if (isAdShow && isInsertShow && sdkInitialized) {
            if (DeviceConfigHelper.isBx1402Group(testGroup)) {
                // Bx1402 groups use the facade's load-with-listener call, and its callbacks adjust
                // units after a successful show.
                KeywordBridge.InterstitialAdFacade.loadInterstitialWithListener(placement, activity, new InterstitialCallback() {
                    @Override
                    public void onShown(AdInfo adInfo) {
                        onInterstitialShowSuccess(placement, scene, adInfo);
                        new StringBuilder().append("onInterstitialAdShowSuccess  maxInterstitialId:").append(maxInterstitialId);
                        if (DeviceConfigHelper.isBx1502Extended(testGroup) && adInfo != null) {
                            new StringBuilder().append("onInterstitialAdShowSuccess" + "  当前展示的adUnitId:").append(adInfo.adUnitId);
                            String shownUnitId = adInfo.adUnitId;
                            // For Bx1502Extended groups, when the shown unit matches comma part 2
                            // of maxInterstitialId, later loads switch to the unit built with
                            // arguments 0 and 1.
                            if (shownUnitId != null && shownUnitId.equals(MaxAdManager.splitPart(maxInterstitialId, ",", 2))) {
                                KeywordBridge.setInterAdId(AdUnitUtils.getAdUnitAndValue(maxInterstitialId, 0, 1));
                            }
                        }
                        // Bx1602 groups record A/B exposure on each successful show.
                        if (DeviceConfigHelper.isBx1602Group(testGroup)) {
                            AbTestHelper.markAbExposed();
                        }
                    }

                    @Override
                    public void onClosed(AdInfo adInfo) {
                        onInterstitialClosed(placement, scene, adInfo);
                    }

                    @Override
                    public void onShowFailed(AdInfo adInfo, String errorMsg) {
                        onInterstitialShowFail(placement, scene, adInfo, errorMsg);
                    }

                    @Override
                    public void onClicked(AdInfo adInfo) {
                        onInterstitialClicked(placement, scene, adInfo);
                    }
                });
            } else {
                KeywordBridge.InterstitialAdFacade.showInterstitialWithListener(placement, activity, new InterstitialCallback() {
                    @Override
                    public void onShown(AdInfo adInfo) {
                        onInterstitialShowSuccess(placement, scene, adInfo);
                    }

                    @Override
                    public void onClosed(AdInfo adInfo) {
                        onInterstitialClosed(placement, scene, adInfo);
                    }

                    @Override
                    public void onShowFailed(AdInfo adInfo, String errorMsg) {
                        onInterstitialShowFail(placement, scene, adInfo, errorMsg);
                    }

                    @Override
                    public void onClicked(AdInfo adInfo) {
                        onInterstitialClicked(placement, scene, adInfo);
                    }
                });
            }
        } else {
            // Reached when any of isAdShow, isInsertShow or sdkInitialized is false.
            skipInterstitial(placement, scene);
        }
    }

    protected abstract void skipInterstitial(String placement, String scene);

    protected abstract void onInterstitialClicked(String placement, String scene, AdInfo adInfo);

    protected abstract void onInterstitialClosed(String placement, String scene, AdInfo adInfo);

    protected abstract void onInterstitialShowFail(String placement, String scene, AdInfo adInfo, String error);

    protected abstract void onInterstitialShowSuccess(String placement, String scene, AdInfo adInfo);

    /**
     * Called by every interstitial load path, the cache call included.
     */
    protected abstract void onInterstitialLoadFail(String adUnitId, String error);

    protected abstract void onInterstitialLoadSuccess(AdInfo adInfo);

    protected abstract void onConfigFail(JSONObject info);

    /**
     * The first argument is the refresh flag passed to requestConfig, not a value measured from
     * the response.
     */
    protected abstract void onConfigSuccess(boolean fromNetwork, JSONObject config);

    /**
     * Overridable; buildAdInfo copies the result into the banner settings, and the default places
     * the banner at the bottom.
     */
    protected AdInfo.PositionInfo.Edge getBannerPosition() {
        return AdInfo.PositionInfo.Edge.Bottom;
    }

    /**
     * initAds calls this each time its enabled branch runs, right after starting
     * KeywordBridge.init and without waiting for init to finish.
     */
    protected abstract void startAdServices();

    /**
     * The response goes to onConfigSuccess or onConfigFail. Either way, scheduleRetry's fallback
     * can still start loading 15 seconds later.
     */
    public void requestConfig(boolean refresh) {
        InfoRequest client = buildNetworkClient(refresh);
        client.request(activity, new InfoRequest.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject config) {
                onConfigSuccess(refresh, config);
            }

            @Override
            public void onFailure(JSONObject config) {
                onConfigFail(config);
            }
        });
    }

    /**
     * Building the client has side effects: adWayNum and testGroup are reloaded from AdConfig, and
     * when resetConfig is true the ad mode is restored from "adwaynum_journey" first, with
     * "normal" as the default.
     */
    protected InfoRequest buildNetworkClient(boolean resetConfig) {
        if (resetConfig) {
            AdConfig.getInstance().setAdMode(AdConfig.getInstance().getString("adwaynum_journey", "normal"));
        }
        new StringBuilder().append("----NetworkClient---------").append(resetConfig);

        String userWayNum = AdConfig.getInstance().getString("userWayNum", "");
        InfoRequest client = new InfoRequest();
        client.userWayNum = userWayNum;
        client.planId = AdConfig.getInstance().getString("rt_planId", "");
        if (stage.equals("normal")) {
            client.opt = optimizeUserWayNum;
        } else {
            client.opt = stage;
        }
        // "n1" is the fallback sent when no country has been stored.
        client.country = AdConfig.getInstance().getString("countryCode", "n1");
        adWayNum = AdConfig.getInstance().getAdMode();
        testGroup = AdConfig.getInstance().getAbTest();
        client.adWayNum = adWayNum;
        client.install = String.valueOf(TimeUtils.getFirstOpenTime());
        client.sdkWayNum = String.valueOf(sdkWayNum);
        return client;
    }

    /**
     * Needs only isAdShow and sdkInitialized; isInsertShow does not apply to rewarded ads.
     */
    public void showReward(String placement, String scene) {
        if (isAdShow && sdkInitialized) {
            if (DeviceConfigHelper.isBx1402Group(testGroup)) {
                KeywordBridge.RewardedAdFacade.loadRewardedWithListener(placement, activity, new ShowCallback() {
                    @Override
                    public void onShown(AdInfo adInfo) {
                        onRewardShowSuccess(placement, scene, adInfo);
                        new StringBuilder().append("onRewardAdShowSuccess  maxRewardId:").append(maxRewardId);
                        if (DeviceConfigHelper.isBx1502Extended(testGroup) && adInfo != null) {
                            new StringBuilder().append("onRewardAdShowSuccess  当前展示的adUnitId:").append(adInfo.adUnitId);
                            String shownUnitId = adInfo.adUnitId;
                            // For Bx1502Extended groups, after comma part 2 of maxRewardId has
                            // been shown, later loads use the unit built with arguments 0 and 1.
                            if (shownUnitId != null && shownUnitId.equals(MaxAdManager.splitPart(maxRewardId, ",", 2))) {
                                KeywordBridge.setRewardAdId(AdUnitUtils.getAdUnitAndValue(maxRewardId, 0, 1));
                            }
                        }
                    }

                    @Override
                    public void onClicked(AdInfo adInfo) {
                    }

                    @Override
                    public void onClosed(AdInfo adInfo, Boolean isEarned) {
                        // On close, onRewardEarned always runs before onRewardClosed, and it
                        // receives the earned flag, whether true or false.
                        onRewardEarned(placement, scene, adInfo, isEarned);
                        onRewardClosed(placement, scene, adInfo);
                    }

                    @Override
                    public void onShowFailed(AdInfo adInfo, String errorMsg) {
                        onRewardShowFail(placement, scene, adInfo, errorMsg);
                    }
                });
            } else {
                KeywordBridge.RewardedAdFacade.showRewardedWithListener(placement, activity, new ShowCallback() {

                    @Override
                    public void onShown(AdInfo adInfo) {
                        onRewardShowSuccess(placement, scene, adInfo);
                    }

                    @Override
                    public void onClicked(AdInfo adInfo) {
                    }

                    @Override
                    public void onClosed(AdInfo adInfo, Boolean isEarned) {
                        onRewardEarned(placement, scene, adInfo, isEarned);
                        onRewardClosed(placement, scene, adInfo);
                    }

                    @Override
                    public void onShowFailed(AdInfo adInfo, String errorMsg) {
                        onRewardShowFail(placement, scene, adInfo, errorMsg);
                    }
                });
            }
        } else {
            // Reached when ads are disabled or the SDK is not initialized.
            skipReward(placement, scene);
        }
    }

    protected abstract void skipReward(String placement, String scene);

    protected abstract void onRewardClosed(String placement, String scene, AdInfo adInfo);

    protected abstract void onRewardEarned(String placement, String scene, AdInfo adInfo, Boolean isEarned);

    protected abstract void onRewardShowFail(String placement, String scene, AdInfo adInfo, String errorMsg);

    protected abstract void onRewardShowSuccess(String placement, String scene, AdInfo adInfo);

    protected abstract void onRewardLoadFail(String adUnitId, String reason);

    protected abstract void onRewardLoadSuccess(AdInfo adInfo);

    protected abstract void initAdLayout();

    /**
     * Overridable; buildAdInfo copies the returned value into the banner's refreshSeconds.
     */
    protected int getBannerRefreshSeconds() {
        return 10;
    }

    protected abstract void onAdsDisabled();

    protected abstract void onAdLoaded(AdInfo adInfo);

    protected abstract void onAdRevenuePaid(AdInfo adInfo);

    protected abstract void onInitFinished(Boolean isSuccess, String countryCode);

    /**
     * Three outcomes. If all three max unit ids are set, they are used and the source is marked
     * "s1". Otherwise a "max" source falls back to the subclass defaults and is marked "local".
     * Any other source leaves the unit ids unset and the source unchanged.
     */
    protected AdInfo buildAdInfo() {
        AdInfo adInfo = new AdInfo();
        // Every build sets the interstitial load mode to "selective" and copies adSource into
        // sizeMode.
        adInfo.interstitial.unit.loadMode = "selective";
        adInfo.sizeMode = adSource;
        adInfo.banner.refreshSeconds = getBannerRefreshSeconds();
        adInfo.banner.position = getBannerPosition();

        if (StringUtils.isNotEmpty(maxBannerId)
                && StringUtils.isNotEmpty(maxInterstitialId)
                && StringUtils.isNotEmpty(maxRewardId)) {
            new StringBuilder().append("-maxBannerId----").append(maxBannerId);
            new StringBuilder().append("-maxInterstitialId----").append(maxInterstitialId);
            new StringBuilder().append("-maxRewardId----").append(maxRewardId);
            adInfo.banner.adUnitId = maxBannerId;
            adInfo.interstitial.unit.adUnitId = maxInterstitialId;
            adInfo.rewarded.unit.adUnitId = maxRewardId;
            applyMaxUnitIds(adInfo);
            AdConfig.getInstance().setSource("s1");
        } else if (StringUtils.isEqual("max", adInfo.sizeMode)) {
            AdConfig.getInstance().setSource("local");
            if (StringUtils.isEqual("normal", optimizeUserWayNum)) {
                applyDefaultUnits(adInfo);
            } else {
                applyOptimizedUnits(adInfo);
            }
        }

        return adInfo;
    }

}
