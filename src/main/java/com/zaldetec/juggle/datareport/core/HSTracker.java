/*
 * Wraps a second ThinkingData instance for the HS channel, kept as a singleton that is created
 * lazily. initSdk builds it once while holding a lock. Readers call isInitSdk or getInstance
 * without the lock; the volatile field makes them see the finished instance.
 */
package com.zaldetec.juggle.datareport.core;

import android.content.Context;

import cn.prisavan.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.TDConfig;

import org.json.JSONObject;

import app.sysmon.DebugFlags;

/**
 * The HS report channel: its own ThinkingData instance. Nothing reaches it before initSdk.
 */
public class HSTracker {
    private static volatile HSTracker instance;

    private final ThinkingAnalyticsSDK sdk;

    private HSTracker(ThinkingAnalyticsSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Only the first call with a non-null appId creates the instance; later calls, and calls with
     * a null appId, change nothing.
     */
    public static synchronized void initSdk(Context context, String appId) {
        if (instance == null && appId != null) {
            TDConfig config = TDConfig.getInstance(context, "hs_" + appId, "https://hs-report.example");
            // As for the main ThinkingData instance: a debuggable build reports in debug mode.
            config.setMode(DebugFlags.isDebug(context) ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
            instance = new HSTracker(ThinkingAnalyticsSDK.sharedInstance(config));
        }
    }

    public static boolean isInitSdk() {
        return instance != null;
    }

    public static HSTracker getInstance() {
        // Null before initSdk, so callers check isInitSdk first.
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        sdk.track(eventName, properties);
    }

    public void user_set(JSONObject properties) {
        // Null properties are dropped instead of being passed to the SDK.
        if (properties != null) {
            sdk.user_set(properties);
        }
    }
}
