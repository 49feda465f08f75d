// Stand-in for the AppsFlyer ad-revenue module (com.appsflyer:adrevenue is not served): logs each ad revenue as an af_ad_revenue event through the real AppsFlyerLib.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue instance;

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    public static synchronized void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency,
                                    double revenue, Map<String, String> additionalParameters) {
        AppsFlyerAdRevenue adRevenue;
        synchronized (AppsFlyerAdRevenue.class) {
            adRevenue = instance;
        }
        if (adRevenue == null) {
            Log.w("AppsFlyerAdRevenue", "not initialised, dropped revenue of " + monetizationNetwork);
            return;
        }
        Map<String, Object> values = new HashMap<>();
        if (additionalParameters != null) {
            values.putAll(additionalParameters);
        }
        values.put("af_revenue", revenue);
        values.put("af_currency", currency.getCurrencyCode());
        values.put("monetization_network", monetizationNetwork);
        values.put("mediation_network", mediationNetwork.name());
        AppsFlyerLib.getInstance().logEvent(adRevenue.application, "af_ad_revenue", values);
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
