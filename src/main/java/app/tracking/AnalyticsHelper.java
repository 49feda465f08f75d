/*
 * Wraps the AppLog SDK for A/B configs, events, user profiles and header fields, and pulls a flag
 * and server time from a remote config request. initAppLog configures and starts AppLog, reports a
 * start event through GlDataManager.thinking and copies that tracker's distinct id into AppLog.
 * addAbConfigObserver registers an observer whose remote A/B callback reports timing and sets a
 * country profile once per process, then refreshes header fields on every callback. The static
 * fields are shared by these calls: enabled gates profile, id and observer calls, and
 * fetchDataTesterInfo supplies the server_time that the observer's header math reads.
 */
package app.tracking;

import app.ads.ConfigRequest;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;

import java.util.HashMap;

import app.sysmon.StringUtils;
import app.sysmon.AdConfig;

import org.cocos2dx.javascript.App;
import org.cocos2dx.javascript.BaseHSCocosAppActivity;
import org.cocos2dx.javascript.TimeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    /**
     * Static, so it resets to true at each process start; the observer flips it to false after its
     * first successful one-time block.
     */
    public static boolean firstInstall = true;
    /**
     * Only setUserProfile, setUserProfileOnce, setDistinctId and addAbConfigObserver check this;
     * trackEvent, trackEventWithParams and setHeaderInfo call AppLog regardless.
     */
    public static boolean enabled = true;
    /**
     * Set when the observer is registered; the first A/B callback reports the milliseconds elapsed
     * since then.
     */
    public static long callbackStartTime;
    public static JSONObject getAbTestConfig(String keyStr) {
        return AppLog.getAbConfig(keyStr, new JSONObject());
    }
    /**
     * Reads the nested "val" object of the key's entry from all A/B configs, returning an empty
     * object when the key is absent or its entry has no "val" object.
     */
    public static JSONObject getAbTestConfigValue(String keyStr) {
        JSONObject abVals = AppLog.getAllAbTestConfigs();
        if(abVals.has(keyStr)){
            try {
                return abVals.getJSONObject(keyStr).getJSONObject("val");
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
        return new JSONObject();
    }
    public static void fetchDataTesterInfo(Context context){
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.request(context, new ConfigRequest.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = null;
                try {
                    // A response without a "data" object throws here and is reported below under
                    // stage js_error.
                    data = response.getJSONObject("data");
                    if(data.has("is_open_datatester")){
                        AdConfig.getInstance().getStorage().putString("is_open_datatester",data.getString("is_open_datatester"));
                    }
                    if(data.has("server_time")){
                        // Stored as received; the observer multiplies it by 1000, so it is treated
                        // as seconds, and 0 means not yet fetched.
                        BaseHSCocosAppActivity.server_time = data.getLong("server_time");
                    }

                } catch (Exception e) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("s_stage","js_error");
                        params.put("s_catch_msg",e.toString());
                        params.put("s_catch_code","1009");
                        GlDataManager.thinking.eventTracking("s_app_listener_catch",params);
                    } catch (JSONException jsonException) {
                    }
                }

            }
            @Override
            public void onFailure(JSONObject error) {
                // Null errors are dropped without a report.
                if(error != null){
                    JSONObject params = new JSONObject();
                    try {
                        params.put("s_stage","getInfoModel_failure");
                        params.put("s_catch_msg",error.toString());
                        params.put("s_catch_code","1009");
                        GlDataManager.thinking.eventTracking("s_app_listener_catch",params);
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    public static String getSsid() {
        return AppLog.getSsid();
    }
    public static void initAppLog(Context context) {
        String appId =  "YOUR_APP_ID";
        String channel = "google_play";
        String hostName = "https://analytics.example";
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(UriConfig.createByDomain(hostName,null));
        config.setAbEnable(true);
        config.setAutoTrackEnabled(false);
        config.clearABCacheOnUserChange(true);

        config.setLogEnable(false);
        // The later call is the one in effect, so logging is on, but every message goes to the
        // logger below, which discards it.
        config.setLogEnable(true);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable)
            {
                // log output is discarded
            }
        });

        config.setMacEnable(false);
        config.setImeiEnable(false);
        config.setOaidEnabled(false);
        // Of the device identifiers configured here, only the Android ID is enabled.
        config.setAndroidIdEnabled(true);
        config.setIccIdEnabled(false);
        config.setGaidEnabled(false);

        config.setOperatorInfoEnabled(false);

        AppLog.setEncryptAndCompress(true);
        // AppLog is started manually right after init
        config.setAutoStart(false);
        AppLog.init(context, config);

        startAppLog();
        try {
            JSONObject params = new JSONObject();
            params.put("callback_type","start");
            // is_new_user lets this start event be compared with the callback event sent later
            // with the same event name.
            params.put("is_new_user",TimeUtils.isFirstInstall);
            GlDataManager.thinking.eventTracking("s_datatester_start",params);
            // Gives AppLog the same user id as the other tracker; skipped when enabled is false.
            setDistinctId(GlDataManager.thinking.distinctId());
        } catch (JSONException e) {
        }

    }

    public static void setUserProfile(JSONObject jsonObject) {
        if(enabled){
            AppLog.profileSet(jsonObject);
        }
    }

    public static void setUserProfileOnce(JSONObject jsonObject) {
        if(enabled){
            AppLog.profileSetOnce(jsonObject);
        }
    }

    public static void trackEvent(String key) {
        AppLog.onEventV3(key);
    }

    public static void trackEventWithParams(String key, JSONObject jsonObject) {
        AppLog.onEventV3(key, jsonObject);
    }

    public static void setHeaderInfo(final HashMap<String, Object> headerMap) {
        AppLog.setHeaderInfo(headerMap);
    }

    public static void setDistinctId(String distinctId) {
        if (enabled) {
            AppLog.setUserUniqueID(distinctId);
        }
    }

    /**
     * firstInstallTime is only written into the header on each A/B callback; nothing is registered
     * when enabled is false.
     */
    public static void addAbConfigObserver(long firstInstallTime) {
        if(enabled){
            callbackStartTime = System.currentTimeMillis();
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onAbVidsChange(@NonNull String vids, @NonNull String extVids) {
                }
                @Override
                public void onIdLoaded(@NonNull String deviceId, @NonNull String installId, @NonNull String ssid){
                }
                @Override
                public void onRemoteAbConfigGet(boolean changed, @NonNull JSONObject abConfig) {
                    String country = null;
                    try {
                        // One-time block per process; if anything outside the inner catches throws
                        // before the flag is cleared, the next callback runs it again.
                        if(firstInstall){
                            try {
                                JSONObject params = new JSONObject();
                                // Example: registered at 1,000 ms and called back at 3,500 ms
                                // gives callback_time 2,500.
                                params.put("callback_time",System.currentTimeMillis()-callbackStartTime);
                                params.put("callback_json",abConfig.toString());
                                params.put("callback_type","callback");
                                params.put("is_new_user",TimeUtils.isFirstInstall);
                                params.put("ssid",AppLog.getSsid());
                                GlDataManager.thinking.eventTracking("s_datatester_start",params);
                                setDistinctId(GlDataManager.thinking.distinctId());
                            } catch (JSONException e) {
                            }
                            // "n2" is the default when no country is stored, and in that case no
                            // profile is written.
                            country = AdConfig.getInstance().getString("ip_country", "n2");
                            if(!StringUtils.isEqual("n2", country)){
                                JSONObject profiles = new JSONObject();
                                try {
                                    profiles.put("hs_ip_country",country);
                                } catch (JSONException e) {
                                }
                                setUserProfileOnce(profiles);

                            }
                            firstInstall = false;
                            // The install event is sent only on the first launch and only from
                            // this one-time block.
                            if (App.isFirstLaunch) {
                                trackEvent("s_ta_install");
                            }
                        }
                        HashMap<String, Object> header = new HashMap<String, Object>();
                        header.put("first_open_time", BaseHSCocosAppActivity.firstOpenTime);
                        header.put("first_install_time", firstInstallTime);
                        // Converts a fetched server_time from seconds to milliseconds, falling
                        // back to the device clock when it is 0.
                        long serverTime = (BaseHSCocosAppActivity.server_time == 0? System.currentTimeMillis(): 1000* BaseHSCocosAppActivity.server_time);
                        // Whole days since first open, truncated by integer division and clamped
                        // to 0 when the server time is not later; e.g. a 90,000,000 ms gap (25
                        // hours) gives 1.
                        header.put("since_first_open_days", serverTime > BaseHSCocosAppActivity.firstOpenTime ? (serverTime-BaseHSCocosAppActivity.firstOpenTime)/1000/60/60/24 : 0);
                        setHeaderInfo(header);


                    } catch (Exception e) {
                    }

                }
                @Override
                public void onRemoteIdGet(boolean changed, @Nullable String oldDid, @NonNull String newDid, @NonNull String oldIid, @NonNull String newIid, @NonNull String oldSsid, @NonNull String newSsid){

                }
                @Override
                public void onRemoteConfigGet(boolean changed, @Nullable JSONObject config){
                }
            });
        }


    }

    /**
     * Needed after AppLog.init because auto start is disabled there; initAppLog already calls it
     * once.
     */
    public static void startAppLog() {
        AppLog.start();
    }


}
