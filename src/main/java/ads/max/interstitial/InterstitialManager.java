/*
 * Wraps one MaxInterstitialAd in a process-wide singleton that loads, shows and reports
 * interstitial ads. load returns early when an ad is already ready, a load is already in flight,
 * or the no-fill cooldown applies. Otherwise it creates or reuses the ad object, makes this
 * instance its listener, arms a 65-second watchdog on a main-thread Handler and starts the SDK
 * load. The SDK callbacks clear the loading flag, cancel the watchdog and pass results to the
 * LoadCallback, InterstitialCallback and RevenueCallback set by the latest load or show. Every
 * step is also logged through GlDataManager, and revenue is reported to AppsFlyer and Firebase.
 * The request info, ad unit id, timestamps and counters are shared fields, so each tracking helper
 * reports whatever the latest load, show or SDK callback left in them.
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
import app.ad.metrics.AdController;
import app.ad.metrics.WaterfallReporter;
import app.ads.max.MaxAdManager;
import ad.config.AdInfo;
import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.MapJsonConverter;
import app.sysmon.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both SDK listener interfaces, so the single instance receives load, display, click,
 * hide and revenue events for the ad object it owns.
 */
public class InterstitialManager implements MaxAdListener, MaxAdRevenueListener {
    /**
     * Null until the first load. After that it is reused, and it is replaced only when the
     * request's unit is marked overridden.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Set only by show. It receives shown, clicked, closed and show-failed events.
     */
    private InterstitialCallback adListener;
    /**
     * Set by load. It gets onLoaded, or onLoadFailed with a "jsdk=" message or the SDK error
     * message.
     */
    private LoadCallback loadCallback;
    /**
     * Set by both load and show. It gets onLoaded on success and onRevenuePaid for each paid
     * impression.
     */
    private RevenueCallback revenueCallback;
    private int retryCount = 0;
    public Activity activity = null;
    /**
     * Counts consecutive SDK failures with error code 204. Any other failure code or a successful
     * load resets it to 0.
     */
    private int noFillCount = 0;
    /**
     * Set when noFillCount reaches 3. load refuses requests for 30 minutes after it and clears it
     * back to 0 when a request goes ahead.
     */
    private long lastNoFillTime = 0;
    public String adUnitId;
    public AdInfo requestInfo;
    /**
     * Rebuilt by every buildAdInfo call, so it describes the most recent ad event, and getEcpm
     * reads its revenue.
     */
    AdInfo lastAdInfo;
    /**
     * Any pending retry runnable. load and the not-ready path of show remove it from mainHandler
     * and null it.
     */
    private Runnable retryTask = null;
    /**
     * The pending 65-second load watchdog, or null. startTimeout and cancelTimeout keep at most
     * one of them posted.
     */
    private Runnable timeoutTask = null;
    /**
     * True from the loadAd call until the SDK's loaded or failed callback or the watchdog fires.
     * While it is true, load rejects new requests.
     */
    Boolean isLoading = false;
    /**
     * Start of the current load. Load-end events measure from it, and it is reset to 0 once a load
     * succeeds or fails.
     */
    long loadStartTime = 0;
    /**
     * Start of the last load, never reset. The not-ready, not-loading path of show measures
     * s_ad_loadingtime from it.
     */
    long requestStartTime = 0;
    /**
     * Set by trackShowStart and zeroed by trackShowEnd. The difference gives the reported show
     * time.
     */
    long showStartTime = 0;
    long loadDuration = 0;
    /**
     * Message of the latest load failure. onAdLoaded clears it, and default show reports send it
     * as s_ad_msg.
     */
    String lastErrorMessage = "";
    /**
     * Holds the failed waterfall's latency only for the duration of onAdLoadFailed's trackLoadFail
     * call. Otherwise it stays 0.
     */
    long latencyMillis = 0;
    /**
     * Counts consecutive load failures whose message contains "ms.applovin.com". It is sent as
     * s_ad_load_fail_num_test.
     */
    private int applovinErrorCount = 0;
    /**
     * Counts show calls that found no ready ad and no load in flight. Its value is reported only
     * once it exceeds 3.
     */
    int defaultCount = 0;
    /**
     * Per-plan show statistics kept in AdConfig as s_ad_actionnum and s_ad_readynum. These fields
     * cache the last values read or written.
     */
    int actionCount = 0;
    int readyCount = 0;
    public int rankLimit = 9999;
    /**
     * A/B plan label, refreshed from AdConfig on each load. show compares it with the bxplan10
     * variants.
     */
    public String planType = "n";
    int unusedCounter = 0;
    /**
     * Scene of the latest show call. Click, show and revenue events report it.
     */
    public String sceneId = "default";
    /**
     * Network name of the last ad passed to buildAdInfo. Show events report it.
     */
    String networkName = "";

    private static final String TAG = "a";
    /**
     * Bound to the main looper, so the watchdog and retry runnables always run on the main thread,
     * whichever thread created the singleton.
     */
    private Handler mainHandler;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe without locking.
     */
    private static class InstanceHolder {
        private static InterstitialManager instance = new InterstitialManager();
    }

    /**
     * Sets adUnitId from MaxAdManager.splitPart on the configured interstitial unit id, with
     * separator "," and index 1. Every later SDK call and event uses that field.
     */
    private void updateAdUnit(AdInfo adInfo, String action) {
        adUnitId = MaxAdManager.splitPart(adInfo.interstitial.unit.adUnitId, ",", 1);
    }

    static String getTag() {
        return TAG;
    }

    public static InterstitialManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Prepares a Looper when called off the main thread on a thread that has none. The Handler is
     * always built on the main looper.
     */
    private InterstitialManager() {
        if (!MapJsonConverter.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Completes a failure event with module version, ad type, message and plan, then sends it as
     * s_ad_load_fail_test. It then always emits a load-end event through trackLoadEnd. The caller
     * supplies the JSON object holding the ad unit.
     */
    private void trackLoadFail(JSONObject jsonObject, String errorMessage) {
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put("s_ad_msg", errorMessage);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");

            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", jsonObject);
            trackLoadEnd();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the click as an HS_AD_CLICK event, keyed by the PeDataSDKEvent HS_ constants. Any
     * exception is printed, not thrown.
     */
    private void trackClick(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the impression's revenue with the currency fixed to "USD". onAdRevenuePaid calls it
     * only when revenue is not -1.
     */
    private void trackImpressionRevenue(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            jsonObject.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            jsonObject.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-end event for failures: status 0, with network, response id and placement taken from
     * requestInfo. Every exception, including one from a null requestInfo, is caught and printed.
     * The load time is the current time minus loadStartTime.
     */
    private void trackLoadEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_MAX_LATENCY, latencyMillis);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);

            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadStartTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, requestInfo.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, requestInfo.creativeId);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Load-end event for successes: status 1 and error code 0, with fields taken from the loaded
     * ad. Latency is -1 when the SDK gives no waterfall.
     */
    private void trackLoadSuccess(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            long waterfallLatencyMillis = -1L;
            // The waterfall can be null, so latency keeps the -1 default rather than throwing.
            if (null != ad.getWaterfall()) {
                waterfallLatencyMillis = ad.getWaterfall().getLatencyMillis();
            }
            jsonObject.put(PeDataSDKEvent.HS_MAX_LATENCY, waterfallLatencyMillis);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME, System.currentTimeMillis() - loadStartTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_ERROR_CODE, 0);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show-end event with end type "close". Example: a show started at 10,000 ms and hidden at
     * 25,500 ms reports 15,500, after which showStartTime returns to 0.
     */
    private void trackShowEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showStartTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, requestInfo.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            jsonObject.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, jsonObject);
            showStartTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the exact string "ready" yields HS_AD_IS_READY 1. Any other state, such as "loading or
     * default", reports 0.
     */
    private void trackShowReady(String readyState) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            int ready = 0;
            if ("ready".equals(readyState)) {
                ready = 1;
            }
            jsonObject.put(PeDataSDKEvent.HS_AD_IS_READY, ready);

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The timestamp is taken before the event is built, so trackShowEnd measures from here even if
     * building the event throws.
     */
    private void trackShowStart() {
        showStartTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only when a new ad object is created and AdController enables it. It applies the high
     * corridor value that setPriceCorridors persisted earlier, and an empty or missing value is
     * skipped.
     */
    private void applyHighValueCorridor() {
        if (!AdController.getOneInterstitialEnabled()) {
            return;
        }
        String highValue = AdConfig.getInstance().getString("interstitial_corridor_high_value", null);
        if (StringUtils.isNotEmpty(highValue)) {
            interstitialAd.setExtraParameter("mCv4b", highValue);
        }
    }

    /**
     * eCPM from the latest AdInfo's revenue. Example: revenue 0.0025 gives 2.5. Before any ad
     * event it returns 0.
     */
    public double getEcpm() {
        if (lastAdInfo == null) {
            return 0d;
        }
        return lastAdInfo.revenue * 1000;
    }


    /**
     * With a null ad, as on the not-ready show path, only the type and the current adUnitId are
     * filled in. Otherwise the ad's fields are copied, and the networkName field is updated too.
     */
    public AdInfo buildAdInfo(MaxAd ad) {
        lastAdInfo = new AdInfo();
        lastAdInfo.adType = AdInfo.AdType.interstitialAd;
        if (null != ad) {
            lastAdInfo.adUnitId = ad.getAdUnitId();
            lastAdInfo.networkName = ad.getNetworkName();
            networkName = ad.getNetworkName();
            lastAdInfo.networkPlacement = ad.getNetworkPlacement();

            // The SDK reports -1 (text "-1.0") when revenue is unknown; revenue then keeps the
            // AdInfo default.
            if (!String.valueOf(ad.getRevenue()).equals("-1.0")) { //$NON-NLS-I18N$
                lastAdInfo.revenue = ad.getRevenue();
            }
            lastAdInfo.adReviewCreativeId = ad.getAdReviewCreativeId();
            lastAdInfo.creativeId = ad.getCreativeId();
        } else {
            lastAdInfo.adUnitId = adUnitId;
        }
        return lastAdInfo;
    }

    /**
     * Returns false before the first load creates the ad object. After that it reflects the SDK's
     * own readiness.
     */
    public Boolean isReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }

        return false;
    }

    /**
     * Stores the activity, request and callbacks before any checks, so even a rejected call
     * changes which callbacks later SDK events reach.
     */
    public void load(Activity activity, AdInfo requestInfo, LoadCallback loadCallback, RevenueCallback revenueCallback) {
        this.requestInfo = requestInfo;
        this.activity = activity;
        this.loadCallback = loadCallback;
        this.revenueCallback = revenueCallback;
        planType = AdConfig.getInstance().getAbTest();
        updateAdUnit(requestInfo, "load");

        // An ad that is already cached counts as loaded, but it is also logged as a load failure
        // with code 10011, and no request is sent.
        if (isReady()) {
            if (this.loadCallback != null) {
                this.loadCallback.onLoaded(this.requestInfo);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            this.trackLoadFail(jsonObject, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }

        // A second load while one is in flight fails right away with code 10031. The running
        // request keeps its own callbacks and watchdog.
        if (isLoading) {
            if (this.loadCallback != null) {
                this.loadCallback.onLoadFailed(adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            this.trackLoadFail(jsonObject, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            return;
        }

        // fullTimeMs is huge while lastNoFillTime is 0, so only the noFillCount check can block.
        // Example: a third 204 sets lastNoFillTime at time T. A load at T+10 min has fullTimeMs
        // 600,000 < 1,800,000, so it is refused and resets noFillCount. A load at T+31 min passes.
        long fullTimeMs = System.currentTimeMillis() - this.lastNoFillTime;
        if (fullTimeMs < 1000 * 60 * 30 || noFillCount >= 3) {
            if (this.loadCallback != null) {
                this.loadCallback.onLoadFailed(adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            trackLoadFail(jsonObject, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            this.noFillCount = 0;
            return;
        }
        // The first load creates the ad object. Later loads reuse it unless the request's unit
        // carries the overridden flag.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(adUnitId, this.activity);
            applyHighValueCorridor();
        } else if (this.requestInfo.interstitial.unit.overridden) {
            //相同id且带notify的，会重新取新的
            interstitialAd = new MaxInterstitialAd(adUnitId, this.activity);
            //取消notify信号，防止再次触发新缓存逻辑
            this.requestInfo.interstitial.unit.overridden = false;
            applyHighValueCorridor();

        }
        // The listeners are reattached on every load, so callbacks reach this instance whether the
        // ad object is new or reused.
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        // The loading flag and start stamps are set before loadAd so that callbacks and the
        // watchdog see a consistent state.
        isLoading = true;
        loadStartTime = System.currentTimeMillis();
        requestStartTime = System.currentTimeMillis();
        // loadDuration holds a start timestamp here. onAdLoaded turns it into an elapsed time, and
        // show reports it as s_ad_loadingtime.
        loadDuration = System.currentTimeMillis();


        trackRequest();

        // Clears any pending retry so it cannot fire while this new request is running.
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
            retryCount = 0;
        }
        // The watchdog is armed before loadAd. startTimeout first cancels any earlier watchdog.
        startTimeout();
        retryCount = 0;
        lastNoFillTime = 0;
        interstitialAd.loadAd();
    }

    /**
     * Arms the single 65-second (65,000 ms) load watchdog on the main thread. When it fires, it
     * reports failure 10041 to the load callback, clears isLoading so load can run again, and logs
     * the failure.
     */
    public void startTimeout() {
        cancelTimeout();
        long timeout = TimeUnit.SECONDS.toMillis(65);
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(timeoutTask);

                timeoutTask = null;
                if (loadCallback != null) {
                    loadCallback.onLoadFailed(adUnitId, "jsdk=10041 max request timeout!!! time is 65s");
                }
                isLoading = false;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                } catch (Exception ex) {

                }
                trackLoadFail(jsonObject, "jsdk=10041 max request timeout!!! time is 65s");
            }
        };
        mainHandler.postDelayed(this.timeoutTask, timeout);
    }

    /**
     * Removing and nulling the runnable keeps startTimeout and the loaded or failed callbacks from
     * leaving a stale watchdog pending.
     */
    public void cancelTimeout() {
        if (this.timeoutTask != null) {
            mainHandler.removeCallbacks(this.timeoutTask);
            this.timeoutTask = null;
        }
    }

    /**
     * Passes the click to the show callback, then sends an s_ad_click event and, through
     * trackClick, an HS click event.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);
        if (this.adListener != null) {
            this.adListener.onClicked(adInfo);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_click", jsonObject);
            trackClick(ad);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the SDK's display error to the show callback and as s_ad_show_fail. A JSON error
     * while building the event is ignored silently.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        AdInfo adInfo = this.buildAdInfo(ad);
        if (this.adListener != null) {
            this.adListener.onShowFailed(adInfo, error.getMessage());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_msg", error.getMessage());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", jsonObject);
        } catch (JSONException ex) {

        }
    }

    /**
     * Passes the display to the show callback and logs s_ad_show_success. The show timing was
     * already started by show itself.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {

        AdInfo adInfo = this.buildAdInfo(ad);
        if (this.adListener != null) {
            this.adListener.onShown(adInfo);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Closing passes the close to the show callback and ends the show timing that show's
     * trackShowStart began.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        AdInfo adInfo = this.buildAdInfo(ad);
        if (this.adListener != null) {
            this.adListener.onClosed(adInfo);
        }
        trackShowEnd();


    }

    /**
     * SDK load failure: clears the loading state and watchdog, updates the failure counters,
     * forwards the SDK message, and logs it together with the waterfall latency.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        isLoading = false;
        // Only code 204 counts toward the three-in-a-row no-fill cooldown. Any other error breaks
        // the streak.
        if (error.getCode() == 204) {
            noFillCount += 1;
        } else {
            noFillCount = 0;
        }
        cancelTimeout();
        if (this.loadCallback != null) {
            this.loadCallback.onLoadFailed(adUnitId, error.getMessage());
        }
        if (error.getMessage().contains("ms.applovin.com")) {
            applovinErrorCount += 1;
        } else {
            applovinErrorCount = 0;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_ad_load_fail_num_test", applovinErrorCount + "");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            // latencyMillis must be set before trackLoadFail, because trackLoadEnd reads it. It is
            // reset to 0 afterwards so later load-end events do not carry it.
            if (null != error.getWaterfall()) {
                latencyMillis = error.getWaterfall().getLatencyMillis();
            } else {
                latencyMillis = -1L;
            }
            lastErrorMessage = error.getMessage();
            trackLoadFail(jsonObject, lastErrorMessage);
            latencyMillis = 0;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // loadStartTime is zeroed only after trackLoadFail has used it to compute the load time.
        WaterfallReporter.report(error.getWaterfall(), adUnitId, 1);
        loadStartTime = 0;

        // The third consecutive no-fill starts the 30-minute cooldown that load enforces.
        if (noFillCount >= 3) {
            retryCount = 0;
            lastNoFillTime = System.currentTimeMillis();
        }
    }

    /**
     * Successful load: resets the loading flag, retry, error and no-fill state, cancels the
     * watchdog, and notifies the load and revenue callbacks before logging.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        isLoading = false;
        retryCount = 0;
        applovinErrorCount = 0;
        lastErrorMessage = "";
        noFillCount = 0;

        // Cancelling here stops the watchdog from reporting a timeout after a success.
        cancelTimeout();
        final AdInfo adInfo = buildAdInfo(ad);
        // Example: load stamped 1,000 ms and success arrives at 4,200 ms, so loadDuration becomes
        // 3,200. show later reports that value as s_ad_loadingtime.
        loadDuration = System.currentTimeMillis() - loadDuration;
        if (this.loadCallback != null) {
            // The fixed id "adunit2" is added to MaxAdManager's pending set only when a load
            // callback is present.
            MaxAdManager.pendingAdUnitIds.add("adunit2");


            this.loadCallback.onLoaded(adInfo);
        }
        if (this.revenueCallback != null) {
            this.revenueCallback.onLoaded(adInfo);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", jsonObject);
            trackLoadSuccess(ad);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (null != ad) {
            WaterfallReporter.report(ad.getWaterfall(), ad.getAdUnitId(), 1);
        }
        loadStartTime = 0;

    }

    /**
     * Paid impression: the revenue callback always gets the AdInfo first. Analytics and AppsFlyer
     * reporting follow, and then the Firebase revenue rules for recent installs. Exceptions in
     * either block are swallowed.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);
        if (this.revenueCallback != null) {
            this.revenueCallback.onRevenuePaid(adInfo);
        }

        try {
            // The SDK's country code goes to Thinking and to AppsFlyer as "country". "EN" is used
            // when there is no activity.
            String countryCode = "EN";
            if (this.activity != null) {
                countryCode = AppLovinSdk.getInstance(this.activity).getConfiguration().getCountryCode();
            }

            // Unknown revenue (-1) is not reported: the method returns before the Thinking,
            // AppsFlyer and impression events, though the revenue callback above has already run.
            if (String.valueOf(ad.getRevenue()).equals("-1.0")) { //$NON-NLS-I18N$
                return;
            }
            // Thinking receives the revenue with the format label, placement and creative ids,
            // alongside the AppsFlyer event built below.
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", ad.getRevenue(), countryCode,
                    ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getAdReviewCreativeId());
            trackImpressionRevenue(ad);
            Map eventValues = new HashMap<String, String>();
            eventValues.put("country", countryCode);
            // ecpm_payload is the revenue times 1000 as text. Example: 0.0025 gives "2.5".
            eventValues.put("ecpm_payload", ad.getRevenue() * 1000 + "");
            eventValues.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(eventValues, ad.getNetworkName(), ad.getRevenue());
        } catch (Exception e) {
        }

        try {
            // Firebase revenue is sent only during the first 90 days since first open. Small
            // amounts are collected in the stored J_Revenue_Cache string.
            if (AdConfig.getInstance().getDaysSinceFirstOpen() < 90) {
                double revenueNum = ad.getRevenue();

                // BigDecimal adds the new revenue to the cached text value. Example: cache "0.004"
                // plus 0.003 gives 0.007, which is under 0.01, so "0.007" is stored. A later 0.005
                // brings the sum to 0.012, so it is sent and the cache is cleared.
                BigDecimal newRevenue = new BigDecimal(revenueNum);
                String cacheRevenueString = AdConfig.getInstance().getString("J_Revenue_Cache", "0.0");

                BigDecimal cachedRevenue = new BigDecimal(cacheRevenueString);
                BigDecimal sumUp = newRevenue.add(cachedRevenue);

                double sumUpNum = sumUp.doubleValue();

                // Both ad_impression and Total_Ads_Revenue_001 carry the same bundle with the
                // accumulated value.
                if (sumUpNum >= 0.01) {
                    Bundle firebaseEventData = new Bundle();
                    firebaseEventData.putString("ad_platform", "appLovin");
                    firebaseEventData.putString("ad_source", ad.getNetworkName());
                    firebaseEventData.putString("ad_format", ad.getFormat().getDisplayName());
                    firebaseEventData.putString("ad_unit_name", ad.getAdUnitId());
                    // The Firebase value is the cached sum, so the amounts held before the
                    // threshold was reached are sent with this impression's revenue.
                    firebaseEventData.putDouble("value", sumUpNum);
                    firebaseEventData.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression", firebaseEventData);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", firebaseEventData);
                    AdConfig.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    AdConfig.getInstance().putString("J_Revenue_Cache", String.valueOf(sumUpNum));
                }
                // In the first 7 days each impression is also sent on its own as
                // ad_impression_all, with its raw revenue and no threshold.
                if (AdConfig.getInstance().getDaysSinceFirstOpen() < 7) {
                    Bundle firebaseEventDataAll = new Bundle();
                    firebaseEventDataAll.putString("ad_platform", "appLovin");
                    firebaseEventDataAll.putString("ad_source", ad.getNetworkName());
                    firebaseEventDataAll.putString("ad_format", ad.getFormat().getDisplayName());
                    firebaseEventDataAll.putString("ad_unit_name", ad.getAdUnitId());
                    firebaseEventDataAll.putDouble("value", revenueNum);
                    firebaseEventDataAll.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", firebaseEventDataAll);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Load-start event taken from requestInfo and the current ad unit. trackRequest calls it.
     */
    public void trackLoadStart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, requestInfo.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, requestInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request event with the current retry count, then the load-start event. A JSON
     * error skips both silently.
     */
    public void trackRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", jsonObject);

            trackLoadStart();
        } catch (JSONException ex) {
        }
    }

    /**
     * Does nothing before the first load creates the ad object. Rates of 0 or below are skipped.
     * The high rate is also persisted, so applyHighValueCorridor reapplies it to later ad objects.
     * Example: highRate 12.5 sets "mCv4b" to "12.5".
     */
    public void setPriceCorridors(double highRate, double lowRate) {
        if (interstitialAd == null) {
            return;
        }
        if (highRate > 0) {
            String strHigh = String.valueOf(highRate);
            interstitialAd.setExtraParameter("mCv4b", strHigh);
            AdConfig.getInstance().putString("interstitial_corridor_high_value", strHigh);
        }
        if (lowRate > 0) {
            interstitialAd.setExtraParameter("jC7Fp", String.valueOf(lowRate));
        }
    }

    /**
     * Shows the cached ad, or reports a not-ready failure. Either way it logs s_ad_show_action,
     * and the bxplan10 plans also keep their stored action and ready counters.
     */
    public void show(String sceneID, Activity activity, AdInfo requestInfo, InterstitialCallback interstitialCallback, RevenueCallback revenueCallback) {
        this.activity = activity;
        this.requestInfo = requestInfo;
        this.adListener = interstitialCallback;
        this.revenueCallback = revenueCallback;

        updateAdUnit(requestInfo, "showWithSceneID");

        this.sceneId = sceneID;
        // Under the bxplan10 plans, show returns early, and silently, when that other manager's
        // isReady is true. Otherwise the action count stored in AdConfig goes up on each show.
        if (planType.contains("bxplan10")) {
            if (MaxInterstitialManager.getInstance().isReady()) {
                return;
            }
            actionCount = AdConfig.getInstance().getInt("s_ad_actionnum", 0) + 1;
            AdConfig.getInstance().putInt("s_ad_actionnum", actionCount);
        }
        // Ready path: the listeners are reattached before showAd so that display, click and hide
        // callbacks reach this instance.
        if (this.interstitialAd != null && this.interstitialAd.isReady()) {
            if (planType.contains("bxplan10")) {
                readyCount = AdConfig.getInstance().getInt("s_ad_readynum", 0) + 1;
                AdConfig.getInstance().putInt("s_ad_readynum", readyCount);
            }
            this.interstitialAd.setListener(this);
            this.interstitialAd.setRevenueListener(this);

            this.interstitialAd.showAd();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                jsonObject.put("s_ad_sceneid", sceneId);
                jsonObject.put("s_moudle_version", "12.0.0.6");
                jsonObject.put("s_ad_plan", "s_ad_plan_max");
                jsonObject.put("s_ad_ready", "ready");
                // MaxAdManager's eCPM rank text is split on ">": the first part is reported as the
                // high price and the second as the low price. Text without ">" adds neither.
                if (MaxAdManager.getInstance().isInterstitialPriceReportEnabled()) {
                    String comparePricesResult = MaxAdManager.getInstance().getEcpmRankString();
                    if (StringUtils.isNotEmpty(comparePricesResult) && comparePricesResult.contains(">")) {
                        String[] parts = comparePricesResult.split(">");
                        if (parts != null && parts.length > 1) {
                            jsonObject.put("s_ad_lowprice", parts[1]);
                            jsonObject.put("s_ad_highprice", parts[0]);
                        }
                    }

                }
                jsonObject.put("s_net_work", networkName);
                jsonObject.put("s_ad_loadingtime", loadDuration);
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(this.activity));
                jsonObject.put("s_network_state", AdConfig.getInstance().getChannel());
                // MaxAdManager's shared show counter goes up once per show call on both paths,
                // before it is reported.
                MaxAdManager.getInstance().interstitialShowCount++;
                jsonObject.put("s_ad_show_times", MaxAdManager.getInstance().interstitialShowCount);
                jsonObject.put("s_ad_loadnum", "plan1");
                jsonObject.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n"));
                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
                GlDataManager.datatester.eventTracking("s_ad_show_action", jsonObject);

                trackShowReady("ready");
                trackShowStart();
            } catch (JSONException ex) {
            }
            // The 5th or 10th action is checked here too when its ad is ready (see below).
            if (planType.equals("bxplan10a") && actionCount == 5) {
                if (readyCount < 3) {
                    AdConfig.getInstance().putString("s_ad_numway", "s_ad1005_A");
                }
                AdConfig.getInstance().putInt("s_ad_actionnum", 0);
                AdConfig.getInstance().putInt("s_ad_readynum", 0);
            }
            if (planType.equals("bxplan10b") && actionCount == 10) {
                if (readyCount >= 7) {
                    AdConfig.getInstance().putString("s_ad_numway", "n");
                }
                AdConfig.getInstance().putInt("s_ad_actionnum", 0);
                AdConfig.getInstance().putInt("s_ad_readynum", 0);
            }

            return;
        }
        // On the not-ready path, the pending retry is cancelled. An in-flight load keeps its
        // watchdog.
        if (!isLoading) cancelTimeout();
        // The not-ready path also drops any pending retry before reporting the failure.
        if (this.retryTask != null) {
            mainHandler.removeCallbacks(this.retryTask);
            retryTask = null;
        }
        if (interstitialCallback != null) {
            // The failure carries only the ad type and current unit id, because buildAdInfo gets
            // no ad here.
            interstitialCallback.onShowFailed(this.buildAdInfo(null), "max interstitial ad not ready!");
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put("s_ad_sceneid", sceneId);
            AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(this.activity));
            jsonObject.put("s_network_state", AdConfig.getInstance().getChannel());

            // While loading, the wait is measured from the current load's start. Otherwise it is
            // measured from the last request, together with the last load error.
            if (isLoading) {
                jsonObject.put("s_ad_ready", "loading");
                jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - loadStartTime);
            } else {
                jsonObject.put("s_ad_ready", "default");
                // Example: the fourth default show makes count 4, so s_ad_default is added. The
                // first three omit it.
                int count = ++defaultCount;
                if (count > 3) {
                    jsonObject.put("s_ad_default", count);
                }
                jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - requestStartTime);
                jsonObject.put("s_ad_msg", lastErrorMessage);
            }
            jsonObject.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n"));
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_net_work", networkName);
            MaxAdManager.getInstance().interstitialShowCount++;
            jsonObject.put("s_ad_show_times", MaxAdManager.getInstance().interstitialShowCount);
            jsonObject.put("s_ad_loadnum", "plan1");
            jsonObject.put("s_ad_userway", AdConfig.getInstance().getString("s_ad_numway", "n"));
            GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
            GlDataManager.datatester.eventTracking("s_ad_show_action", jsonObject);

            trackShowReady("loading or default");
            trackShowStart();
        } catch (JSONException ex) {
        }
        // actionCount is updated only under bxplan10 plans. readyCount is read from storage, as
        // this show added none. At 5 actions (plan a) or 10 actions (plan b), s_ad_numway may
        // switch, and both stored counters are reset.
        readyCount = AdConfig.getInstance().getInt("s_ad_readynum", 0);
        if (planType.equals("bxplan10a") && actionCount == 5) {
            if (readyCount < 3) {
                AdConfig.getInstance().putString("s_ad_numway", "s_ad1005_A");
            }
            AdConfig.getInstance().putInt("s_ad_actionnum", 0);
            AdConfig.getInstance().putInt("s_ad_readynum", 0);
        }
        if (planType.equals("bxplan10b") && actionCount == 10) {
            if (readyCount >= 7) {
                AdConfig.getInstance().putString("s_ad_numway", "n");
            }
            AdConfig.getInstance().putInt("s_ad_actionnum", 0);
            AdConfig.getInstance().putInt("s_ad_readynum", 0);
        }
    }

}
