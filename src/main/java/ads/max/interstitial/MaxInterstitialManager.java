/*
 * Keeps one shared interstitial ad object loaded and shows it, forwarding the ad SDK's load,
 * display, click, hide and revenue callbacks to the caller's callbacks and to several event
 * trackers. load() passes through a ready check, a busy check and a no-fill cooldown before it
 * starts a request, arms a 65-second timeout and cancels any pending retry. Failures feed a
 * no-fill counter and an exponential backoff retry posted on the main-thread handler. Success
 * clears that state. show() needs a ready ad; either way it records per-scene show reports, and
 * for the bxplan10 test plans it keeps stored action and ready counters that can switch the stored
 * load way.
 */
package ads.max.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ads.max.MaxAdManager;
import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.MapJsonConverter;
import app.sysmon.StringUtils;
import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import app.ad.metrics.AdController;
import app.ad.metrics.WaterfallReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own ad object's events: load() and show() register this instance as both the ad
 * listener and the revenue listener before loadAd() or showAd(), so every callback below updates
 * the shared fields here.
 */
public class MaxInterstitialManager implements MaxAdListener, MaxAdRevenueListener {
    private static final String TAG = "b";
    private MaxInterstitialAd interstitialAd;
    /**
     * Number of backoff retries since the last successful load; it sets the retry delay and is
     * sent with each request report. It returns to 0 on success or after three no-fills in a row.
     */
    private int retryCount = 0;
    private LoadCallback loadCallback;
    private InterstitialCallback adCallback;
    private RevenueCallback revenueCallback;
    public Activity activity = null;
    public AdInfo requestAdInfo;
    AdInfo currentAdInfo;
    public String adUnitId;

    /**
     * Count of consecutive load failures with error code 204; any other failure code or a
     * successful load sets it back to 0.
     */
    private int noFillCount = 0;
    /**
     * Time of the third consecutive no-fill, or 0. load() sets it back to 0 once a request gets
     * through its gates.
     */
    private long lastFailTime = 0;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the wait after three no-fills in a row.
     */
    private static final long COOLDOWN_MS = 30 * 60 * 1000;

    /**
     * Handler on the main looper. The timeout and retry runnables are posted through it, so they
     * always run on the main thread.
     */
    private Handler mainHandler;
    /**
     * True from the start of a request until it loads, fails or times out. load() refuses new
     * requests while it is set.
     */
    Boolean loading=false;
    /**
     * Start of the request in flight, used for load-time reports. It is reset to 0 at the end of
     * each load callback.
     */
    long loadStartTime=0;
    /**
     * Start of the latest request, never cleared. A not-ready show reports the time since this
     * moment.
     */
    long lastLoadTime=0;
    long showStartTime=0;
    /**
     * Holds a start timestamp while a load runs. onAdLoaded turns it into a duration, for example
     * 3,500 − 1,000 = 2,500 ms, which a ready show then reports.
     */
    long loadingTime=0;
    /**
     * Message of the last load failure, sent with a "default" not-ready show; a successful load
     * clears it.
     */
    String lastErrorMsg = "";
    /**
     * Waterfall latency of the failure being reported. It is set just before reportLoadFail in
     * onAdLoadFailed and put back to 0 afterwards, so every other failure report sends 0.
     */
    long latency = 0;
    /**
     * Pending backoff retry; null when none is queued. Each path that starts or finishes a load
     * removes it so that two requests cannot overlap.
     */
    private Runnable retryRunnable = null;
    private Runnable timeoutRunnable = null;

    /**
     * Count of consecutive load failures whose message contains "ms.applovin.com"; it is only sent
     * with the failure report.
     */
    private int applovinErrorCount = 0;

    public Boolean adReady =false;
    /**
     * Number of not-ready shows that happened while no load was running. It is sent as
     * s_ad_default from the fourth such show on.
     */
    int defaultCount = 0;
    /**
     * actionNum and readyNum mirror the stored s_ad_actionnum and s_ad_readynum counters used by
     * the bxplan10 checkpoints in show().
     */
    int actionNum = 0;
    int readyNum = 0;
    public int defaultLimit = 9999;
    public String abPlan = "n";
    public String sceneId = "default";
    /**
     * Network of the last ad passed to buildAdInfo with a non-null ad; the show reports use it, so
     * it stays empty until an ad has loaded or fired an event.
     */
    String networkName = "";

    /**
     * Holder-class singleton: by Java's class-initialisation rules the instance is built on the
     * first getInstance() call, once, without explicit locking.
     */
    private static class SingletonHolder {
        private static MaxInterstitialManager instance = new MaxInterstitialManager();
    }

    /**
     * Reapplies the high corridor value that setPriceCorridors stored, so that a newly built ad
     * object gets it too. Nothing is set when the feature flag is off or no value is stored.
     */
    private void applyCorridorParam() {
        if (AdController.getOrnInterstitialEnabled()) {
            String highRate = AdConfig.getInstance().getString("interstitial_corridor_high_value", null);
            if (StringUtils.isNotEmpty(highRate)) {
                interstitialAd.setExtraParameter("mCv4b", highRate);
                new StringBuilder().append("interstitial setSessionFirstCorridor highRate 成功  highValue:").append(highRate);
            }
        }

    }

    static String getTag() {
        return TAG;
    }

    public static MaxInterstitialManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Sets adUnitId from the configured unit by asking splitPart for part 0 with a comma
     * separator. Both load() and show() call it first, so later reports use the unit from the
     * latest call.
     */
    private void updateAdUnit(AdInfo adInfo, String action) {
        new StringBuilder().append("origin adunitID = ").append(adInfo.interstitial.unit.adUnitId);
        adUnitId = MaxAdManager.splitPart(adInfo.interstitial.unit.adUnitId, ",", 0);
        new StringBuilder().append("now ").append(action).append(" ad for  = ").append(adUnitId);
    }

    /**
     * Adds the common fields and the message to the caller's parameters, sends the failure event,
     * then sends the load-end event with status 0. The load() gates, the timeout and
     * onAdLoadFailed all go through it.
     */
    private void reportLoadFail(JSONObject baseParams, String msg) {
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put("s_ad_msg", msg);
            baseParams.put("s_ad_plan","s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", baseParams);
            reportLoadEndFail();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one click event to the PrisaVan tracker with the clicked ad's network, placement and
     * unit and the current scene.
     */
    private void reportClick(MaxAd ad) {
        JSONObject adParams = new JSONObject();
        try {
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            adParams.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the impression-revenue event with the ad's own revenue value and a fixed USD currency.
     * It is only reached from onAdRevenuePaid, after the -1 check.
     */
    private void reportImpressionRevenue(MaxAd ad) {
        JSONObject adParams = new JSONObject();
        try {
            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());

            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            adParams.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            adParams.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            adParams.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-end report for a failure. No ad object exists at that point, so network, response id
     * and placement come from the requested AdInfo, and latency from the field that onAdLoadFailed
     * sets.
     */
    private void reportLoadEndFail() {
        JSONObject adParams = new JSONObject();
        try {
            adParams.put(PeDataSDKEvent.HS_MAX_LATENCY, latency);
            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            adParams.put(PeDataSDKEvent.HS_AD_LOAD_TIME, (System.currentTimeMillis() - loadStartTime));
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, requestAdInfo.networkName);
            adParams.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, requestAdInfo.creativeId);
            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestAdInfo.networkPlacement);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Load-end report for a success, taken from the loaded ad itself. Latency falls back to -1
     * when the ad has no waterfall info. It must run before onAdLoaded resets loadStartTime, or
     * the load time would be measured from 0.
     */
    private void reportLoadSuccess(MaxAd ad) {
        JSONObject adParams = new JSONObject();
        try {
            long latency = -1;
            MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
            if (waterfallInfo != null) {
                latency = ad.getWaterfall().getLatencyMillis();
            }
            adParams.put(PeDataSDKEvent.HS_MAX_LATENCY, latency);
            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            adParams.put(PeDataSDKEvent.HS_AD_LOAD_TIME, (System.currentTimeMillis() - loadStartTime));
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            adParams.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, ad.getCreativeId());
            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            adParams.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports show duration as now minus showStartTime, then sets showStartTime back to 0. It runs
     * from onAdHidden, so it measures from show() to close.
     */
    private void reportShowEnd() {

        JSONObject adParams = new JSONObject();
        try {
            adParams.put(PeDataSDKEvent.HS_AD_SHOW_TIME, (System.currentTimeMillis() - showStartTime));

            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, requestAdInfo.networkName);
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestAdInfo.networkPlacement);

            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            adParams.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            adParams.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, adParams);
            showStartTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether an ad was ready at show time: is_ready is 1 only for the string "ready". The
     * not-ready path passes "load_default", which gives 0.
     */
    private void reportShowReady(String readyState) {
        JSONObject adParams = new JSONObject();
        try {
            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestAdInfo.networkPlacement);
            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            adParams.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            adParams.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(readyState) ? 1 : 0);
            new StringBuilder().append("clear3 admax orn inter isReady== is_ready===").append(readyState).append(" isReady()===").append(isReady());

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets showStartTime before it builds the event, so reportShowEnd can measure from here even
     * when the send fails. show() calls it on both the ready and the not-ready paths.
     */
    private void reportShowStart() {

        showStartTime =  System.currentTimeMillis();
        JSONObject adParams = new JSONObject();
        try {
            adParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            adParams.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            adParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestAdInfo.networkPlacement);
            adParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            adParams.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stores the activity, AdInfo, callbacks and scene for the later ad callbacks, then shows the
     * loaded ad or reports a not-ready show. Either way it sends the s_ad_show_action events,
     * bumps the shared show count and then checks the bxplan10 checkpoints.
     */
    public void show(String inputSceneId, Activity activity, AdInfo adInfo, InterstitialCallback callback, RevenueCallback revenueCallback) {
        this.activity = activity;
        this.requestAdInfo = adInfo;
        updateAdUnit(adInfo, "showWithSceneID");
        adCallback = callback;
        this.revenueCallback = revenueCallback;
        sceneId = inputSceneId;
        // Every show under a plan containing "bxplan10" adds one to the stored action count,
        // whether an ad is ready or not.
        if (abPlan.contains("bxplan10")) {
            actionNum = AdConfig.getInstance().getInt("s_ad_actionnum", 0) + 1;
            AdConfig.getInstance().putInt("s_ad_actionnum", actionNum);
        }

        // Ready path: the ready counter goes up only here, so the checkpoint below compares shows
        // that had an ad with all shows.
        if (interstitialAd != null && interstitialAd.isReady()) {

            adReady = true;

            if (abPlan.contains("bxplan10")) {
                readyNum = AdConfig.getInstance().getInt("s_ad_readynum", 0) + 1;
                AdConfig.getInstance().putInt("s_ad_readynum", readyNum);
            }

            // Listeners are set again before showAd so that display, click, hide and revenue
            // events reach this instance even if the ad object was built elsewhere.
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            interstitialAd.showAd();
            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                baseParams.put("s_ad_sceneid", sceneId);
                baseParams.put("s_moudle_version", "12.0.0.6");
                baseParams.put("s_ad_plan", "s_ad_plan_max");
                baseParams.put("s_ad_ready", "ready");

                // The rank string is split on ">" with the higher price first. For "0.5>0.2",
                // s_ad_highprice is "0.5" and s_ad_lowprice is "0.2". Strings without ">" or with
                // only one part add nothing.
                if (MaxAdManager.getInstance().isInterstitialPriceReportEnabled()) {
                    String comparePricesResult = MaxAdManager.getInstance().getEcpmRankString();
                    if (StringUtils.isNotEmpty(comparePricesResult)) {
                        if (comparePricesResult.contains(">")) {
                            new StringBuilder().append("comparePricesResult = ").append(comparePricesResult);
                            String[] pricePairs = comparePricesResult.split(">");
                            if (pricePairs.length > 1) {
                                baseParams.put("s_ad_lowprice", pricePairs[1]);
                                baseParams.put("s_ad_highprice", pricePairs[0]);
                            }
                        }
                    }
                }

                baseParams.put("s_net_work", networkName);
                baseParams.put("s_ad_loadingtime", loadingTime);
                // Refreshes the stored channel from the current network state before reading it
                // back into the report.
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(activity));
                baseParams.put("s_network_state", AdConfig.getInstance().getChannel());
                baseParams.put("s_ad_loadnum", "plan0");
                baseParams.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n"));

                // Shared show counter on MaxAdManager, raised on both paths, so s_ad_show_times
                // counts show attempts and not just shows that had an ad.
                MaxAdManager.getInstance().interstitialShowCount++;
                baseParams.put("s_ad_show_times", MaxAdManager.getInstance().interstitialShowCount);

                GlDataManager.thinking.eventTracking("s_ad_show_action", baseParams);
                GlDataManager.datatester.eventTracking("s_ad_show_action", baseParams);
                reportShowReady("ready");
                reportShowStart();
                new StringBuilder().append("10plan lastLoadTime：").append(lastLoadTime).append("loadingtime：").append(loadStartTime);
            } catch (JSONException e) {
            }

        } else {
            // Not-ready path: the caller gets onShowFailed with an AdInfo that has only the type
            // and unit set, and the show is still reported as attempted.
            adReady =false;
            // On a failed show, the pending backoff retry is cancelled. A load still in flight
            // keeps its timeout.
            if (!loading) cancelTimeout();
            Runnable savedRetry = retryRunnable;
            if (savedRetry != null) {
                mainHandler.removeCallbacks(savedRetry);
                retryRunnable = null;
            }
            if (callback != null) {
                // buildAdInfo(null) also replaces currentAdInfo, so getEcpm returns 0 after a
                // not-ready show until the next ad event.
                callback.onShowFailed(buildAdInfo(null), "max interstitial ad not ready!");
            }
            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                baseParams.put("s_moudle_version", "12.0.0.6");
                baseParams.put("s_ad_sceneid", sceneId);
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(activity));
                baseParams.put("s_network_state", AdConfig.getInstance().getChannel());


                // "loading" reports how long the current request has run so far. "default" means
                // nothing is loading: it reports the time since the last request started and that
                // request's failure message.
                if (loading) {
                    baseParams.put("s_ad_ready", "loading");
                    baseParams.put("s_ad_loadingtime", System.currentTimeMillis()-loadStartTime);
                } else {
                    baseParams.put("s_ad_ready", "default");
                    defaultCount++;
                    // defaultCount is never reset here, so s_ad_default is sent on the fourth and
                    // every later default show.
                    if(defaultCount>3)baseParams.put("s_ad_default", defaultCount);
                    baseParams.put("s_ad_loadingtime", System.currentTimeMillis()-lastLoadTime);
                    baseParams.put("s_ad_msg", lastErrorMsg);

                }
                baseParams.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n") );
                baseParams.put("s_ad_plan", "s_ad_plan_max");

                MaxAdManager.getInstance().interstitialShowCount++;
                baseParams.put("s_ad_show_times", MaxAdManager.getInstance().interstitialShowCount);

                baseParams.put("s_net_work", networkName);
                baseParams.put("s_ad_loadnum", "plan0");
                GlDataManager.thinking.eventTracking("s_ad_show_action", baseParams);
                GlDataManager.datatester.eventTracking("s_ad_show_action", baseParams);
                reportShowReady("load_default");
                reportShowStart();

            } catch (JSONException e) {
            }

            // A not-ready show added no ready count, so the stored one is read.
            readyNum = AdConfig.getInstance().getInt("s_ad_readynum", 0);
        }

        // bxplan10a: after 5 actions, fewer than 3 ready switches the way to "s_ad1005_A".
        // bxplan10b: after 10 actions, 7 or more ready switches it back to "n". Both counters
        // reset at each checkpoint, whether the show found a ready ad or not.
        if (abPlan.equals("bxplan10a") && actionNum == 5) {
            if (readyNum < 3) {
                AdConfig.getInstance().putString("s_ad_numway", "s_ad1005_A");
            }
            AdConfig.getInstance().putInt("s_ad_actionnum", 0);
            AdConfig.getInstance().putInt("s_ad_readynum", 0);
        }
        if (abPlan.equals( "bxplan10b" ) && actionNum == 10) {
            if (readyNum >= 7) {
                AdConfig.getInstance().putString("s_ad_numway", "n");
            }
            AdConfig.getInstance().putInt("s_ad_actionnum", 0);
            AdConfig.getInstance().putInt("s_ad_readynum", 0);
        }
    }

    /**
     * Arms the 65-second guard for one request and replaces any guard still pending. load() and
     * the non-101 retry path call it just before the ad starts loading.
     */
    public void scheduleTimeout() {
        cancelTimeout();
        long timeoutMs = TimeUnit.SECONDS.toMillis(65);
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // On expiry the caller gets onLoadFailed, loading is cleared so that load()
                // accepts a new request, and the failure is reported. No retry is scheduled from
                // here.
                mainHandler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;

                String errorMsg = "jsdk=10041 max request timeout!!! time is 65s";
                getTag();
                if (loadCallback != null) {
                    loadCallback.onLoadFailed(adUnitId, errorMsg);
                }
                loading = false;
                JSONObject baseParams = new JSONObject();
                try {
                    baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                } catch (Exception e) {
                }

                reportLoadFail(baseParams, errorMsg);


            }
        };
        // 65 s = 65,000 ms after the request starts; onAdLoaded, onAdLoadFailed and cancelTimeout
        // remove it before that.
        mainHandler.postDelayed(timeoutRunnable, timeoutMs);
    }

    public void cancelTimeout() {
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }


    /**
     * Revenue per impression times 1000, for example 0.002 → 2.0. It is 0 when buildAdInfo has
     * never run.
     */
    public double getEcpm() {
        return (currentAdInfo == null) ? 0d : (currentAdInfo.revenue * 1000.0d);
    }

    /**
     * Builds a new AdInfo and also stores it as currentAdInfo, so every ad callback updates what
     * getEcpm reads. With an ad it also updates networkName for the show reports; with null only
     * the type and unit id are filled.
     */
    public AdInfo buildAdInfo(MaxAd maxAd) {
        currentAdInfo = new AdInfo();
        currentAdInfo.adType = AdInfo.AdType.interstitialAd;
        if (maxAd != null) {
            currentAdInfo.adUnitId = maxAd.getAdUnitId();
            currentAdInfo.networkName = maxAd.getNetworkName();
            networkName = maxAd.getNetworkName();
            currentAdInfo.networkPlacement = maxAd.getNetworkPlacement();
            // A revenue of -1 is detected through its string form "-1.0". In that case the AdInfo
            // keeps its default revenue instead of -1.
            if (!String.valueOf(maxAd.getRevenue()).equals("-1.0")) {
                currentAdInfo.revenue = maxAd.getRevenue();
            }
            currentAdInfo.adReviewCreativeId = maxAd.getAdReviewCreativeId();
            currentAdInfo.creativeId = maxAd.getCreativeId();
        } else {
            currentAdInfo.adUnitId = adUnitId;
        }
        return currentAdInfo;
    }


    //判断插屏是否准备好
    public Boolean isReady() {
        // Reports false until load() has built the ad object; after that it asks the ad object
        // itself.
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    /**
     * Starts a request only after three gates: ready, already loading, and no-fill cooldown. Each
     * gate tells the callback and reports a load failure with its own jsdk code, then returns. The
     * AB plan is read here, so show() uses the plan from the most recent load.
     */
    public void load(Activity activity, AdInfo adInfo, LoadCallback callback, RevenueCallback revenueCallback) {
        requestAdInfo = adInfo;
        this.activity = activity;
        loadCallback = callback;
        this.revenueCallback = revenueCallback;

        abPlan = AdConfig.getInstance().getAbTest();

        updateAdUnit(adInfo, "load");
        // An ad that is already loaded is reported to the caller as loaded. It still goes through
        // reportLoadFail with code 10011, so the request is counted as not sent.
        if (isReady()) {
            if (callback != null) {
                adReady=true;
                callback.onLoaded(adInfo);
            }
            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportLoadFail(baseParams, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }

        // A second call during a load is refused rather than queued; the caller must call load()
        // again after the first request ends.
        if (loading) {
            if (callback != null) {
                callback.onLoadFailed(adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportLoadFail(baseParams, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }

        // lastFailTime is 0 until the third no-fill, so the time test only applies after that.
        // Example: three 204s at time T set lastFailTime; a load at T+10 min is refused, while one
        // at T+31 min passes the time test.
        if ((System.currentTimeMillis() - lastFailTime) < COOLDOWN_MS || noFillCount >= 3) {
            if (callback != null) {
                callback.onLoadFailed(adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }

            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportLoadFail(baseParams, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            // The no-fill count is cleared once the caller has been refused, so after the 30
            // minutes only the time test could block again.
            noFillCount = 0;
            return;
        }

        // The ad object is created once and reused. It is rebuilt only when overridden is set,
        // and the flag is then cleared so this happens a single time.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            applyCorridorParam();
        } else if (requestAdInfo.interstitial.unit.overridden) {
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            requestAdInfo.interstitial.unit.overridden = false;
            applyCorridorParam();
        }
        // Listeners are bound on every load because show() may have bound them too, and a rebuilt
        // ad object starts without them.
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        loading = true;
        loadStartTime = System.currentTimeMillis();
        lastLoadTime = System.currentTimeMillis();
        loadingTime= System.currentTimeMillis();
        reportRequest();
        scheduleTimeout();
        // Clearing lastFailTime here means the cooldown only comes back after another three
        // no-fills in a row.
        lastFailTime = 0;
        // A pending backoff retry is dropped so it cannot start a second request while this one is
        // in flight.
        Runnable savedRetry = retryRunnable;
        if (savedRetry != null) {
            mainHandler.removeCallbacks(savedRetry);
            retryRunnable = null;
        }
        // Runs after loading, the timestamps, the request report and the timeout are set, so a
        // fast callback finds them already in place.
        interstitialAd.loadAd();
    }

    /**
     * Forwards the click to the show callback with a fresh AdInfo and sends it to both the
     * thinking and PrisaVan trackers.
     */
    @Override
    public void onAdClicked(MaxAd maxAd) {
        AdInfo adInfo = buildAdInfo(maxAd);
        if (adCallback != null) {
            adCallback.onClicked(adInfo);
        }
        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");
            baseParams.put("s_ad_plan", "s_ad_plan_max");

            baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            baseParams.put("s_ad_plan", "s_ad_plan_max");
            baseParams.put("s_ad_sceneid", sceneId);

            GlDataManager.thinking.eventTracking("s_ad_click", baseParams);
            reportClick(maxAd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告展示失败回调
     *
     * @param maxAd
     * @param maxError
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Forwards the SDK's error message to the show callback and reports s_ad_show_fail. No
        // retry or reload is started here.
        AdInfo adInfo = buildAdInfo(maxAd);
        if (adCallback != null) {
            adCallback.onShowFailed(adInfo, maxError.getMessage());
        }
        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");

            baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            baseParams.put("s_ad_msg", maxError.getMessage());
            baseParams.put("s_ad_plan","s_ad_plan_max");
            baseParams.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", baseParams);
        } catch (JSONException e) {
        }
    }

    /**
     * 展示广告
     *
     * @param maxAd
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Forwards the displayed event and reports s_ad_show_success. The show-start time was
        // already set in show(), not here.
        AdInfo adInfo = buildAdInfo(maxAd);
        if (adCallback != null) {
            adCallback.onShown(adInfo);
        }

        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");

            baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            baseParams.put("s_ad_plan", "s_ad_plan_max");
            baseParams.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", baseParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the show callback the ad closed, then sends the show-end report with the duration
     * since show().
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        AdInfo adInfo = buildAdInfo(maxAd);
        if (adCallback != null) {
            adCallback.onClosed(adInfo);
        }
        reportShowEnd();
    }

    /**
     * 广告加载失败回调
     *
     * @param adUnitId
     * @param loadAdError
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError loadAdError) {
        // Clears loading first, so a reload from inside the callback is not refused by the busy
        // gate.
        loading = false;
        // Only code 204 counts as no-fill; any other code breaks the run. Example: 204, 204, 500
        // leaves the count at 0, while 204 three times starts the cooldown.
        if (loadAdError.getCode() == 204) {
            noFillCount++;
        } else {
            noFillCount = 0;

        }
        cancelTimeout();
        if (loadCallback != null) {
            loadCallback.onLoadFailed(adUnitId, loadAdError.getMessage());
        }
        // Consecutive failures whose message contains that host are counted, and any other message
        // resets the count; the count only goes into the report below.
        if (loadAdError.getMessage().contains("ms.applovin.com")) {
            applovinErrorCount++;
        } else {
            applovinErrorCount = 0;
        }

        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_ad_load_fail_num_test", String.valueOf(applovinErrorCount));
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);

            // Latency comes from the error's waterfall when present and is -1 otherwise. It is
            // read by reportLoadEndFail through the latency field.
            MaxAdWaterfallInfo waterfallInfo = loadAdError.getWaterfall();
            if (waterfallInfo != null) {
                latency = waterfallInfo.getLatencyMillis();
            } else {
                latency = -1;
            }

            // The inline assignment stores the message for later not-ready show reports before it
            // is passed on.
            reportLoadFail(baseParams, lastErrorMsg = loadAdError.getMessage());
            latency = 0;
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        // Reports the failed waterfall, then clears loadStartTime after the failure reports have
        // used it.
        WaterfallReporter.report(loadAdError.getWaterfall(), adUnitId, 1);
        loadStartTime = 0;

        // 连续三次无填充：重置重试次数并记录冷却起点
        if (noFillCount >= 3) {
            // No retry is queued in this case: the next request has to come through load(), which
            // the cooldown then blocks for 30 minutes.
            retryCount = 0;
            lastFailTime = System.currentTimeMillis();
            return;
        }

        // The retry way from config: "102" turns off automatic retry, "101" allows at most three
        // retries and sends them through load(). Any other value retries without limit by loading
        // the ad object again.
        String abWayNum = AdConfig.getInstance().getAbRetry();
        new StringBuilder().append("abWayNum:").append(abWayNum);
        // Retries also require auto-load. For "101" the check runs before the increment, so
        // retries 1–3 run and the fourth failure stops.
        if (AdConfig.getInstance().isAutoLoad() && !"102".equals(abWayNum)
                && !("101".equals(abWayNum) && retryCount >= 3)) {
            retryCount++;
            // The delay doubles and is capped at 2^7: 2 s, 4 s, 8 s … 128 s from the seventh retry
            // on.
            int power = Math.min(7, retryCount);
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0D, power));

            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(retryRunnable);
                    retryRunnable = null;
                    if (!"101".equals(abWayNum)) {
                        // For every way except "101", the loading state, timers, request report
                        // and timeout are set here and the ad object loads again. For "101",
                        // retryLoad goes through load, its ready, loading and cooldown gates.
                        loading = true;
                        loadStartTime = System.currentTimeMillis();
                        lastLoadTime = System.currentTimeMillis();
                        loadingTime = System.currentTimeMillis();
                        reportRequest();
                        scheduleTimeout();
                    }
                    getTag();
                    // Recomputes the same power-of-two delay as when it was scheduled, only for
                    // the log text.
                    int retryDelaySecond = (int) Math.pow(2.0D, Math.min(7, retryCount));
                    new StringBuilder().append("max 插屏正在重试第").append(String.valueOf(retryCount))
                            .append("次，较上次失败回调延迟时间为：").append(String.valueOf(retryDelaySecond)).append("s");
                    if ("101".equals(abWayNum)) {
                        retryLoad();
                    } else {
                        interstitialAd.loadAd();
                    }
                }
            };
            mainHandler.postDelayed(retryRunnable, delayMillis);
        }
    }



    /**
     * 加载广告成功
     *
     * @param maxAd
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A success resets every failure counter and the last error, so backoff and cooldown start
        // fresh after the next failure.
        loading = false;
        retryCount = 0;
        applovinErrorCount = 0;
        lastErrorMsg = "";
        noFillCount = 0;

        // A queued retry or a pending timeout would otherwise start a second request or report a
        // failure for an ad that already loaded.
        Runnable savedRetry = retryRunnable;
        if (savedRetry != null) {
            mainHandler.removeCallbacks(savedRetry);
            retryRunnable = null;
        }
        cancelTimeout();
        AdInfo adInfo = buildAdInfo(maxAd);
        // Turns the start timestamp into the load duration that the next ready show reports.
        loadingTime = System.currentTimeMillis() - loadingTime;
        if (loadCallback != null) {
            // For the listed AB plans, "adunit1" is added to MaxAdManager's pending list before
            // the caller is told; this only happens when a load callback is set.
            if ((abPlan.contains( "bx0912list" ) || abPlan.equals("bx0928listi")
                        || StringUtils.isEqual(abPlan, "bx3009")
                        || StringUtils.isEqual(abPlan, "bx3103")
                        || StringUtils.isEqual(abPlan, "bx320010")
                        || StringUtils.isEqual(abPlan, "bx320011")
                        ||abPlan.equals("bx0928list4")
                        || StringUtils.isEqual(abPlan, "bx3106"))) {
                MaxAdManager.pendingAdUnitIds.add("adunit1");
            }
            new StringBuilder().append(abPlan).append(" adunit1 inter load成功，当前list ：").append(MaxAdManager.pendingAdUnitIds);
            loadCallback.onLoaded(adInfo);
        }
        // The revenue callback also hears about loads, separately from the load callback.
        if (revenueCallback != null) {
            revenueCallback.onLoaded(adInfo);
        }


        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");

            baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_CreateId, maxAd.getCreativeId());
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, maxAd.getAdReviewCreativeId());
            baseParams.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", baseParams);
            reportLoadSuccess(maxAd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The waterfall is reported only for a non-null ad, although maxAd has already been
        // dereferenced above.
        if (maxAd != null) {
            WaterfallReporter.report(maxAd.getWaterfall(), maxAd.getAdUnitId(), 1);
        }
        // Cleared last, after reportLoadSuccess has used it to compute the load time.
        loadStartTime = 0;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        AdInfo adInfo = buildAdInfo(maxAd);
        if (revenueCallback != null) {
            revenueCallback.onRevenuePaid(adInfo);
        }
        try {
            // "EN" is used when no activity has been stored; otherwise the SDK configuration's
            // country code is used.
            String countryCode = "EN";
            if (activity!= null) {
                countryCode = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode(); //"US" for the United States, etc - Note: Do not confuse this with currency code which is "USD"!
            }
            // Impressions with revenue -1 are not sent to the revenue trackers. The revenueCallback
            // above has already been told.
            if (String.valueOf(maxAd.getRevenue()).equals("-1.0")) {
                return;
            }
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", maxAd.getRevenue(), countryCode,
                    maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getFormat().getLabel(), maxAd.getNetworkPlacement(), maxAd.getCreativeId(), maxAd.getAdReviewCreativeId());
            //report to HS
            reportImpressionRevenue(maxAd);
            //report to appsflyer
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("country", countryCode);
            // The ecpm payload is revenue × 1000 as text, for example 0.0025 → "2.5".
            eventValue.put("ecpm_payload", String.valueOf(maxAd.getRevenue() * 1000));
            eventValue.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(eventValue, maxAd.getNetworkName(), maxAd.getRevenue());
        } catch (Exception e) {
        }
        try {
            // Only for users in their first 90 days. An impression with revenue -1 never gets
            // here, because the return above leaves the method.
            if (AdConfig.getInstance().getDaysSinceFirstOpen() < 90) {
                double currentRevenue = maxAd.getRevenue();
                BigDecimal bigRevenue = new BigDecimal(currentRevenue);


                // The running total is kept as a string under J_Revenue_Cache, starting at "0.0".
                // BigDecimal is used to add it to the double revenue.
                String preRevenue = AdConfig.getInstance().getString("J_Revenue_Cache", "0.0");
                BigDecimal cachedRevenue = new BigDecimal(preRevenue);


                double totalRevenue = bigRevenue.add(cachedRevenue).doubleValue();
                new StringBuilder().append("firebase TAICHI：当前revenue：").append(currentRevenue).append("，存储revenue：").append(totalRevenue);
                // Example: a stored 0.004 plus 0.003 gives 0.007, which is stored. A later 0.005
                // brings the sum to 0.012, which is sent and the store is reset to "0.0".
                if (totalRevenue >= 0.01) {
                    Bundle params = new Bundle();
                    params.putString("ad_platform", "appLovin");
                    params.putString("ad_source", maxAd.getNetworkName());
                    params.putString("ad_format", maxAd.getFormat().getDisplayName());
                    params.putString("ad_unit_name", maxAd.getAdUnitId());
                    // The event carries the cached sum that passed the threshold, so the revenue
                    // held before is reported too.
                    params.putDouble("value", totalRevenue);
                    params.putString("currency", "USD");
                    new StringBuilder().append("firebase TAICHI：").append(params);
                    GlDataManager.firebase.eventTracking("ad_impression", params);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", params);

                    // Resetting only after both events are sent means a failure during the send
                    // keeps the old cache, because the exception is swallowed below.
                    AdConfig.getInstance().putString("J_Revenue_Cache", "0.0");

                } else {
                    // Below the threshold the new sum replaces the cache, so nothing is sent until
                    // it reaches 0.01.
                    preRevenue = String.valueOf(totalRevenue);
                    AdConfig.getInstance().putString("J_Revenue_Cache", preRevenue);
                }

                //分周统计
                if (AdConfig.getInstance().getDaysSinceFirstOpen() < 7) {
                    // In the first 7 days each impression is also sent on its own with its own
                    // revenue, separate from the cached total.
                    Bundle allParams = new Bundle();
                    allParams.putString("ad_platform", "appLovin");
                    allParams.putString("ad_source", maxAd.getNetworkName());
                    allParams.putString("ad_format", maxAd.getFormat().getDisplayName());
                    allParams.putString("ad_unit_name", maxAd.getAdUnitId());
                    allParams.putDouble("value", currentRevenue);
                    allParams.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", allParams);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Used by the "101" retry way: calls load() again with the last activity, AdInfo and
     * callbacks, so the ready, busy and cooldown gates apply. It does nothing until load() or
     * show() has stored both.
     */
    public void retryLoad() {
        if (requestAdInfo != null && activity != null) {
            load(activity, requestAdInfo, loadCallback, revenueCallback);
            new StringBuilder().append("当前max 插屏重试广告位：").append(interstitialAd.getAdUnitId());
        }
    }

    /**
     * Load-start event for PrisaVan, built from the requested AdInfo and the current unit and
     * scene; reportRequest calls it.
     */
    public void reportLoadStart() {
        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");
            baseParams.put("s_ad_plan", "s_ad_plan_max");

            baseParams.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put(PeDataSDKEvent.HS_AD_NETWORK, requestAdInfo.networkName);
            baseParams.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestAdInfo.networkPlacement);
            baseParams.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            baseParams.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, baseParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the request event with the current retryCount, then the load-start event. load() and
     * the non-101 retry both call it after setting the load timestamps.
     */
    public void reportRequest() {
        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("s_moudle_version", "12.0.0.6");
            baseParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            baseParams.put("s_ad_plan", "s_ad_plan_max");
            baseParams.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", baseParams);
            reportLoadStart();
        } catch (JSONException e) {

        }


    }

    /**
     * Has no effect before load() has built the ad object. Only positive values are applied. The
     * high value is also stored, so applyCorridorParam can put it on a rebuilt object; the bottom
     * value is not stored.
     */
    public void setPriceCorridors(double highRate, double bottomRate) {
        if (interstitialAd != null) {
            if (highRate > 0) {
                String strHigh = String.valueOf(highRate);
                interstitialAd.setExtraParameter("mCv4b", strHigh);
                AdConfig.getInstance().putString("interstitial_corridor_high_value", strHigh);
                new StringBuilder().append("interstitial setPriceCorridors highRate 成功  strHigh:").append(strHigh);
            }
            // For example, setPriceCorridors(5.0, 0) sets and stores "5.0" as the high value and
            // leaves the bottom unset.
            if (bottomRate > 0) {
                interstitialAd.setExtraParameter("jC7Fp", String.valueOf(bottomRate));
            }
        }
    }

    /**
     * Private constructor, reached once through the holder class.
     */
    private MaxInterstitialManager() {
        // On a thread without a looper, one is prepared for that thread. Timeouts and retries
        // still run on the main thread, because the handler below is always bound to the main
        // looper.
        if (!MapJsonConverter.isMainThread()) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }

        mainHandler = new Handler(Looper.getMainLooper());
    }
}
