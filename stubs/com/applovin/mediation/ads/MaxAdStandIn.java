// Stand-in for the AppLovin MAX full-screen ad object (an ad service, not rebuilt): loads answer on the main looper with an ad
// or, when a test sets noFill, a 204 no-fill error; a show runs displayed, (clicked), revenue paid, (rewarded) and hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MaxAdStandIn {
    /** Settings a test or run sets: loads fail with code 204 while noFill is true. */
    public static boolean noFill = false;
    /** Revenue of each impression, in USD. */
    public static double revenue = 0.001;
    public static String networkName = "AppLovin";
    /** When true, a show also clicks the ad. */
    public static boolean clickOnShow = false;
    /** How long a load takes before it answers. */
    public static long latencyMillis = 0;
    /** The ad object that sent the last load request. */
    public static MaxAdStandIn lastRequest;

    private static int creativeCounter = 0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String adUnitId;
    protected final Activity activity;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private Ad loadedAd;
    private boolean loading;

    MaxAdStandIn(String adUnitId, Activity activity, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /** The extra parameters sent with the next request. */
    public String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        if (loading) return;
        loading = true;
        lastRequest = this;
        final long start = SystemClock.elapsedRealtime();
        MAIN.postDelayed(() -> {
            loading = false;
            long latency = SystemClock.elapsedRealtime() - start;
            if (noFill) {
                Error error = new Error(204, "No fill", null);
                error.waterfall = new Waterfall(latency, new Response(latency, error));
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            } else {
                Ad ad = new Ad(latency);
                loadedAd = ad;
                if (listener != null) listener.onAdLoaded(ad);
            }
        }, latencyMillis);
    }

    public void showAd() {
        final Ad ad = loadedAd;
        loadedAd = null;
        MAIN.post(() -> {
            if (listener == null) return;
            if (ad == null) {
                listener.onAdDisplayFailed(null, new Error(-24, "Ad not ready", null));
                return;
            }
            listener.onAdDisplayed(ad);
            if (clickOnShow) listener.onAdClicked(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onShown(ad);
            // The ad is hidden at once, within the same main-thread task that showed it; in
            // AppLovin MAX onAdHidden comes only when the user closes the full-screen ad.
            listener.onAdHidden(ad);
        });
    }

    /** Runs after revenue and before the ad is hidden. */
    void onShown(MaxAd ad) {
    }

    private class Ad implements MaxAd {
        private final String network = networkName;
        private final double adRevenue = revenue;
        private final String creativeId = "creative-" + (++creativeCounter);
        private final MaxAdWaterfallInfo waterfall;

        Ad(long latency) {
            waterfall = new Waterfall(latency, new Response(latency, null));
        }

        public String getAdUnitId() { return adUnitId; }
        public String getNetworkName() { return network; }
        public String getNetworkPlacement() { return network + "-" + adUnitId; }
        public String getCreativeId() { return creativeId; }
        public String getAdReviewCreativeId() { return "review-" + creativeId; }
        public double getRevenue() { return adRevenue; }
        public MaxAdFormat getFormat() { return format; }
        public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
    }

    private static class Error implements MaxError {
        private final int code;
        private final String message;
        MaxAdWaterfallInfo waterfall;

        Error(int code, String message, MaxAdWaterfallInfo waterfall) {
            this.code = code;
            this.message = message;
            this.waterfall = waterfall;
        }

        public int getCode() { return code; }
        public String getMessage() { return message; }
        /**
         * This stub repeats the MAX code; in AppLovin MAX this is the mediated network's own error
         * code, which can differ.
         */
        public int getMediatedNetworkErrorCode() { return code; }
        public MaxAdWaterfallInfo getWaterfall() { return waterfall; }
    }

    private static class Waterfall implements MaxAdWaterfallInfo {
        private final long latency;
        private final List<MaxNetworkResponseInfo> responses;

        Waterfall(long latency, MaxNetworkResponseInfo response) {
            this.latency = latency;
            // Each waterfall holds one response here; AppLovin MAX lists each network the
            // waterfall tried.
            this.responses = Collections.singletonList(response);
        }

        public String getName() { return "Default Waterfall"; }
        public long getLatencyMillis() { return latency; }
        public List<MaxNetworkResponseInfo> getNetworkResponses() { return responses; }
    }

    private class Response implements MaxNetworkResponseInfo {
        private final long latency;
        private final MaxError error;
        private final String network = networkName;

        Response(long latency, MaxError error) {
            this.latency = latency;
            this.error = error;
        }

        public AdLoadState getAdLoadState() { return error == null ? AdLoadState.AD_LOADED : AdLoadState.FAILED_TO_LOAD; }
        public MaxMediatedNetworkInfo getMediatedNetwork() { return () -> network; }
        public Bundle getCredentials() {
            Bundle credentials = new Bundle();
            credentials.putString("placement_id", network + "-" + adUnitId);
            credentials.putString("network_name", network);
            return credentials;
        }
        /**
         * A fixed false here; in AppLovin MAX this depends on whether the network bid.
         */
        public boolean isBidding() { return false; }
        public long getLatencyMillis() { return latency; }
        public MaxError getError() { return error; }
    }
}
