/*
 * Links the AppsFlyer SDK to the data-report mediation layer through one lazily created shared
 * instance. eventTracking and adRevenue forward to AppsFlyer and to AppsFlyerAdapter. init2 stores
 * the context and the SDK handle and registers a conversion listener. That listener passes
 * conversion and attribution callbacks on to the caller's IntDataAFInterface. It also reports them
 * as JSON events through trackThinkingEvent, which always finishes with trackHsEvent. The
 * listener's counters, shared across callbacks, cap these reports: the first conversion success
 * and the first three of each failure kind. start2 starts the SDK once init2 has set everything
 * up.
 */
package appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;
import com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import adrevenue.AppsFlyerAdapter;
import app.sysmon.DebugFlags;
import app.sysmon.HsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerMediation extends ADataFuncMediation {
    /**
     * Assigned in init2 before the SDK's init call. While it is null, eventTracking does nothing
     * and getPlatformVersion returns its fixed fallback string.
     */
    private AppsFlyerLib appsFlyerLib;
    /**
     * Captured by init2. Used for logEvent and for both AppsFlyer UID lookups made inside the
     * listener callbacks.
     */
    private Context context;
    /**
     * Only the success callback that finds this at 0 reports anything; each later call just
     * increments it. None of the three counters is ever reset, and none is synchronized.
     */
    private int conversionSuccessCount = 0;
    /**
     * Calls that see 0, 1 or 2 report and forward, so the first three failures go through. The
     * fourth call sees 3 and is only counted.
     */
    private int conversionFailCount = 0;
    private int attributionFailCount = 0;
    private static final String TAG = "a";

    static String getTag() {
        return TAG;
    }

    /**
     * InstanceHolder is initialized on the first call here, so the instance is built lazily and
     * exactly once by JVM class initialization.
     */
    public static AppsFlyerMediation getInstance(){
        return InstanceHolder.instance;
    }


    /**
     * Goes to the AppsFlyerAdapter singleton regardless of whether init2 has run.
     */
    @Override
    public void adRevenue(Map<String, String> additionalParameters, String networkName, double revenue) {
        AppsFlyerAdapter.getInstance().trackAdRevenue(additionalParameters, networkName, revenue);
    }

    /**
     * Null params become an empty map. A non-Map object throws ClassCastException at the cast. A
     * Map with other key types passes, because only the raw Map type is checked.
     */
    @Override
    public void eventTracking(String eventName, Object eventParams) {
        if (appsFlyerLib != null) {
            if (eventParams == null) {
                appsFlyerLib.logEvent(context, eventName, new HashMap<>());
            } else {
                appsFlyerLib.logEvent(context, eventName, (Map<String, Object>) eventParams);
            }
        }
    }

    /**
     * Uses reflection to reach PrisaVan's non-public constructor and its hseventTracking method,
     * creating a new PrisaVan on every call. Any failure is printed and swallowed, so callers never
     * see an exception.
     */
    public void trackHsEvent(String eventName, JSONObject eventParams) {
        try {
            Constructor constructor = GlDataManager.PrisaVan.class
                    .getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            Method method = GlDataManager.PrisaVan.class
                    .getDeclaredMethod("hseventTracking", String.class, JSONObject.class);
            method.setAccessible(true);
            method.invoke(instance, eventName, eventParams);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder()
                    .append("AF转化数据未能上传hs，对应报错：")
                    .append(e.getMessage());
        }
    }

    /**
     * Resolves WThinkingDataAdapter.getInstance and eventTracking by reflection. Each invoke has
     * its own catch, so a failed getInstance skips eventTracking without aborting. Only the two
     * lookup exceptions are caught outside; any other exception escapes before trackHsEvent runs.
     */
    public void trackThinkingEvent(String eventName, JSONObject eventParams) {
        try {
            boolean isNewAddress = WThinkingDataAdapter.isNewAddress;
            Class<?> adapterClass = Class.forName("com.zaldetec.juggle.datareport.thinkingdata.WThinkingDataAdapter");
            Method getInstance = adapterClass.getDeclaredMethod("getInstance");
            Object adapter = null;
            try {
                // The null receiver works because getInstance is invoked as a static method.
                adapter = getInstance.invoke(null);
            } catch (Throwable throwable) {
                new StringBuilder().append("未能执行数数平台getInstance方法：").append(throwable.getLocalizedMessage());
            }
            if (adapter != null) {
                // getMethod finds public methods, including inherited ones; getInstance was looked
                // up with getDeclaredMethod instead.
                Method eventTrack = adapterClass.getMethod("eventTracking", String.class, Object.class);
                try {
                    eventTrack.invoke(adapter, eventName, eventParams);
                } catch (Throwable throwable) {
                    new StringBuilder().append("未能执行数数平台eventTracking方法：").append(throwable.getLocalizedMessage());
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            new StringBuilder().append("AF转化数据未能上传数数，对应报错：").append(e.getMessage());
        }
        // Runs whether or not the adapter path succeeded, so each event is also sent to PrisaVan.
        trackHsEvent(eventName, eventParams);
    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public void unsetSuperProperty(String property) {

    }

    @Override
    public void setSuperProperties(Map<String, Object> properties) {

    }

    @Override
    public String getPlatformName() {
        return "AppsFlyer";
    }

    @Override
    public String getPlatformVersion() {
        // Once init2 has run, this reports the SDK's own version; before that it returns the
        // constant.
        if (appsFlyerLib != null) {
            return appsFlyerLib.getSdkVersion();
        }
        return "6.2.3";
    }

    /**
     * Constant sent as s_moudle_version in every report built by the listener.
     */
    public String getModuleVersion() {
        return "AppFlyer_V6.13.0";
    }

    /**
     * Order matters: debug logging, additional data and the customer user ID are set before init,
     * and appsFlyerLib is assigned just before init. init2 does not start the SDK; start2 does
     * that. A null taDistinctId skips the user-ID step.
     */
    public void init2(final Context context, String appKey, final String taDistinctId, final IntDataAFInterface intDataAFInterface) {
        this.context = context;
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                // Example: on the first callback the count is 0, so it reports and the count
                // becomes 1. A second callback sees 1 and is only counted.
                if (conversionSuccessCount < 1) {
                    // 尝试获取并插入UID
                    try {
                        // The UID is put into the callback's own map before it reaches
                        // intDataAFInterface. If the put throws, for example on a map that cannot
                        // be modified, the error is ignored and the map is passed on unchanged.
                        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(AppsFlyerMediation.this.context);
                        if (uid != null && !"".equals(uid)) {
                            // 使用自定义KEY插入UID
                            conversionData.put("s_uid_af", uid);
                        }
                    }catch (Exception e){

                    }
                    intDataAFInterface.onConversionDataSuccess(conversionData);
                    Map<String, Object> eventParams = new HashMap<>();
                    eventParams.put("s_moudle_version", getModuleVersion());
                    // Logged through this class's own eventTracking, which sends it to AppsFlyer
                    // only if appsFlyerLib is set; here it already is.
                    eventTracking("s_moudle_data_af_init", eventParams);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("s_moudle_version", getModuleVersion());
                        // The map's text includes s_uid_af whenever the insert above succeeded.
                        jsonObject.put("s_moudle_result_msg", conversionData.toString());
                    }catch (Exception e){
                        // If a put fails, the message field holds the exception's text instead.
                        try {
                            jsonObject.put("s_moudle_result_msg", e.toString());
                        } catch (JSONException ex) {
                        }
                    }
                    try {
                        // The UID is looked up a second time for its own field. If the lookup
                        // fails, the exception's text is stored there instead.
                        jsonObject.put("s_moudle_result_afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(AppsFlyerMediation.this.context));
                    } catch (Exception e) {
                        try {
                            jsonObject.put("s_moudle_result_afuid", e.toString());
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                        }
                    }
                    trackThinkingEvent("s_moudle_data_af_conversion_success", jsonObject);
                }
                conversionSuccessCount ++;
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                AppsFlyerMediation.getTag();
                new StringBuilder().append("error getting conversion data: ").append(errorMessage);
                // Unlike attribution failures, this also stops forwarding to intDataAFInterface
                // after three calls.
                if (conversionFailCount < 3) {
                    intDataAFInterface.onConversionDataFail(errorMessage);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("s_moudle_version", getModuleVersion());
                        jsonObject.put("s_moudle_result_msg", errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    trackThinkingEvent("s_moudle_data_af_conversion_fail_test", jsonObject);
                }
                conversionFailCount ++;
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                if (HsConstants.enabled) {
                    for (String attrName : conversionData.keySet()) {
                        AppsFlyerMediation.getTag();
                        new StringBuilder().append("attribute: ").append(attrName).append(" = ").append(conversionData.get(attrName));
                    }
                }
                // Forwarded on every call; this callback keeps no counter.
                intDataAFInterface.onAppOpenAttribution(conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage){
                AppsFlyerMediation.getTag();
                new StringBuilder().append("error onAttributionFailure : ").append(errorMessage);
                // The interface hears about every failure; only the JSON report is capped at
                // three.
                intDataAFInterface.onAttributionFailure(errorMessage);
                if (attributionFailCount < 3) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("s_moudle_version", getModuleVersion());
                        jsonObject.put("s_moudle_result_msg", errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    trackThinkingEvent("s_moudle_data_af_attribution_fail_test", jsonObject);
                }
                attributionFailCount ++;
            }
        };
        if (DebugFlags.isDebugEnabled(context)) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // Both the additional data and the customer user ID are set on the singleton before init
        // and start.
        if (taDistinctId != null) {
            Map<String, Object> receivedData = new HashMap<String, Object>();
            receivedData.put("ta_distinct_id", taDistinctId);
            AppsFlyerLib.getInstance().setAdditionalData(receivedData);
            AppsFlyerLib.getInstance().setCustomerUserId(taDistinctId);
        }
        // Assigned before init, so appsFlyerLib is non-null from this point on.
        appsFlyerLib = AppsFlyerLib.getInstance();
        AppsFlyerLib.getInstance().init(appKey, conversionDataListener, context);
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        // The ad-revenue adapter is initialized with the same context as the SDK.
        AppsFlyerAdapter.getInstance().initialize(context);

        // Both validator callbacks only call getTag and build a local string; nothing is forwarded
        // or reported.
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                AppsFlyerMediation.getTag();
            }
            @Override
            public void onValidateInAppFailure(String error) {
                AppsFlyerMediation.getTag();
                new StringBuilder().append("AppsFlyerLib ：onValidateInAppFailure=").append(error);
            }
        });
    }

    /**
     * Conversion callbacks reach the listener only if init2 registered it before this call.
     */
    public void start2(Context context) {
        AppsFlyerLib.getInstance().start(context);
    }

    @Override
    public void initSDK(Context context, LizDataInitConfig config) {

    }

    /**
     * Private, so InstanceHolder holds the only instance.
     */
    private AppsFlyerMediation() {
    }

    private static class InstanceHolder{
        private static AppsFlyerMediation instance = new AppsFlyerMediation();
    }
}
