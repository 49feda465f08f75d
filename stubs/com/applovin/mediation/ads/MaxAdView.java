// Stand-in for the AppLovin MAX banner view (an ad service, not rebuilt): an empty view whose loads
// answer as in MaxAdStandIn; each loaded banner pays its revenue, and auto refresh loads again every
// "ad_refresh_seconds" (default 15) until stopped.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final MaxAdStandIn requests;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            startAutoRefresh();
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        requests = new MaxAdStandIn(adUnitId, activity, MaxAdFormat.BANNER) {
        };
        requests.listener = new MaxAdListener() {
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }

            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }

            public void onAdDisplayed(MaxAd ad) {
            }

            public void onAdHidden(MaxAd ad) {
            }

            // Clicks are not passed on here, unlike AppLovin MAX, which reports banner clicks to
            // the view's listener.
            public void onAdClicked(MaxAd ad) {
            }

            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        };
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        requests.setExtraParameter(key, value);
    }

    public String getExtraParameter(String key) {
        return requests.getExtraParameter(key);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Object getLocalExtraParameter(String key) {
        return localExtraParameters.get(key);
    }

    /**
     * This loads once only, and a refresh waits for startAutoRefresh, unlike AppLovin MAX, whose
     * banners refresh on their own after loading until stopped.
     */
    public void loadAd() {
        requests.loadAd();
    }

    public void startAutoRefresh() {
        main.removeCallbacks(refresh);
        String seconds = requests.getExtraParameter("ad_refresh_seconds");
        main.postDelayed(refresh, 1000L * (seconds == null ? 15 : Integer.parseInt(seconds)));
    }

    public void stopAutoRefresh() {
        main.removeCallbacks(refresh);
    }

    public void destroy() {
        stopAutoRefresh();
        listener = null;
        revenueListener = null;
    }
}
