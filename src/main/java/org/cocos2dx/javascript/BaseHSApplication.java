package org.cocos2dx.javascript;

import android.app.Application;
import android.os.Build;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;

import java.util.Map;

import app.ads.DeviceConfigHelper;
import app.sysmon.CrashHandler;
import app.sysmon.DebugFlags;
import common.DebugConfig;

/**
 * Application base: process start times and the global switches that the device rules turn off.
 * It starts what the activity relies on: the debug switch, the crash guard, the layer type, the
 * device rules, Bugsnag with the ANR state, and the analytics SDKs.
 */
public class BaseHSApplication extends Application {
    /**
     * Set when the class loads, so this is the process start, not the onCreate time.
     */
    public static long appStartTime = System.currentTimeMillis();
    public static long launchTime = appStartTime;
    public static boolean allowAdShow = true;
    public static boolean allowHeavyFeatures = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so every step below already sees the debug switch.
        DebugConfig.DEBUG = DebugFlags.isDebug(this);
        startCrashGuard();
        // Before the activity stores the first-open time: only a first install gets a layer.
        LayerTestUtils.initLayerType();
        // The device rules run before the SDKs start, and they may clear allowAdShow and
        // allowHeavyFeatures.
        DeviceConfigHelper.checkDevice(this);
        startBugsnag();
        startAnalytics();
    }

    /**
     * The guard takes over the main loop; under Robolectric that loop belongs to the host, so the
     * guard stays off there.
     */
    private void startCrashGuard() {
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return;
        }
        // The handler in place before the guard is kept, so fatal crashes still reach it.
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler.getInstance().initCrashCatch(new CrashHandler.CrashListener() {
            // Repeated crashes are passed to nothing.
            @Override
            public void onRepeatedCrash(Thread thread, Throwable throwable) {
            }

            @Override
            public void onFatalCrash(Thread thread, Throwable throwable) {
                if (system != null) {
                    system.uncaughtException(thread, throwable);
                }
            }

            @Override
            public void onCrash(Thread thread, Throwable throwable) {
                // Crashes that come before startBugsnag runs are not sent, because Bugsnag is not
                // started yet.
                if (Bugsnag.isStarted()) {
                    Bugsnag.notify(throwable);
                }
            }
        });
    }

    /** Each report carries the ANR state the activity keeps. */
    private void startBugsnag() {
        Configuration config = Configuration.load(this);
        config.addOnError(event -> {
            // The values are read when each report is made, so a report carries the state of that
            // moment.
            event.addMetadata("anr", "state", BaseHSCocosAppActivity.sAnrState);
            event.addMetadata("anr", "memory_type", BaseHSCocosAppActivity.sAnrMemoryType);
            event.addMetadata("anr", "user_type", BaseHSCocosAppActivity.sAnrUserType);
            // Returning true keeps the report; false would drop it.
            return true;
        });
        Bugsnag.start(this, config);
    }

    /** ThinkingData, AppsFlyer, Firebase and Facebook; the attribution gives the media source and the AppsFlyer id. */
    private void startAnalytics() {
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "YOUR_THINKING_APP_ID";
        config.appsflyerAppId = "YOUR_APPSFLYER_DEV_KEY";
        // The distinct id is only logged.
        ADataSDKContext.getInstance().initPlatform(this, config, distinctId -> L.i("distinct id " + distinctId),
                new IntDataAFInterface() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        // A missing key leaves the previous value, which is "" by default; the
                        // same holds for s_uid_af.
                        Object source = conversionData.get("media_source");
                        if (source != null) {
                            App.mediaSource = source.toString();
                        }
                        Object uid = conversionData.get("s_uid_af");
                        if (uid != null) {
                            BaseHSCocosAppActivity.s_uid_af = uid.toString();
                        }
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> attributionData) {
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                    }
                });
    }
}
