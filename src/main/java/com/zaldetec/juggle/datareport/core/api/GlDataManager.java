package com.zaldetec.juggle.datareport.core.api;

import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.zaldetec.juggle.datareport.core.HSTracker;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Static facade over the report sinks. Each sink hands on to ADataSDKContext, which holds the
 * adapters that initPlatform started; datatester goes to AppLog and PrisaVan to the HS tracker.
 */
public class GlDataManager {

    public static final Thinking thinking = new Thinking();
    public static final DataTester datatester = new DataTester();
    public static final AppsFlyer appsflyer = new AppsFlyer();
    public static final Firebase firebase = new Firebase();
    public static final Facebook facebook = new Facebook();

    private GlDataManager() {
    }

    private static final String CONTEXT_CLASS = "com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext";

    /** Calls a method of the ADataSDKContext instance; a failure returns null. */
    private static Object context(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> cls = Class.forName(CONTEXT_CLASS);
            Object instance = cls.getMethod("getInstance").invoke(null);
            Method method = cls.getMethod(name, types);
            return method.invoke(instance, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** ThinkingData. */
    public static class Thinking {
        Thinking() {
        }

        public void eventTracking(String eventName, JSONObject properties) {
            context("theventTracking", new Class<?>[]{String.class, JSONObject.class}, eventName, properties);
        }

        public String distinctId() {
            return (String) context("thDistinctId", new Class<?>[0]);
        }

        public void user_set(JSONObject properties) {
            context("user_set", new Class<?>[]{JSONObject.class}, properties);
        }

        public void user_uniqAppend(JSONObject properties) {
            context("execThinkingDataFunc", new Class<?>[]{String.class, JSONObject.class}, "user_uniqAppend", properties);
        }

        public void flush() {
            context("thFlush", new Class<?>[0]);
        }

        public void adRevenue(String eventName, double revenue, String countryCode, String networkName, String adUnitId,
                              String adFormat, String placement, String creativeId, String requestId) {
            context("thadRevenue", new Class<?>[]{String.class, double.class, String.class, String.class, String.class,
                            String.class, String.class, String.class, String.class},
                    eventName, revenue, countryCode, networkName, adUnitId, adFormat, placement, creativeId, requestId);
        }
    }

    /** DataTester (AppLog). */
    public static class DataTester {
        DataTester() {
        }

        public void eventTracking(String eventName, JSONObject properties) {
            AppLog.onEventV3(eventName, properties);
        }
    }

    /** AppsFlyer. */
    public static class AppsFlyer {
        AppsFlyer() {
        }

        public void eventTracking(String eventName, Map<String, Object> values) {
            context("afeventTracking", new Class<?>[]{String.class, Map.class}, eventName, values);
        }

        public void adRevenue(Map<String, String> additionalParameters, String networkName, double revenue) {
            context("afAdRevenue", new Class<?>[]{Map.class, String.class, double.class}, additionalParameters, networkName, revenue);
        }
    }

    /** Firebase Analytics. */
    public static class Firebase {
        Firebase() {
        }

        public void eventTracking(String eventName, Bundle params) {
            context("fbeventTracking", new Class<?>[]{String.class, Object.class}, eventName, params);
        }
    }

    /** Facebook app events. */
    public static class Facebook {
        Facebook() {
        }

        public void eventTracking(String eventName, Bundle params) {
            context("fkeventTracking", new Class<?>[]{String.class, Object.class}, eventName, params);
        }
    }

    /** The HS channel. */
    public static class PrisaVan {
        PrisaVan() {
        }

        public static void hseventTracking(String eventName, JSONObject properties) {
            if (HSTracker.isInitSdk()) {
                HSTracker.getInstance().track(eventName, properties);
            }
        }

        public static void hsAdBannerRevenue(String eventName, double revenue, String countryCode, String networkName,
                                             String adUnitId, String adFormat, String placement, String adPlan) {
            context("hsAdBannerRevenue", new Class<?>[]{String.class, double.class, String.class, String.class,
                            String.class, String.class, String.class, String.class},
                    eventName, revenue, countryCode, networkName, adUnitId, adFormat, placement, adPlan);
        }
    }
}
