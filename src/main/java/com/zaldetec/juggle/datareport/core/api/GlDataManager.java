/*
 * Gives callers one static entry point per analytics sink. Most calls forward to the
 * ADataSDKContext singleton, so they depend on whatever state it holds. DataTester calls AppLog
 * directly, and the static methods of PrisaVan either track through HSTracker or pass revenue to
 * ADataSDKContext.
 */
package com.zaldetec.juggle.datareport.core.api;

import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;

import org.json.JSONObject;

import java.util.Map;

/**
 * Static facade over the report sinks. Each sink hands on to ADataSDKContext, which holds the
 * adapters that initPlatform started; datatester goes to AppLog and PrisaVan to the HS tracker.
 */
public class GlDataManager {

    /**
     * Shared sink objects; their constructors are package-private, so code outside this package
     * reaches the sinks through these fields.
     */
    public static final Thinking thinking = new Thinking();
    public static final DataTester datatester = new DataTester();
    public static final AppsFlyer appsflyer = new AppsFlyer();
    public static final Firebase firebase = new Firebase();
    public static final Facebook facebook = new Facebook();

    private GlDataManager() {
    }

    /** ThinkingData. */
    public static class Thinking {
        Thinking() {
        }

        public void eventTracking(String eventName, JSONObject properties) {
            ADataSDKContext.getInstance().theventTracking(eventName, properties);
        }

        public String distinctId() {
            return ADataSDKContext.getInstance().thDistinctId();
        }

        public void user_set(JSONObject properties) {
            ADataSDKContext.getInstance().user_set(properties);
        }

        public void user_uniqAppend(JSONObject properties) {
            // Sent by function name through execThinkingDataFunc instead of through a dedicated
            // method.
            ADataSDKContext.getInstance().execThinkingDataFunc("user_uniqAppend", properties);
        }

        public void flush() {
            ADataSDKContext.getInstance().thFlush();
        }

        /**
         * All fields of one ad impression are passed through unchanged.
         */
        public void adRevenue(String eventName, double revenue, String countryCode, String networkName, String adUnitId,
                              String adFormat, String placement, String creativeId, String requestId) {
            ADataSDKContext.getInstance().thadRevenue(eventName, revenue, countryCode, networkName, adUnitId, adFormat,
                    placement, creativeId, requestId);
        }
    }

    /** DataTester (AppLog). */
    public static class DataTester {
        DataTester() {
        }

        public void eventTracking(String eventName, JSONObject properties) {
            // Goes straight to AppLog, without ADataSDKContext.
            AppLog.onEventV3(eventName, properties);
        }
    }

    /** AppsFlyer. */
    public static class AppsFlyer {
        AppsFlyer() {
        }

        public void eventTracking(String eventName, Map<String, Object> values) {
            ADataSDKContext.getInstance().afeventTracking(eventName, values);
        }

        /**
         * KatAdAdmobAdapter.reportRevenue calls this with the country, eCPM and plan parameters.
         */
        public void adRevenue(Map<String, String> additionalParameters, String networkName, double revenue) {
            ADataSDKContext.getInstance().afAdRevenue(additionalParameters, networkName, revenue);
        }
    }

    /** Firebase Analytics. */
    public static class Firebase {
        Firebase() {
        }

        public void eventTracking(String eventName, Bundle params) {
            ADataSDKContext.getInstance().firebaseEventTracking(eventName, params);
        }
    }

    /** Facebook app events. */
    public static class Facebook {
        Facebook() {
        }

        public void eventTracking(String eventName, Bundle params) {
            ADataSDKContext.getInstance().facebookEventTracking(eventName, params);
        }
    }

    /** The HS channel. */
    public static class PrisaVan {
        /**
         * Unlike the other sinks, PrisaVan has no shared field; its methods are static.
         */
        PrisaVan() {
        }

        public static void hseventTracking(String eventName, JSONObject properties) {
            // Events sent before HSTracker.initSdk are dropped without notice.
            if (HSTracker.isInitSdk()) {
                HSTracker.getInstance().track(eventName, properties);
            }
        }

        public static void hsAdBannerRevenue(String eventName, double revenue, String countryCode, String networkName,
                                             String adUnitId, String adFormat, String placement, String adPlan) {
            // Banner revenue goes through ADataSDKContext, not through HSTracker directly.
            ADataSDKContext.getInstance().hsAdBannerRevenue(eventName, revenue, countryCode, networkName, adUnitId,
                    adFormat, placement, adPlan);
        }
    }
}
