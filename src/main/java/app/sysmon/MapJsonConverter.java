package app.sysmon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Map to JSON and Bundle conversion, plus the main-thread and debug-environment checks the ad and
 * analytics code asks for.
 */
public class MapJsonConverter {

    /** A null map gives an empty object; nested maps and collections become JSON objects and arrays. */
    public static JSONObject toJson(Map map) {
        return map == null ? new JSONObject() : new JSONObject(new HashMap<Object, Object>(map));
    }

    public static JSONObject toJsonObject(Map<String, Object> map) {
        return toJson(map);
    }

    /** Null when the map is null; values other than strings, numbers and booleans are stored as text. */
    public static Bundle toBundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // Integers and longs keep their own Bundle types, so a reader must use getInt or
            // getLong to match.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value != null) {
                // Short, Byte, nested maps and any other type are stored as their text: a Short 3
                // becomes "3".
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    public static boolean isMainThread() {
        // Compares threads, not loopers, so it works on threads that have no Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isDebugEnv(Activity activity) {
        // A null activity gives false, as in DebugFlags.isDebug.
        return DebugFlags.isDebug(activity);
    }
}
