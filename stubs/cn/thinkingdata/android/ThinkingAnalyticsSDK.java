// Stand-in for the ThinkingData SDK (not served): queues events and profile operations with distinct id, time and super properties; flush() or a full batch writes them to the log.
package cn.thinkingdata.android;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    static final String TAG = "ThinkingAnalytics";
    private static final int BATCH_SIZE = 20;
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final TDConfig config;
    private final SharedPreferences prefs;
    private final List<JSONObject> queue = new ArrayList<>();
    private final Map<String, Long> timedEvents = new HashMap<>();
    /**
     * Super properties live only in memory here and are lost with the instance, unlike the
     * ThinkingData SDK, which keeps them in local storage across launches.
     */
    private JSONObject superProperties = new JSONObject();
    /**
     * This stub keeps a local copy of the user profile and applies each operation to it; the
     * ThinkingData SDK only sends the operations, and its server applies them to the profile.
     */
    private final JSONObject profile = new JSONObject();
    private String accountId;

    protected ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        this.prefs = config.context.getSharedPreferences("td_" + config.appId, 0);
        if (prefs.getString("device_id", null) == null) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply();
        }
        accountId = prefs.getString("account_id", null);
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    public String getDeviceId() {
        return prefs.getString("device_id", null);
    }

    /** The id set by identify(), else the device id. */
    public String getDistinctId() {
        return prefs.getString("distinct_id", getDeviceId());
    }

    public void identify(String distinctId) {
        if (distinctId != null && !distinctId.isEmpty()) {
            prefs.edit().putString("distinct_id", distinctId).apply();
        }
    }

    public void login(String accountId) {
        this.accountId = accountId;
        prefs.edit().putString("account_id", accountId).apply();
    }

    public void logout() {
        this.accountId = null;
        prefs.edit().remove("account_id").apply();
    }

    /**
     * Only install and start are tracked here, and only once at this call; the ThinkingData SDK
     * also tracks end, screen views, clicks and crashes from app lifecycle and handlers.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL) && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            track("ta_app_install", null);
        }
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", null);
        }
    }

    public void timeEvent(String eventName) {
        timedEvents.put(eventName, System.currentTimeMillis());
    }

    /** Properties are the super properties overlaid by the event's own; a timed event gets #duration in seconds. */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        try {
            copy(superProperties, merged);
            copy(properties, merged);
            Long start = timedEvents.remove(eventName);
            if (start != null) {
                merged.put("#duration", (System.currentTimeMillis() - start) / 1000.0);
            }
            record("track", eventName, merged);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName + ": " + e);
        }
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            copy(properties, superProperties);
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties: " + e);
        }
    }

    public synchronized void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public synchronized void user_set(JSONObject properties) {
        profileOp("user_set", properties, false);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        profileOp("user_setOnce", properties, true);
    }

    public synchronized void user_add(JSONObject properties) {
        try {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                profile.put(key, profile.optDouble(key, 0) + properties.getDouble(key));
            }
            record("user_add", null, properties);
        } catch (JSONException e) {
            Log.e(TAG, "user_add: " + e);
        }
    }

    public synchronized void user_append(JSONObject properties) {
        appendOp("user_append", properties, false);
    }

    public synchronized void user_uniqAppend(JSONObject properties) {
        appendOp("user_uniq_append", properties, true);
    }

    public synchronized void user_unset(String property) {
        profile.remove(property);
        try {
            record("user_unset", null, new JSONObject().put(property, 0));
        } catch (JSONException e) {
            Log.e(TAG, "user_unset: " + e);
        }
    }

    public synchronized void user_delete() {
        for (Iterator<String> it = profile.keys(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
        try {
            record("user_del", null, new JSONObject());
        } catch (JSONException e) {
            Log.e(TAG, "user_delete: " + e);
        }
    }

    /** Writes the queued records to the log, as one batch for the report server, and empties the queue. */
    public synchronized void flush() {
        if (queue.isEmpty()) {
            return;
        }
        JSONArray batch = new JSONArray();
        for (JSONObject record : queue) {
            batch.put(record);
        }
        queue.clear();
        // This stub only writes the batch to the log; the ThinkingData SDK sends it over the
        // network to the server URL.
        Log.i(TAG, config.serverUrl + " appid=" + config.appId + " " + batch);
    }

    private void profileOp(String type, JSONObject properties, boolean once) {
        try {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!once || !profile.has(key)) {
                    profile.put(key, properties.get(key));
                }
            }
            record(type, null, properties);
        } catch (JSONException e) {
            Log.e(TAG, type + ": " + e);
        }
    }

    private void appendOp(String type, JSONObject properties, boolean unique) {
        try {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONArray list = profile.optJSONArray(key);
                if (list == null) {
                    list = new JSONArray();
                    profile.put(key, list);
                }
                Object value = properties.get(key);
                JSONArray items = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
                for (int i = 0; i < items.length(); i++) {
                    Object item = items.get(i);
                    if (!unique || !contains(list, item)) {
                        list.put(item);
                    }
                }
            }
            record(type, null, properties);
        } catch (JSONException e) {
            Log.e(TAG, type + ": " + e);
        }
    }

    private void record(String type, String eventName, JSONObject properties) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.timeZone);
        Date now = new Date();
        JSONObject record = new JSONObject();
        record.put("#type", type);
        if (eventName != null) {
            record.put("#event_name", eventName);
        }
        record.put("#time", format.format(now));
        record.put("#zone_offset", config.timeZone.getOffset(now.getTime()) / 3600000.0);
        record.put("#distinct_id", getDistinctId());
        if (accountId != null) {
            record.put("#account_id", accountId);
        }
        record.put("properties", properties == null ? new JSONObject() : properties);
        queue.add(record);
        // A flush happens here only in debug mode or when the queue reaches the batch size; the
        // ThinkingData SDK also flushes on a timer.
        if (config.mode == TDConfig.ModeEnum.DEBUG || queue.size() >= BATCH_SIZE) {
            flush();
        }
    }

    private static boolean contains(JSONArray list, Object item) {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.opt(i)).equals(String.valueOf(item))) {
                return true;
            }
        }
        return false;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }
}
