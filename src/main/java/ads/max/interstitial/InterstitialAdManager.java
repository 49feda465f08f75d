/*
 * Drives a single MAX interstitial through load, show and revenue, and reports each stage to
 * several analytics sinks. load() passes three gates (an ad is already ready, a load is running,
 * the no-fill cooldown), then arms a 65-second timeout on the main-thread handler and starts the
 * request. The MAX SDK then calls back into this object: the load callbacks clear the loading
 * flag, cancel the timeout and update the no-fill and failure counters that the next load()
 * checks. show() either displays the ready ad or reports why it could not, and updates the
 * persisted A/B counters. Callers must call load() before show(), because the report helpers read
 * requestInfo and adUnitId, which load() stores.
 */
package ads.max.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.platform.RevenueCallback;
import app.ads.max.MaxAdManager;
import ad.config.AdInfo;
import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.MapJsonConverter;
import app.ad.metrics.WaterfallReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdManager implements MaxAdListener, MaxAdRevenueListener {
    private static final String TAG = "e";

    /**
     * The AdInfo from the most recent buildAdInfo call, whichever callback made it; getEcpm reads
     * its revenue.
     */
    AdInfo currentAdInfo;

    private LoadCallback loadListener;

    private InterstitialCallback listener;

    private RevenueCallback revenueListener;

    /**
     * Reported as s_ad_retry_num by reportRequest, and set back to 0 whenever a load succeeds or a
     * new request starts.
     */
    private int retryCount = 0;

    /**
     * Created on the first load and reused after that; isReady() returns false while it is still
     * null.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * The unit id from the last load(): MaxAdManager.splitPart applied to the configured unit
     * string with "," and 2. It is also the fallback unit id when buildAdInfo gets a null ad.
     */
    private String adUnitId;
    public int priority;
    /**
     * Starts as "n" and is replaced by AdConfig's A/B value on every load(); show() uses it to
     * pick the bxplan10 counting rules, so a show before any load sees "n".
     */
    public String planTag;
    /**
     * Set by show() and added to most show, click and revenue events, so an event reports the
     * scene of the latest show call.
     */
    public String sceneId;
    /**
     * The AdInfo passed to the latest load() or show(). The report helpers read its network
     * fields, and an AdMob click rewrites its unit id.
     */
    public AdInfo requestInfo;


    /**
     * Used only to look up the SDK country code for revenue events; while it is null the country
     * is reported as "EN".
     */
    public Activity activity = null;


    /**
     * Counts consecutive no-fill (code 204) failures; any other failure or a successful load sets
     * it back to 0.
     */
    private int noFillCount = 0;

    /**
     * Stamped when the no-fill count reaches 3. load() refuses requests for 30 minutes after this
     * time, and clears it to 0 when a request actually starts.
     */
    private long lastFailTime = 0;

    private Runnable retryRunnable = null;

    /**
     * The single pending 65-second timeout task, or null when no timeout is armed.
     */
    private Runnable timeoutRunnable = null;

    /**
     * Bound to the main Looper, so the timeout task always runs on the UI thread, whatever thread
     * created this object.
     */
    private Handler handler;

    /**
     * True from the moment loadAd() is called until a load callback or the timeout arrives; while
     * it is true, load() refuses to start another request.
     */
    Boolean loading = false;

    /**
     * Start of the running load, reset to 0 by both load callbacks. reportLoadEnd and
     * reportLoadSuccess measure load time from it.
     */
    long loadStartTime = 0;

    /**
     * Unlike loadStartTime, this is kept after the load ends, so a show with no ready ad can
     * report how long ago the last request began.
     */
    long requestTime = 0;

    /**
     * Set by reportShowStart and cleared by reportShowEnd; the difference is reported as the show
     * time.
     */
    long showStartTime = 0;

    long loadDuration = 0;

    /**
     * Holds the waterfall latency only for the reportLoadFail call made by onAdLoadFailed, and is
     * set back to 0 right after. Every other failure report therefore sends 0.
     */
    long latencyMillis = 0;

    /**
     * The message of the last load failure, cleared on success. A show with no ready ad and no
     * running load reports it as s_ad_msg.
     */
    String lastErrorMessage = "";

    /**
     * Counts consecutive failures whose message contains the ms.applovin.com host, and is reported
     * as s_ad_load_fail_num_test.
     */
    private int applovinFailCount = 0;

    /**
     * Counts shows that found no ad and no running load. It lives only in memory and never resets,
     * and s_ad_default is added to the event only once it passes 3.
     */
    int defaultCount = 0;

    /**
     * In-memory copies of the persisted s_ad_actionnum and s_ad_readynum counters, which the
     * bxplan10 A/B checks in show() compare.
     */
    int actionNum = 0;
    int readyCount = 0;

    /**
     * Set by buildAdInfo from the last non-null ad, and reported as the network in show events.
     */
    String networkName = "";

    /**
     * Sets the defaults used before the first load. If the check reports a non-main thread and
     * that thread has no Looper, one is prepared for it. The handler, however, always uses the
     * main Looper.
     */
    private InterstitialAdManager() {
        this.priority = 9999;
        this.planTag = "n";
        this.sceneId = "default";
        if (!MapJsonConverter.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance() touches this class,
     * and class initialization makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static InterstitialAdManager instance = new InterstitialAdManager();
    }

    static String getTag() {
        return TAG;
    }

    public static InterstitialAdManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Resets every failure counter and the error message, and cancels the timeout so that it
     * cannot later report a failure for a load that succeeded. It then notifies the load listener
     * before the revenue listener and sends the success events.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        loading = false;
        retryCount = 0;
        applovinFailCount = 0;
        lastErrorMessage = "";
        noFillCount = 0;

        cancelTimeout();

        AdInfo adInfo = buildAdInfo(ad);

        // When load() starts, loadDuration holds the start timestamp; here it becomes the elapsed
        // milliseconds. show() later reports it as s_ad_loadingtime.
        loadDuration = System.currentTimeMillis() - loadDuration;
        if (loadListener != null) {
            // Adds this format's marker to the shared MaxAdManager list only when someone is
            // listening for the load.
            MaxAdManager.pendingAdUnitIds.add("adunit3");
            new StringBuilder().append("bx0912list adunit3 load\u6210\u529f\uff0c\u5f53\u524dlist \uff1a").append(MaxAdManager.pendingAdUnitIds);
            this.loadListener.onLoaded(adInfo);
        }

        if (revenueListener != null) {
            revenueListener.onLoaded(adInfo);
        }
        JSONObject oData = new JSONObject();
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            oData.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            oData.put("s_ad_plan", "s_ad_plan_max");

            // reportLoadSuccess sits inside the same try, so if any put above throws, the success
            // event and the load-end report are both skipped.
            GlDataManager.thinking.eventTracking("s_ad_load_success", oData);
            reportLoadSuccess(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ad != null) {
            WaterfallReporter.report(ad.getWaterfall(), ad.getAdUnitId(), 1);
        }

        // Cleared only after reportLoadSuccess has read it to compute the load time.
        loadStartTime = 0;
    }

    /**
     * Updates the no-fill and host-failure streaks, tells the load listener, and sends the failure
     * reports. When a third no-fill arrives in a row, it stamps lastFailTime so that load() starts
     * the 30-minute cooldown.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        loading = false;
        // 204 is the no-fill error code
        if (error.getCode() == 204) {
            noFillCount++;
        } else {
            noFillCount = 0;
        }

        cancelTimeout();

        if (loadListener != null) {
            loadListener.onLoadFailed(adUnitId, error.getMessage());
        }
        // A message that lacks the host breaks the streak. For example, three host failures and
        // then a different one leave the count at 0.
        if (error.getMessage().contains("ms.applovin.com")) {
            applovinFailCount++;
        } else {
            applovinFailCount = 0;
        }

        JSONObject oData = new JSONObject();
        try {
            oData.put("s_ad_load_fail_num_test", String.valueOf(applovinFailCount));
            oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            // The latency is stored in the field before reportLoadFail because reportLoadEnd reads
            // it from there; -1 marks a failure with no waterfall.
            if (error.getWaterfall() != null)
                latencyMillis = error.getWaterfall().getLatencyMillis();
            else
                latencyMillis = -1;
            // The assignment inside the argument also saves the message for later "default" show
            // reports.
            reportLoadFail(oData, lastErrorMessage = error.getMessage());
            latencyMillis = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WaterfallReporter.report(error.getWaterfall(), adUnitId, 1);
        loadStartTime = 0;

        // Example: three 204 errors in a row bring the count to 3, so the time is stamped here.
        // The next load() is refused and sets the count back to 0, and loads within the following
        // 30 minutes are still refused because of this timestamp.
        if (noFillCount >= 3) {
            retryCount = 0;
            lastFailTime = System.currentTimeMillis();
        }
    }

    /**
     * Passes the failure to the show listener and sends s_ad_show_fail. It sends no show-end
     * report, so showStartTime keeps the value stamped by show().
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        AdInfo adInfo = buildAdInfo(ad);
        if (listener != null) {
            listener.onShowFailed(adInfo, error.getMessage());
        }

        JSONObject oData = new JSONObject();
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            oData.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            oData.put("s_ad_msg", error.getMessage());
            oData.put("s_ad_plan", "s_ad_plan_max");
            oData.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", oData);
        } catch (JSONException e) {
        }
    }

    /**
     * Tells the show listener that the ad is on screen, and sends s_ad_show_success with the
     * current scene.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);
        if (listener != null) {
            listener.onShown(adInfo);
        }

        JSONObject oData = new JSONObject();
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            oData.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            oData.put("s_ad_plan", "s_ad_plan_max");
            oData.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", oData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The close callback. After the listener it sends the show-end report, whose duration is
     * measured from the showStartTime set in show().
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);
        if (listener != null) {
            listener.onClosed(adInfo);
        }

        reportShowEnd();
    }

    /**
     * Sends the click events, and after an AdMob click switches the configured unit to its backup
     * id so that the next load uses it.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);
        if (listener != null) {
            listener.onClicked(adInfo);
        }

        JSONObject oData = new JSONObject();
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put("s_ad_plan", "s_ad_plan_max");
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            oData.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            oData.put("s_ad_plan", "s_ad_plan_max");
            oData.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_click", oData);

            reportClick(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // after an AdMob click, switch to the backup unit id if one is configured
        if (ad.getNetworkName().contains("AdMob")) {
            // The backup id replaces the whole configured string, so load() later applies the same
            // splitPart call to it.
            if (requestInfo.interstitial.unit.backupAdUnitId != null) {
                requestInfo.interstitial.unit.adUnitId = requestInfo.interstitial.unit.backupAdUnitId;
                // The ad object holds its unit, so the next load makes a new one.
                requestInfo.interstitial.unit.overridden = true;
            }
        }
    }

    /**
     * Forwards the revenue to the listener, then sends it to the analytics SDK, the revenue
     * reporter and AppsFlyer. During the first 90 days it also batches the revenue into Firebase
     * events of at least 0.01 USD.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);

        if (revenueListener != null) {
            revenueListener.onRevenuePaid(adInfo);
        }

        try {
            String country = "EN";
            if (activity != null) {
                country = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
            }

            // Returning here leaves the whole method, so an ad whose revenue is -1.0 reaches
            // neither the analytics calls nor the Firebase batching below.
            if (String.valueOf(ad.getRevenue()).equals("-1.0")) {
                return;
            }
            GlDataManager.thinking.adRevenue(
                    "appLovin_sdk_ad_revenue",
                    ad.getRevenue(),
                    country,
                    ad.getNetworkName(),
                    ad.getAdUnitId(),
                    ad.getFormat().getLabel(),
                    ad.getNetworkPlacement(),
                    ad.getCreativeId(), ad.getAdReviewCreativeId());
            reportRevenue(ad);

            Map<String, String> revenueMap = new HashMap<>();
            revenueMap.put("country", country);
            // The eCPM is the per-impression revenue times 1000; for example, 0.0025 USD becomes
            // 2.5.
            revenueMap.put("ecpm_payload", String.valueOf(ad.getRevenue() * 1000));
            revenueMap.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(revenueMap, ad.getNetworkName(), ad.getRevenue());
        } catch (Exception e) {

        }

        try {
            // Any exception in this block is swallowed, so a failing stored value stops only the
            // Firebase reporting and not the callbacks above.
            if (AdConfig.getInstance().getDaysSinceFirstOpen() < 90) {
                double revenue = ad.getRevenue(); // in USD
                BigDecimal preAdRev = new BigDecimal(revenue);
                String preAdRevString = AdConfig.getInstance().getString("J_Revenue_Cache", "0.0");
                BigDecimal savedAdRev = new BigDecimal(preAdRevString);
                // Example: a stored 0.004 plus a new 0.003 gives about 0.007, which is stored
                // again; the next 0.005 brings it to about 0.012, so both events are sent with
                // that sum and the cache goes back to "0.0".
                double totalRev = preAdRev.add(savedAdRev).doubleValue();
                new StringBuilder().append("firebase TAICHI\uff1a\u5f53\u524drevenue\uff1a").append(revenue).append("\uff0c\u5b58\u50a8revenue\uff1a").append(totalRev);

                // revenue is accumulated until it reaches 0.01 before being reported
                if (totalRev >= 0.01) {
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", ad.getNetworkName());
                    params.putString("ad_format", ad.getFormat().getDisplayName());
                    params.putString("ad_unit_name", ad.getAdUnitId());
                    params.putDouble("value", totalRev);
                    params.putString("currency", "USD");

                    new StringBuilder().append("firebase TAICHI\uff1a").append(params);
                    GlDataManager.firebase.eventTracking("ad_impression", params);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);

                    AdConfig.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    AdConfig.getInstance().putString("J_Revenue_Cache", String.valueOf(totalRev));
                }

                // During the first 7 days every single revenue is also sent unbatched as
                // ad_impression_all, in addition to the batched events.
                if (AdConfig.getInstance().getDaysSinceFirstOpen() < 7) {
                    Bundle allParams = new Bundle();
                    allParams.putString("ad_platform", "appLovin");
                    allParams.putString("ad_source", ad.getNetworkName());
                    allParams.putString("ad_format", ad.getFormat().getDisplayName());
                    allParams.putString("ad_unit_name", ad.getAdUnitId());
                    allParams.putDouble("value", revenue);
                    allParams.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", allParams);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the load-start event using the network fields of requestInfo and the split adUnitId,
     * so it needs load() to have set both.
     */
    public void reportLoadStart() {
        JSONObject oData = new JSONObject();
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put("s_ad_plan", "s_ad_plan_max");
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, requestInfo.networkName);
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            oData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, oData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the shared fields to the caller's partial payload, sends s_ad_load_fail_test, and then
     * sends the load-end report with status 0. If a put throws, the load-end report is skipped.
     */
    private void reportLoadFail(JSONObject oData, String message) {
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put("s_ad_msg", message);
            oData.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", oData);

            reportLoadEnd();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The load time is measured from loadStartTime, so it stands for a real load only while one is
     * running. After a timeout, for example, loadStartTime was not cleared and the figure is about
     * 65000 ms.
     */
    private void reportLoadEnd() {
        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.HS_MAX_LATENCY, latencyMillis);
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            oData.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadStartTime);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, requestInfo.networkName);
            oData.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, requestInfo.creativeId);
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, oData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the load end with status 1 and error code 0, taking the network, creative, unit and
     * placement from the loaded ad instead of from requestInfo; the latency is -1 when there is no
     * waterfall.
     */
    private void reportLoadSuccess(MaxAd ad) {
        JSONObject oData = new JSONObject();
        try {
            long waterfallLatencyMillis = -1;
            if (ad.getWaterfall() != null) {
                waterfallLatencyMillis = ad.getWaterfall().getLatencyMillis();
            }
            oData.put(PeDataSDKEvent.HS_MAX_LATENCY, waterfallLatencyMillis);
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            oData.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadStartTime);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            oData.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, ad.getCreativeId());
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            oData.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, oData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact state "ready" is reported as is_ready 1; every other state, such as
     * "load_default", is reported as 0.
     */
    private void reportShowReady(String readyState) {
        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            oData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            oData.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(readyState) ? 1 : 0);
            new StringBuilder().append("clear3 admax orn inter isReady== "+"is_ready===").append(readyState).append(" isReady()===").append(isReady());

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, oData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on both show paths, so the timer starts even when no ad was ready to display.
     */
    private void reportShowStart() {
        showStartTime = System.currentTimeMillis();
        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            oData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, oData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reports the end type "close". After sending, it clears the start time, so a second
     * close with no new show would measure from 0.
     */
    private void reportShowEnd() {
        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showStartTime);
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, requestInfo.networkName);
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            oData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            oData.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, oData);
            showStartTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the per-impression revenue event, always labelled as USD, with the current scene.
     */
    private void reportRevenue(MaxAd ad) {
        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            oData.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            oData.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, oData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the click event with the ad's own network, placement and unit.
     */
    private void reportClick(MaxAd ad) {
        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            oData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            oData.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            oData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, oData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes a new AdInfo on every call and keeps it as currentAdInfo. It also stores the network
     * name as a side effect, and show reports read that name.
     */
    public AdInfo buildAdInfo(MaxAd ad) {
        currentAdInfo = new AdInfo();
        currentAdInfo.adType = AdInfo.AdType.interstitialAd;
        if (ad != null) {
            currentAdInfo.adUnitId = ad.getAdUnitId();
            currentAdInfo.networkName = ad.getNetworkName();
            networkName = ad.getNetworkName();
            currentAdInfo.networkPlacement = ad.getNetworkPlacement();
            // A revenue of -1.0 is skipped, so the AdInfo keeps its default revenue in that case.
            if (!String.valueOf(ad.getRevenue()).equals("-1.0"))
                currentAdInfo.revenue = ad.getRevenue();
            currentAdInfo.adReviewCreativeId = ad.getAdReviewCreativeId();
            currentAdInfo.creativeId = ad.getCreativeId();
        } else {
            currentAdInfo.adUnitId = adUnitId;
        }
        return currentAdInfo;
    }


    /**
     * Example: a last revenue of 0.002 gives 2.0. The value comes from the AdInfo of the latest
     * callback of any kind, so after a show with no ready ad it is the default revenue times 1000.
     */
    public double getEcpm() {
        if (currentAdInfo == null) {
            return 0.0;
        }
        return currentAdInfo.revenue * 1000;
    }

    public Boolean isReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    /**
     * Stores the request, activity and listeners, then checks the gates in order: an ad already
     * ready, a load already running, and the no-fill cooldown. Each refusal tells the listener and
     * sends a failure report. Otherwise it arms the timeout and starts the request.
     */
    public void load(Activity activity, AdInfo requestInfo, LoadCallback loadListener, RevenueCallback revenueListener) {
        this.requestInfo = requestInfo;
        this.activity = activity;
        this.loadListener = loadListener;
        this.revenueListener = revenueListener;

        planTag = AdConfig.getInstance().getAbTest();
        new StringBuilder().append("origin adunitID = ").append(requestInfo.interstitial.unit.adUnitId);
        adUnitId = MaxAdManager.splitPart(requestInfo.interstitial.unit.adUnitId, ",", 2);
        new StringBuilder().append("now ad for  = ").append(adUnitId);

        // A ready ad counts as a load success for the caller, who receives the request AdInfo,
        // while analytics receives a failure report with code 10011 marking the skipped reload.
        if (isReady()) {
            if (loadListener != null) {
                loadListener.onLoaded(requestInfo);
            }

            JSONObject oData = new JSONObject();
            try {
                oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportLoadFail(oData, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }

        if (loading) {
            if (loadListener != null) {
                loadListener.onLoadFailed(adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }

            JSONObject oData = new JSONObject();
            try {
                oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportLoadFail(oData, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }


        // after three no-fills in a row, wait 30 minutes before the next request
        if (System.currentTimeMillis() - lastFailTime < 30 * 60 * 1000 || noFillCount >= 3) {
            if (loadListener != null) {
                loadListener.onLoadFailed(adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }

            JSONObject oData = new JSONObject();
            try {
                oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportLoadFail(oData, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            noFillCount = 0;
            return;
        }

        // Drops any pending retry task and its count before a new request.
        if (retryRunnable != null) {
            handler.removeCallbacks(retryRunnable);
            retryRunnable = null;
            retryCount = 0;
        }

        // The MaxInterstitialAd is reused across loads. It is only rebuilt when the config sets
        // overridden, and that flag is cleared after one use. A changed adUnitId has no effect
        // until then.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        } else if (requestInfo.interstitial.unit.overridden) {
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            requestInfo.interstitial.unit.overridden = false;
        }

        // The listeners are set on every load because the ad object may have just been replaced.
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        loading = true;
        loadStartTime = System.currentTimeMillis();
        requestTime = System.currentTimeMillis();
        // All three timestamps start from now: loadStartTime times the load report, requestTime is
        // kept for show reports, and loadDuration becomes the elapsed time in onAdLoaded.
        loadDuration = System.currentTimeMillis();

        reportRequest();

        // The timeout is armed before loadAd(), so even an immediate callback finds a timeout to
        // cancel.
        startTimeout();
        retryCount = 0;
        lastFailTime = 0;
        interstitialAd.loadAd();

    }

    /**
     * Sends the request event with the current retry count, then the load-start event. A JSON
     * error skips both with nothing logged.
     */
    public void reportRequest() {
        JSONObject oData = new JSONObject();
        try {
            oData.put("s_moudle_version", "12.0.0.6");
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put("s_ad_plan", "s_ad_plan_max");
            oData.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", oData);

            reportLoadStart();
        } catch (JSONException e) {
        }
    }

    /**
     * Stores the scene, activity and listeners from the caller, then shows the ready ad or, when
     * there is none, reports the failure with the reason. Either way, it updates the shared show
     * counter and, for bxplan10 plans, the persisted A/B counters.
     */
    public void show(String sceneId, Activity activity,
                     AdInfo requestInfo, InterstitialCallback adListener, RevenueCallback revenueListener) {
        this.activity = activity;
        this.requestInfo = requestInfo;
        this.listener = adListener;
        this.revenueListener = revenueListener;
        this.sceneId = sceneId;

        if (planTag.contains("bxplan10")) {

            // Under bxplan10, if either interstitial manager reports ready, this call returns with
            // no listener callback, no event and no counter change.
            if (MaxInterstitialManager.getInstance().isReady()) {
                return;
            }

            if (InterstitialManager.getInstance().isReady()) {
                return;
            }

            // The action count is read from storage, increased and written back, so it survives
            // restarts until a check resets it.
            actionNum = AdConfig.getInstance().getInt("s_ad_actionnum", 0);
            actionNum++;
            AdConfig.getInstance().putInt("s_ad_actionnum", actionNum);
        }

        // The ready path: the ready count is increased, the ad is shown, and the show-action,
        // ready and show-start events follow.
        if (interstitialAd != null && interstitialAd.isReady()) {

            if (planTag.contains("bxplan10")) {
                readyCount = AdConfig.getInstance().getInt("s_ad_readynum", 0);
                readyCount++;
                AdConfig.getInstance().putInt("s_ad_readynum", readyCount);
            }

            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            interstitialAd.showAd();

            JSONObject oData = new JSONObject();
            try {
                oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                oData.put("s_ad_sceneid", sceneId);

                oData.put("s_moudle_version", "12.0.0.6");
                oData.put("s_ad_plan", "s_ad_plan_max");
                oData.put("s_ad_ready", "ready");
                oData.put("s_net_work", networkName);
                // This is the elapsed load time that onAdLoaded stored, not the time since the
                // load finished.
                oData.put("s_ad_loadingtime", loadDuration);

                // Each show attempt, ready or not, increases the shared interstitialShowCount on
                // MaxAdManager, and the new value is reported as s_ad_show_times.
                MaxAdManager.getInstance().interstitialShowCount++;
                oData.put("s_ad_show_times", MaxAdManager.getInstance().interstitialShowCount);

                // Refreshes the stored network channel from the activity before reporting it.
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(activity));
                oData.put("s_network_state", AdConfig.getInstance().getChannel());

                oData.put("s_ad_loadplan", "plan2");


                // AB test
                oData.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n"));
                GlDataManager.thinking.eventTracking("s_ad_show_action", oData);
                GlDataManager.datatester.eventTracking("s_ad_show_action", oData);

                reportShowReady("ready");
                reportShowStart();
            } catch (JSONException e) {
            }

            // The 5th or 10th action is checked here too when its ad is ready (see below).
            if (planTag.equals("bxplan10a") && actionNum == 5) {
                if (readyCount < 3) {
                    AdConfig.getInstance().putString("s_ad_numway", "s_ad1005_A");
                }
                AdConfig.getInstance().putInt("s_ad_actionnum", 0);
                AdConfig.getInstance().putInt("s_ad_readynum", 0);
            }

            if (planTag.equals("bxplan10b") && actionNum == 10) {
                if (readyCount >= 7) {
                    AdConfig.getInstance().putString("s_ad_numway", "n");
                }
                AdConfig.getInstance().putInt("s_ad_actionnum", 0);
                AdConfig.getInstance().putInt("s_ad_readynum", 0);
            }
            return;
        }


        // When no ad is ready, the pending retry is cancelled before the caller is told the show
        // failed. A load that is still running keeps its timeout.
        if (!loading) cancelTimeout();
        if (retryRunnable != null) {
            handler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }

        if (listener != null) {
            // The AdInfo is built from a null ad, so the listener gets only the type and the last
            // unit id.
            listener.onShowFailed(buildAdInfo(null), "max interstitial ad not ready!");
        }

        JSONObject oData = new JSONObject();
        try {
            oData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);

            oData.put("s_moudle_version", "12.0.0.6");
            oData.put("s_ad_sceneid", sceneId);

            AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(activity));
            oData.put("s_network_state", AdConfig.getInstance().getChannel());

            // "loading" reports how long the running load has taken so far; "default" reports the
            // time since the last request, together with that request's failure message.
            if (loading) {
                oData.put("s_ad_ready", "loading");
                oData.put("s_ad_loadingtime", System.currentTimeMillis() - loadStartTime);
            } else {
                oData.put("s_ad_ready", "default");
                defaultCount++;
                // For example, the 4th such show in this process is the first to carry
                // s_ad_default, with the value 4.
                if (defaultCount > 3)
                    oData.put("s_ad_default", defaultCount);
                oData.put("s_ad_loadingtime", System.currentTimeMillis() - requestTime);
                oData.put("s_ad_msg", lastErrorMessage);
                oData.put("s_ad_loadplan", "plan2");
            }

            oData.put("s_ad_plan", "s_ad_plan_max");

            MaxAdManager.getInstance().interstitialShowCount++;
            oData.put("s_ad_show_times", MaxAdManager.getInstance().interstitialShowCount);
            oData.put("s_net_work", networkName);

            // AB test
            oData.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n"));

            GlDataManager.thinking.eventTracking("s_ad_show_action", oData);
            GlDataManager.datatester.eventTracking("s_ad_show_action", oData);

            reportShowReady("load_default");
            reportShowStart();
        } catch (JSONException e) {
        }

        // Plan A checks at the 5th action: if fewer than 3 were ready, the user moves to way
        // s_ad1005_A. Plan B checks at the 10th action: if 7 or more were ready, the user moves
        // back to "n". Both counters are then reset. actionNum is only updated in bxplan10 shows
        // that pass the early checks. The ready count is read from storage, as this show added
        // none.
        readyCount = AdConfig.getInstance().getInt("s_ad_readynum", 0);
        if (planTag.equals("bxplan10a") && actionNum == 5) {
            if (readyCount < 3) {
                AdConfig.getInstance().putString("s_ad_numway", "s_ad1005_A");
            }
            AdConfig.getInstance().putInt("s_ad_actionnum", 0);
            AdConfig.getInstance().putInt("s_ad_readynum", 0);
        }

        if (planTag.equals("bxplan10b") && actionNum == 10) {
            if (readyCount >= 7) {
                AdConfig.getInstance().putString("s_ad_numway", "n");
            }
            AdConfig.getInstance().putInt("s_ad_actionnum", 0);
            AdConfig.getInstance().putInt("s_ad_readynum", 0);
        }


    }

    /**
     * Replaces any armed timeout with a new one that fires after 65000 ms. If no load callback
     * cancels it first, it reports a failure with code 10041 and clears the loading flag so that
     * load() accepts a new request.
     */
    public void startTimeout() {
        cancelTimeout();
        long timeoutMillis = TimeUnit.SECONDS.toMillis(65);
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The task clears its own reference first, so a later cancelTimeout does nothing.
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;

                getTag();

                if (loadListener != null) {
                    loadListener.onLoadFailed(adUnitId, "jsdk=10041 max request timeout!!! time is 65s");
                }

                // The flag is cleared after the listener call, so a listener that calls load()
                // from inside onLoadFailed is still refused as "loading".
                loading = false;

                JSONObject oData = new JSONObject();
                try {
                    oData.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                } catch (Exception e) {
                }
                reportLoadFail(oData, "jsdk=10041 max request timeout!!! time is 65s");
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }


    /**
     * Removes the pending timeout, if there is one; calling it when none is armed does nothing.
     */
    public void cancelTimeout() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }
}
