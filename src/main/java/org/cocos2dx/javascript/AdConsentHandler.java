/*
 * Connects the ad-mediation lifecycle of the base AdController to the game's script layer, to
 * analytics and to AppsFlyer start-up. onConfigSuccess parses the server config. It stores
 * country, ad-mode and A/B values, picks the mediation source and unit ids, and then either runs
 * the Google UMP consent flow (requestConsentInfo, then showConsentFormIfRequired, then
 * onConsentFormResult) or marks consent as not required. The branches that finish end in
 * checkConsentAndStart, which starts AppsFlyer. Ad callbacks become JSON result strings handed to
 * AppActivity.evalString. Paid-revenue events move onto TaskExecutor and are spread across several
 * reporters by reportAdRevenue. The static flags consentRequired, adsAllowed and appsFlyerStarted
 * are shared by every instance and by the delayed start task.
 */
package org.cocos2dx.javascript;

import app.ads.AdStrategy;
import app.ads.InfoRequest;
import app.ads.DeviceConfigHelper;
import app.ads.max.MaxAdManager;
import app.sysmon.AdCleaner;
import app.sysmon.AdConfig;
import app.sysmon.HsConstants;
import app.sysmon.ParamsBuilder;
import app.sysmon.StringUtils;
import app.sysmon.TaskExecutor;

import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.appsflyer.AppsFlyerLib;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.hs.csr.DayValueTracker;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import ad.config.AdInfo;

import ad.platform.AdManagerCallbacks;

import ads.facade.KeywordBridge;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;
import stats.NetworkUtils;
import stats.ScoreTracker;
import stats.TestFlags;

/**
 * Relies on fields inherited from AdController (activity, testGroup, adKeywords, extraKeywords,
 * adSource, the max unit ids, loadPending). activity is usable from the static startAppsFlyerTask,
 * so it is a static field there.
 */
public class AdConsentHandler extends AdController {

    /**
     * Assigned only in requestConsentInfo. Both UMP listeners dereference it, so they depend on
     * that method having run first.
     */
    private ConsentInformation consentInformation;
    /**
     * Read by checkConsentAndStart: true means start AppsFlyer only if adsAllowed, false means
     * start it unconditionally. It is set false when is_eea is absent or not "1" and when the UMP
     * attempt limit is passed. After the form closes it takes the value of canRequestAds.
     */
    private static boolean consentRequired = true;
    /**
     * Written only after the consent form closes. Until then it stays false, so
     * checkConsentAndStart with consentRequired still true starts nothing.
     */
    private static boolean adsAllowed = false;
    /**
     * Taken from is_open_HSAnalyticsSDK equal to "1" and persisted under isOpenHSAnalyticsSDK. A
     * response without that key leaves it unchanged.
     */
    public static boolean hsAnalyticsOpen =false;
    /**
     * Both start paths set this to true. startAppsFlyerDelayed reads it to decide whether to
     * schedule the delayed start.
     */
    public static AtomicBoolean appsFlyerStarted=new AtomicBoolean(false);
    /**
     * Comes from banner.banner_events through optString, so a missing key gives an empty string.
     * reportAdRevenue matches event names against it as substrings.
     */
    private String bannerEvents ="";
    public AdConsentHandler(AppActivity activity) {
        super(activity);
    }

    /**
     * Called only from checkConsentAndStart when consent is required. adsAllowed is the sole gate
     * here.
     */
    private void startAppsFlyerIfAllowed() {
        if (adsAllowed) {
            startAppsFlyer();
        }
    }

    /**
     * Consent 表单关闭后的回调：更新同意状态、启动 AppsFlyer 并上报 UMP 结果
     *
     * @param umpIndex 当前尝试次数
     * @param formError 表单错误，可能为空
     */
    private void onConsentFormResult(int umpIndex, FormError formError) {
        new StringBuilder().append( "---------------canRequestAds===").append(consentInformation.canRequestAds());
        new StringBuilder().append("---------------getConsentStatus===").append(consentInformation.getConsentStatus());
        // Both flags take canRequestAds, so checkConsentAndStart then starts AppsFlyer only when
        // ads may be requested: true/true starts it, false/false starts nothing. The start happens
        // before the result is reported below.
        consentRequired = consentInformation.canRequestAds();
        adsAllowed = consentInformation.canRequestAds();
        checkConsentAndStart();
        // Both branches send s_google_ump with s_error_type "show" and the current consent
        // snapshot. A form error adds its code and message; success sends the literal s_error
        // "null" instead.
        if (formError != null) {
            String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
            new StringBuilder().append("---------------").append(formError.getErrorCode());
            new StringBuilder().append("---------------").append(formError.getMessage());
            ParamsBuilder params = new ParamsBuilder();
            params.putInt("s_ump_index", umpIndex);
            params.putBoolean("s_can_request_ad", consentInformation.canRequestAds());
            params.put("s_request_status", consentInformation.getPrivacyOptionsRequirementStatus());
            params.putInt("s_consent_status", consentInformation.getConsentStatus());
            params.putInt("s_error_code", formError.getErrorCode());
            params.putString("s_error_msg", formError.getMessage());
            params.putString("s_error_type", "show");
            GlDataManager.thinking.eventTracking("s_google_ump", params.build());
        } else {
            ParamsBuilder params = new ParamsBuilder();
            params.putInt("s_ump_index", umpIndex);
            params.putBoolean("s_can_request_ad", consentInformation.canRequestAds());
            params.put("s_request_status", consentInformation.getPrivacyOptionsRequirementStatus());
            params.putInt("s_consent_status", consentInformation.getConsentStatus());
            params.putString("s_error", "null");
            params.putString("s_error_type", "show");
            GlDataManager.thinking.eventTracking("s_google_ump", params.build());
        }
        new StringBuilder().append("---------------").append(formError);
    }

    /**
     * 展示 Consent 表单（如果需要）
     */
    private void showConsentFormIfRequired(int umpIndex) {
        // umpIndex is captured by the lambda so the form result is reported against the same
        // attempt number that issued the request.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> onConsentFormResult(umpIndex, formError));
    }

    /**
     * 提取请求 Consent 信息更新失败的分支处理逻辑
     * 当请求 Consent 信息更新失败时调用
     *
     * @param umpIndex 当前尝试次数
     * @param requestError 错误信息
     */
    private void onConsentInfoUpdateFailed(int umpIndex, FormError requestError) {
        // 请求 Consent 信息更新失败
        String.format("%s: %s", requestError.getErrorCode(), requestError.getMessage());
        new StringBuilder().append("---------------").append(requestError.getErrorCode());
        new StringBuilder().append("---------------").append(requestError.getMessage());
        // No consent flags change and checkConsentAndStart is not called here. After a failed
        // update this path leaves AppsFlyer unstarted, and only the delayed start or a later
        // config can start it. The event uses s_error_type "request" to tell it apart from form
        // errors.
        ParamsBuilder params = new ParamsBuilder();
        params.putInt("s_ump_index", umpIndex);
        params.putBoolean("s_can_request_ad", consentInformation.canRequestAds());
        params.put("s_request_status", consentInformation.getPrivacyOptionsRequirementStatus());
        params.putInt("s_consent_status", consentInformation.getConsentStatus());
        params.putString("s_error_type", "request");
        params.putInt("s_error_code", requestError.getErrorCode());
        params.putString("s_error_msg", requestError.getMessage());
        GlDataManager.thinking.eventTracking("s_google_ump", params.build());
    }

    /**
     * 根据广告类型（banner/插屏/激励）将广告收益上报到各分析平台。
     */
    private void reportAdRevenue(AdInfo adInfo) {
        // revenue is per impression, so multiplying by 1000 gives eCPM: 0.0025 becomes 2.5.
        // trackAdShowAt receives slot 1 for interstitials and 2 for rewarded ads. Banners only
        // build a message.
        switch (adInfo.adType) {
            case bannerAd -> new StringBuilder().append("banner广告 ecpm: ").append(adInfo.revenue * 1000).append(",adunitId: ").append(adInfo.adUnitId);
            case interstitialAd -> {
                new StringBuilder().append("插屏广告 ecpm: ").append(adInfo.revenue * 1000).append(",adUnitId: ").append(adInfo.adUnitId);
                GameStarter.trackAdShowAt(1, adInfo.revenue * 1000);
                TestFlags.markInterstitialShown(testGroup);
            }
            case rewardAd -> {
                new StringBuilder().append("激励广告 ecpm:: ").append(adInfo.revenue * 1000).append(",adUnitId : ").append(adInfo.adUnitId);
                GameStarter.trackAdShowAt(2, adInfo.revenue * 1000);
            }
            default -> {
            }
        }
        // These reporters run for every ad type, banners included. The cached-revenue keys "05",
        // "06" and "07" and the Taichi keys "03" and "05" are each passed with their own event
        // name.
        GameStarter.RevenueReporter.reportAf3Revenue(adInfo.adType.toString(), adInfo.revenue);
        GameStarter.RevenueReporter.reportFbPurchase(adInfo.revenue);
        GameStarter.RevenueReporter.reportCachedRevenue(adInfo, "05", "Arpu_24h_05");
        GameStarter.RevenueReporter.reportCachedRevenue(adInfo, "06", "Arpu_24h_06");
        GameStarter.RevenueReporter.reportCachedRevenue(adInfo, "07", "Arpu_24h_07");
        GameStarter.RevenueReporter.reportTaichiRevenue(adInfo, "03", "s_custom13_revenue");
        GameStarter.RevenueReporter.reportTaichiRevenue(adInfo, "05", "s_custom14_revenue");
        // Interstitial and rewarded revenue goes to the country, custom10 and daily-value
        // trackers. Banner revenue is reported only when bannerEvents names
        // s_ab_banner_revenue_1370. Non-positive values are sent as 0, for example -0.1 becomes 0.
        // Any exception in that banner report is swallowed.
        if (adInfo.adType != AdInfo.AdType.bannerAd) {
            GameStarter.reportRevenueByCountry(adInfo);
            GameStarter.RevenueReporter.uploadCustom10Revenue(adInfo);
            DayValueTracker.recordValue(activity, adInfo.revenue);
        } else if (bannerEvents.contains("s_ab_banner_revenue_1370")) {
            try {
                JSONObject revenueParams = new JSONObject();
                if (adInfo.revenue <= 0) {
                    revenueParams.put(AdManagerCallbacks.Key.revenueKey(), 0);
                } else {
                    revenueParams.put(AdManagerCallbacks.Key.revenueKey(), adInfo.revenue);
                }
                ErrorReporter.getInstance().setEventName("s_ab_banner_revenue_1370");
                ErrorReporter.getInstance().report(revenueParams);
            } catch (Exception e) {
            }
        }
        // In group bx1403 non-banner revenue first refreshes the installTime keyword. Dispatch
        // then runs when today's start count is above 1 or when offline, so it is skipped only on
        // the first start of the day while connected. For example, count 1 online skips it and
        // count 1 offline dispatches. Every other group always dispatches.
        if (StringUtils.isEqual("bx1403",testGroup)) {
            if (adInfo.adType != AdInfo.AdType.bannerAd) {
                updateInstallTimeKeyword();
            }
            if ( ScoreTracker.getTodayStartNum() > 1 ||(ScoreTracker.getTodayStartNum()<=1 && !NetworkUtils.isConnected())) {
                AdStrategy.dispatchByAbTest(activity, adInfo);
            }
        } else {
            AdStrategy.dispatchByAbTest(activity, adInfo);
        }
    }

    /**
     * Runs on TaskExecutor from onConfigFail. The raw error JSON is sent as text with the fixed
     * code 1009 and stage "failure".
     */
    private static void reportListenerCatch(JSONObject errObj) {
        JSONObject params = new JSONObject();
        try {
            params.put("s_stage", "failure");
            params.put("s_catch_msg", errObj.toString());
            params.put("s_catch_code", "1009");
            GlDataManager.thinking.eventTracking("s_app_listener_catch", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the scheduled lambda can call it without an instance. A null activity skips the
     * start and leaves appsFlyerStarted false. Exceptions are caught and printed, so a failed
     * start also leaves the flag false.
     */
    private static void startAppsFlyerTask() {
        try {
            new StringBuilder().append("startAFSDKTimerTask----15s---------").append(activity);
            if (activity != null) {
                AppsFlyerLib.getInstance().start(activity);
                appsFlyerStarted.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startAppsFlyerTask there is no null check or catch, so an exception reaches the
     * caller of checkConsentAndStart.
     */
    private void startAppsFlyer() {
        AppsFlyerLib.getInstance().start(activity);
        appsFlyerStarted.set(true);
    }

    /**
     * The loop keeps overwriting the index, so only the last entry containing "installTime:" is
     * removed. It is replaced by "installTime:0" only when online with a start count of 1 or less.
     * Online with a higher count, or offline, just drops it. Example: ["a","installTime:3"],
     * online, count 1, becomes ["a","installTime:0"]. With no match the list is untouched. Any
     * exception is rethrown unchecked on the TaskExecutor thread.
     */
    private void updateInstallTimeKeyword() {
        try {
            int installTime_index = -1;
            for (int i = 0; i < adKeywords.size(); i++) {
                String keyword_str = adKeywords.get(i);
                new StringBuilder().append("keyword_str:").append(keyword_str);
                if (keyword_str.contains("installTime:")) {
                    installTime_index = i;
                }
            }
            if (installTime_index >= 0) {
                adKeywords.remove(installTime_index);
                new StringBuilder().append("SharedPrefsUtils.getTodayStartNum():").append(ScoreTracker.getTodayStartNum());
                if (NetworkUtils.isConnected() && ScoreTracker.getTodayStartNum() > 1) {
                } else if (NetworkUtils.isConnected()) {
                    adKeywords.add("installTime:0");
                }
            }
            new StringBuilder().append("keyword:").append(adKeywords.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing if AppsFlyer already started. Otherwise it schedules startAppsFlyerTask on
     * TaskExecutor after delayMillis milliseconds.
     */
    public static void startAppsFlyerDelayed(long delayMillis) {
        if(!appsFlyerStarted.get()) {
            TaskExecutor.getInstance().schedule(() -> startAppsFlyerTask(), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public void requestConsentInfo() {
        // The counter is persisted before the request, so every call counts even if UMP later
        // fails. Calls 1 to 3 run the UMP flow. From the 4th call on, consent is treated as not
        // required and AppsFlyer starts directly. Example: stored 2 gives index 3 and a request;
        // stored 3 gives 4 and the skip branch.
        int umpIndex = AdConfig.getInstance().getStorage().getInt("google_ump_index", 0) + 1;
        AdConfig.getInstance().getStorage().putInt("google_ump_index", umpIndex);
        try {
            if (umpIndex < 4) {
                ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
                consentInformation = UserMessagingPlatform.getConsentInformation(activity);
                new StringBuilder().append("---------------").append(consentInformation.getConsentStatus());
                //无论是否已经同意过，都调用请求流程
                consentInformation.requestConsentInfoUpdate(activity, parameters, () -> showConsentFormIfRequired(umpIndex), requestError -> onConsentInfoUpdateFailed(umpIndex, requestError));
                // 上报 consentInformation 状态
                ParamsBuilder params = new ParamsBuilder();
                // This event is sent right after the asynchronous update is issued, so
                // canRequestAds reflects the state before the update completes. The form and
                // failure callbacks report the later state.
                params.putInt("s_ump_index", umpIndex);
                params.putBoolean("s_can_request_ad", consentInformation.canRequestAds());
                params.put("s_request_status", consentInformation.getPrivacyOptionsRequirementStatus());
                GlDataManager.thinking.eventTracking("s_google_ump", params.build());
            } else {
                consentRequired = false;
                checkConsentAndStart();
            }
        } catch (Exception e) {
            // An exception during UMP setup is reported with s_error_type "exception". The consent
            // flags stay as they were and AppsFlyer is not started on this path.
            ParamsBuilder params = new ParamsBuilder();
            params.putInt("s_ump_index", umpIndex);
            params.putString("s_error_msg", e.getMessage());
            params.putString("s_error_type", "exception");
            GlDataManager.thinking.eventTracking("s_google_ump", params.build());
        }
    }

    /**
     * 根据consentRequired的值开始初始化appsflyer
     */
    public void checkConsentAndStart() {
        new StringBuilder().append("consentRequired====").append(consentRequired);
        // Reached from the config response, the UMP attempt limit and the form result. Only the
        // consent-required case consults adsAllowed.
        if (consentRequired) {
            startAppsFlyerIfAllowed();
        } else {
            startAppsFlyer();
        }
    }

    @Override
    protected void skipReward(String placement, String scene) {
        // A skipped reward answers through adCallback2 with result "0". Reward show failures use
        // the same callback, while interstitial outcomes use adCallback.
        String result = new ParamsBuilder().putString("custom", scene).putString("result", "0").putLong("timetamp", System.currentTimeMillis()).build().toString();
        AppActivity.evalString("adCallback2", result);
    }

    @Override
    protected void onRewardClosed(String placement, String scene, AdInfo adInfo) {}

    /**
     * 激励广告关闭回调，按是否获得奖励回传结果
     */
    @Override
    protected void onRewardEarned(String placement, String scene, AdInfo adInfo, Boolean success) {
        // The banner is reopened after a rewarded ad closes, and the result is "1" only when
        // success is true. success is unboxed, so it must be non-null.
        activity.bugsnageSetContext("adclose");
        AppActivity.sendAdNoClose("rewardAd", adInfo);
        AppActivity.openBanner();
        String result = new ParamsBuilder().putString("custom", scene).putString("result", success ? "1" : "0").putLong("timetamp", System.currentTimeMillis()).build().toString();
        new StringBuilder().append("onRewardAdClosed----------").append(result);
        AppActivity.evalString("adCallback", result);
    }

    @Override
    protected void onRewardShowSuccess(String placement, String scene, AdInfo adInfo) {
    }

    @Override
    protected void onRewardShowFail(String placement, String scene, AdInfo adInfo, String errMsg) {
        // Same adCallback2 payload as skipReward. The banner is not touched here.
        String result = new ParamsBuilder().putString("custom", scene).putString("result", "0").putLong("timetamp", System.currentTimeMillis()).build().toString();
        AppActivity.evalString("adCallback2", result);
    }

    @Override
    protected void onRewardLoadSuccess(AdInfo adInfo) {
    }

    @Override
    protected void onRewardLoadFail(String adUnitId, String reason) {
        // Load failures send a plain string rather than JSON: "rewardFail" here, and
        // "interstitialFail" for interstitials.
        AppActivity.evalString("rewardCallback", "rewardFail");
    }

    @Override
    protected void onInterstitialClosed(String placement, String scene, AdInfo adInfo) {
        activity.bugsnageSetContext("adclose");
        AppActivity.sendAdNoClose("interstitial", adInfo);
        // Closing an interstitial reopens the banner and reports the result as successful.
        AppActivity.openBanner();
        // The result is always "1" here, whatever the ad outcome.
        String result = new ParamsBuilder().putString("custom", scene).putString("result", "1").putLong("timetamp", System.currentTimeMillis()).build().toString();
        AppActivity.evalString("adCallback", result);
    }

    @Override
    protected void onInterstitialLoadSuccess(AdInfo adInfo) {
    }

    @Override
    protected void onInterstitialClicked(String placement, String scene, AdInfo adInfo) {
    }

    @Override
    protected void onInterstitialShowSuccess(String placement, String scene, AdInfo adInfo) {
        // The banner is hidden while an interstitial shows. onInterstitialClosed reopens it.
        AppActivity.closeBanner();
    }

    @Override
    protected void onInterstitialShowFail(String placement, String scene, AdInfo adInfo, String errMsg) {
        // A show failure answers adCallback with "0". Because closeBanner runs only on show
        // success, there is no banner to restore here.
        String result = new ParamsBuilder().putString("custom", scene).putString("result", "0").putLong("timetamp", System.currentTimeMillis()).build().toString();
        AppActivity.evalString("adCallback", result);
    }

    @Override
    protected void onInterstitialLoadFail(String adUnitId, String error) {
        // Uses the same rewardCallback channel as reward load failures, told apart by the string.
        AppActivity.evalString("rewardCallback", "interstitialFail");
    }

    @Override
    protected void onConfigFail(JSONObject errorResponse) {
        // Reporting is moved onto TaskExecutor so building and sending the event does not run on
        // the callback's thread.
        TaskExecutor.getInstance().execute(() -> reportListenerCatch(errorResponse));
    }

    @Override
    protected void skipInterstitial(String placement, String scene) {
        // Same payload as an interstitial show failure: adCallback with "0".
        String result = new ParamsBuilder().putString("custom", scene).putString("result", "0").putLong("timetamp", System.currentTimeMillis()).build().toString();
        AppActivity.evalString("adCallback", result);
    }

    @Override
    protected void onConfigSuccess(boolean isRetry, JSONObject response) {
        new StringBuilder().append("----NetworkClient---------").append(response.toString());
        JSONObject data = null;
        // A JSONException anywhere in this block skips every later step in it, including the
        // consent check and abwaynum; a missing "keywords" array or "banner_events" counts as
        // empty. Ad loading below still runs.
        try {
            data = response.getJSONObject("data");
            // Each optional key is checked with has before it is read. The getters used after that
            // throw JSONException when a value has the wrong type.
            if (data.has("hs_country_code")) {
                String hs_country = data.getString("hs_country_code");
                new StringBuilder().append("-- handleOnRequestSuccess hs_country_code-----------").append(hs_country);
                AdConfig.getInstance().putString("hs_country_code", hs_country);
            }
            if (data.has("ad_info")) {
                JSONObject info = data.getJSONObject("ad_info");
                if (info.has("ad_platform")) {
                    String adPlatform = info.getString("ad_platform");
                    if (info.has("adwaynum")) {
                        // adWayNum is kept in the field, saved for the journey and applied as the
                        // ad mode. It is appended to user properties unless it is "normal".
                        adWayNum = info.getString("adwaynum");
                        AdConfig.getInstance().putString("adwaynum_journey", adWayNum);
                        AdConfig.getInstance().setAdMode(adWayNum);
                        new StringBuilder().append("----NetworkClient------adwaynum---").append(adWayNum);
                        if (!StringUtils.isEqual(adWayNum, "normal")) {
                            GlDataManager.thinking.user_uniqAppend(new ParamsBuilder().putString("adwaynum", adWayNum).build());
                        }
                    }
                    // Sent once per ad way, remembered by a persisted key. adWayNum "3" uses
                    // s_bx_ab_live_3. If this response has no adwaynum, the key uses the value
                    // left from before.
                    if (info.has("ab_live") && StringUtils.isEqual("1", info.getString("ab_live"))) {
                        String key = "s_bx_ab_live_" + adWayNum;
                        if (!AdConfig.getInstance().getStorage().getBoolean(key, false)) {
                            ParamsBuilder params = new ParamsBuilder();
                            params.putString("waynum", adWayNum);
                            GlDataManager.thinking.eventTracking("s_bx_ab_live", params.build());
                            AdConfig.getInstance().getStorage().putBoolean(key, true);
                        }
                    }
                    if (info.has("sdkwaynum")) {
                        // getInt throws on a non-numeric value, which aborts the rest of the
                        // block. A value of 0 is not appended to user properties.
                        sdkWayNum = info.getInt("sdkwaynum");
                        new StringBuilder().append("----NetworkClient------sdkwaynum---").append(sdkWayNum);
                        if (sdkWayNum != 0) {
                            GlDataManager.thinking.user_uniqAppend(new ParamsBuilder().putInt("sdkwaynum", sdkWayNum).build());
                        }
                    }
                    if (info.has("sdk_ab_live") && StringUtils.isEqual("1", info.getString("sdk_ab_live"))) {
                        // Unlike the ad-way key, this key has no underscore before the number:
                        // sdkWayNum 2 gives s_sdk_ab_live2.
                        String key = "s_sdk_ab_live" + sdkWayNum;
                        if (!AdConfig.getInstance().getStorage().getBoolean(key, false)) {
                            ParamsBuilder params = new ParamsBuilder();
                            params.putInt("waynum", sdkWayNum);
                            GlDataManager.thinking.eventTracking("s_sdk_ab_live", params.build());
                            AdConfig.getInstance().getStorage().putBoolean(key, true);
                        }
                    }
                    // Only "1" (MAX) configures unit ids, keywords and layer data. "2" and "3" set
                    // the source name and s1. Any other value leaves adSource as it was.
                    switch (adPlatform) {
                        case "1":
                            // MAX聚合
                            adSource = "max";
                            // A first response starts from a copy of adKeywords, so the base
                            // keywords are kept. A retry starts empty, so only the server's
                            // keywords are used.
                            if (isRetry) {
                                extraKeywords = new ArrayList<>();
                            } else {
                                extraKeywords = (ArrayList<String>) adKeywords.clone();
                            }
                            if (info.has("banner")) {
                                JSONObject bannerInfo = info.getJSONObject("banner");
                                // adunit is required here: a banner object without it throws, and
                                // the remaining config is skipped.
                                maxBannerId = bannerInfo.getString("adunit");
                                bannerEvents = bannerInfo.optString("banner_events");
                                JSONArray keywords = bannerInfo.has("keywords") ? bannerInfo.getJSONArray("keywords") : new JSONArray();
                                for (int j = 0; j < keywords.length(); j++) {
                                    extraKeywords.add(keywords.get(j).toString());
                                    new StringBuilder().append("----keywords---2---").append(keywords.get(j).toString());
                                }
                            }
                            if (info.has("insert")) {
                                JSONObject interstitialInfo = info.getJSONObject("insert");
                                // A retry overwrites the id and requires adunit. A first response
                                // changes the id only when adunit is present, non-empty and
                                // different, and also passes it to KeywordBridge.
                                // maxInterstitialId must be non-null for the comparison.
                                if (isRetry) {
                                    maxInterstitialId = interstitialInfo.getString("adunit");
                                } else {
                                    //获取到新插屏id时再更新
                                    if (interstitialInfo.has("adunit")) {
                                        String interId = interstitialInfo.getString("adunit");
                                        if (!maxInterstitialId.equals(interId) && !interId.equals("")) {
                                            KeywordBridge.setInterAdId(interId);
                                            maxInterstitialId = interId;
                                            new StringBuilder().append("----NetworkClient------reSetInterAdID---").append(interId);
                                        }
                                    }
                                }
                                JSONArray keywords = interstitialInfo.has("keywords") ? interstitialInfo.getJSONArray("keywords") : new JSONArray();
                                for (int j = 0; j < keywords.length(); j++) {
                                    extraKeywords.add(keywords.get(j).toString());
                                    new StringBuilder().append("----keywords---2---").append(keywords.get(j).toString());
                                }
                            }
                            if (info.has("reward")) {
                                JSONObject rewardInfo = info.getJSONObject("reward");
                                // Same rule as the interstitial: a retry takes adunit
                                // unconditionally, and a first response updates and forwards only
                                // a new non-empty id.
                                if (isRetry) {
                                    maxRewardId = rewardInfo.getString("adunit");
                                } else {
                                    //获取到新激励id时再更新
                                    if (rewardInfo.has("adunit")) {
                                        String rewardId = rewardInfo.getString("adunit");
                                        if (!maxRewardId.equals(rewardId) && !rewardId.equals("")) {
                                            KeywordBridge.setRewardAdId(rewardId);
                                            maxRewardId = rewardId;
                                            new StringBuilder().append("----NetworkClient------reSetRewardAdID---").append(rewardId);
                                        }
                                    }
                                }
                                JSONArray keywords = rewardInfo.has("keywords") ? rewardInfo.getJSONArray("keywords") : new JSONArray();
                                for (int j = 0; j < keywords.length(); j++) {
                                    extraKeywords.add(keywords.get(j).toString());
                                    new StringBuilder().append("----keywords---2---").append(keywords.get(j).toString());
                                }
                            }
                            // Price reporting for interstitial and rewarded ads is switched per
                            // test group only when the response carries abtest.
                            if (info.has("abtest")) {
                                AdStrategy.onConfigReceived(activity, info);
                                MaxAdManager.getInstance().setInterstitialPriceReportEnabled(DeviceConfigHelper.isInterstitialPriceReportGroup(testGroup));
                                MaxAdManager.getInstance().setRewardPriceReportEnabled(DeviceConfigHelper.isRewardPriceReportGroup(testGroup));
                            }
                            // 仅MAX平台上报分层数据
                            int waynum = 0;
                            // A non-numeric adWayNum such as "normal" fails to parse, leaving
                            // waynum at 0 for the layer report.
                            try {
                                waynum = Integer.parseInt(adWayNum);
                            } catch (Exception e) {
                                if (HsConstants.enabled)
                                    e.printStackTrace();
                            }
                            LayerTestUtils.reportLayerData(info, "layerType", "adMaxY", waynum, adPlatform);
                            break;
                        case "2":
                            // AdMob聚合
                            adSource = "admob";
                            AdConfig.getInstance().setSource("s1");
                            break;
                        case "3":
                            // ironSource聚合
                            adSource = "ironsource";
                            AdConfig.getInstance().setSource("s1");
                            break;
                        default:
                            // 未知平台类型，使用默认配置
                            break;
                    }
                }

            }
            // The jyid value is stored as given and is not checked.
            if (data.has("jyid"))
                AdConfig.getInstance().putString("jyid",data.getString("jyid"));
            if(data.has("is_open_HSAnalyticsSDK")){
                if(StringUtils.isEqual("1",data.getString("is_open_HSAnalyticsSDK"))){
                    hsAnalyticsOpen=true;
                }else
                    hsAnalyticsOpen=false;
                AdConfig.getInstance().getStorage().putBoolean("isOpenHSAnalyticsSDK",hsAnalyticsOpen);
            }
            // Only is_eea equal to "1" runs the UMP flow. Any other value or a missing key marks
            // consent as not required and starts AppsFlyer at once.
            if(data.has("is_eea")){
                if(StringUtils.isEqual("1",data.getString("is_eea"))){
                    requestConsentInfo();
                }else{
                    consentRequired = false;
                    checkConsentAndStart();
                }
            }else{
                consentRequired = false;
                checkConsentAndStart();
            }
            if(data.has("max_waterfall_report_probability")){
                AdConfig.getInstance().putString("key_local_waterfall_probability",data.getString("max_waterfall_report_probability"));
            }
            // The value is appended to user properties only when it differs from the stored one.
            // Repeated responses with the same abwaynum add nothing.
            if (data.has("abwaynum")) {
                String waynum = data.getString("abwaynum");
                if (!AdConfig.getInstance().getAbRetry().equals(waynum)) {
                    AdConfig.getInstance().setAbRetry(waynum);
                    GlDataManager.thinking.user_uniqAppend(new ParamsBuilder().putString("abwaynum", waynum).build());
                    new StringBuilder().append("----NetworkClient----abwaynum--").append(waynum);
                }
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
        new StringBuilder().append("----NetworkClient----1-----").append(adSource);
        // The compare-and-set lets a single config response start loadAdsAsync while the flag
        // stays true. This step runs even when JSON parsing stopped early.
        if (loadPending.compareAndSet(false, true)) {
            new StringBuilder().append("moreform----network---------").append(adSource);
            loadAdsAsync();
        }
    }

    // --- 广告单元差异 ---

    @Override
    protected void applyDefaultUnits(AdInfo adInfo) {
        new StringBuilder().append("-----adids----1----").append(optimizeUserWayNum);
        // sizeMode receives the current mediation source name.
        adInfo.sizeMode = adSource;
        adInfo.banner.adUnitId = "YOUR_AD_UNIT_ID_1";
        adInfo.interstitial.unit.adUnitId = "YOUR_AD_UNIT_ID_2";
        adInfo.rewarded.unit.adUnitId = "YOUR_AD_UNIT_ID_3";
        // Group bx0727 swaps in its own unit ids and rebuilds extraKeywords from the stored inter,
        // reward and banner keywords, skipping empty ones. It then passes
        // "interstitialId,rewardId" to KeywordBridge.showSplashAd.
        if (StringUtils.isEqual("bx0727", testGroup)) {
            new StringBuilder().append("-----adids----3----").append(testGroup);
            adInfo.banner.adUnitId = "YOUR_AD_UNIT_ID_4";
            adInfo.interstitial.unit.adUnitId = "YOUR_AD_UNIT_ID_5";
            adInfo.rewarded.unit.adUnitId = "YOUR_AD_UNIT_ID_6";
            extraKeywords = new ArrayList<>();
            userTag = AdConfig.getInstance().getString("interKeyword", "");
            deviceTag = AdConfig.getInstance().getString("rewardKeyword", "");
            sessionTag = AdConfig.getInstance().getString("bannerKeyword", "");

            if (StringUtils.isNotEmpty(userTag)) {
                extraKeywords.add(userTag);
            }
            if (StringUtils.isNotEmpty(deviceTag)) {
                extraKeywords.add(deviceTag);
            }
            if (StringUtils.isNotEmpty(sessionTag)) {
                extraKeywords.add(sessionTag);
            }
            KeywordBridge.showSplashAd(activity, adInfo.interstitial.unit.adUnitId + "," + adInfo.rewarded.unit.adUnitId);
        }
    }

    @Override
    protected void applyOptimizedUnits(AdInfo adInfo) {
        new StringBuilder().append("-----adids----2----").append(optimizeUserWayNum);
        // The optimized path sets all three unit ids and leaves keywords and sizeMode untouched.
        adInfo.banner.adUnitId = "YOUR_AD_UNIT_ID_7";
        adInfo.interstitial.unit.adUnitId = "YOUR_AD_UNIT_ID_8";
        adInfo.rewarded.unit.adUnitId = "YOUR_AD_UNIT_ID_9";
    }

    @Override
    protected void startAdServices() {
        // The network info set next matches adSource. A source other than the three listed
        // registers no network info. The MRAID versions and policy are set in every case.
        AdRegistration.getInstance("YOUR_AMAZON_APP_ID", activity);
        switch (adSource) {
            case "ironsource":
                AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.IRON_SOURCE));
                break;
            case "max":
                AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
                break;
            case "admob":
                AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.ADMOB));
                break;
        }
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    @Override
    protected void initAdLayout() {
        // If the URL is rejected the exception is ignored, and the application info is set without
        // a store URL.
        POBApplicationInfo appInfo = new POBApplicationInfo();
        try {
            appInfo.setStoreURL(new URL("https://play.google.com/store/apps/details?id=com.example.game"));
        } catch (MalformedURLException ignored) {
        }
        OpenWrapSDK.setApplicationInfo(appInfo);
    }

    @Override
    protected InfoRequest buildNetworkClient(boolean forceRefresh) {
        // Delegates unchanged, so any request behaviour comes from AdController.
        return super.buildNetworkClient(forceRefresh);
    }

    @Override
    protected AdInfo buildAdInfo() {
        AdInfo adInfo = super.buildAdInfo();
        // The placement id is applied on top of whatever the base builder produced.
        adInfo.banner.bannerSlotId = "YOUR_PLACEMENT_ID";
        return adInfo;
    }

    @Override
    protected void onAdsDisabled() {
        // AdCleaner.clean is the only work done when ads are disabled.
        AdCleaner.clean();
    }

    @Override
    protected void onAdLoaded(AdInfo adInfo) {
        // Every case is empty, so a loaded ad causes no action here.
        switch (adInfo.adType) {
            case bannerAd:
                break;
            case interstitialAd:
                break;
            case rewardAd:
                break;
        }
    }

    @Override
    protected void onAdRevenuePaid(AdInfo adInfo) {
        // Revenue reporting can touch the network and storage, so it runs on TaskExecutor. The ad
        // callback returns without waiting for it.
        TaskExecutor.getInstance().execute(() -> reportAdRevenue(adInfo));
    }

    @Override
    protected void onInitFinished(Boolean success, String countryCode) {
        new StringBuilder().append("广告SDK初始化结果：").append(success);
        // The flag is set whatever the value of success.
        sdkInitialized = true;
    }
}
