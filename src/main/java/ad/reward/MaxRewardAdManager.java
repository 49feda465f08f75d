/*
 * Drives a single AppLovin MAX rewarded ad through loading, showing and the SDK callbacks that
 * follow, and reports each step to several GlDataManager trackers. One shared instance from
 * getInstance keeps the state that ties calls together: the MaxRewardedAd object, the caller's
 * callbacks, a loading flag, no-fill and retry counters, and timestamps that the tracking helpers
 * turn into durations. load() first checks whether an ad is already ready, a load is already
 * running or a no-fill cooldown applies, and then starts a 65-second timeout on a main-thread
 * Handler. onAdLoaded or onAdLoadFailed cancels that timeout, and a failure may post a backoff
 * retry on the same Handler. show() calls showAd only when isReady() is true, so a load must
 * succeed before it. The revenue callback sends per-impression and accumulated revenue events.
 */
package ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import app.ad.metrics.AdController;
import app.ad.metrics.WaterfallReporter;
import app.ads.max.MaxAdManager;
import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.MapJsonConverter;
import app.sysmon.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxRewardAdManager implements MaxRewardedAdListener, MaxAdRevenueListener {
    private static final String TAG = "b";

    /**
     * Stays null until the first load creates it, which is why isReady() and setPriceCorridors()
     * check it. load() creates it again when the configured unit has been overridden.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Network name of the last MaxAd that went through buildAdInfo. show() and the show tracking
     * helpers read it, so it is null before any callback has built an AdInfo.
     */
    String networkName;

    private AdInfo adInfo;
    /**
     * Replaced by every buildAdInfo call, so it follows the most recent SDK callback. getEcpm
     * reads its revenue.
     */
    AdInfo lastAdInfo;
    /**
     * Set by onUserRewarded and handed to the ShowCallback in onAdHidden. It is then reset to
     * false, so a reward never carries over to the next show.
     */
    private Boolean rewardGranted = false;
    public Activity activity = null;
    /**
     * Counts automatic retries since the last success. onAdLoaded resets it, and so does
     * onAdLoadFailed when the no-fill limit is reached. It sets the backoff delay and is sent as
     * s_ad_retry_num.
     */
    private int retryCount = 0;

    private LoadCallback loadCallback;
    private ShowCallback showCallback;
    private RevenueCallback revenueCallback;

    /**
     * Counts consecutive failures whose message contains ms.applovin.com; any other failure or a
     * success resets it. It is only reported and never used for gating.
     */
    private int networkErrorCount = 0;
    /**
     * Counts consecutive 204 failures. Reaching 3 stops automatic retries and, together with
     * lastNoFillTime, blocks load() for 30 minutes.
     */
    private int noFillCount = 0;
    /**
     * Time of the failure that brought noFillCount to 3. load() clears it to 0 for each request it
     * lets through, and a value of 0 always passes the cooldown check.
     */
    private long lastNoFillTime = 0;

    public String adUnitId;
    public String abTestGroup = "n";
    /**
     * Bound to the main looper, so the timeout and retry runnables, and the loadAd calls they
     * make, run on the main thread.
     */
    private Handler mainHandler;
    private Runnable timeoutTask = null;
    private Runnable retryTask = null;
    /**
     * True from the start of a request until success, failure or the 65-second timeout. While it
     * is set, load() refuses to start a second request.
     */
    Boolean loading = false;

    /**
     * Reset to 0 by onAdLoaded and onAdLoadFailed, but only after their tracking has measured from
     * it.
     */
    long loadStartTime = 0;
    /**
     * Start of the latest request, never reset when the request ends. When nothing is loading,
     * show() reports the time since this value.
     */
    long retryStartTime = 0;
    long showStartTime = 0;
    /**
     * Holds the request start timestamp until onAdLoaded turns it into elapsed milliseconds, which
     * happens only when a LoadCallback is set. show() reports it as s_ad_loadingtime.
     */
    long loadDuration = 0;

    /**
     * Message of the last load failure, cleared on success. The not-ready branch of show() reports
     * it.
     */
    String lastErrorMessage = "";
    /**
     * Waterfall latency of the current load failure, or -1 when there is no waterfall. It is set
     * just before trackLoadFailed and reset to 0 right after, so the timeout and the refused loads
     * report 0.
     */
    long latencyMillis = 0;

    /**
     * Counts show() calls that found no ad ready and no load running. It is never reset here and
     * is reported only once it exceeds 3.
     */
    int defaultCount = 0;

    static String getTag() {
        return TAG;
    }

    public static MaxRewardAdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialized, on the
     * first getInstance call, and class initialization runs only once.
     */
    private static class SingletonHolder {
        private static MaxRewardAdManager instance = new MaxRewardAdManager();
    }

    public String sceneId = "unknow";

    private MaxRewardAdManager() {
        // A Looper is prepared only for a background thread that has none. The Handler itself is
        // always built on the main looper.
        if (!MapJsonConverter.isMainThread() && Looper.myLooper() == null) Looper.prepare();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * load() calls this right after creating a MaxRewardedAd, so a saved high corridor value
     * reaches every new ad object. It does nothing when AdController.getOneRewardEnabled() is
     * false or no value is saved.
     */
    private void applyHighValueCorridor() {
        if (!AdController.getOneRewardEnabled()) return;
        String savedHighValue = AdConfig.getInstance().getString("reward_corridor_high_value", null);
        if (StringUtils.isNotEmpty(savedHighValue)) {
            rewardedAd.setExtraParameter("mCv4b", savedHighValue);
        }
    }

    private void updateAdUnit(AdInfo adInfo, String operation) {
        // Takes the unit id from MaxAdManager.splitPart applied to the configured value, with a
        // comma separator and index 1. load and show both refresh adUnitId this way, so a backup
        // id set in onAdClicked takes effect on the next call.
        adUnitId = MaxAdManager.splitPart(adInfo.rewarded.unit.adUnitId, ",", 1);
    }

    /**
     * Sets the high and low corridor parameters on the current ad object; a value of 0 or less
     * leaves that side unchanged. Only the high value is saved to AdConfig, so only it is
     * reapplied to ad objects created later. The call does nothing before the first load has
     * created rewardedAd.
     */
    public void setPriceCorridors(double highRate, double lowRate) {
        if (rewardedAd == null) return;
        if (highRate > 0) {
            String strHigh = String.valueOf(highRate);
            rewardedAd.setExtraParameter("mCv4b", strHigh);
            AdConfig.getInstance().putString("reward_corridor_high_value", strHigh);
        }
        if (lowRate > 0) rewardedAd.setExtraParameter("jC7Fp", String.valueOf(lowRate));
    }

    public void load(Activity act, AdInfo adInfo, LoadCallback loadCallback, RevenueCallback revenueCallback) {
        abTestGroup = AdConfig.getInstance().getAbTest();
        this.adInfo = adInfo;
        this.activity = act;
        this.loadCallback = loadCallback;
        this.revenueCallback = revenueCallback;
        updateAdUnit(adInfo, "load");

        // Adds this unit to the SDK's comma-separated disable_b2b_ad_unit_ids extra parameter:
        // with an existing value A and unit B the result is A,B. The contains check matches
        // substrings, so a unit id that is part of an id already listed is not added.
        AppLovinSdkSettings sdkSettings = AppLovinSdk.getInstance(act).getSettings();
        String b2bIds = sdkSettings.getExtraParameters().get("disable_b2b_ad_unit_ids");
        if (StringUtils.isNotEmpty(adUnitId)) {
            if (StringUtils.isNotEmpty(b2bIds)) {
                if (!b2bIds.contains(adUnitId)) {
                    sdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", b2bIds + "," + adUnitId);
                }
            } else {
                sdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", adUnitId);
            }
        }

        // An ad that is already ready is reported to the LoadCallback as loaded, with the caller's
        // AdInfo, but logged as a 20011 load failure. No request is made.
        if (isReady()) {
            if (loadCallback != null) loadCallback.onLoaded(adInfo);
            JSONObject json = new JSONObject();
            try {
                json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackLoadFailed(json, "jsdk=20011 max reward ad is ready, not to reload");
            return;
        }

        // A load call while another is running is rejected with 20031; it is not queued.
        if (loading) {
            if (loadCallback != null) loadCallback.onLoadFailed(adUnitId, "jsdk=20031 max reward ad is loading, this call to load is invalid");
            JSONObject json = new JSONObject();
            try {
                json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackLoadFailed(json, "jsdk=20031 max reward ad is loading, this call to load is invalid");
            return;
        }

        // After three consecutive no-fills, wait 30 minutes before requesting again
        boolean canLoad = System.currentTimeMillis() - lastNoFillTime >= 30 * 60 * 1000 && noFillCount < 3;
        // lastNoFillTime is 0 unless three 204 failures in a row set it, so in the normal case the
        // elapsed time is huge and only noFillCount matters. Example: the third no-fill at time T
        // sets noFillCount to 3. A load at T+10 min is refused and noFillCount drops to 0. A load
        // at T+31 min passes both tests and goes ahead. Because the count is reset here, it is the
        // 30-minute wait that keeps blocking until it has passed.
        if (!canLoad) {
            if (loadCallback != null) loadCallback.onLoadFailed(adUnitId, "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            JSONObject json = new JSONObject();
            try {
                json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackLoadFailed(json, "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            noFillCount = 0;
            return;
        }

        // A new ad object is made on the first load, and again after onAdClicked has switched to a
        // backup unit. Clearing the overridden flag makes later loads reuse this object.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(adUnitId, act);
            applyHighValueCorridor();
        } else if (adInfo.rewarded.unit.overridden) {
            rewardedAd = MaxRewardedAd.getInstance(adUnitId, act);
            adInfo.rewarded.unit.overridden = false;
            applyHighValueCorridor();
        }
        // Listeners are set on every load because the object may be new.
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);

        // This state is set before loadAd, so the timeout and the success or failure callback find
        // it in place.
        loading = true;
        loadStartTime = System.currentTimeMillis();
        retryStartTime = System.currentTimeMillis();
        loadDuration = System.currentTimeMillis();
        trackRequest();
        startTimeoutTimer();

        // Clearing lastNoFillTime ends a cooldown that has run out. A pending backoff retry is
        // dropped because this request replaces it.
        lastNoFillTime = 0;
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }

        rewardedAd.loadAd();
    }

    /**
     * The callbacks and sceneId passed here replace the stored ones, so the callbacks from the
     * shown ad reach this caller. Both the ready and the not-ready path log s_ad_show_action and
     * add one to MaxAdManager's rewardShowCount.
     */
    public void show(String sceneId, Activity act, AdInfo adInfo, ShowCallback showCallback, RevenueCallback revenueCallback) {
        this.adInfo = adInfo;
        this.activity = act;
        this.showCallback = showCallback;
        this.revenueCallback = revenueCallback;
        this.sceneId = sceneId;
        updateAdUnit(adInfo, "showWithSceneID");

        if (isReady()) {
            // Listeners are attached again before showAd, so the display, click, reward and hide
            // callbacks reach this instance.
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);
            rewardedAd.showAd();
            JSONObject json = new JSONObject();
            try {
                json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                json.put("s_moudle_version", "12.0.0.6");
                json.put("s_ad_ready", "ready");
                if (MaxAdManager.getInstance().isRewardPriceReportEnabled()) {
                    String comparePricesResult = MaxAdManager.getInstance().getEcpmRankString();
                    // The rank string is split on '>' with the high price first: 3.2>1.5 gives
                    // s_ad_highprice 3.2 and s_ad_lowprice 1.5. A string without '>' adds neither
                    // field.
                    if (StringUtils.isNotEmpty(comparePricesResult) && comparePricesResult.contains(">")) {
                        String[] priceArray = comparePricesResult.split(">");
                        if (priceArray.length > 1) {
                            json.put("s_ad_lowprice", priceArray[1]);
                            json.put("s_ad_highprice", priceArray[0]);
                        }
                    }
                }
                json.put("s_ad_sceneid", this.sceneId);
                json.put("s_ad_plan", "s_ad_plan_max");
                json.put("s_net_work", networkName);
                json.put("s_ad_loadingtime", loadDuration);
                MaxAdManager.getInstance().rewardShowCount++;
                json.put("s_ad_show_times", MaxAdManager.getInstance().rewardShowCount);
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(act));
                json.put("s_network_state", AdConfig.getInstance().getChannel());
                GlDataManager.thinking.eventTracking("s_ad_show_action", json);
                GlDataManager.datatester.eventTracking("s_ad_show_action", json);
                trackShowReady("ready");
                trackShowStart();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // The not-ready path cancels the load timeout and any pending backoff retry, so no
        // automatic reload follows from here. The loading flag is left unchanged.
        cancelTimeout();
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }

        if (showCallback != null) showCallback.onShowFailed(adInfo, "max reward ad not ready!");

        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            json.put("s_ad_sceneid", sceneId);
            json.put("s_moudle_version", "12.0.0.6");
            AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(act));
            json.put("s_network_state", AdConfig.getInstance().getChannel());
            // While a request is running, the time since loadStartTime is reported. Otherwise the
            // time since retryStartTime and the last failure message are reported, and the
            // not-ready count grows. Example: the fourth such call makes defaultCount 4 and adds
            // s_ad_default 4.
            if (loading) {
                json.put("s_ad_ready", "loading");
                long loadingTime = System.currentTimeMillis() - loadStartTime;
                json.put("s_ad_loadingtime", loadingTime);
            } else {
                json.put("s_ad_ready", "default");
                defaultCount++;
                if (defaultCount > 3) json.put("s_ad_default", defaultCount);
                long loadingTime = System.currentTimeMillis() - retryStartTime;
                json.put("s_ad_loadingtime", loadingTime);
                json.put("s_ad_msg", lastErrorMessage);
            }
            MaxAdManager.getInstance().rewardShowCount++;
            json.put("s_ad_show_times", MaxAdManager.getInstance().rewardShowCount);
            json.put("s_ad_plan", "s_ad_plan_max");
            json.put("s_net_work", networkName);
            GlDataManager.thinking.eventTracking("s_ad_show_action", json);
            GlDataManager.datatester.eventTracking("s_ad_show_action", json);
            // Any label other than "ready" makes trackShowReady report 0 in the ready field.
            trackShowReady("load_deault");
            trackShowStart();
        } catch (JSONException e) {
        }
    }

    /**
     * Returns false until load has created the ad object; after that it returns the SDK's own
     * readiness.
     */
    public Boolean isReady(){
        if(rewardedAd!=null){
            return rewardedAd.isReady();
        }else{
            return false;
        }
    }

    /**
     * Revenue of the last AdInfo scaled per thousand: 0.0025 gives 2.5. Returns 0 before any
     * callback has built an AdInfo. When the SDK reported -1, revenue keeps the AdInfo default.
     */
    public double getEcpm() {
        AdInfo mAdLoadInfo = lastAdInfo;
        if (mAdLoadInfo == null) return 0;
        return mAdLoadInfo.revenue * 1000;
    }

    /**
     * The built AdInfo goes to the RevenueCallback first, and reporting follows.
     * String.valueOf(-1.0) is "-1.0", so a revenue of exactly -1 reaches the return inside the
     * first try, which leaves the whole method and also skips the firebase block. Exceptions in
     * either block are swallowed, so a tracker error never reaches the SDK callback.
     */
    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        AdInfo mAdLoadInfo = buildAdInfo(maxAd);
        if (revenueCallback != null) revenueCallback.onRevenuePaid(mAdLoadInfo);
        try {
            // EN is used only when no activity is stored; otherwise the country code comes from
            // the SDK configuration.
            String countryCode = "EN";
            if (activity != null) countryCode = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
            if (String.valueOf(maxAd.getRevenue()).equals("-1.0")) return;
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", maxAd.getRevenue(), countryCode, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getFormat().getLabel(), maxAd.getNetworkPlacement(), maxAd.getCreativeId(), maxAd.getAdReviewCreativeId());
            Map<String, String> appsMap = new HashMap<>();
            appsMap.put("country", countryCode);
            appsMap.put("ecpm_payload", String.valueOf(maxAd.getRevenue()*1000));
            appsMap.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(appsMap, maxAd.getNetworkName(), maxAd.getRevenue());
        } catch (Exception e) {}
        // Firebase revenue is accumulated and only reported once it reaches 0.01
        try {
            // Only users with fewer than 90 days since first open get the firebase events.
            boolean isLessEqual90Days = AdConfig.getInstance().getDaysSinceFirstOpen() < 90;
            if(isLessEqual90Days){
                double revenue = maxAd.getRevenue();
                // The cached string is parsed exactly by BigDecimal, while new BigDecimal(double)
                // keeps the exact binary value of the double. Example: a cache of 0.004 plus a
                // revenue of 0.003 gives 0.007, which is stored. A next revenue of 0.005 makes
                // 0.012, which is reported, and the cache is set back to 0.0.
                BigDecimal bdRevenue = new BigDecimal(revenue);
                String cachedRevenue = AdConfig.getInstance().getString("J_Revenue_Cache", "0.0");
                BigDecimal bdCacheRevenue = new BigDecimal(cachedRevenue);
                double firebase_amount = bdRevenue.add(bdCacheRevenue).doubleValue();

                if (firebase_amount >= 0.01) {
                    Bundle bundle = new Bundle();
                    String firebase_adPlatform = "appLovin";
                    String adNetwork = maxAd.getNetworkName();
                    String adFormat = maxAd.getFormat().getDisplayName();
                    String adUnitName = maxAd.getAdUnitId();
                    bundle.putString("ad_platform", firebase_adPlatform);
                    bundle.putString("ad_source", adNetwork);
                    bundle.putString("ad_format", adFormat);
                    bundle.putString("ad_unit_name", adUnitName);
                    // The event value is the accumulated amount that passed the threshold, so
                    // the revenue held in the cache is reported too.
                    bundle.putDouble("value", firebase_amount);
                    bundle.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression", bundle);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001",bundle);
                    AdConfig.getInstance().putString("J_Revenue_Cache", "0.0");
                }else{
                    AdConfig.getInstance().putString("J_Revenue_Cache", String.valueOf(firebase_amount));
                }

                // Users with fewer than 7 days since first open also get each impression sent as
                // ad_impression_all with its own revenue, whatever the threshold.
                boolean isLessEqual7Days = AdConfig.getInstance().getDaysSinceFirstOpen() < 7;
                if (isLessEqual7Days) {
                    Bundle bundle = new Bundle();
                    String firebase_adPlatform = "appLovin";
                    String adNetwork = maxAd.getNetworkName();
                    String adFormat = maxAd.getFormat().getDisplayName();
                    String adUnitName = maxAd.getAdUnitId();
                    bundle.putString("ad_platform", firebase_adPlatform);
                    bundle.putString("ad_source", adNetwork);
                    bundle.putString("ad_format", adFormat);
                    bundle.putString("ad_unit_name", adUnitName);
                    bundle.putDouble("value", revenue);
                    bundle.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", bundle);
                }
            }
        }catch (Exception e){}
    }

    /**
     * AdInfo is built only when a ShowCallback exists, so networkName and lastAdInfo change only
     * in that case. The success event is logged either way.
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        if(showCallback!=null){
            AdInfo adInfo = buildAdInfo(maxAd);
            showCallback.onShown(adInfo);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("s_moudle_version", "12.0.0.6");
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            json.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            json.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            json.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            json.put("s_ad_plan", "s_ad_plan_max");
            json.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The SDK's error message goes to the ShowCallback, and the s_ad_show_fail event carries the
     * same text.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        if(showCallback!=null){
            AdInfo adInfo = buildAdInfo(maxAd);
            showCallback.onShowFailed(adInfo, maxError.getMessage());
        }

        JSONObject json = new JSONObject();
        try {
            json.put("s_moudle_version", "12.0.0.6");
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            json.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            json.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            json.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            json.put("s_ad_msg", maxError.getMessage());
            json.put("s_ad_plan", "s_ad_plan_max");
            json.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AdInfo is always built here. rewardGranted goes out with the close, is then reset, and the
     * show timing started by trackShowStart is ended.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdInfo adInfo = buildAdInfo(maxAd);
        if (showCallback != null) showCallback.onClosed(adInfo, rewardGranted);
        rewardGranted = false;
        trackShowEnd();
    }

    /**
     * As in onAdDisplayed, AdInfo and networkName change only when a ShowCallback is set. The
     * tracking exception is swallowed so the unit switch below still runs.
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {
        if(showCallback!=null){
            AdInfo adInfo = buildAdInfo(maxAd);
            showCallback.onClicked(adInfo);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("s_moudle_version", "12.0.0.6");
            json.put("s_ad_plan", "s_ad_plan_max");
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            json.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            json.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            json.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            json.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_click", json);
            trackClick(maxAd);
        } catch (JSONException e) {
        }

        // AdMob clicks switch to the backup ad unit, if there is one
        if (maxAd.getNetworkName().contains("AdMob")) {
            // This adInfo is the field set by load or show, because the local adInfo above is
            // scoped to its if block. Without a backup id the unit stays as it is.
            if (adInfo.rewarded.unit.backupAdUnitId != null) {
                adInfo.rewarded.unit.adUnitId = adInfo.rewarded.unit.backupAdUnitId;
                // The ad object holds its unit, so the next load makes a new one.
                adInfo.rewarded.unit.overridden = true;
            }
        }
    }

    /**
     * A null reward counts as not granted. onAdHidden reads the flag when the ad closes.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        if (maxReward != null) rewardGranted = true;
        else rewardGranted = false;
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put("s_moudle_version","12.0.0.6");
            json.put("s_ad_rewarded",rewardGranted);
            json.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_rewarded", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All failure state (retry count, counters, message, timeout, retry task) is cleared before
     * the callbacks run. By the time they see the ad, loading is false and no retry or timeout is
     * pending.
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        loading = false;
        retryCount = 0;
        lastErrorMessage = "";
        if(retryTask!=null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }
        noFillCount = 0;
        networkErrorCount = 0;
        cancelTimeout();

        AdInfo mAdLoadInfo = buildAdInfo(maxAd);
        if (loadCallback != null) {
            // loadDuration held the request start and becomes elapsed milliseconds here. Example:
            // a start at 1000 and a load at 4500 give 3500.
            loadDuration = System.currentTimeMillis() - loadDuration;
            MaxAdManager.extraAdUnitIds.add("adunit2");
            loadCallback.onLoaded(mAdLoadInfo);
        }
        if (revenueCallback != null) revenueCallback.onLoaded(mAdLoadInfo);

        try{
            JSONObject json = new JSONObject();
            json.put("s_moudle_version", "12.0.0.6");
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            json.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            json.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            json.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            json.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", json);
            trackLoadSuccess(maxAd);
        }catch (JSONException e){

        }
        WaterfallReporter.report(maxAd.getWaterfall(), maxAd.getAdUnitId(), 2);
        // Cleared only after trackLoadSuccess has measured from it.
        loadStartTime = 0;
    }

    /**
     * Both counters track unbroken runs. Code 204 increments noFillCount and any other code resets
     * it. A message containing ms.applovin.com increments networkErrorCount and any other message
     * resets it.
     */
    @Override
    public void onAdLoadFailed(String adID, MaxError maxError) {
        loading = false;
        if(maxError.getCode()==204){
            noFillCount++;
        }else{
            noFillCount = 0;
        }
        if(maxError.getMessage().contains("ms.applovin.com")){
            networkErrorCount++;
        }else{
            networkErrorCount = 0;
        }

        this.cancelTimeout();

        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adID);
            json.put("s_ad_load_fail_num_test",String.valueOf(networkErrorCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(maxError.getWaterfall()!=null){
            latencyMillis = maxError.getWaterfall().getLatencyMillis();
        }else{
            latencyMillis = -1;
        }
        lastErrorMessage = maxError.getMessage();
        trackLoadFailed(json, lastErrorMessage);
        latencyMillis = 0;

        // The LoadCallback hears about the failure after it has been logged and before any retry
        // is scheduled.
        if (loadCallback != null) loadCallback.onLoadFailed(adID, maxError.getMessage());
        WaterfallReporter.report(maxError.getWaterfall(), adID, 2);
        loadStartTime = 0;
        // On the third no-fill in a row, no retry is scheduled. The time is kept for load()'s
        // 30-minute cooldown, and retryCount starts again from 0.
        if (noFillCount >= 3) {
            retryCount = 0;
            lastNoFillTime = System.currentTimeMillis();
            return;
        }

        // Retries need isAutoLoad and an AB retry value other than 102. With 101 they stop once
        // retryCount has reached 3, that is, after three retries.
        String abWayNum = AdConfig.getInstance().getAbRetry();
        if (AdConfig.getInstance().isAutoLoad() &&
                !"102".equals(abWayNum)) {
            if ("101".equals(abWayNum)) {
                int MAX_RETRY_COUNT = 3;
                if (retryCount >= MAX_RETRY_COUNT) return;
            }

            // retryCount 1 gives 2 s, 3 gives 8 s, and from 7 onwards the delay stays at 128 s.
            retryCount++;
            // exponential backoff: 2^retryCount seconds, capped at 2^7
            long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, retryCount)));
            retryTask = new Runnable() {
                @Override
                public void run() {
                    // The non-101 path repeats load()'s request bookkeeping and calls loadAd on
                    // the existing object, skipping load()'s ready, loading and cooldown checks.
                    // The 101 path goes through retry(), and so through load() with those checks.
                    mainHandler.removeCallbacks(retryTask);
                    retryTask = null;
                    if (!"101".equals(abWayNum)) {
                        loading = true;
                        loadStartTime = System.currentTimeMillis();
                        retryStartTime = System.currentTimeMillis();
                        loadDuration = System.currentTimeMillis();
                        trackRequest();
                        startTimeoutTimer();
                        rewardedAd.loadAd();
                    } else {
                        retry();
                    }
                }
            };
            mainHandler.postDelayed(retryTask, delay);
        }
    }

    /**
     * Logs HS_AD_LOAD_START with fields from the stored adInfo, so load must have set it first.
     * Any exception is printed and swallowed. trackRequest calls it.
     */
    public void trackLoadStart() {
        JSONObject json = new JSONObject();
        try {
            json.put("s_moudle_version", "12.0.0.6");
            json.put("s_ad_plan", "s_ad_plan_max");
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.networkName);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID,adUnitId);
            json.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any pending timeout with a new 65-second one. If no load callback arrives first, it
     * reports 20041 to the LoadCallback, clears loading so a new load is accepted, and logs the
     * failure.
     */
    public void startTimeoutTimer() {
        cancelTimeout();
        long delay = TimeUnit.SECONDS.toMillis(65);
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(timeoutTask);
                timeoutTask = null;
                if (loadCallback != null) {
                    loadCallback.onLoadFailed(adUnitId, "jsdk=20041 max request timeout!!! time is 65s");
                }
                loading = false;
                JSONObject json = new JSONObject();
                try {
                    json.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                } catch (Exception e) {
                }
                trackLoadFailed(json, "jsdk=20041 max request timeout!!! time is 65s");
            }
        };
        mainHandler.postDelayed(timeoutTask, delay);
    }

    /**
     * Does nothing when no timeout is pending. It runs on load success and failure, on a not-ready
     * show, and before every new timer.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Runs load again with the stored activity, AdInfo and callbacks. It does nothing until a load
     * or show has stored them. The 101 retry path uses it.
     */
    public void retry() {
        if (adInfo != null && activity != null) {
            load(activity, adInfo, loadCallback, revenueCallback);
        }
    }

    /**
     * Common failure logger for SDK failures, the timeout and the loads refused in load(). It adds
     * the shared fields, then emits the HS load-end event through trackLoadFailEvent, which reads
     * latencyMillis and loadStartTime as they are at that moment.
     */
    private void trackLoadFailed(JSONObject json, String errorMessage) {
        try {
            json.put("s_moudle_version", "12.0.0.6");
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put("s_ad_msg",errorMessage);
            json.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", json);
            trackLoadFailEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged at the start of every request, both from load() and from the non-101 retry path, with
     * the retry count at that moment; it then calls trackLoadStart.
     */
    public void trackRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("s_moudle_version", "12.0.0.6");
            json.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put("s_ad_plan", "s_ad_plan_max");
            json.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", json);
            trackLoadStart();
        } catch (JSONException e) {
        }
    }

    /**
     * Network, response id and placement come from the stored adInfo, not from the failed ad. An
     * exception, such as one from a missing adInfo, is printed and the event is dropped.
     */
    private void trackLoadFailEvent() {
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.HS_MAX_LATENCY, latencyMillis);
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            // A loadStartTime of 0 means no load is in flight, so the load time is 0 then.
            long loadingTime = loadStartTime == 0 ? 0 : System.currentTimeMillis() - loadStartTime;
            json.put(PeDataSDKEvent.HS_AD_LOAD_TIME, loadingTime);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.networkName);
            json.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, adInfo.creativeId);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load time is measured from loadStartTime, which onAdLoaded resets only after this runs.
     * Latency is -1 when there is no waterfall.
     */
    private void trackLoadSuccess(MaxAd maxAd) {
        JSONObject json = new JSONObject();
        try {
            long networkLoadTime = -1;
            if (maxAd.getWaterfall() != null) {
                networkLoadTime = maxAd.getWaterfall().getLatencyMillis();
            }
            json.put(PeDataSDKEvent.HS_MAX_LATENCY, networkLoadTime);
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            long loadingTime = System.currentTimeMillis() - loadStartTime;
            json.put(PeDataSDKEvent.HS_AD_LOAD_TIME, loadingTime);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, maxAd.getNetworkName());
            json.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, maxAd.getCreativeId());
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID,maxAd.getAdUnitId());
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, maxAd.getNetworkPlacement());
            json.put(PeDataSDKEvent.HS_AD_ERROR_CODE,0);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackClick(MaxAd maxAd) {
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.HS_AD_NETWORK, maxAd.getNetworkName());
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, maxAd.getNetworkPlacement());
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, maxAd.getAdUnitId());
            json.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label maps to 1 for "ready" and to 0 for anything else.
     */
    private void trackShowReady(String readyString) {
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            json.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            json.put(PeDataSDKEvent.HS_AD_IS_READY,"ready".equals(readyString) ? 1 : 0);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets showStartTime, which trackShowEnd subtracts when the ad is hidden.
     */
    private void trackShowStart() {
        showStartTime = System.currentTimeMillis();
        JSONObject params = new JSONObject();
        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show time is now minus showStartTime. showStartTime is reset to 0 only when the event was
     * built without an exception. End type is always close because only onAdHidden calls this.
     */
    private void trackShowEnd() {
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showStartTime);
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.networkName);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.networkPlacement);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            json.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            json.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, json);
            showStartTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds an AdInfo from the MaxAd and keeps it as the last one
    public AdInfo buildAdInfo(MaxAd maxAd) {
        // Every call replaces lastAdInfo and the networkName field, so getEcpm and the show
        // reports follow the latest callback. Revenue is copied only when it is not -1; otherwise
        // the AdInfo default stays.
        AdInfo mAdInfo = new AdInfo();
        lastAdInfo = mAdInfo;
        mAdInfo.adType = AdInfo.AdType.rewardAd;
        mAdInfo.adUnitId = maxAd.getAdUnitId();
        lastAdInfo.networkName = maxAd.getNetworkName();
        networkName = maxAd.getNetworkName();
        lastAdInfo.networkPlacement = maxAd.getNetworkPlacement();
        lastAdInfo.creativeId = maxAd.getCreativeId();
        lastAdInfo.adReviewCreativeId = maxAd.getAdReviewCreativeId();
        if(!String.valueOf(maxAd.getRevenue()).equals("-1.0")){
            lastAdInfo.revenue = maxAd.getRevenue();
        }
        return lastAdInfo;
    }
    /**
     * Required by MaxRewardedAdListener. Nothing happens on video start or completion, because
     * reward state comes only from onUserRewarded.
     */
    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {}

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {}
}
