/*
 * Routes analytics and ad-revenue reports from the app to several reporting adapters, held by one
 * lazily created singleton. The constructor records adapter class names; the Firebase, thinking
 * and Facebook names go into initClassNames, while the AppsFlyer name is kept apart. The
 * four-argument initPlatform is meant to run first: it clears names of disabled platforms, caches
 * adapter instances, and hands the thinking distinct id to the AppsFlyer init. Later calls return
 * early when their class-name field is null; some then use the cached instances, while others look
 * up the adapter each time by reflection on its getInstance. thadRevenue builds a revenue JSON,
 * consumes pending values kept in AdConfig, and sends the result to three sinks.
 */
package com.zaldetec.juggle.datareport.core.mediation;

import android.content.Context;

import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.api.FatDataThinkingInterface;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.AppContextProvider;
import app.sysmon.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import appsflyer.AppsFlyerMediation;
import facebook.FacebookMediation;
import firebase.FirebaseMediation;

/**
 * 数据平台接入类
 */
public class ADataSDKContext {

    private static final String TAG = "ADataSDKContext";

    /**
     * Cached adapter instances, null until the four-argument initPlatform assigns them; the
     * deprecated initPlatform leaves all four null, so the methods that read only these fields do
     * nothing after it.
     */
    WThinkingDataAdapter thinkingAdapter = null;
    AppsFlyerMediation appsFlyerMediation = null;

    FirebaseMediation firebaseMediation = null;
    FacebookMediation facebookMediation = null;

    private static ADataSDKContext instance;
    /**
     * Filled only by the constructor, in the order Firebase, thinking, Facebook, which is the
     * order of every reflective fan-out loop; the AppsFlyer adapter is never in it, so those loops
     * never reach AppsFlyer.
     */
    List<String> initClassNames = new ArrayList<>();

    /**
     * A null name acts as an off switch for that platform's calls; initPlatform can set
     * appsFlyerClassName and firebaseClassName to null, and nothing shown sets them back.
     */
    String thinkingClassName = null;
    String appsFlyerClassName;
    String firebaseClassName = null;
    String facebookClassName = null;
    /**
     * Set to true by both initPlatform variants, even when every adapter init failed; only the
     * deprecated eventTracking reads it.
     */
    Boolean isInited = false;
    /**
     * Distinct id returned by the thinking adapter's initSS, cached so thDistinctId can answer
     * without reflection; may stay null if init never ran or initSS returned null.
     */
    String thdistinctId = null;

    /**
     * Each name is assigned in its own try block; the list order set here fixes the order in which
     * the loops further down reach the adapters.
     */
    private ADataSDKContext() {
        try {
            // AppsFlyer 不加入 initClassNames，由 initPlatform 单独初始化
            appsFlyerClassName = "appsflyer.AppsFlyerMediation";
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        try {
            firebaseClassName = "firebase.FirebaseMediation";
            initClassNames.add(firebaseClassName);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        try {
            thinkingClassName = "com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter";
            initClassNames.add(thinkingClassName);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        try {
            facebookClassName = "facebook.FacebookMediation";
            initClassNames.add(facebookClassName);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * The value 1 marks "not loaded yet"; getInstallTime replaces it lazily.
     */
    public static long installTime = 1;

    /**
     * Reads "s_is_first_open_time" from AdConfig with default 1. If the key is absent the default
     * 1 keeps the sentinel, so the read is retried on the next call. If AdConfig throws, 0 is
     * stored, and since 0 is not 1 that value is then returned on every later call without another
     * read.
     */
    public static long getInstallTime() {
        try {
            if (installTime == 1) {
                installTime = AdConfig.getInstance().getLong("s_is_first_open_time", 1);
            }
        } catch (Exception e) {
            installTime = 0;
        }
        return installTime;
    }

    /**
     * The method is synchronized on the class, so the first caller creates the instance under the
     * class lock and every later caller gets that same object.
     */
    public static synchronized ADataSDKContext getInstance() {
        if (instance == null) {
            synchronized (ADataSDKContext.class) {
                if (instance == null) {
                    instance = new ADataSDKContext();
                }
            }
        }
        return instance;
    }

    /**
     * Reflective init. A null thinkingAppId returns before AppsFlyer, Firebase or Facebook are
     * touched. A null afInterface or appsflyerAppId returns before the loop, so Firebase and
     * Facebook stay uninitialized. No cached adapter field is assigned here.
     */
    @Deprecated
    public void initPlatform(Context context, LizDataInitConfig config, IntDataAFInterface afInterface) {
        if (initClassNames.isEmpty()) {
            return;
        }
        String distinctId = null;
        if (thinkingClassName != null) {
            // thinkingClassName is set by the constructor and never cleared, so in practice a
            // missing thinking app id aborts the whole init.
            if (config.thinkingAppId == null) {
                return;
            }
            try {
                Class<?> adapterClass = Class.forName(thinkingClassName);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    Method method = adapterClass.getMethod("initSS", Context.class, String.class);
                    try {
                        // initSS returns the distinct id that is passed on to the AppsFlyer init2
                        // below and stored in thdistinctId.
                        distinctId = (String) method.invoke(adapter, context, config.thinkingAppId);
                        isInited = true;
                    } catch (Throwable e) {
                        new StringBuilder().append("未能执行数数平台initSS方法：").append(e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        // Stored even when null, for example when getInstance or initSS failed.
        thdistinctId = distinctId;

        if (appsFlyerClassName != null) {
            if (afInterface == null || config.appsflyerAppId == null) {
                return;
            }
            try {
                Class<?> adapterClass = Class.forName(appsFlyerClassName);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    // The thinking distinct id from above is passed to AppsFlyer here, so thinking
                    // must be initialized before AppsFlyer.
                    Method method = adapterClass.getMethod("init2", Context.class, String.class, String.class, IntDataAFInterface.class);
                    try {
                        method.invoke(adapter, context, config.appsflyerAppId, distinctId, afInterface);
                        isInited = true;
                    } catch (Throwable e) {
                        new StringBuilder().append("未能执行AF平台initAF方法：").append(e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }


        for (String className : initClassNames) {
            // The list holds the very String objects assigned to the fields, so the identity check
            // matches the thinking entry and skips it, since it was already initialized above; the
            // AppsFlyer name is not in the list at all.
            if (className == thinkingClassName || className == appsFlyerClassName) {
                continue;
            }
            try {
                Class<?> adapterClass = Class.forName(className);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    // Only adapters that implement ADataFuncMediation get initSDK; any other
                    // object returned by getInstance is ignored without error.
                    if (adapter instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) adapter).initSDK(context, config);
                        isInited = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        isInited = true;

    }


    /**
     * Direct-call init, run in this order: platform switches, thinking, HSTracker, the distinct-id
     * callback, AppsFlyer, then Firebase and Facebook. The thinking step has no try block, so an
     * exception from initSS or HSTracker.initSdk reaches the caller and skips every later step.
     */
    public void initPlatform(Context context, LizDataInitConfig config, FatDataThinkingInterface fatDataThinkingInterface, IntDataAFInterface afInterface) {
        if (initClassNames.isEmpty()) {
            return;
        }

        // Clearing these names persists on the singleton: afterwards every af* and firebase* call
        // returns at its null check. The Firebase name stays in initClassNames, so the reflective
        // loops in setSuperProperties, clearSuperProperties and unsetSuperProperty still reach
        // that adapter.
        if (!config.isInitFirebase) {
            firebaseClassName = null;
        }
        if (!config.isInitAppsFlyer) {
            appsFlyerClassName = null;
        }

        String distinctId = null;
        if (thinkingClassName != null) {
            // A missing thinking app id aborts the whole init before AppsFlyer, Firebase and
            // Facebook, and leaves isInited unchanged.
            if (config.thinkingAppId == null) {
                return;
            }
            thinkingAdapter = WThinkingDataAdapter.getInstance();
            distinctId = thinkingAdapter.initSS(context, config.thinkingAppId);
            // HSTracker is initialized with the same app id as the thinking adapter; thadRevenue
            // later checks HSTracker.isInitSdk before tracking to it.
            HSTracker.initSdk(context, config.thinkingAppId);
            isInited = true;
        }
        thdistinctId = distinctId;
        if (fatDataThinkingInterface != null) {
            // The callback gets the id as initSS returned it, which may be null.
            fatDataThinkingInterface.getDistinctId(distinctId);
        }

        if (appsFlyerClassName != null) {
            // Returning here also skips the Firebase and Facebook init below, so an enabled
            // AppsFlyer needs both afInterface and appsflyerAppId for the other two platforms to
            // start.
            if (afInterface == null || config.appsflyerAppId == null) {
                return;
            }
            appsFlyerMediation = AppsFlyerMediation.getInstance();
            appsFlyerMediation.init2(context, config.appsflyerAppId, distinctId, afInterface);
            isInited = true;
        }

        if (firebaseClassName != null) {
            // Firebase and Facebook each have their own try block, so a failure in one still lets
            // the other initialize; a failed Firebase init can leave firebaseMediation null or
            // set.
            try {
                firebaseMediation = FirebaseMediation.getInstance();
                firebaseMediation.initSDK(context, config);
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }

        if (facebookClassName != null) {
            try {
                facebookMediation = FacebookMediation.getInstance();
                facebookMediation.initSDK(context, config);
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }

        isInited = true;

    }

    /**
     * Meant to run after the four-argument initPlatform; returns at once when AppsFlyer was
     * disabled by isInitAppsFlyer.
     */
    public void start(Context context) {
        if (appsFlyerClassName == null) {
            return;
        }
        try {
            // appsFlyerMediation is only created by the four-argument initPlatform, so start does
            // nothing after the deprecated init.
            if (appsFlyerMediation != null) {
                appsFlyerMediation.start2(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    @Deprecated
    public void eventTracking(String eventName, Map<String, Object> properties) {
        if (!isInited) {
            return;
        }
        try {
            if (initClassNames.isEmpty()) {
                return;
            }
            for (String className : initClassNames) {
                try {
                    Class<?> adapterClass = Class.forName(className);
                    Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                    Object adapter = null;
                    try {
                        adapter = getInstanceMethod.invoke(null);
                    } catch (Throwable e) {
                        e.getLocalizedMessage();
                    }
                    if (adapter != null) {
                        if (adapter instanceof ADataFuncMediation) {
                            ((ADataFuncMediation) adapter).eventTracking(eventName, properties);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }

        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Reads only the cached AppsFlyer instance: before the four-argument init it is null, the
     * instanceof test fails, and the event is dropped.
     */
    public void afeventTracking(String eventName, Map<String, Object> properties) {
        if (appsFlyerClassName == null) {
            return;
        }
        try {
            Object adapter = appsFlyerMediation;
            if (adapter instanceof ADataFuncMediation) {
                ((ADataFuncMediation) adapter).eventTracking(eventName, properties);
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * 用于AppsFlyer广告汇报
     */
    public void afAdRevenue(Map<String, String> additionalParameters, String networkName, double revenue) {
        // No-op when AppsFlyer was disabled, or when appsFlyerMediation was never created, which
        // is the case after the deprecated init.
        if (appsFlyerClassName == null) {
            return;
        }
        try {
            if (appsFlyerMediation != null) {
                appsFlyerMediation.adRevenue(additionalParameters, networkName, revenue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Uses only the cached thinking adapter, so events are dropped until the four-argument
     * initPlatform has run; thadRevenue sends its revenue event through here.
     */
    public void theventTracking(String eventName, JSONObject jsonObject) {
        if (thinkingClassName == null) {
            return;
        }
        try {
            WThinkingDataAdapter adapter = thinkingAdapter;
            if (adapter != null) {
                if (adapter instanceof ADataFuncMediation) {
                    adapter.eventTracking(eventName, jsonObject);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Prefers the cached instance and falls back to reflection when it is null, for example after
     * the deprecated init; the fallback needs a public eventTracking(String, Object) on the
     * adapter class.
     */
    public void firebaseEventTracking(String eventName, Object object) {
        if (firebaseClassName == null) {
            return;
        }
        try {
            if (firebaseMediation != null) {
                firebaseMediation.eventTracking(eventName, object);
            } else {
                Class<?> adapterClass = Class.forName(firebaseClassName);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    Method method = adapterClass.getMethod("eventTracking", String.class, Object.class);
                    try {
                        method.invoke(adapter, eventName, object);
                    } catch (Throwable e) {
                        new StringBuilder().append("未能执行FireBase平台eventTracking方法：").append(e.getLocalizedMessage());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Consent goes only through the cached instance; without the four-argument Firebase init, or
     * when that init threw before the assignment, the call is dropped.
     */
    public void firebaseSetConsentTypes(boolean granted) {
        if (firebaseClassName == null) {
            return;
        }
        try {
            if (firebaseMediation != null) {
                firebaseMediation.updateConsent(granted);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Same lookup as firebaseEventTracking: the cached instance first, then reflection on
     * eventTracking(String, Object) when nothing is cached.
     */
    public void facebookEventTracking(String eventName, Object object) {
        if (facebookClassName == null) {
            return;
        }
        try {
            if (facebookMediation != null) {
                facebookMediation.eventTracking(eventName, object);
            } else {
                Class<?> adapterClass = Class.forName(facebookClassName);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    Method method = adapterClass.getMethod("eventTracking", String.class, Object.class);
                    try {
                        method.invoke(adapter, eventName, object);
                    } catch (Throwable e) {
                        new StringBuilder().append("未能执行Facebook平台eventTracking方法：").append(e.getLocalizedMessage());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Each adapter is looked up by reflection and handled in its own try block, so a failure in
     * one adapter does not stop the rest of the loop; the same holds for setSuperProperties and
     * unsetSuperProperty.
     */
    public void clearSuperProperties() {
        if (initClassNames.isEmpty()) {
            return;
        }
        for (String className : initClassNames) {
            try {
                Class<?> adapterClass = Class.forName(className);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    if (adapter instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) adapter).clearSuperProperties();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
    }

    /**
     * The same properties map object is passed to each list adapter in turn, Firebase first, then
     * thinking, then Facebook.
     */
    public void setSuperProperties(Map<String, Object> properties) {
        if (initClassNames.isEmpty()) {
            return;
        }
        for (String className : initClassNames) {
            try {
                Class<?> adapterClass = Class.forName(className);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    if (adapter instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) adapter).setSuperProperties(properties);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
    }

    public void unsetSuperProperty(String propertyName) {
        if (initClassNames.isEmpty()) {
            return;
        }
        for (String className : initClassNames) {
            try {
                Class<?> adapterClass = Class.forName(className);
                Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
                Object adapter = null;
                try {
                    adapter = getInstanceMethod.invoke(null);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                if (adapter != null) {
                    if (adapter instanceof ADataFuncMediation) {
                        ((ADataFuncMediation) adapter).unsetSuperProperty(propertyName);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
    }

    /**
     * Reflection is used on every call instead of the cached thinkingAdapter, so this works after
     * either init variant; a missing eventStart(String) method is caught below and the call is
     * dropped.
     */
    public void eventStart(String eventName) {
        if (thinkingClassName == null) {
            return;
        }
        try {
            Class<?> adapterClass = Class.forName(thinkingClassName);
            Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = getInstanceMethod.invoke(null);
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            if (adapter != null) {
                Method method = adapterClass.getMethod("eventStart", String.class);
                try {
                    method.invoke(adapter, eventName);
                } catch (Throwable e) {
                    new StringBuilder().append("未能执行数数平台eventStart方法：").append(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }


    }

    /**
     * Resolved the same way as eventStart; the adapter must expose a public eventEnd(String,
     * JSONObject).
     */
    public void eventEnd(String eventName, JSONObject jsonObject) {
        if (thinkingClassName == null) {
            return;
        }
        try {
            Class<?> adapterClass = Class.forName(thinkingClassName);
            Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = getInstanceMethod.invoke(null);
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            if (adapter != null) {
                Method method = adapterClass.getMethod("eventEnd", String.class, JSONObject.class);
                try {
                    method.invoke(adapter, eventName, jsonObject);
                } catch (Throwable e) {
                    new StringBuilder().append("未能执行数数平台eventEnd方法：").append(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * dataFuncName must name a public method on the thinking adapter class that takes exactly one
     * JSONObject; for example "user_setOnce" resolves to user_setOnce(JSONObject). Any other name
     * makes getMethod throw, the outer catch takes it, and the call does nothing.
     */
    public void execThinkingDataFunc(String dataFuncName, JSONObject jsonObject) {
        if (thinkingClassName == null) {
            return;
        }
        try {
            Class<?> adapterClass = Class.forName(thinkingClassName);
            Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = getInstanceMethod.invoke(null);
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            if (adapter != null) {
                Method method = adapterClass.getMethod(dataFuncName, JSONObject.class);
                try {
                    method.invoke(adapter, jsonObject);
                } catch (Throwable e) {
                    new StringBuilder().append("未能执行数数平台").append(dataFuncName).append("方法：").append(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Calls the cached adapter directly. If that call throws, it retries the same method by
     * reflection on the getInstance result. If thinkingAdapter is null nothing throws, so there is
     * no retry and the properties are dropped.
     */
    public void user_set(JSONObject properties) {
        try {
            if (thinkingClassName != null) {
                WThinkingDataAdapter adapter = thinkingAdapter;
                if (adapter != null) {
                    if (adapter instanceof ADataFuncMediation) {
                        adapter.user_set(properties);
                    }
                }
            }

        } catch (Exception e) {
            e.getMessage();
            // 直接调用失败时改用反射方式
            execThinkingDataFunc("user_set", properties);
        }
    }

    public void user_setOnce(JSONObject properties) {
        // Delegates through the reflective helper, so it works whether or not thinkingAdapter was
        // cached.
        execThinkingDataFunc("user_setOnce", properties);
    }

    /**
     * Cannot use execThinkingDataFunc because that helper only looks up methods taking a
     * JSONObject, while user_unset takes a String.
     */
    public void user_unset(String property) {
        if (thinkingClassName == null) {
            return;
        }
        try {
            Class<?> adapterClass = Class.forName(thinkingClassName);
            Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = getInstanceMethod.invoke(null);
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            if (adapter != null) {
                Method method = adapterClass.getMethod("user_unset", String.class);
                try {
                    method.invoke(adapter, property);
                } catch (Throwable e) {
                    new StringBuilder().append("未能执行数数平台user_unset方法：").append(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }


    }

    /**
     * Like user_setOnce, reaches the adapter's user_add(JSONObject) by reflection.
     */
    public void user_add(JSONObject properties) {
        execThinkingDataFunc("user_add", properties);
    }

    public void user_append(JSONObject properties){
        execThinkingDataFunc("user_append",properties);
    }

    /**
     * Returns the id cached by initPlatform when there is one; otherwise asks the adapter's
     * getIdentify each time. String.valueOf turns a null result into the text "null", so the
     * fallback path returns null only when the lookup or the call itself fails.
     */
    public String thDistinctId() {
        if (thinkingClassName == null) {
            return null;
        }
        if (thdistinctId != null) {
            return thdistinctId;
        }
        try {
            Class<?> adapterClass = Class.forName(thinkingClassName);
            Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = getInstanceMethod.invoke(null);
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            if (adapter != null) {
                Method method = adapterClass.getMethod("getIdentify");
                try {
                    return String.valueOf(method.invoke(adapter));
                } catch (Throwable e) {
                    new StringBuilder().append("未能执行数数平台getIdentify方法：").append(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return null;
    }

    /**
     * Reflective like eventStart, so it works after either init variant; the adapter must expose a
     * public no-argument enableOpenTrack.
     */
    public void enableOpenTrack(){
        if (thinkingClassName == null) {
            return;
        }
        try {
            Class<?> adapterClass = Class.forName(thinkingClassName);
            Method getInstanceMethod = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                adapter = getInstanceMethod.invoke(null);
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
            if (adapter != null) {
                Method method = adapterClass.getMethod("enableOpenTrack");
                try {
                    method.invoke(adapter);
                } catch (Throwable e) {
                    new StringBuilder().append("未能执行数数平台enableOpenTrack方法：").append(e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }


    /**
     * Only the cached adapter is flushed, so before the four-argument init this does nothing.
     */
    public void thFlush() {
        if (thinkingClassName == null) {
            return;
        }
        try {
            WThinkingDataAdapter adapter = thinkingAdapter;
            if (adapter != null) {
                if (adapter instanceof ADataFuncMediation) {
                    adapter.flush();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Returned as Object, so callers must cast it; null until the four-argument initPlatform has
     * run.
     */
    public Object getThinkingAdapter() {
        return thinkingAdapter;
    }

    public String dataSDKVersion() {
           return "1.0.2.2";
    }

    /**
     * 上报广告收益
     */
    public void thadRevenue(String eventName, double val,String countryCode, String networkName,
                            String adUnitId, String adFormat, String placement, String creativeId, String requestId) {

        // Revenue reporting goes through the thinking gate: with thinking off, none of the three
        // sinks below receive the event, and no AdConfig values are consumed.
        if (thinkingClassName == null) {
            return;
        }
        JSONObject properties = null;
        try {
            properties = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return;
        }
        try {

            properties.put("revenue", val);//价值（必传）
            properties.put("countryCode", countryCode);//国家代码
            properties.put("networkName", networkName);//广告网络名称
            properties.put("adUnitId", adUnitId);//广告组（单元）id
            properties.put("adFormat", adFormat);//广告形式
            properties.put("placement", placement);//广告位置
            // Null creative and request ids are stored as the text "null", so both keys are
            // present in every event.
            if (creativeId != null) {
                properties.put("s_ad_create_id", creativeId);//Ad ID
            } else {
                properties.put("s_ad_create_id", "null");//Ad ID
            }

            if (requestId != null) {
                properties.put("s_ad_review_id", requestId);//requestId
            } else {
                properties.put("s_ad_review_id", "null");//requestId
            }
            properties.put("s_network_state", AdConfig.getInstance().getChannel());
            // Only the event names "appLovin_sdk_ad_revenue" and "admob_sdk_ad_revenue" get an
            // extra nested object; any other name is sent with the base properties only.
            if ("appLovin_sdk_ad_revenue".equals(eventName)) {
                JSONObject eventList = new JSONObject();
                eventList.put("a1", "v3");
                eventList.put("a2", AdConfig.getInstance().getMaxLoad());
                eventList.put("a3", "max");
                eventList.put("a4", networkName);//广告网络名称
                eventList.put("a5", adUnitId);//广告单元id
                eventList.put("a6", placement);//广告位置
                eventList.put("a7", adFormat);//ad_format
                eventList.put("a8", AdConfig.getInstance().getAdCount());

                eventList.put("a9", AdConfig.getInstance().getAdLevel());
                // Revenue is scaled by 1000, for example val 0.0025 gives 2.5.
                eventList.put("a10", val * 1000);
                eventList.put("a11", ActivityUtil.getAppName());
                eventList.put("a12", ActivityUtil.getAppVersionName(AppContextProvider.getContext()));
                // A null placement id list is reported as "n" rather than omitted.
                String placementIds = AdConfig.getInstance().getPlacementIds() == null
                        ? "n" : AdConfig.getInstance().getPlacementIds().toString();
                eventList.put("a13", placementIds);
                eventList.put("a14", AdConfig.getInstance().getVersionName());
                eventList.put("a15", ActivityUtil.getAndroidId(AppContextProvider.getContext()));
                eventList.put("a16", "9999");
                eventList.put("a18", AdConfig.getInstance().getSource());
                // Any adFormat other than exactly "INTER" takes the reward path here and in the
                // block below, including banner or native formats.
                if (StringUtils.isEqual("INTER", adFormat)) {
                    eventList.put("ar19", AdConfig.getInstance().getInterPreEcpm());
                    // Each pending value is read and then reset to "", so it goes out with only
                    // the next revenue event; later events report "" until AdConfig is set again.
                    AdConfig.getInstance().setInterPreEcpm("");
                } else {
                    eventList.put("ar19", AdConfig.getInstance().getRewardPreEcpm());
                    AdConfig.getInstance().setRewardPreEcpm("");
                }
                // All three placements are consumed on every AppLovin revenue event, whatever the
                // ad format.
                eventList.put("ar20", AdConfig.getInstance().getSplashPlacement());
                AdConfig.getInstance().setSplashPlacement("");
                eventList.put("ar21", AdConfig.getInstance().getRewardPlacement());
                AdConfig.getInstance().setRewardPlacement("");
                eventList.put("ar22", AdConfig.getInstance().getInterPlacement());
                AdConfig.getInstance().setInterPlacement("");
                if (StringUtils.isEqual("INTER", adFormat)) {
                    // In-memory count on the singleton, starting at 0 for each process; the first
                    // INTER event reports bx6 as 1.
                    interShowNum++;
                    // The enabled flag is cleared after use, so bx1 to bx4 appear on at most one
                    // INTER event until something sets the flag again.
                    if (AdConfig.getInstance().isInterEnabled()) {
                        eventList.put("bx1", "yes");
                        eventList.put("bx2", AdConfig.getInstance().getInterAdId());
                        eventList.put("bx3", AdConfig.getInstance().getBannerAdId());
                        eventList.put("bx4", AdConfig.getInstance().getNativeAdId());
                        AdConfig.getInstance().setInterEnabled(false);
                    }
                    eventList.put("bx5", AdConfig.getInstance().getFirstLoadInter());
                    eventList.put("bx6", interShowNum);
                    // A first-load value of "yes" is reported once and then changed to "no", so
                    // later events report "no".
                    if (StringUtils.isEqual("yes", AdConfig.getInstance().getFirstLoadInter())) {
                        AdConfig.getInstance().setFirstLoadInter("no");
                    }

                    // Less than one day since first open gives "less_24h"; otherwise an ad count
                    // below 11 gives "more_24h_less_10"; in every other case bx7 is left out.
                    if (AdConfig.getInstance().getDaysSinceFirstOpen() < 1) {
                        eventList.put("bx7", "less_24h");
                    } else if (AdConfig.getInstance().getAdCount() < 11) {
                        eventList.put("bx7", "more_24h_less_10");
                    }
                } else {
                    // Counts every non-INTER AppLovin revenue event, starting at 1 for the first.
                    rewardShowNum++;
                    if (AdConfig.getInstance().isRewardEnabled()) {
                        eventList.put("bx1", "yes");
                        eventList.put("bx2", AdConfig.getInstance().getRewardAdId());
                        eventList.put("bx3", AdConfig.getInstance().getSplashAdId());
                        eventList.put("bx4", AdConfig.getInstance().getVideoAdId());
                        AdConfig.getInstance().setRewardEnabled(false);
                    }
                    eventList.put("bx5", AdConfig.getInstance().getFirstLoadReward());
                    eventList.put("bx6", rewardShowNum);

                    if (StringUtils.isEqual("yes", AdConfig.getInstance().getFirstLoadReward())) {
                        AdConfig.getInstance().setFirstLoadReward("no");
                    }
                    // Same buckets as the INTER branch, but the second test here uses getAdLevel
                    // instead of getAdCount; when neither test holds, bx7 is absent.
                    if (AdConfig.getInstance().getDaysSinceFirstOpen() < 1) {
                        eventList.put("bx7", "less_24h");
                    } else if (AdConfig.getInstance().getAdLevel() < 11) {
                        eventList.put("bx7", "more_24h_less_10");
                    }
                }
                properties.put("s_event_list", eventList);
            } else if ("admob_sdk_ad_revenue".equals(eventName)) {

                // The AdMob object is smaller than the AppLovin one. It reads the pre-eCPM value
                // but does not reset it, so the same value can appear on several AdMob events.
                JSONObject admobList = new JSONObject();

                admobList.put("a1", "v1");
                admobList.put("a2", AdConfig.getInstance().getMaxLoad());
                admobList.put("a3", "admob");
                admobList.put("a4", networkName);//广告网络名称
                admobList.put("a5", adUnitId);//广告单元id
                admobList.put("a6", placement);//广告位置
                admobList.put("a7", adFormat);//ad_format
                admobList.put("a8", AdConfig.getInstance().getAdCount());

                admobList.put("a9", AdConfig.getInstance().getAdLevel());
                admobList.put("a10", val * 1000);
                if (StringUtils.isEqual("INTER", adFormat)) {
                    admobList.put("bx1", AdConfig.getInstance().getInterPreEcpm());
                } else {
                    admobList.put("bx1", AdConfig.getInstance().getRewardPreEcpm());
                }
                properties.put("s_admob_list", admobList);
            }
        } catch (Exception e) {
            // 组装失败时上报异常事件，收益事件仍继续上报
            try {
                e.printStackTrace();
                // Reports what failed while the properties were being built; the revenue event
                // below is still sent with whatever keys were added before the failure.
                JSONObject catchObject = new JSONObject();
                try {
                    catchObject.put("s_stage", "revenue_failure");
                    catchObject.put("s_catch_msg", e.toString());
                    catchObject.put("s_catch_code", "2904");
                    GlDataManager.thinking.eventTracking("s_app_listener_catch", catchObject);
                } catch (JSONException jsonException) {
                    e.printStackTrace();
                }
            } catch (Exception reportException) {
                reportException.printStackTrace();
                reportException.getMessage();
                // Only when sending the failure report itself throws is the revenue event dropped
                // entirely.
                return;
            }
        }
        try {
            new StringBuilder().append("上报的数据").append(String.valueOf(val)).append("/")
                    .append(String.valueOf(countryCode)).append("/").append(String.valueOf(networkName)).append("/")
                    .append(String.valueOf(adUnitId)).append("/").append(String.valueOf(adFormat)).append("/")
                    .append(String.valueOf(placement));

            // Three sinks in one try block: an exception from the thinking adapter or from
            // datatester skips the sinks after it.
            theventTracking(eventName, properties);

            GlDataManager.datatester.eventTracking(eventName, properties);

            // HSTracker receives the event only if the four-argument initPlatform initialized it.
            if (HSTracker.isInitSdk()) {
                HSTracker.getInstance().track(eventName, properties);
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Per-format revenue event counters on the singleton, kept only in memory and never reset by
     * the code shown.
     */
    int interShowNum = 0;
    int rewardShowNum = 0;

    /**
     * 汇报HS所用方法
     */
    public void hsAdBannerRevenue(String eventName, double val, String countryCode, String networkName,
                                  String adUnitId, String adFormat, String placement, String adPlan) {

        // Unlike thadRevenue, this has no platform gate and sends to a single sink,
        // GlDataManager.PrisaVan; it adds adPlan and consumes no AdConfig state.
        JSONObject properties = null;
        try {
            properties = new JSONObject();
            properties.put("revenue", val);//价值（必传）
            properties.put("countryCode", countryCode);//国家代码
            properties.put("networkName", networkName);//广告网络名称
            properties.put("adUnitId", adUnitId);//广告组（单元）id
            properties.put("adFormat", adFormat);//广告形式
            properties.put("placement", placement);//广告位置
            properties.put("adPlan", adPlan);

            new StringBuilder().append("上报的数据 仅banner：").append(String.valueOf(val)).append("/")
                    .append(String.valueOf(countryCode)).append("/").append(String.valueOf(networkName)).append("/")
                    .append(String.valueOf(adUnitId)).append("/").append(String.valueOf(adFormat)).append("/")
                    .append(String.valueOf(placement)).append("/").append(String.valueOf(adPlan));
            // Any exception while building or sending drops the event, and the catch below only
            // prints it.
            GlDataManager.PrisaVan.hseventTracking(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("hsAdBannerRevenue：").append(e.getMessage());
        }
    }


}
