/*
 * Applies per-group ad settings from a server A/B test group. onConfigReceived reads the group
 * when the config arrives. It restores saved targeting keywords, registers ad-unit ids through
 * KeywordBridge and turns on corridor features. dispatchByAbTest then runs for each AdInfo and
 * uses the testGroup that onConfigReceived stored. It turns revenue × 1000 (eCPM) into bucket
 * keywords or scaled corridor prices. State is shared through static fields: testGroup, the three
 * tags and the keyword lists on org.cocos2dx.javascript.AdController, plus bannerIntervals and
 * pendingConfig here. configForCountry finishes a bx2002other config that had to wait for a
 * country code.
 */
package app.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import ad.config.AdInfo;
import app.ads.max.MaxAdManager;
import ads.facade.KeywordBridge;
import app.sysmon.AdConfig;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AdController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stats.AbTestHelper;
import stats.NetworkUtils;
import stats.ScoreTracker;
import stats.TestFlags;

import static app.sysmon.StringUtils.isEmpty;
import static app.sysmon.StringUtils.isEqual;
import static app.sysmon.StringUtils.isNotEmpty;

/**
 * Ad strategy keyed by the A/B test group from the server config. It restores and updates
 * targeting keywords built from eCPM buckets, and it forwards scaled prices to app.ad.metrics.AdController. All
 * state is static and shared through AdController.
 */
public class AdStrategy {
    /**
     * Ascending eCPM bucket edges that buildBannerKeyword searches; the default holds 27 values.
     * The server "bannerInterval" array overwrites them by position, so entries past its length
     * keep these defaults.
     */
    static double[] bannerIntervals = new double[]{0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1, 1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7, 1.8, 1.9, 2, 2.5, 3, 3.5, 4, 4.5, 5};

    /**
     * Enables interstitial, reward and banner corridor features when is_first is 0 and the network
     * is not restricted. A missing or non-integer is_first throws JSONException, which is caught,
     * so nothing is enabled.
     */
    private static void applyFirstRunFlags(JSONObject config) {
        try {
            if (!NetworkUtils.isNetworkRestricted() && 0 == config.getInt("is_first")) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialEnabled(true);
                app.ad.metrics.AdController.setPaRewardEnabled(true);
                app.ad.metrics.AdController.setBannerEnabled(true);
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Sets a corridor price of eCPM × multiplier for interstitial and reward ads only; banners and
     * other types are ignored. For example, revenue 0.002 gives eCPM 2, and with multiplier 3 the
     * interstitial corridor is 6.
     */
    private static void setCorridorsByType(AdInfo adInfo, double multiplier) {
        switch (adInfo.adType) {
            case interstitialAd:
                app.ad.metrics.AdController.setOrnInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * multiplier, 0);
                break;
            case rewardAd:
                app.ad.metrics.AdController.setPaRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * multiplier, 0);
                break;
            default:
        }
    }

    /**
     * Same gate as applyFirstRunFlags, but the banner feature is left untouched.
     */
    private static void applyFirstRunFlagsNoBanner(JSONObject config) {
        try {
            if (!NetworkUtils.isNetworkRestricted() && 0 == config.getInt("is_first")) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialEnabled(true);
                app.ad.metrics.AdController.setPaRewardEnabled(true);
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Same as applyFirstRunFlagsNoBanner, but the network restriction is not checked.
     */
    private static void applyFirstRunFlagsAlways(JSONObject config) {
        try {
            if (0 == config.getInt("is_first")) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialEnabled(true);
                app.ad.metrics.AdController.setPaRewardEnabled(true);
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Routes one AdInfo to the handler of the current test group; a group with no case does
     * nothing. testGroup must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public static void dispatchByAbTest(AppActivity activity, AdInfo adInfo) {
        new StringBuilder().append("----interval-------：").append(AdController.testGroup);
        switch (AdController.testGroup) {
            case "bx0727":
            case "bx1503":
            case "bx1504":
            case "bx1602":
            case "bx1603":
            case "bx1502":
            case "bx0126":
                handleBx0727Keywords(activity, adInfo);
                break;
            case "bx1025":
                handleBx1025Banner(activity, adInfo);
                break;
            case "bx1402":
            case "bx1403":
                handleBx1402Keywords(activity, adInfo);
                break;
            // Banner keyword first, then interstitial and reward corridors at three times eCPM;
            // bx1703 below uses two times.
            case "bx1702":
                handleBx1025Banner(activity, adInfo);
                setCorridorsByType(adInfo, 3);
                break;
            case "bx1703":
                handleBx1025Banner(activity, adInfo);
                setCorridorsByType(adInfo, 2);
                break;
            case "bx1802":
                handleBx1802Ad(activity, adInfo);
                break;
            case "bx1803":
            case "bx2002other":
                handleBx1803Ad(activity, adInfo);
                break;
            case "bx1902":
                handleBx1902Ad(activity, adInfo);
                break;
            case "bx1903":
                handleBx1903Ad(activity, adInfo);
                break;
            case "bx2002IIP":
                handleBx2002IipAd(activity, adInfo);
                break;
            case "bx2003":
                handleBx2003Ad(activity, adInfo);
                break;
        }
    }

    /**
     * Keeps one keyword per ad type in shared tags: banner in sessionTag, interstitial in userTag,
     * anything else in deviceTag. Each change is persisted to AdConfig so loadKeywordConfig can
     * restore it next launch. It then pushes base keywords plus all non-empty tags to
     * KeywordBridge.
     */
    public static void handleBx0727Keywords(AppActivity activity, AdInfo adInfo) {
        String keyword;
        boolean keywordsChanged = false;
        if (AdInfo.AdType.bannerAd.equals(adInfo.adType)) {
            keyword = AdStrategy.buildBannerKeyword(adInfo.revenue * 1000);
            new StringBuilder().append("bx0727banner--------").append(keyword).append("-----").append(adInfo.adType).append("---").append(adInfo.revenue * 1000);
            // Only a non-empty keyword that differs from the stored one is saved, so repeated
            // impressions in the same bucket do not push keywords again.
            if (!isNotEmpty(keyword) || isEqual(keyword, AdController.sessionTag)) {
            } else {
                AdController.sessionTag = keyword;
                AdConfig.getInstance().putString("bannerKeyword", AdController.sessionTag);
                keywordsChanged = true;
            }
        } else {
            // The keyword source depends on the group: a score bucket from the highest score when
            // BuildVersionChecks.isBx1402 accepts it, otherwise an eCPM bucket. For bx1403 in the
            // first game on a mobile network it is empty.
            if (BuildVersionChecks.isBx1402(AdController.testGroup)) {
                keyword = AdStrategy.buildGdKeyword(adInfo.adType, ScoreTracker.getHighestScore());
                new StringBuilder().append("newKeyWords:").append(keyword).append(",最高分：").append(ScoreTracker.getHighestScore());
            } else if (isEqual(AdController.testGroup, "bx1403") && ScoreTracker.getGameCount() <= 1 && NetworkUtils.isMobileNetwork()) {
                // An empty keyword skips the tag update below, so the earlier tag stays in place.
                keyword = "";
            } else if (isEqual(AdController.testGroup, "bx1403") && ScoreTracker.getGameCount() <= 1 && !NetworkUtils.isMobileNetwork()) {
                    keyword = AdStrategy.buildMaxKeyword(adInfo.adType, adInfo.revenue * 1000);
            } else{
                keyword = AdStrategy.buildMaxKeyword(adInfo.adType, adInfo.revenue * 1000);
            }
            new StringBuilder().append("newKeyword--------").append(keyword).append("-----").append(adInfo.adType).append("---").append(adInfo.revenue * 1000);
            // Interstitial keywords go to userTag; every other non-banner type, such as reward,
            // goes to deviceTag.
            if (isNotEmpty(keyword)) {
                if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
                    if (!isEqual(keyword, AdController.userTag)) {
                        AdController.userTag = keyword;
                        AdConfig.getInstance().putString("interKeyword", AdController.userTag);
                        keywordsChanged = true;
                    }
                } else {
                    if (!isEqual(keyword, AdController.deviceTag)) {
                        AdController.deviceTag = keyword;
                        AdConfig.getInstance().putString("rewardKeyword", AdController.deviceTag);
                        keywordsChanged = true;
                    }
                }
            }
        }
        if (keywordsChanged) {
            // A copy of the base list is used, so adding tags leaves AdController.adKeywords as it
            // was for the next rebuild.
            ArrayList<String> keywords = (ArrayList<String>) AdController.adKeywords.clone();
            if (isNotEmpty(AdController.sessionTag)) {
                keywords.add(AdController.sessionTag);
            }
            if (isNotEmpty(AdController.userTag)) {
                keywords.add(AdController.userTag);
            }
            if (isNotEmpty(AdController.deviceTag)) {
                keywords.add(AdController.deviceTag);
            }
            KeywordBridge.setKeywords(activity, keywords);
            new StringBuilder().append("bx0727banner reset keywords--------").append(keywords.toString());
        }
    }

    /**
     * Updates only the banner tag; non-banner ads leave keywords unchanged. The pushed list is the
     * base keywords plus sessionTag, without userTag or deviceTag.
     */
    private static void handleBx1025Banner(AppActivity activity, AdInfo adInfo) {
        boolean keywordsChanged = false;
        if (AdInfo.AdType.bannerAd.equals(adInfo.adType)) {
            String keyword = AdStrategy.buildBannerKeyword(adInfo.revenue * 1000);
            new StringBuilder().append("bx1025banner--------").append(keyword).append("-----").append(adInfo.adType).append("---").append(adInfo.revenue * 1000);
            if (isNotEmpty(keyword) && !isEqual(keyword, AdController.sessionTag)) {
                AdController.sessionTag = keyword;
                AdConfig.getInstance().putString("bannerKeyword", AdController.sessionTag);
                keywordsChanged = true;
            }
        }
        if (keywordsChanged) {
            ArrayList<String> keywords = (ArrayList<String>) AdController.adKeywords.clone();
            if (isNotEmpty(AdController.sessionTag)) {
                keywords.add(AdController.sessionTag);
            }
            KeywordBridge.setKeywords(activity, keywords);
            new StringBuilder().append("bx1025banner reset keywords--------").append(keywords);
        }
    }

    /**
     * Reached for bx1402 and bx1403. It runs the same tag logic as handleBx0727Keywords, so a
     * change to one may need the same change in the other.
     */
    public static void handleBx1402Keywords(AppActivity activity, AdInfo adInfo) {
        String keyword;
        boolean keywordsChanged = false;
        if (AdInfo.AdType.bannerAd.equals(adInfo.adType)) {
            keyword = AdStrategy.buildBannerKeyword(adInfo.revenue * 1000);
            new StringBuilder().append("bx1402/bx1403--------").append(keyword).append("-----").append(adInfo.adType).append("---").append(adInfo.revenue * 1000).append(",当前abtest:").append(AdController.testGroup);
            if (!isNotEmpty(keyword) || isEqual(keyword, AdController.sessionTag)) {
            } else {
                AdController.sessionTag = keyword;
                AdConfig.getInstance().putString("bannerKeyword", AdController.sessionTag);
                keywordsChanged = true;
            }
        } else {
            if (BuildVersionChecks.isBx1402(AdController.testGroup)) {
                keyword = AdStrategy.buildGdKeyword(adInfo.adType, ScoreTracker.getHighestScore());
                new StringBuilder().append("newKeyWords:").append(keyword).append(",最高分：").append(ScoreTracker.getHighestScore());
            } else if (isEqual(AdController.testGroup, "bx1403") && ScoreTracker.getGameCount() <= 1 && NetworkUtils.isMobileNetwork()) {
                keyword = "";
            } else if (isEqual(AdController.testGroup, "bx1403") && ScoreTracker.getGameCount() <= 1 && !NetworkUtils.isMobileNetwork()) {
                    keyword =  AdStrategy.buildMaxKeyword(adInfo.adType, adInfo.revenue * 1000);
            } else {
                keyword =  AdStrategy.buildMaxKeyword(adInfo.adType, adInfo.revenue * 1000);
            }
            new StringBuilder().append("newKeyword--------").append(keyword).append("-----").append(adInfo.adType).append("---").append(adInfo.revenue * 1000);
            if (isNotEmpty(keyword)) {
                if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
                    if (!isEqual(keyword, AdController.userTag)) {
                        AdController.userTag = keyword;
                        AdConfig.getInstance().putString("interKeyword", AdController.userTag);
                        keywordsChanged = true;
                    }
                } else {
                    if (!isEqual(keyword, AdController.deviceTag)) {
                        AdController.deviceTag = keyword;
                        AdConfig.getInstance().putString("rewardKeyword", AdController.deviceTag);
                        keywordsChanged = true;
                    }
                }
            }
        }
        if (keywordsChanged) {
            ArrayList<String> keywords = (ArrayList<String>) AdController.adKeywords.clone();
            if (isNotEmpty(AdController.sessionTag)) {
                keywords.add(AdController.sessionTag);
            }
            if (isNotEmpty(AdController.userTag)) {
                keywords.add(AdController.userTag);
            }
            if (isNotEmpty(AdController.deviceTag)) {
                keywords.add(AdController.deviceTag);
            }
            KeywordBridge.setKeywords(activity, keywords);
            new StringBuilder().append("bx1402/bx1403banner reset keywords--------").append(keywords.toString()).append(",当前abtest:").append(AdController.testGroup);
        }
    }

    private static void handleBx1802Ad(AppActivity activity, AdInfo adInfo) {
        // The banner keyword step runs for every type and changes nothing unless the ad is a
        // banner.
        handleBx1025Banner(activity, adInfo);
        if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
            // Uses the "One" corridor setters at three times eCPM; rewards follow the same rule.
            app.ad.metrics.AdController.setOneInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
        } else if (AdInfo.AdType.rewardAd.equals(adInfo.adType)) {
            app.ad.metrics.AdController.setOneRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
        }
    }

    /**
     * With TestFlags on, interstitials use the override price path and rewards use the normal
     * path. With it off, both go through setCorridorsByType at ×3.
     */
    private static void handleBx1803Ad(AppActivity activity, AdInfo adInfo) {
        handleBx1025Banner(activity, adInfo);
        if (TestFlags.isEnabled()) {
            if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            } else if (AdInfo.AdType.rewardAd.equals(adInfo.adType)) {
                app.ad.metrics.AdController.setPaRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            }
        } else {
            AdStrategy.setCorridorsByType(adInfo, 3);
        }
    }

    /**
     * Interstitials take the override path when TestFlags is on or the device is supported.
     * Rewards take it only when the device is supported. Everything else falls back to ×3 through
     * setCorridorsByType.
     */
    private static void handleBx1902Ad(AppActivity activity, AdInfo adInfo) {
        handleBx1025Banner(activity, adInfo);
        if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
            if (TestFlags.isEnabled() || DeviceConfigHelper.isMobileNetwork(activity)) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            } else {
                AdStrategy.setCorridorsByType(adInfo, 3);
            }
        } else if (AdInfo.AdType.rewardAd.equals(adInfo.adType)) {
            if (DeviceConfigHelper.isMobileNetwork(activity)) {
                app.ad.metrics.AdController.setPaAndOneRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            } else {
                AdStrategy.setCorridorsByType(adInfo, 3);
            }
        }
    }

    /**
     * No keyword work for this group. Banners also get a corridor, at five times eCPM. For
     * example, revenue 0.0004 gives eCPM 0.4 and a banner corridor of 2.0.
     */
    private static void handleBx1903Ad(AppActivity activity, AdInfo adInfo) {
        if (AdInfo.AdType.rewardAd.equals(adInfo.adType)) {
            app.ad.metrics.AdController.setPaRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
        } else if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
            if (TestFlags.isEnabled()) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            } else {
                app.ad.metrics.AdController.setOrnInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            }
        } else if (AdInfo.AdType.bannerAd.equals(adInfo.adType)) {
            app.ad.metrics.AdController.setBannerCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 5, 0);
        }
    }

    /**
     * Always uses the combined interstitial and reward setters at three times eCPM, with no
     * TestFlags check.
     */
    private static void handleBx2002IipAd(AppActivity activity, AdInfo adInfo) {
        handleBx1025Banner(activity, adInfo);
        if (AdInfo.AdType.rewardAd.equals(adInfo.adType)) {
            app.ad.metrics.AdController.setPaAndOneRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
        } else if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
            app.ad.metrics.AdController.setOrnAndOneInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
        }
    }

    /**
     * Like handleBx1903Ad, but it also updates the banner keyword and sets no banner corridor.
     */
    private static void handleBx2003Ad(AppActivity activity, AdInfo adInfo) {
        handleBx1025Banner(activity, adInfo);
        if (AdInfo.AdType.rewardAd.equals(adInfo.adType)) {
            app.ad.metrics.AdController.setPaRewardCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
        } else if (AdInfo.AdType.interstitialAd.equals(adInfo.adType)) {
            if (TestFlags.isEnabled()) {
                app.ad.metrics.AdController.setOrnAndOneInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            } else {
                app.ad.metrics.AdController.setOrnInterstitialCorridors(adInfo.adUnitId, adInfo.revenue * 1000 * 3, 0);
            }
        }
    }

    /**
     * Config kept by onConfigReceived when bx2002other has no country code yet; configForCountry
     * reads it later. It is not cleared here, so each later call acts on it again.
     */
    private static JSONObject pendingConfig;

    /**
     * Finishes a deferred bx2002other setup once a country code is known. Config loading and the
     * triple cache were already done when it was deferred. PH switches the group to bx2002IIP and
     * enables interstitial and reward features once, guarded by the group check. Any other code
     * enables TestFlags and the flags without a network check. With no pending config it does
     * nothing.
     */
    public static void configForCountry(AppActivity activity, String countryCode) {
        if (pendingConfig != null) {
            if (isEqual(countryCode, "PH")) {//菲律宾分包
                if (!"bx2002IIP".equals(AdController.testGroup)) {
                    AdController.testGroup = "bx2002IIP";
                    applyFirstRunFlagsNoBanner(pendingConfig);
                }
            } else {
                new StringBuilder().append("configWithBx2002other countryCode:  ").append(countryCode).append(", abtest :bx2002other initconfig");
                TestFlags.enable();
                applyFirstRunFlagsAlways(pendingConfig);
            }
        }
    }

    /**
     * Loads server banner intervals and, when is_first is 0, restores the saved banner keyword
     * into sessionTag and extraKeywords.
     */
    public static void loadBannerConfig(AppActivity activity, JSONObject config) {
        try {
            if (config.has("banner")) {
                JSONArray interval = config.getJSONObject("banner").getJSONArray("bannerInterval");
                if (interval.length() > 0) {
                    for (int i = 0; i < interval.length(); i++) {
                        AdStrategy.bannerIntervals[i] = interval.getDouble(i);
                    }
                }
                new StringBuilder().append("--interval----------").append(interval);
            }
            // The restore sits in the same try as the interval load, so a malformed "banner"
            // object also skips it.
            if (0 == config.getInt("is_first")) {
                AdController.sessionTag = AdConfig.getInstance().getString("bannerKeyword", "");
                if (isNotEmpty(AdController.sessionTag)) {
                    AdController.extraKeywords.add(AdController.sessionTag);
                }
                new StringBuilder().append("defaultBannerFirst---keywordsListWeb----").append(AdController.extraKeywords.toString());
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Like loadBannerConfig, but it also restores the reward keyword and, for groups that
     * AbTestHelper.usesInterKeyword accepts, the interstitial keyword. It adds them to
     * extraKeywords in the order interstitial, reward, banner. It then registers the interstitial,
     * reward and banner unit ids.
     */
    public static void loadKeywordConfig(AppActivity activity, JSONObject config) {
        try {
            if (config.has("banner")) {
                JSONArray interval = config.getJSONObject("banner").getJSONArray("bannerInterval");
                if (interval.length() > 0) {
                    for (int i = 0; i < interval.length(); i++) {
                        AdStrategy.bannerIntervals[i] = interval.getDouble(i);
                    }
                }
                new StringBuilder().append("--interval----------").append(interval);
            }
            if (0 == config.getInt("is_first")) {//非第一次
                AdController.deviceTag = AdConfig.getInstance().getString("rewardKeyword", "");
                AdController.sessionTag = AdConfig.getInstance().getString("bannerKeyword", "");
                if (AbTestHelper.usesInterKeyword(AdController.testGroup)) {
                    AdController.userTag = AdConfig.getInstance().getString("interKeyword", "");
                    if (isNotEmpty(AdController.userTag)) {
                        AdController.extraKeywords.add(AdController.userTag);
                    }
                }
                if (isNotEmpty(AdController.deviceTag)) {
                    AdController.extraKeywords.add(AdController.deviceTag);
                }
                if (isNotEmpty(AdController.sessionTag)) {
                    AdController.extraKeywords.add(AdController.sessionTag);
                }
                new StringBuilder().append("bx0727banner2---keywordsListWeb----").append(AdController.extraKeywords.toString());
            }
            // This is inside the try, so a missing is_first throws first and no ad units are
            // registered.
            String adUnitIds = AdController.maxInterstitialId + "," + AdController.maxRewardId + "," + AdController.maxBannerId;
            KeywordBridge.showSplashAd(activity, adUnitIds);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Registers only the interstitial and reward ids, joined by a comma; no keywords are restored.
     */
    public static void registerInterstitialAndRewardUnits(AppActivity activity, JSONObject config) {
        String adUnitIds = AdController.maxInterstitialId + "," + AdController.maxRewardId;
        KeywordBridge.showSplashAd(activity, adUnitIds);
    }

    /**
     * Keyword restore and unit registration come before the "all" init call.
     */
    private static void handleBx1502Config(AppActivity activity, JSONObject config) {
        AdStrategy.loadKeywordConfig(activity, config);
        KeywordBridge.initSplashAd(activity, "all");
    }

    /**
     * After the shared setup it enables the "One" interstitial and reward features when the
     * network is not restricted and is_first is 0.
     */
    private static void handleBx1802Config(AppActivity activity, JSONObject config) {
        AdStrategy.loadConfigAndRefresh(activity, config);
        if (!NetworkUtils.isNetworkRestricted()) {
            try {
                if (0 == config.getInt("is_first")) {
                    app.ad.metrics.AdController.setOneInterstitialEnabled(true);
                    app.ad.metrics.AdController.setOneRewardEnabled(true);
                }
            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Registers units without loading banner intervals or restoring keywords, then enables all
     * three features, banner included, under the usual network and is_first gate.
     */
    private static void handleBx1903Config(AppActivity activity, JSONObject config) {
        TestFlags.enable();
        MaxAdManager.getInstance().setInterTripleCacheEnabled(true);
        AdStrategy.registerAdUnits(activity);
        AdStrategy.applyFirstRunFlags(config);
    }

    /**
     * Same as handleBx2003Config, except that TestFlags is not enabled.
     */
    private static void handleBx2002IipConfig(AppActivity activity, JSONObject config) {
        MaxAdManager.getInstance().setInterTripleCacheEnabled(true);
        AdStrategy.loadConfigAndRefresh(activity, config);
        AdStrategy.applyFirstRunFlagsNoBanner(config);
    }

    private static void handleBx2003Config(AppActivity activity, JSONObject config) {
        TestFlags.enable();
        MaxAdManager.getInstance().setInterTripleCacheEnabled(true);
        AdStrategy.loadConfigAndRefresh(activity, config);
        AdStrategy.applyFirstRunFlagsNoBanner(config);
    }

    /**
     * Registers interstitial, reward and banner ids, then sends the "all" init; banner intervals
     * and saved keywords are not loaded.
     */
    public static void registerAdUnits(AppActivity activity) {
        String adUnitIds = AdController.maxInterstitialId + "," + AdController.maxRewardId + "," + AdController.maxBannerId;
        KeywordBridge.showSplashAd(activity, adUnitIds);
        KeywordBridge.initSplashAd(activity, "all");
    }

    /**
     * Loads banner intervals and the saved banner keyword before registering all three units and
     * sending "all".
     */
    public static void loadConfigAndRefresh(AppActivity activity, JSONObject config) {
        AdStrategy.loadBannerConfig(activity, config);
        String adUnitIds = AdController.maxInterstitialId + "," + AdController.maxRewardId + "," + AdController.maxBannerId;
        KeywordBridge.showSplashAd(activity, adUnitIds);
        KeywordBridge.initSplashAd(activity, "all");
    }

    /**
     * Binary search on an ascending array that returns the index of the last element strictly
     * below range, or -1 if none is. With the default intervals and range 0.35, the last value
     * below it is 0.3, so the result is 3.
     */
    public static int lowerBoundIndex(double[] list, double range) {
        int leftIndex = 0;
        int rightIndex = list.length - 1;
        int mid;
        while (leftIndex <= rightIndex) {
            mid = leftIndex + (rightIndex - leftIndex) / 2;
            if (list[mid] < range) {
                leftIndex = mid + 1;
            } else {
                rightIndex = mid - 1;
            }
        }
        return rightIndex;
    }

    /**
     * Turns lowerBoundIndex into a bucket index and maps "nothing below range" to 0. With the
     * defaults, ecpm 0 gives 0, ecpm 2.2 gives 20, and ecpm 10 gives 26.
     */
    public static int findBucketIndex(double[] list, double range) {
        int index = lowerBoundIndex(list, range);
        if (index == -1) {
            return 0;
        }
        int next = lowerBoundIndex(list, range + 1);
        if (next == -1) {
            return list.length;
        }
        return index;
    }

    /**
     * Entry point for the server config. It stores "abtest" as testGroup, resolves bx2002other by
     * country, and runs that group's setup. A group with no case gets no setup. A missing "abtest"
     * throws JSONException, which is caught, so nothing runs and testGroup keeps its old value.
     */
    public static void onConfigReceived(AppActivity activity, JSONObject config) {
        try {
            AdController.testGroup = config.getString("abtest");
            new StringBuilder().append("test-by------abtest--").append(AdController.testGroup);
            if (isEqual(AdController.testGroup, "bx2002other")) {//非菲律宾国家生效
                // The saved country code defaults to "n"; both "n" and empty mean unknown and lead
                // to asking KeywordBridge.
                String countryCode = AdConfig.getInstance().getString("hs_country_code", "n");
                new StringBuilder().append("getConfigFromServer hs_country_code CountryCode: ").append(countryCode);
                if (isEmpty(countryCode) || isEqual("n", countryCode)) {
                    countryCode = KeywordBridge.getCountryCode(activity);
                    new StringBuilder().append("getConfigFromServer Max init CountryCode: ").append(countryCode);
                }
                new StringBuilder().append("getConfigFromServer final CountryCode: ").append(countryCode);
                // With no country code yet, shared setup runs now and the config is parked in
                // pendingConfig for configForCountry, skipping the group switch below.
                if (!isNotEmpty(countryCode)) {//获取不到国家 等待Max初始化后再处理
                    AdStrategy.loadConfigAndRefresh(activity, config);
                    MaxAdManager.getInstance().setInterTripleCacheEnabled(true);
                    pendingConfig = config;
                    new StringBuilder().append("getConfigFromServer abtest:").append(AdController.testGroup).append(",CountryCode: ").append(countryCode).append(" wait Max init");
                    return;
                }
                // PH moves the group to bx2002IIP before the switch, so that case's setup runs
                // instead of bx2002other.
                if (isEqual(countryCode, "PH")) {
                    AdController.testGroup = "bx2002IIP";
                }
            }
            switch (AdController.testGroup) {
                case "bx0727":
                case "bx1402":
                case "bx1403":
                case "bx0126":
                case "bx1504":
                        AdStrategy.loadKeywordConfig(activity, config);
                    break;
                case "bx1025":
                    AdStrategy.loadBannerConfig(activity, config);
                    KeywordBridge.showSplashAd(activity, AdController.maxBannerId);
                    break;
                case "bx1102":
                case "bx1103":
                    AdStrategy.registerInterstitialAndRewardUnits(activity, config);
                    break;
                case "bx1502":
                case "bx1503":
                    AdStrategy.handleBx1502Config(activity, config);
                    break;
                case "bx1602":
                case "bx1603":
                    AbTestHelper.applyGroup(AdController.testGroup);
                    AdStrategy.loadKeywordConfig(activity, config);
                    break;
                case "bx1702":
                    AdStrategy.loadConfigAndRefresh(activity, config);
                    AdStrategy.applyFirstRunFlagsAlways(config);
                    break;
                case "bx1703":
                    AdStrategy.loadConfigAndRefresh(activity, config);
                    break;
                case "bx1802":
                    AdStrategy.handleBx1802Config(activity, config);
                    break;
                case "bx1803":
                case "bx1902":
                case "bx2002other":
                    // TestFlags is enabled before the shared setup, and these groups enable
                    // interstitial and reward without the network check.
                    TestFlags.enable();
                    AdStrategy.loadConfigAndRefresh(activity, config);
                    AdStrategy.applyFirstRunFlagsAlways(config);
                    MaxAdManager.getInstance().setInterTripleCacheEnabled(true);
                    break;
                case "bx1903":
                    AdStrategy.handleBx1903Config(activity, config);
                    break;
                case "bx2002IIP":
                    AdStrategy.handleBx2002IipConfig(activity, config);
                    break;
                case "bx2003":
                    AdStrategy.handleBx2003Config(activity, config);
                    break;
            }

        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Returns an eCPM bucket keyword, but only when an ad is shown, eCPM is non-zero and the
     * source is "max"; otherwise, or on any exception, it returns empty. Interstitials use the
     * "adsm10" prefix and every other type uses "radsm10".
     */
    public static String buildMaxKeyword(AdInfo.AdType type, double ecpm) {
        String keyword;
        try {
            if (AdController.isAdShow && ecpm != 0 && isEqual("max", AdController.adSource)) {
                // Above 10 the bucket is floor(eCPM / 10) + 1, capped at 11. For example, 25 gives
                // v3 and 150 gives v11.
                if (ecpm > 10) {
                    int index = (int) (ecpm / 10) + 1;
                    if (index > 11) {
                        index = 11;
                    }
                    if (AdInfo.AdType.interstitialAd.equals(type)) {
                        keyword = "adsm10:v" + index;
                    } else {
                        keyword = "radsm10:v" + index;
                    }
                } else {
                    // Up to 10 the bucket is floor(eCPM / 2) + 1 with a "vv" marker, capped at 5.
                    // For example, 3 gives vv2 and 10 gives vv5.
                    int index = (int) (ecpm / 2) + 1;
                    if (index > 5) {
                        index = 5;
                    }
                    if (AdInfo.AdType.interstitialAd.equals(type)) {
                        keyword = "adsm10:vv" + index;
                    } else {
                        keyword = "radsm10:vv" + index;
                    }
                }
            } else {
                keyword = "";
            }
        } catch (Exception e) {
            keyword = "";
        }
        return keyword;
    }

    /**
     * Buckets a score; it is called with the highest score. Upper
     * bounds are inclusive, so 1200 gives v3 and 10001 gives v14. The result is empty for
     * non-positive values, for types other than interstitial or reward, or when the shown or
     * source conditions fail.
     */
    public static String buildGdKeyword(AdInfo.AdType type, double score) {
        String keyword;
        new StringBuilder().append("最高分:").append(score);
        if (AdController.isAdShow && score > 0 && isEqual("max", AdController.adSource)) {
            if (AdInfo.AdType.interstitialAd.equals(type)) {
                if (score <= 500) {
                    keyword = "gdsm10:v1";
                } else if (score <= 1000) {
                    keyword = "gdsm10:v2";
                } else if (score <= 1500) {
                    keyword = "gdsm10:v3";
                } else if (score <= 2000) {
                    keyword = "gdsm10:v4";
                } else if (score <= 2500) {
                    keyword = "gdsm10:v5";
                } else if (score <= 3000) {
                    keyword = "gdsm10:v6";
                } else if (score <= 4000) {
                    keyword = "gdsm10:v7";
                } else if (score <= 5000) {
                    keyword = "gdsm10:v8";
                } else if (score <= 6000) {
                    keyword = "gdsm10:v9";
                } else if (score <= 7000) {
                    keyword = "gdsm10:v10";
                } else if (score <= 8000) {
                    keyword = "gdsm10:v11";
                } else if (score <= 9000) {
                    keyword = "gdsm10:v12";
                } else if (score <= 10000) {
                    keyword = "gdsm10:v13";
                } else {
                    keyword = "gdsm10:v14";
                }

            } else if (AdInfo.AdType.rewardAd.equals(type)) {

                // Same thresholds as interstitials, with an "r" added to the prefix.
                if (score <= 500) {
                    keyword = "rgdsm10:v1";
                } else if (score <= 1000) {
                    keyword = "rgdsm10:v2";
                } else if (score <= 1500) {
                    keyword = "rgdsm10:v3";
                } else if (score <= 2000) {
                    keyword = "rgdsm10:v4";
                } else if (score <= 2500) {
                    keyword = "rgdsm10:v5";
                } else if (score <= 3000) {
                    keyword = "rgdsm10:v6";
                } else if (score <= 4000) {
                    keyword = "rgdsm10:v7";
                } else if (score <= 5000) {
                    keyword = "rgdsm10:v8";
                } else if (score <= 6000) {
                    keyword = "rgdsm10:v9";
                } else if (score <= 7000) {
                    keyword = "rgdsm10:v10";
                } else if (score <= 8000) {
                    keyword = "rgdsm10:v11";
                } else if (score <= 9000) {
                    keyword = "rgdsm10:v12";
                } else if (score <= 10000) {
                    keyword = "rgdsm10:v13";
                } else {
                    keyword = "rgdsm10:v14";
                }
            } else {
                keyword = "";
            }
        } else {
            keyword = "";
        }

        return keyword;
    }

    /**
     * Maps eCPM to a 1-based banner bucket keyword "badsm10:v" plus the index. For example, 0.35
     * gives v4, 0 gives v1, and 10 gives v27 with the defaults.
     */
    public static String buildBannerKeyword(double ecpm) {
        // Sorted on each call because server values are copied in by position and may be out of
        // order, while the binary search needs ascending order; the shared array is sorted in
        // place.
        Arrays.sort(AdStrategy.bannerIntervals);
        int i = AdStrategy.findBucketIndex(AdStrategy.bannerIntervals, ecpm) + 1;
        new StringBuilder().append("bx0727banner 当前ecpm：").append(ecpm).append("  当前区间：badsm10:v").append(i);
        return "badsm10:v" + i;
    }
}
