/*
 * Shows one AppLovin MAX banner through a lazily created singleton, attaching a MaxAdView to the
 * activity's content at the top or bottom edge. The first view built is loaded only after the
 * Amazon bid answers or a 7-second timer fires, whichever comes first; later views load directly.
 * View events pass through AdViewListener to the BannerAdCallback and to tracking calls. A revenue
 * listener forwards each paid impression to the RevenueCallback and to analytics, saving small
 * Firebase revenue in AdConfig until the total reaches one cent. The other public methods act only
 * on a view that show has built.
 */
package com.zaldetec.juggle.ad.almax.type.banner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.PeDataSDKEvent;

import app.ads.max.MaxAdManager;
import app.sysmon.AdConfig;
import app.sysmon.StringUtils;
import report.ErrorReporter;
import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import app.ad.metrics.AdController;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaxBannerAd {

    /**
     * Replaced on every show. The revenue listener reads this field through the outer instance, so
     * revenue goes to the listener from the latest show.
     */
    private RevenueCallback eventListener;
    private AdInfo adInfo;
    /**
     * Used only for the country code lookup in the revenue listener; while it is null the code
     * falls back to "EN".
     */
    private Activity activity = null;
    /**
     * Set once the first Amazon bid is started, and never cleared in this class, so only the first
     * view built by the singleton waits for a bid.
     */
    private boolean bidRequested = false;
    /**
     * Null before the first show and after destroy. It is package-private so AdViewListener can
     * attach it later.
     */
    MaxAdView adView;
    /**
     * In load-immediately mode, records that the current view has been queued for attaching, so
     * later refresh loads do not add it again. destroy resets it.
     */
    boolean firstShown = false;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, even across threads.
     */
    private static class SingletonHolder {
        private static MaxBannerAd instance = new MaxBannerAd();
    }

    public static MaxBannerAd getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Copies the high corridor value saved by setPriceCorridors onto a newly built view, so it
     * carries over to views built later. It does nothing without a view, while banners are
     * disabled, or when no value is stored.
     */
    private void applySessionCorridor() {
        if (null == adView || !AdController.getBannerEnabled()) return;
        String highValue = AdConfig.getInstance().getString("banner_corridor_high_value", null);
        if (StringUtils.isNotEmpty(highValue)) {
            adView.setExtraParameter("mCv4b", highValue);
            new StringBuilder().append("banner setSessionFirstCorridor highRate \u6210\u529f  highValue:").append(highValue);
        }
    }

    private void loadAmazonBid(Activity activity) {
        // Falls back to the fixed slot string when the config has no slot id.
        String slotId = StringUtils.isEmpty(adInfo.banner.bannerSlotId) ? "YOUR_AMAZON_BANNER_SLOT_ID" : adInfo.banner.bannerSlotId;
        // The bid uses the fixed size of the MAX banner format, not the adaptive height that show
        // uses for the layout.
        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotId);
        DTBAdRequest dtbAdRequest = new DTBAdRequest();
        dtbAdRequest.setSizes(dtbAdSize);
        // Shared by the Amazon callbacks and the timer. Only the first path whose compareAndSet
        // succeeds calls loadAd and startAutoRefresh, so the view loads once per bid.
        AtomicBoolean sendAppLovin = new AtomicBoolean(false);
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {//此处是amazon返回广告加载失败
                // The view may have been destroyed while the Amazon request was pending, or the
                // timer may have loaded already; skip the load in either case.
                if (null != adView && sendAppLovin.compareAndSet(false, true)) {
                    // Hands the Amazon error to the view as a local extra before loading, as
                    // onSuccess does with the response.
                    adView.setLocalExtraParameter("amazon_ad_error", adError);
                    adView.loadAd();
                    adView.startAutoRefresh();
                }
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                if (null != adView && sendAppLovin.compareAndSet(false, true)) {
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    adView.loadAd();
                    adView.startAutoRefresh();
                }
            }
        });
        // A new Timer thread is created per bid; the task cancels it once it has run, so the
        // thread ends. When Amazon answers first, the task finds the flag set and does nothing.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //注意：这里在run方法里面执行MaxAdView的loadAd方法
                try {
                    //7秒后Amazon仍未返回时，直接加载AppLovin广告
                    new StringBuilder().append("Amazon----------load-run").append(sendAppLovin);
                    // Wins only if neither Amazon callback has loaded yet. If the view has since
                    // been destroyed, the flag is still claimed but nothing loads.
                    if (sendAppLovin.compareAndSet(false, true)) {
                        new StringBuilder().append("Amazon----------load-timer--").append(sendAppLovin);//此处是超时后的逻辑
                        if (adView != null) {
                            adView.loadAd();
                            adView.startAutoRefresh();
                        }
                    }
                } catch (Exception e) {
                    // Errors from the timed load are printed and not rethrown, so the timer is
                    // still cancelled below.
                    e.printStackTrace();
                }
                timer.cancel();
            }
        };
        // 7000 ms is the longest the first banner waits for Amazon before loading without a bid.
        timer.schedule(timerTask, 7000);
    }

    private MaxBannerAd() {
    }
    /**
     * Converts a MaxAd into the shared AdInfo shape. Revenue is copied only when it is not the -1
     * sentinel, which prints as "-1.0" through String.valueOf(double).
     */
    public AdInfo toAdInfo(MaxAd ad) {
        AdInfo adInfo = new AdInfo();
        adInfo.adType = AdInfo.AdType.bannerAd;
        adInfo.adUnitId = ad.getAdUnitId();
        adInfo.networkName = ad.getNetworkName();
        adInfo.networkPlacement = ad.getNetworkPlacement();
        adInfo.creativeId = ad.getCreativeId();
        adInfo.adReviewCreativeId = ad.getAdReviewCreativeId();

        if (!String.valueOf(ad.getRevenue()).equals("-1.0")) {
            adInfo.revenue = ad.getRevenue();
        }
        return adInfo;
    }
    /**
     * Reports GONE when no view exists, so callers see a missing banner the same as a hidden one.
     */
    public int getVisibility() {
        if (adView != null) {
            return adView.getVisibility();
        }
        return View.GONE;
    }

    /**
     * Stops refresh before destroying, and clears the field so the next show builds a fresh view,
     * which in the load-immediately mode is attached again on its first load.
     */
    public void destroy(@NonNull Activity activity) {
        if (adView != null) {
            adView.stopAutoRefresh();
            adView.setVisibility(View.GONE);
            adView.destroy();
            adView = null;
            firstShown = false;
        }
    }

    /**
     * Rates at or below zero are ignored. Only the high rate is saved to AdConfig, for
     * applySessionCorridor; for example 1.5 is stored and sent as "1.5". With no view, nothing is
     * set or saved.
     */
    public void setPriceCorridors(double highRate, double lowRate) {
        if (null != adView) {
            //设置广告价格区间
            if (highRate > 0) {
                String strHigh = String.valueOf(highRate);
                adView.setExtraParameter("mCv4b", strHigh);
                AdConfig.getInstance().putString("banner_corridor_high_value",strHigh);
                new StringBuilder().append("Banner setPriceCorridors highRate \u6210\u529f  strHigh:").append(strHigh);
            }
            if (lowRate > 0) {
                String strlow = String.valueOf(lowRate);
                adView.setExtraParameter("jC7Fp", strlow);
                new StringBuilder().append("Banner setPriceCorridors lowRate \u6210\u529f strlow: ").append(strlow);
            }
        }
    }
    /**
     * The seconds are sent as text, e.g. 30 becomes "30". With no view this is a no-op.
     */
    public void setRefreshInterval(int refreshInterval) {
        if (null != adView) adView.setExtraParameter("ad_refresh_seconds", String.valueOf(refreshInterval));
    }

    /**
     * Does not stop or start refresh; use pause and resume for that.
     */
    public void setVisibility(int visibility) {
        if (adView != null) {
            adView.setVisibility(visibility);
        }
    }
    /**
     * Stores the listener, ad config and activity before anything else, since the revenue listener
     * and loadAmazonBid read these fields.
     */
    public void show(Activity activity, AdInfo adInfo, BannerAdCallback callback, RevenueCallback eventListener) {
        this.eventListener = eventListener;
        this.adInfo = adInfo;
        this.activity = activity;
        //如果已经显示了广告 或则隐藏了广告 但是还没有被销毁
        if (adView != null) {
            int visibility = adView.getVisibility();
            if (visibility == View.VISIBLE) { //显示了广告
                return;
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {//隐藏了广告 需要再次去显示
                // In load-immediately mode the change is posted to the activity's UI thread;
                // otherwise it runs on the calling thread.
                if (MaxAdManager.loadImmediately) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adView.setVisibility(View.VISIBLE);
                            //增加自动刷新
                            adView.startAutoRefresh();
                        }
                    });
                } else {
                    adView.setVisibility(View.VISIBLE);
                    //增加自动刷新
                    adView.startAutoRefresh();
                }
                return;
            }
        }
        // Built fresh after a destroy or on the first call. The corridor and extra parameters
        // below need this view to exist, so they must follow it.
        this.adView = new MaxAdView(adInfo.banner.adUnitId, activity);
        applySessionCorridor();
        //增加banner自适应 逻辑
        AppLovinSdkUtils.Size adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(activity);
        // The adaptive height comes back in dp and is converted to pixels for the layout height.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, adaptiveSize.getHeight());
        adView.setExtraParameter("adaptive_banner", "true");
        if (StringUtils.isEqual("true", this.adInfo.banner.disablePrecache)) {
            adView.setExtraParameter("disable_precache", "true");
        }
        // Zero leaves the view's default refresh interval in place.
        int refreshSeconds = this.adInfo.banner.refreshSeconds;
        if (refreshSeconds != 0) {
            setRefreshInterval(refreshSeconds);
        }
        // 配置layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        // Any edge other than Bottom places the banner at the top. The offset becomes the margin
        // on whichever edge is used.
        if (adInfo.banner.position == AdInfo.PositionInfo.Edge.Bottom) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = adInfo.banner.offset;
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = adInfo.banner.offset;
        }
        // Add AdView to the Activity
        // 是否提前显示banner
        if (!MaxAdManager.loadImmediately) {
            activity.addContentView(adView, params);
        }

        // The listener keeps the params so it can attach the view later.
        adView.setListener(new AdViewListener(this, callback, activity, params));
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // Runs before the -1 check, so the RevenueCallback sees every paid event;
                        // for a -1 revenue the AdInfo revenue is simply left unset.
                        MaxBannerAd.this.eventListener.onRevenuePaid(toAdInfo(ad));
                        try {
                            String countryCode = MaxBannerAd.this.activity == null ? "EN" : AppLovinSdk.getInstance(MaxBannerAd.this.activity).getConfiguration().getCountryCode();
                            // This return leaves onAdRevenuePaid entirely, so a -1 revenue also
                            // skips the Firebase block below. An exception in this block only
                            // skips the rest of this block.
                            if (String.valueOf(ad.getRevenue()).equals("-1.0")) {
                                return;
                            }
                            Map<String, String> postParams = new HashMap<>();
                            postParams.put("country", countryCode);
                            // Revenue per impression times 1000 gives the eCPM; e.g. 0.002 is sent
                            // as "2.0".
                            postParams.put("ecpm_payload", String.valueOf(ad.getRevenue() * 1000));
                            postParams.put("ad_plan", "max");
                            GlDataManager.appsflyer.adRevenue(postParams, ad.getNetworkName(), ad.getRevenue());
                            GlDataManager.PrisaVan.hsAdBannerRevenue("hs_ad_banner_revenue", ad.getRevenue(), countryCode, ad.getNetworkName(), ad.getAdUnitId(), ad.getFormat().getLabel(), ad.getNetworkPlacement(), "max");
                        } catch (Exception e) {
                        }
                        try{
                            // Only users within their first 90 days feed the cached total and the
                            // events below.
                            if(AdConfig.getInstance().getDaysSinceFirstOpen() < 90){
                                double newRevenue = ad.getRevenue();
                                // The new revenue and the cached string are added as BigDecimal
                                // and turned back to a double for the threshold check.
                                BigDecimal currentRevenue = new BigDecimal(newRevenue);
                                String currentValueStr = AdConfig.getInstance().getString("J_Revenue_Cache","0.0");
                                BigDecimal currentValue = new BigDecimal(currentValueStr);
                                double totalInDollars = currentRevenue.add(currentValue).doubleValue();
                                new StringBuilder().append("firebase TAICHI\uff1a\u5f53\u524drevenue\uff1a").append(newRevenue).append("\uff0c\u5b58\u50a8revenue\uff1a").append(totalInDollars);
                                // E.g. a cache of 0.004 plus 0.003 gives 0.007, which is stored; a
                                // later 0.005 gives 0.012, so both events are sent with value
                                // 0.012 and the cache resets to "0.0".
                                if(totalInDollars >= 0.01){
                                    Bundle extParams = new Bundle();
                                    extParams.putString("ad_platform", "appLovin");
                                    extParams.putString("ad_source", ad.getNetworkName());
                                    extParams.putString("ad_format", ad.getFormat().getDisplayName());
                                    extParams.putString("ad_unit_name", ad.getAdUnitId());
                                    // The event value is the accumulated total that triggered the
                                    // send, so the revenue held in the cache is reported too.
                                    extParams.putDouble("value", totalInDollars);
                                    extParams.putString("currency", "USD");
                                    new StringBuilder().append("firebase TAICHI\uff1a").append(extParams);
                                    GlDataManager.firebase.eventTracking("ad_impression", extParams);
                                    GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", extParams);
                                    AdConfig.getInstance().putString("J_Revenue_Cache","0.0");
                                }else{
                                    AdConfig.getInstance().putString("J_Revenue_Cache",String.valueOf(totalInDollars));
                                }
                                // Within the first 7 days each impression is also sent on its own
                                // with its own revenue, whether or not the cached total was sent.
                                if(AdConfig.getInstance().getDaysSinceFirstOpen() < 7){
                                    Bundle extParams = new Bundle();
                                    extParams.putString("ad_platform", "appLovin");
                                    extParams.putString("ad_source", ad.getNetworkName());
                                    extParams.putString("ad_format", ad.getFormat().getDisplayName());
                                    extParams.putString("ad_unit_name", ad.getAdUnitId());
                                    extParams.putDouble("value", newRevenue);
                                    extParams.putString("currency", "USD");
                                    new StringBuilder().append("firebase TAICHI\uff1a").append(extParams);
                                    GlDataManager.firebase.eventTracking("ad_impression_all", extParams);
                                }
                            }
                        } catch (Exception e){

                        }
                    }
                });
            }
        });
        // After the first bid, later views skip Amazon and load at once.
        if (bidRequested) {
            adView.loadAd();
            adView.startAutoRefresh();
        } else {
            loadAmazonBid(activity);
            bidRequested = true;
        }
    }

    public void resume(@NonNull Activity activity) {
        if (adView != null) {
            //继续自动刷新
            adView.startAutoRefresh();
        }
    }

    public void pause(@NonNull Activity activity) {
        if (adView != null) {
            //停止自动刷新
            adView.stopAutoRefresh();
        }
    }

    /**
     * Takes the view from the outer instance at event time rather than at construction, so it
     * always uses the current view.
     */
    class AdViewListener implements MaxAdViewAdListener {
        final MaxBannerAd maxBannerAd;
        final BannerAdCallback bannerCallback;
        final Activity activity;
        final FrameLayout.LayoutParams params;

        AdViewListener(MaxBannerAd maxBannerAd, BannerAdCallback bannerCallback, Activity activity, FrameLayout.LayoutParams params) {
            this.maxBannerAd = maxBannerAd;
            this.bannerCallback = bannerCallback;
            this.activity = activity;
            this.params = params;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (null == ad) return;
            // Attaches the view only on its first load in load-immediately mode; firstShown is set
            // right after posting, so a second load before the post runs does not queue a second
            // add.
            if(MaxAdManager.loadImmediately && !maxBannerAd.firstShown){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.addContentView(maxBannerAd.adView, params);
                    }
                });
                maxBannerAd.firstShown = true;
            }
            if (bannerCallback != null) {
                // A null ad returns early above, so the callback never gets an AdInfo built from
                // null.
                bannerCallback.onLoaded(maxBannerAd.toAdInfo(ad));
            }
        }


        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            new StringBuilder().append("banner load\u5931\u8d25\uff1a").append(error.toString());
            if (bannerCallback != null) {
                // Passes the MaxError text, not a structured error, to the callback.
                bannerCallback.onLoadFailed(adUnitId, error.toString());
            }
        }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
    }

        @Override
        public void onAdHidden(final MaxAd ad) {
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            // The callback runs first, so a JSON error while building the tracking payload cannot
            // stop it.
            if (bannerCallback != null) {
                bannerCallback.onClicked(maxBannerAd.toAdInfo(ad));
            }
            JSONObject params = new JSONObject();
            try {
                params.put("s_moudle_version", "12.0.0.6");
                params.put("s_ad_plan", "s_ad_plan_max");
                params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                params.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
                params.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
                params.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
                params.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, ad.getAdReviewCreativeId());
                // Any JSONException is swallowed, so that click is left out of tracking.
                GlDataManager.thinking.eventTracking("s_ad_click", params);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {
            if (bannerCallback != null) {
                bannerCallback.onCollapsed(maxBannerAd.toAdInfo(ad));
            }
            new StringBuilder().append("onAdCollapsed==== placement====").append(ad.getNetworkPlacement()).append("===unitid==").append(ad.getAdUnitId()).append("====name===").append(ad.getNetworkName()).append("====networkPlacement").append(ad.getNetworkPlacement()).append("====end");
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            if (bannerCallback != null) {
                // The display error is both forwarded and reported through ErrorReporter with its
                // message under "s_ad_msg".
                bannerCallback.onDisplayFailed(maxBannerAd.toAdInfo(ad), error.toString());
            }
            new StringBuilder().append("onAdDisplayFailed==== placement====").append(ad.getNetworkPlacement()).append("===unitid==").append(ad.getAdUnitId()).append("====name===").append(ad.getNetworkName()).append("====networkPlacement").append(ad.getNetworkPlacement()).append("====end");
            JSONObject params = new JSONObject();
            try {
                params.put("s_moudle_version", "12.0.0.6");
                params.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Banner);
                params.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
                params.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
                params.put("s_ad_msg", error.getMessage());
                params.put("s_ad_plan", "s_ad_plan_max");
                ErrorReporter.getInstance().report(params);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onAdExpanded(final MaxAd ad) {
            // The expanded event is forwarded only when a callback is set; the log line below sits
            // inside the same check.
            if (bannerCallback != null) {
                bannerCallback.onExpanded(maxBannerAd.toAdInfo(ad));
                new StringBuilder().append("onAdExpanded==== placement====").append(ad.getNetworkPlacement()).append("===unitid==").append(ad.getAdUnitId()).append("====name===").append(ad.getNetworkName()).append("====networkPlacement").append(ad.getNetworkPlacement()).append("====end");
            }
        }

    }

}
