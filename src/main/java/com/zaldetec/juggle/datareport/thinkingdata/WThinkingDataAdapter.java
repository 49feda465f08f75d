/*
 * Wraps ThinkingAnalyticsSDK behind the ADataFuncMediation hooks as one shared instance. initSS
 * builds a TDConfig, stores the resulting SDK in the sdk field and turns on the default
 * auto-tracked events. The TDConfig gets a server URL picked by isNewAddress, debug or normal
 * mode, and a fixed GMT+8 time zone. Each tracking, property, identity and user-profile method
 * then forwards to that field. Setup goes through initSS rather than the inherited initSDK.
 */
package com.zaldetec.juggle.datareport.thinkingdata;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.sysmon.MapJsonConverter;
import app.sysmon.DebugFlags;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThinkingData 适配器
 */

public class WThinkingDataAdapter extends ADataFuncMediation {

    /**
     * Read by ssServerUrl only while initSS runs, so it must be set before initSS to take effect;
     * false selects the legacy endpoint.
     */
    public static boolean isNewAddress = true;

    private ThinkingAnalyticsSDK sdk = null;
    private static final String TAG = "WThinkingDataAdapter";
    /**
     * The JVM initializes the holder class on the first getInstance call, which creates the single
     * adapter lazily and exactly once.
     */
    public static WThinkingDataAdapter getInstance() {
        return InstanceHolder.adapter;
    }

    private static class InstanceHolder {
        private static WThinkingDataAdapter adapter = new WThinkingDataAdapter();
    }

    /**
     * Private, so getInstance is the only way to obtain the adapter.
     */
    private WThinkingDataAdapter() {}
    /**
     * 第三方名称、版本号
     */
    @Override
    public String getPlatformName() {
        return "ThinkingData";
    }
    @Override
    public String getPlatformVersion() {
        return "ThinkingData_V2.8.3.1.0";
    }

    @Override
    public void initSDK(Context context, LizDataInitConfig config) {

    }
    //下面为具体业务功能部分的实现

    private Context ssContext;

    /**
     * Must run before anything else here. Until it does, sdk is null, every call below is
     * silently skipped, and the getters return null. Returns the distinct ID of the new SDK
     * instance.
     */
    public String initSS(Context context, String appName) {
        ssContext = context;

        // appName fills the app ID argument of TDConfig.getInstance, next to the context and the
        // URL from ssServerUrl.
        TDConfig config = TDConfig.getInstance(context, appName, ssServerUrl());
        // When DebugFlags.isDebug reports true for this context the SDK runs in DEBUG mode,
        // otherwise in NORMAL mode.
        if (DebugFlags.isDebug(context)) {
            config.setMode(TDConfig.ModeEnum.DEBUG);
        } else {
            config.setMode(TDConfig.ModeEnum.NORMAL);
        }
        //设置时区
        config.setDefaultTimeZone(TimeZone.getTimeZone("GMT+8"));

        // sdk has to be assigned before enableOpenTrack, because enableAutoTrack does nothing
        // while sdk is null.
        sdk = ThinkingAnalyticsSDK.sharedInstance(config);
        enableOpenTrack();
        return sdk.getDistinctId();
    }

    private String ssServerUrl() {
        if (isNewAddress) {
            return "https://report.example";
        } else {
            return "https://report-legacy.example";
        }
    }

    //自动采集
    public void enableAutoTrack(List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList) {
        if (null != sdk) {
            // A null list means the default set of six events: install, start, end, screen view,
            // click and crash; enableOpenTrack relies on this by passing null.
            if (null == eventTypeList) {
                List<ThinkingAnalyticsSDK.AutoTrackEventType> list = new ArrayList<>();
                list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
                list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                sdk.enableAutoTrack(list);
            } else {
                sdk.enableAutoTrack(eventTypeList);
            }
        }
    }

    public void enableOpenTrack() {
        this.enableAutoTrack(null);
    }

    @Override
    public void eventTracking(String eventName, Object params){
        if (sdk != null) {
            // A null params is sent as an empty JSONObject, so the event still goes out without
            // properties; any non-null params is cast to JSONObject, and another type throws
            // ClassCastException.
            if (params == null) {
                sdk.track(eventName, new JSONObject());
            } else {
                sdk.track(eventName, (JSONObject) params);
            }
        }
    }

    /**
     * Builds the ad-revenue properties and tracks them as appLovin_sdk_ad_revenue. A null
     * adCreateId or adReviewId is stored as the text "null", so both keys are always present. A
     * JSONException from a put is only printed, and the event is still sent with the keys added
     * before it.
     */
    @Deprecated
    public void alMaxAdRevenue(double revenue, String countryCode, String networkName, String adUnitId, String adFormat,String placement,String adCreateId,String adReviewId) {

        if (sdk != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("revenue", revenue);
                properties.put("countryCode", countryCode);
                properties.put("networkName", networkName);
                properties.put("adUnitId", adUnitId);
                properties.put("adFormat", adFormat);
                properties.put("placement", placement);
                if(adCreateId != null){
                    properties.put("s_ad_create_id", adCreateId);
                }
                else{
                    properties.put("s_ad_create_id","null");
                }
                if(adReviewId != null){
                    properties.put("s_ad_review_id", adReviewId);
                }
                else{
                    properties.put("s_ad_review_id", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String report = "上报的数据" + revenue + "/" + countryCode + "/" + networkName + "/" + adUnitId + "/" + adFormat + "/" + placement;

            sdk.track("appLovin_sdk_ad_revenue", properties);
        }

    }

    /**
     * 一些基础操作功能的实现，以上报公共属性的设置为例
     */
    @Override
    public void setSuperProperties(Map<String, Object> superProperties) {
        if (sdk != null) {
            // Converts the map with MapJsonConverter; the SDK then attaches the result to every
            // later event.
            JSONObject jsonObject = MapJsonConverter.toJsonObject(superProperties);
            sdk.setSuperProperties(jsonObject);
        }
    }
    /**
     * Same call as setSuperProperties under a second name; this pair, like the clear and unset
     * pairs below, acts on one shared set of super properties.
     */
    public void setEventBasicProperties(Map<String, Object> superProperties) {
        if (sdk != null) {
            JSONObject jsonObject = MapJsonConverter.toJsonObject(superProperties);
            sdk.setSuperProperties(jsonObject);
        }
    }

    public void clearEventBasicProperties() {
        if (sdk != null) {
            sdk.clearSuperProperties();
        }
    }
    @Override
    public void clearSuperProperties() {
        if (sdk != null) {
            sdk.clearSuperProperties();
        }
    }

    public void unsetEventBasicProperties(String key) {
        if (sdk != null) {
            sdk.unsetSuperProperty(key);
        }
    }
    @Override
    public void unsetSuperProperty(String key) {
        if (sdk != null) {
            sdk.unsetSuperProperty(key);
        }
    }

    public String getDeviceId() {
        if (sdk != null) {
            return sdk.getDeviceId();
        }
        return null;
    }

    public String getIdentify() {
        if (sdk != null) {
            return sdk.getDistinctId();
        }
        return null;
    }

    /**
     * identify changes the distinct ID that getIdentify later returns; login and logout set and
     * clear the account ID instead.
     */
    public void identify(String accountID) {
        if (sdk != null) {
            sdk.identify(accountID);
        }
    }
    public void login(String accountId) {
        if (sdk != null) {
            sdk.login(accountId);
        }
    }
    public void logout() {
        if (sdk != null) {
            sdk.logout();
        }
    }
    @Override
    public void flush() {
        if (sdk != null) {
            sdk.flush();
        }
    }

    public void user_unset(String property){
        if (sdk != null) {
            sdk.user_unset(property);
        }
    }
    public void user_set(JSONObject properties){
        if (sdk != null) {
            // The user_ methods that take a JSONObject drop the call when it is null, on top of
            // the sdk check.
            if(properties != null){
                sdk.user_set(properties);
            }
        }
    }

    public void user_add(JSONObject properties){
        if (sdk != null) {
            if(properties != null){
                sdk.user_add(properties);
            }
        }
    }

    /**
     * Unlike user_append, values already present in the list property are not added again.
     */
    public void user_uniqAppend(JSONObject properties){
        if (sdk != null) {
            if(properties != null){
                sdk.user_uniqAppend(properties);
            }
        }
    }

    public void user_append(JSONObject properties){
        if (sdk != null) {
            if(properties != null){
                sdk.user_append(properties);
            }
        }
    }

    /**
     * Starts timing eventName; the eventEnd that follows sends it with its duration.
     */
    public void eventStart(String eventName) {
        if (sdk != null) {
            sdk.timeEvent(eventName);
        }
    }

    public void eventEnd(String eventName, JSONObject properties) {
        // Goes through eventTracking, so a null properties becomes an empty object and nothing is
        // sent before initSS.
        eventTracking(eventName, properties);
    }

    public void user_delete(){
        if (sdk != null) {
            sdk.user_delete();
        }
    }

    public void user_setOnce(JSONObject properties){
        if (sdk != null) {
            if(properties != null){
                sdk.user_setOnce(properties);
            }
        }
    }

    @Override
    public void invokeMethod(String methodName, Object... args) {

        // Only "user_set" is recognized and any other name is ignored. args[0] must be a
        // JSONObject; a missing argument or a wrong type throws inside the try and the call is
        // dropped silently. A null methodName throws NullPointerException from the String switch.
        switch (methodName){
            case "user_set":{
                try {
                    user_set((JSONObject) args[0]);
                }catch (Exception e){
                }
                break;
            }
            default:{}
        }
    }
}
