/*
 * Fluent wrapper that fills a JSONObject through typed put methods, each returning this for
 * chaining. A JSONException from a put is caught and discarded, leaving that key unset, so callers
 * never see the failure.
 */
package app.sysmon;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParamsBuilder {
    private final JSONObject json;

    public ParamsBuilder() {
        this(null);
    }

    /**
     * Returns the same object that was filled, not a copy, so later puts still change it.
     */
    public JSONObject build() {
        return this.json;
    }

    public ParamsBuilder putInt(String key, int value) {
        try {
            this.json.put(key, value);
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    public ParamsBuilder putLong(String key, long value) {
        try {
            this.json.put(key, value);
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    public ParamsBuilder put(String key, Object value) {
        try {
            this.json.put(key, value);
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    /**
     * On the platform JSONObject, a null value removes any existing entry for the key instead of
     * storing null.
     */
    public ParamsBuilder putString(String key, String value) {
        try {
            this.json.put(key, value);
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    public ParamsBuilder putBoolean(String key, boolean value) {
        try {
            this.json.put(key, value);
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    /**
     * Wraps the varargs array in a JSONArray, so putIntArray("ids", 1, 2) stores [1,2].
     */
    public ParamsBuilder putIntArray(String key, int... value) {
        try {
            this.json.put(key, new JSONArray(value));
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    public ParamsBuilder putStringArray(String key, String... value) {
        try {
            this.json.put(key, new JSONArray(value));
        } catch (JSONException ex) {
            Log.getStackTraceString(ex);
        }
        return this;
    }

    /**
     * A supplied object is used directly and is changed by the puts; null starts a new empty one.
     */
    public ParamsBuilder(JSONObject json) {
        if (json == null) {
            this.json = new JSONObject();
        } else {
            this.json = json;
        }
    }
}
