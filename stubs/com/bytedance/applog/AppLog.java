// Stand-in for ByteDance AppLog / DataTester (not served): events and profile go to the log; A/B values come from the JSON file named by the system property "applog.abconfig".
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    static final String TAG = "AppLog";
    public static final String AB_CONFIG_PROPERTY = "applog.abconfig";

    private static InitConfig config;
    private static SharedPreferences prefs;
    private static boolean started;
    private static JSONObject abConfigs = new JSONObject();
    private static final JSONObject profile = new JSONObject();
    private static final Map<String, Object> headers = new HashMap<>();
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static String userUniqueId;

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        started = false;
        prefs = context.getSharedPreferences("applog_" + initConfig.appId, 0);
        if (initConfig.autoStart) {
            start();
        }
    }

    /**
     * This is ignored here; in the DataTester SDK it switches encryption and compression of the
     * uploaded data on or off.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    /** Gets the ids and, as the server answer would, the A/B config: observers hear of them on the main looper. */
    public static synchronized void start() {
        if (config == null || started) {
            return;
        }
        started = true;
        if (prefs.getString("ssid", null) == null) {
            prefs.edit().putString("ssid", UUID.randomUUID().toString())
                    .putString("did", UUID.randomUUID().toString()).apply();
        }
        new Handler(Looper.getMainLooper()).post(AppLog::loadRemote);
    }

    private static void loadRemote() {
        JSONObject loaded = new JSONObject();
        String path = System.getProperty(AB_CONFIG_PROPERTY);
        if (config.abEnable && path != null) {
            try {
                loaded = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                log("A/B config unreadable: " + e);
            }
        }
        synchronized (AppLog.class) {
            abConfigs = loaded;
        }
        // Only onIdLoaded and onRemoteAbConfigGet are called, with an empty install id and changed
        // always true, whereas the DataTester SDK also reports remote id and config changes and
        // passes the real install id.
        for (IDataObserver observer : observers) {
            observer.onIdLoaded(prefs.getString("did", ""), "", getSsid());
            observer.onRemoteAbConfigGet(true, loaded);
        }
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static String getSsid() {
        return prefs == null ? "" : prefs.getString("ssid", "");
    }

    /** The "val" of the experiment named key, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getAbConfig(String key, T defaultValue) {
        // No exposure is recorded here, unlike DataTester, where reading an experiment value
        // reports an exposure for its variant.
        JSONObject entry = abConfigs.optJSONObject(key);
        if (entry == null || !entry.has("val")) {
            return defaultValue;
        }
        try {
            return (T) entry.get("val");
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static synchronized JSONObject getAllAbTestConfigs() {
        return abConfigs;
    }

    public static synchronized void setUserUniqueID(String id) {
        if (config != null && config.clearAbOnUserChange && userUniqueId != null && !userUniqueId.equals(id)) {
            abConfigs = new JSONObject();
        }
        userUniqueId = id;
    }

    public static synchronized void setHeaderInfo(HashMap<String, Object> headerInfo) {
        headers.putAll(headerInfo);
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        send("event_v3", event, params);
    }

    public static synchronized void profileSet(JSONObject properties) {
        applyProfile(properties, false);
        send("profile", "__profile_set", properties);
    }

    public static synchronized void profileSetOnce(JSONObject properties) {
        applyProfile(properties, true);
        send("profile", "__profile_set_once", properties);
    }

    private static void applyProfile(JSONObject properties, boolean once) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!once || !profile.has(key)) {
                try {
                    profile.put(key, properties.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
    }

    private static void send(String type, String event, JSONObject params) {
        if (config == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("type", type);
            record.put("event", event);
            record.put("params", params == null ? new JSONObject() : params);
            record.put("user_unique_id", userUniqueId == null ? JSONObject.NULL : userUniqueId);
            record.put("ssid", getSsid());
            record.put("header", new JSONObject(headers));
            record.put("local_time_ms", System.currentTimeMillis());
            Log.i(TAG, (config.uriConfig == null ? "" : config.uriConfig.domain) + " " + record);
            log(record.toString());
        } catch (JSONException e) {
            Log.e(TAG, event + ": " + e);
        }
    }

    private static void log(String msg) {
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
