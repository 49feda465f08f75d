/*
 * Runs one shared rewarded-ad object from the AppLovin MAX SDK through load, show and revenue, and
 * reports each stage to several analytics trackers. Callers first use loadAd or showAd on the
 * single instance, which store the AdInfo, activity and callbacks and resolve the ad unit id. The
 * SDK then calls back into the listener methods here, which update the shared state and pass
 * results on to the load, show and revenue callbacks. Load state is held in fields shared by
 * loadAd, the SDK callbacks and two main-thread Runnables: a 65-second timeout and a back-off
 * retry after failures. Three no-fills in a row block new loads for 30 minutes, and small revenues
 * are added up in a stored cache until the total reaches 0.01.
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
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import app.ads.max.MaxAdManager;
import app.ad.metrics.AdController;
import app.ad.metrics.WaterfallReporter;
import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.MapJsonConverter;
import app.sysmon.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the ad listener and the revenue listener of the one MaxRewardedAd it holds, so
 * every SDK callback for that ad comes back to this instance.
 */
public class MaxRewardAdManager2 implements MaxRewardedAdListener, MaxAdRevenueListener {
    private static final String TAG = "c";
    /**
     * Set only by updateAdUnit from the current AdInfo on each load or show. It is the unit used
     * when a new MaxRewardedAd is made and the unit id sent with every tracking event.
     */
    public String adUnitId;
    /**
     * Kept so that retryLoad can call loadAd again and onAdRevenuePaid can read the SDK's country
     * code. It is replaced on every loadAd and showAd.
     */
    public Activity activity;
    /**
     * The AdInfo last built by buildAdInfo from an SDK callback. It is what getEcpm reads; it is
     * not the AdInfo passed in by callers.
     */
    AdInfo adInfo;
    /**
     * 是否已经激励成功
     */
    private Boolean rewarded = false;

    /**
     * Created on the first real load, and made again only when the unit's overridden flag is set.
     * Between those points it is reused for every load and show.
     */
    private MaxRewardedAd rewardedAd;

    /**
     * 加载广告回调
     */
    private LoadCallback loadListener;
    /**
     * 显示广告回调
     */
    private ShowCallback showListener;
    /**
     * 收入回调
     */
    private RevenueCallback revenueCallback;

    /**
     * Set to true when a show is started or a ready ad is handed back by loadAd. Set to false when
     * showAd finds no ready ad.
     */
    public Boolean adShowing = false;

    /**
     * 重试次数
     */
    private int retryCount = 0;

    /**
     * 标记当前广告展示信息
     */
    private AdInfo currentAdInfo;


    /**
     * Bound to the main looper, so the timeout and retry Runnables always run on the main thread,
     * whichever thread calls in.
     */
    private Handler mainHandler;

    /**
     * 当 MaxError code=204 时候连续加载3次未填充，则暂停加载30分钟
     */
    private int networkErrorCount = 0;
    /**
     * Counts consecutive load failures with error code 204. Any other failure code or a successful
     * load sets it back to 0. Reaching 3 stops the retries and starts the 30-minute block in
     * loadAd.
     */
    private int noFillCount = 0;
    /**
     * Time of the third no-fill in a row. When it is 0, the elapsed time in loadAd is the full
     * current epoch time, which is far past 30 minutes, so no block applies.
     */
    private long lastFailTime = 0;

    /**
     * At most one pending timeout exists, because startTimeout cancels the old one before it posts
     * a new one.
     */
    private Runnable timeoutTask = null;
    /**
     * The pending back-off retry, if there is one. It is removed when a load succeeds, when loadAd
     * starts a request, and when showAd finds no ready ad.
     */
    private Runnable retryTask = null;
    /**
     * True from the moment a request is sent until it loads, fails or times out. While it is true,
     * loadAd rejects new calls.
     */
    Boolean loading = false;

    /**
     * Start of the current request, used to measure load time for the load-end events. It is reset
     * to 0 after each load result.
     */
    long loadStartTime = 0L;
    /**
     * Start of the last request. It is not reset, so showAd can report how long ago it was made
     * when no ad is ready.
     */
    long requestStartTime = 0L;
    /**
     * Start of the current show, set by trackShowStart and reset to 0 by trackShowEnd.
     */
    long showStartTime = 0L;
    /**
     * 加载耗时
     */
    long loadDuration = 0L;
    /**
     * Message of the last load failure, cleared on success. It is reported when a show finds no ad
     * and no load is running.
     */
    String lastErrorMsg = "";
    /**
     * Holds the waterfall latency only while onAdLoadFailed calls trackLoadFail. That call reaches
     * trackLoadEnd, which reads this field. Afterwards it goes back to 0, so other fail reports
     * send 0.
     */
    long loadLatency = 0;
    public String abTestGroup = "n";
    public String sceneId = "unknow";
    /**
     * Counts show attempts that found no ready ad and no load running. It is never reset here.
     */
    int defaultCount = 0;
    /**
     * Network of the last ad seen by buildAdInfo. It is used by the show events, which have no
     * MaxAd at hand.
     */
    String networkName = "";

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, when getInstance first touches
     * this class.
     */
    private static class InstanceHolder {
        private static MaxRewardAdManager2 INSTANCE = new MaxRewardAdManager2();
    }

    public static MaxRewardAdManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Adds the common rewarded-ad fields to a caller's partly filled JSON and sends the load-fail
     * event. It then always sends a load-end event with status 0 through trackLoadEnd.
     */
    private void trackLoadFail(JSONObject jsonObject, String errMsg) {
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put("s_ad_msg", errMsg);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", jsonObject);

            trackLoadEnd();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click event holding the ad's network, placement and unit, plus the current scene id.
     */
    private void trackClick(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the impression revenue in USD. getRevenue is passed through as it is, so this should
     * only be called once the -1.0 case has been ruled out, as onAdRevenuePaid does.
     */
    private void trackRevenue(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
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
     * Sends the failed load-end event. It reads currentAdInfo, so loadAd or showAd must have set
     * it first. It also uses the loadLatency that onAdLoadFailed sets just before the call.
     */
    private void trackLoadEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_MAX_LATENCY, loadLatency);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            // A loadStartTime of 0 means no load is in flight, so the load time is 0 then.
            jsonObject.put(PeDataSDKEvent.HS_AD_LOAD_TIME, loadStartTime == 0 ? 0 : System.currentTimeMillis() - loadStartTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, currentAdInfo.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_RESPONSE_ID, currentAdInfo.creativeId);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, currentAdInfo.networkPlacement);

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the successful load-end event. The latency is -1 when the ad has no waterfall. The
     * load time relies on loadStartTime still holding the request start, which onAdLoaded only
     * clears after this call.
     */
    private void trackLoadSuccess(MaxAd ad) {
        JSONObject jsonObject = new JSONObject();
        try {
            long latency = ad.getWaterfall() != null ? ad.getWaterfall().getLatencyMillis() : -1L;
            jsonObject.put(PeDataSDKEvent.HS_MAX_LATENCY, latency);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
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
     * Reports how long the show lasted, measured from trackShowStart, then clears the start time.
     */
    private void trackShowEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showStartTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, currentAdInfo.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, currentAdInfo.networkPlacement);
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
     * Only the exact text "ready" reports 1. Any other value, such as the one showAd passes when
     * no ad is ready, reports 0.
     */
    private void trackShowReady(String isReady){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, currentAdInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            jsonObject.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(isReady) ? 1 : 0);

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the show start before it builds the event, so the time in trackShowEnd is measured
     * from here.
     */
    private void trackShowStart() {
        showStartTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, currentAdInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Looper is prepared only when the constructor runs off the main thread on a thread that has
     * none. The Handler itself always uses the main looper.
     */
    private MaxRewardAdManager2() {
        if (!MapJsonConverter.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Copies the ad's fields into a new AdInfo, stores it in adInfo, and also records the network
     * in networkName. A revenue of -1.0, compared through its string form, is not copied, so the
     * field keeps the new AdInfo's default.
     */
    public AdInfo buildAdInfo(MaxAd ad) {
        adInfo = new AdInfo();
        adInfo.adType = AdInfo.AdType.rewardAd;
        adInfo.adUnitId = ad.getAdUnitId();
        adInfo.networkName = ad.getNetworkName();
        networkName = ad.getNetworkName();
        adInfo.networkPlacement = ad.getNetworkPlacement();
        adInfo.creativeId = ad.getCreativeId();
        adInfo.adReviewCreativeId = ad.getAdReviewCreativeId();
        if (!String.valueOf(ad.getRevenue()).equals("-1.0")) {
            adInfo.revenue = ad.getRevenue();
        }
        return adInfo;
    }

    /**
     * Converts the per-impression revenue into revenue per thousand impressions. For example,
     * 0.0025 gives 2.5. It returns 0 before any ad has been seen.
     */
    public double getEcpm() {
        return adInfo == null ? 0 : adInfo.revenue * 1000;
    }

    /**
     * It is false until loadAd has created the ad object.
     */
    public Boolean isReady() {
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }
        return false;
    }

    /**
     * Stores the caller's state and resolves the unit first. It then goes through four cases in
     * order: the ad is already ready, a load is already running, the 30-minute block is active, or
     * a new request is sent. Each of the first three cases returns early and is reported as a load
     * failure.
     */
    public void loadAd(Activity activity, AdInfo adInfo, LoadCallback loadCallback, RevenueCallback revenueCallback) {
        abTestGroup = AdConfig.getInstance().getAbTest();
        this.currentAdInfo = adInfo;
        this.activity = activity;
        this.loadListener = loadCallback;
        this.revenueCallback = revenueCallback;
        updateAdUnit(adInfo,"load");
        // A ready ad is handed to the callback at once. It is still logged through trackLoadFail,
        // which marks that no new request was sent.
        if (isReady()) {
            if (loadCallback != null) {
                adShowing = true;
                loadCallback.onLoaded(adInfo);
            }
            // 重复加载提示
            String errMsg = "jsdk=20011 max reward ad is ready, not to reload";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackLoadFail(jsonObject, errMsg);
            return;
        }
        // When a load is already running, the caller gets a failure. The request that is running
        // is not affected.
        if (loading) {
            if (loadCallback != null) {
                String errMsg = "jsdk=20031 max reward ad is loading, this call to load is invalid";
                loadCallback.onLoadFailed(adUnitId, errMsg);
            }
            /// 重复加载提示
            String errMsg = "jsdk=20031 max reward ad is loading, this call to load is invalid";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackLoadFail(jsonObject, errMsg);
            return;
        }
        // Example: the third no-fill sets lastFailTime to T. A call at T plus 5 minutes gives
        // 300000 ms, which is under 1800000, so it is rejected and noFillCount goes to 0. A call
        // at T plus 31 minutes passes this check.
        long spendMills = System.currentTimeMillis() - lastFailTime;
        if (spendMills < 30 * 60 * 1000 || noFillCount >= 3) {
            if (loadCallback != null) {
                String errMsg = "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!";
                loadCallback.onLoadFailed(adUnitId, errMsg);
            }
            String errMsg = "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackLoadFail(jsonObject, errMsg);
            noFillCount = 0;
            return;
        }

        // A new ad object is made only the first time or after the unit was switched. When it is
        // made, the stored high corridor value is applied to it.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
            applyHighValueCorridor();
        } else {
            if (this.currentAdInfo.rewarded.unit.overridden) {
                rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
                this.currentAdInfo.rewarded.unit.overridden = false;
                applyHighValueCorridor();
            }
        }
        // The listeners are attached again on every load, so callbacks come here even when the SDK
        // returns an ad object it already had.
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        // The state is set before the request is sent. The load time, the request event and the
        // 65-second timeout all start from this point.
        loading = true;
        loadStartTime = System.currentTimeMillis();
        requestStartTime = System.currentTimeMillis();
        loadDuration = System.currentTimeMillis();
        trackRequest();
        startTimeout();

        // Clearing lastFailTime ends any 30-minute block. Cancelling the pending retry stops a
        // second request from overlapping this one.
        lastFailTime = 0;
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }
        rewardedAd.loadAd();
    }

    /**
     * Applies the high corridor value that setPriceCorridors stored. It does nothing when the
     * feature is off or no value is stored.
     */
    private void applyHighValueCorridor() {
        if(AdController.getPaRewardEnabled()) {
            String value = AdConfig.getInstance().getString("reward_corridor_high_value", null);
            if (StringUtils.isNotEmpty(value)) {
                rewardedAd.setExtraParameter("mCv4b", value);
            }
        }
    }

    /**
     * Sends the request event with the current retry count, then the load-start event. JSON errors
     * are ignored here.
     */
    public void trackRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", jsonObject);
            trackLoadStart();
        } catch (JSONException e) {
        }
    }

    /**
     * The reward is only recorded here. It is passed to the show callback in onAdHidden and then
     * cleared. A null reward counts as not rewarded.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        if (maxReward != null) {
            rewarded = true;
        } else {
            rewarded = false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put("s_ad_rewarded", rewarded);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_rewarded", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    /**
     * Clears all failure and retry state, so the next failure starts the back-off again from 2
     * seconds. It also cancels the timeout before the callbacks and events run.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        loading = false;
        retryCount = 0;
        lastErrorMsg = "";
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }
        // 满足加载条件，重置重试次数
        noFillCount = 0;
        networkErrorCount = 0;
        cancelTimeout();
        AdInfo adInfo = buildAdInfo(ad);
        if (loadListener != null) {
            // Turns the stored start timestamp into elapsed milliseconds. This happens only when a
            // load listener is set.
            loadDuration = (System.currentTimeMillis() - loadDuration);
            if(abTestGroup.equals("bx0928listr")){
                MaxAdManager.extraAdUnitIds.add("adunit1");
            }
            loadListener.onLoaded(adInfo);
        }

        if (revenueCallback != null) {
            revenueCallback.onLoaded(adInfo);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", jsonObject);
            trackLoadSuccess(ad);
        } catch (JSONException e) {
        }
        // loadStartTime is cleared only after trackLoadSuccess has used it, so later events do not
        // measure from an old request.
        WaterfallReporter.report(ad.getWaterfall(), ad.getAdUnitId(), 2);
        loadStartTime = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        loading = false;
        if (error.getCode() == 204) {
            noFillCount++;
        } else {
            noFillCount = 0;
        }
        if (error.getMessage().contains("ms.applovin.com")) {
            networkErrorCount++;
        } else {
            networkErrorCount = 0;
        }
        cancelTimeout();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            jsonObject.put("s_ad_load_fail_num_test", String.valueOf(networkErrorCount));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sets the latency only around trackLoadFail, because trackLoadEnd reads this field. It is
        // set back to 0 afterwards.
        loadLatency = error.getWaterfall() != null ? error.getWaterfall().getLatencyMillis() : -1L;
        trackLoadFail(jsonObject, error.getMessage());
        loadLatency = 0;
        lastErrorMsg = error.getMessage();
        if (loadListener != null) {
            loadListener.onLoadFailed(adUnitId, error.getMessage());
        }

        WaterfallReporter.report(error.getWaterfall(), adUnitId, 2);
        loadStartTime = 0;
        // On the third no-fill in a row there is no retry. The retry count resets and the fail
        // time starts the block that loadAd checks.
        if (noFillCount >= 3) {
            retryCount = 0;
            lastFailTime = System.currentTimeMillis();
            return;
        } else {
            // 触发重试
            String abWayNum = AdConfig.getInstance().getAbRetry();
            // Retries only happen when auto-load is on. Group "102" never retries, and group "101"
            // stops after 3 retries.
            if ((AdConfig.getInstance().isAutoLoad())) {
                if ("102".equals(abWayNum)) {
                    return;
                }
                if ("101".equals(abWayNum) && retryCount >= 3) {
                    return;
                }
                // ab重试逻辑
                retryCount++;
                // The back-off doubles on each retry and is capped at 2^7 seconds. Retry 1 waits 2
                // s, retry 3 waits 8 s, and retry 7 or later waits 128 s.
                final long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, retryCount)));
                retryTask = new Runnable() {
                    @Override
                    public void run() {
                        // The task clears itself first, so the request it starts is not treated as
                        // a pending retry.
                        mainHandler.removeCallbacks(retryTask);
                        retryTask = null;

                        // In group "101" the retry goes through loadAd and all its checks; in
                        // other groups the request bookkeeping is done here and the ad object
                        // loads again directly.
                        if(!"101".equals(abWayNum)){
                            loading = true;
                            loadStartTime = System.currentTimeMillis();
                            requestStartTime = System.currentTimeMillis();
                            loadDuration = System.currentTimeMillis();
                            trackRequest();
                            startTimeout();
                            rewardedAd.loadAd();
                        } else {
                            retryLoad();
                        }

                    }
                };
                mainHandler.postDelayed(retryTask, delay);
            }
        }

    }

    /**
     * The show callback gets a new AdInfo built from the displayed ad. The success event is sent
     * even when no show listener is set.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (showListener != null) {
            //广告显示的时候回调外面展示成功的方法
            AdInfo adInfo = buildAdInfo(ad);
            showListener.onShown(adInfo);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A display failure only reports. It does not reset adShowing or start a new load.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (showListener != null) {
            AdInfo adInfo = buildAdInfo(ad);
            showListener.onShowFailed(adInfo, error.getMessage());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_msg", error.getMessage());
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the show listener, sends the click event in two forms, and may then switch the ad unit
     * to its backup.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        if (showListener != null) {
            AdInfo adInfo = buildAdInfo(ad);
            showListener.onClicked(adInfo);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
            jsonObject.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_click", jsonObject);
            trackClick(ad);
        } catch (JSONException e) {
        }
        // After a click on an AdMob ad, the backup unit IDs become the active ones, and
        // updateAdUnit reads them on the next load or show; the ad object holds its unit, so the
        // next load makes a new one.
        if (ad.getNetworkName().contains("AdMob")) {
            AdInfo.RewardSettings.AdSourceConfig state = currentAdInfo.rewarded.unit;
            // With no backup unit set, the unit and its overridden flag stay as they were.
            if (state.backupAdUnitId != null) {
                state.adUnitId = state.backupAdUnitId;
                state.overridden = true;
            }
        }
    }

    /**
     * The reward flag is read by the callback and then cleared, so each show starts as not
     * rewarded. The show-end event closes the duration started by trackShowStart.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        //广告隐藏时回调，页面展示广告消失
        AdInfo adInfo = buildAdInfo(ad);
        if (showListener != null) {
            //广告隐藏时回调在外面
            showListener.onClosed(adInfo, rewarded);
        }
        rewarded = false;
        trackShowEnd();
    }

    /**
     * Forwards every paid event to the revenue callback first. The return on a -1.0 revenue ends
     * the whole method, so none of the analytics below run for it.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        AdInfo adInfo = buildAdInfo(ad);
        if (revenueCallback != null) {
            revenueCallback.onRevenuePaid(adInfo);
        }
        try {
            // Country falls back to "EN" when no activity has been stored.
            String country = "EN";
            if (activity != null) {
                // Identify the user's country
                country = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
            }
            if (String.valueOf(ad.getRevenue()).equals("-1.0")) {
                return;
            }
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", ad.getRevenue(), country, ad.getNetworkName(), ad.getAdUnitId(),
                    ad.getFormat().getLabel(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getAdReviewCreativeId());
            trackRevenue(ad);
            Map<String, String> otherPayload = new HashMap<>();
            otherPayload.put("country", country);
            // Multiplying by 1000 turns the impression revenue into an eCPM value, in the same way
            // as getEcpm.
            otherPayload.put("ecpm_payload", String.valueOf(ad.getRevenue() * 1000));
            otherPayload.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(otherPayload, ad.getNetworkName(), ad.getRevenue());
        } catch (Exception e) {
        }

        try{
            // These events are sent only during the first 90 days after first open. The
            // per-impression event is sent only during the first 7 days.
            if (AdConfig.getInstance().getDaysSinceFirstOpen() < 90) {

                //加上存储的revenue
                double currentRevenue = ad.getRevenue();
                // The new revenue and the stored text are added with BigDecimal and converted back
                // to double. The sum is then checked against the 0.01 threshold.
                BigDecimal currentRevenuebd = new BigDecimal(currentRevenue);

                String j_Revenue_Cache = AdConfig.getInstance().getString("J_Revenue_Cache", "0.0");
                BigDecimal j_Revenue_Cachebd = new BigDecimal(j_Revenue_Cache);

                double j_Revenue = currentRevenuebd.add(j_Revenue_Cachebd).doubleValue();

                // Example: a cache of 0.004 plus a revenue of 0.007 gives 0.011, which is sent and
                // empties the cache. A cache of 0.003 plus 0.004 gives 0.007, which is stored
                // again.
                if (j_Revenue >= 0.01) {

                    final Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "appLovin");
                    bundle.putString("ad_source", ad.getNetworkName());
                    bundle.putString("ad_format", ad.getFormat().getDisplayName());
                    bundle.putString("ad_unit_name", ad.getAdUnitId());
                    // The collected total is sent, so the revenue held in the cache is reported
                    // too.
                    bundle.putDouble("value", j_Revenue);
                    bundle.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression", bundle);
                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle);
                    AdConfig.getInstance().putString("J_Revenue_Cache", "0.0");
                } else {
                    AdConfig.getInstance().putString("J_Revenue_Cache", String.valueOf(j_Revenue));
                }
                if (AdConfig.getInstance().getDaysSinceFirstOpen() < 7) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "appLovin");
                    bundle.putString("ad_source", ad.getNetworkName());
                    bundle.putString("ad_format", ad.getFormat().getDisplayName());
                    bundle.putString("ad_unit_name", ad.getAdUnitId());
                    bundle.putDouble("value", currentRevenue);
                    bundle.putString("currency", "USD");
                    GlDataManager.firebase.eventTracking("ad_impression_all", bundle);
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * Stores the caller's state and the scene id, and resolves the unit the same way loadAd does.
     * When an ad is ready, it shows it and logs the show. Otherwise it cancels the pending timeout
     * and retry, reports the failure, and logs why no ad was ready.
     */
    public void showAd(String sceneId, Activity activity, AdInfo adInfo, ShowCallback showCallback, RevenueCallback revenueCallback) {
        currentAdInfo = adInfo;
        this.activity = activity;
        this.showListener = showCallback;
        this.revenueCallback = revenueCallback;
        this.sceneId = sceneId;
        updateAdUnit(adInfo,"showWithSceneID");
        if (isReady()) {
            // The listeners are attached again before the show, because the last loadAd may have
            // been run by a caller with different callbacks.
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);
            rewardedAd.showAd();
            adShowing = true;
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                jsonObject.put("s_moudle_version", "12.0.0.6");
                jsonObject.put("s_ad_ready", "ready");
                if (MaxAdManager.getInstance().isRewardPriceReportEnabled()) {
                    String comparePricesResult = MaxAdManager.getInstance().getEcpmRankString();
                    // The rank text is split on ">". For example "a>b" gives "a" as the high price
                    // and "b" as the low price. Text without a second part adds neither.
                    if(StringUtils.isNotEmpty(comparePricesResult)&&comparePricesResult.contains(">")){
                        String[] prices = comparePricesResult.split(">");
                        if(prices.length>1){
                            jsonObject.put("s_ad_lowprice", prices[1]);
                            jsonObject.put("s_ad_highprice", prices[0]);
                        }
                    }
                }
                jsonObject.put("s_ad_sceneid", this.sceneId);
                jsonObject.put("s_ad_plan", "s_ad_plan_max");
                jsonObject.put("s_net_work", networkName);
                // The shared show counter goes up on both the ready and not-ready paths, so it
                // counts show attempts and not completed shows.
                MaxAdManager.getInstance().rewardShowCount++;
                jsonObject.put("s_ad_show_times", MaxAdManager.getInstance().rewardShowCount);
                jsonObject.put("s_ad_loadingtime", loadDuration);
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(activity));
                jsonObject.put("s_network_state", AdConfig.getInstance().getChannel());
                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
                GlDataManager.datatester.eventTracking("s_ad_show_action", jsonObject);

                trackShowReady("ready");
                trackShowStart();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // With no ready ad, the pending timeout and retry are dropped. The log then says
            // whether a load was still running, with its elapsed time, or no load was running,
            // with the last error.
            String errorMsg = "max reward ad not ready!";
            adShowing = false;
            cancelTimeout();
            if (retryTask != null) {
                mainHandler.removeCallbacks(retryTask);
                retryTask = null;
            }
            if (showCallback != null) {
                showCallback.onShowFailed(adInfo, errorMsg);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                jsonObject.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                jsonObject.put("s_ad_sceneid", sceneId);
                jsonObject.put("s_moudle_version", "12.0.0.6");
                AdConfig.getInstance().setChannel(ActivityUtil.getNetworkState(activity));
                jsonObject.put("s_network_state", AdConfig.getInstance().getChannel());
                if (loading) {
                    jsonObject.put("s_ad_ready", "loading");
                    jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - loadStartTime);
                } else {
                    jsonObject.put("s_ad_ready", "default");
                    defaultCount++;
                    // The extra default count field is only added from the fourth such attempt on.
                    if (defaultCount > 3) {
                        jsonObject.put("s_ad_default", defaultCount);
                    }
                    jsonObject.put("s_ad_loadingtime", System.currentTimeMillis() - requestStartTime);
                    jsonObject.put("s_ad_msg", lastErrorMsg);
                }
                MaxAdManager.getInstance().rewardShowCount++;
                jsonObject.put("s_ad_show_times", MaxAdManager.getInstance().rewardShowCount);
                jsonObject.put("s_ad_plan", "s_ad_plan_max");
                jsonObject.put("s_net_work", networkName);
                GlDataManager.thinking.eventTracking("s_ad_show_action", jsonObject);
                GlDataManager.datatester.eventTracking("s_ad_show_action", jsonObject);

                // Any text other than "ready" makes trackShowReady report 0. A show start is still
                // recorded even though no ad is shown.
                trackShowReady("load_deault");
                trackShowStart();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Has no effect before the first load has created the ad object. Values of 0 or less are
     * skipped. The high value is also stored, so applyHighValueCorridor can set it on ad objects
     * made later.
     */
    public void setPriceCorridors(double highRate, double lowRate) {
        if (rewardedAd != null) {
            if (highRate > 0) {
                String strHigh = String.valueOf(highRate);
                rewardedAd.setExtraParameter("mCv4b", strHigh);
                AdConfig.getInstance().putString("reward_corridor_high_value", strHigh);
            }
            if (lowRate > 0) {
                rewardedAd.setExtraParameter("jC7Fp", String.valueOf(lowRate));
            }
        }
    }

    /**
     * Replaces any earlier timer. After 65 seconds without a load result, the caller gets a
     * failure and loading is cleared, so loadAd accepts a new call. The event is logged as a load
     * failure.
     */
    public void startTimeout() {
        cancelTimeout();
        long timeout = TimeUnit.SECONDS.toMillis(65);
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(timeoutTask);
                timeoutTask = null;
                String errorMsg = "jsdk=20041 max request timeout!!! time is 65s";
                if (loadListener != null) {
                    loadListener.onLoadFailed(adUnitId, errorMsg);
                }
                loading = false;

                JSONObject jsonObjectTime = new JSONObject();
                try {
                    jsonObjectTime.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                } catch (Exception e) {
                }
                trackLoadFail(jsonObjectTime, errorMsg);
            }
        };
        mainHandler.postDelayed(timeoutTask, timeout);
    }

    /**
     * Called on every load result and when a show finds no ad, so a stale timer cannot report a
     * failure for a request that has already ended.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Used by the group "101" retry. Going through loadAd applies the ready, loading and 30-minute
     * checks again. It does nothing until loadAd or showAd has stored an AdInfo and activity.
     */
    public void retryLoad() {
        if (currentAdInfo != null && activity != null) {
            loadAd(activity, currentAdInfo, this.loadListener, this.revenueCallback);
        }
    }

    /**
     * Sends the load-start event. It reads currentAdInfo, so it must only run after loadAd or
     * showAd has set it.
     */
    public void trackLoadStart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "12.0.0.6");
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, currentAdInfo.networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, currentAdInfo.networkPlacement);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);

            GlDataManager.PrisaVan.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unit id is the configured unit's id at index 0, split on commas by
     * MaxAdManager.splitPart. After an AdMob click has switched the id to the backup, the next
     * call picks up the backup id.
     */
    private void updateAdUnit(AdInfo info,String type){

        adUnitId = MaxAdManager.splitPart(info.rewarded.unit.adUnitId, ",", 0) ;
    }

}
