// Stand-in for the AppsFlyer SDK (its sender cannot run on the JVM, see README): events go to the log; conversion data come from the JSON file named by the system property "appsflyer.conversion", a deep link from the starting activity's intent.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public static final String CONVERSION_DATA_PROPERTY = "appsflyer.conversion";
    static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean debugLog;
    private final Map<String, Object> additionalData = new HashMap<>();
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public String getSdkVersion() {
        // This is a fixed string here, whereas the AppsFlyer SDK returns the version of the
        // library it ships in.
        return "6.13.0";
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public synchronized void setAdditionalData(Map<String, Object> data) {
        additionalData.putAll(data);
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /**
     * This is ignored here; in the AppsFlyer SDK, enabling it makes the SDK read and send TCF
     * consent data.
     */
    public void enableTCFDataCollection(boolean enabled) {
    }

    /**
     * The listener is dropped and never called, whereas the AppsFlyer SDK keeps it to report
     * purchase validation results.
     */
    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
    }

    /** The install id of this app, kept in its preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values) {
        if (devKey == null) {
            Log.w(TAG, "not initialised, dropped " + eventName);
            return;
        }
        Map<String, Object> event = new HashMap<>(additionalData);
        if (values != null) {
            event.putAll(values);
        }
        Log.i(TAG, eventName + " " + new JSONObject(event) + " uid=" + getAppsFlyerUID(context)
                + " customer=" + customerUserId);
    }

    /**
     * A launch: the conversion data and, when an activity was opened by a link, its attribution reach
     * the listener on the main looper.
     */
    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        synchronized (this) {
            listener = conversionListener;
        }
        if (listener == null) {
            Log.w(TAG, "start before init");
            return;
        }
        Uri link = context instanceof Activity && ((Activity) context).getIntent() != null
                ? ((Activity) context).getIntent().getData() : null;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> deliverConversion(listener));
        if (link != null) {
            main.post(() -> deliverAttribution(listener, link));
        }
    }

    private void deliverConversion(AppsFlyerConversionListener listener) {
        String path = System.getProperty(CONVERSION_DATA_PROPERTY);
        if (path == null) {
            listener.onConversionDataFail("conversion data unavailable");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, Object> data = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                data.put(key, json.get(key));
            }
            if (debugLog) {
                Log.d(TAG, "conversion data " + json);
            }
            listener.onConversionDataSuccess(data);
        } catch (Exception e) {
            listener.onConversionDataFail(e.toString());
        }
    }

    private void deliverAttribution(AppsFlyerConversionListener listener, Uri link) {
        if (link.isOpaque()) {
            listener.onAttributionFailure("unsupported link " + link);
            return;
        }
        Map<String, String> data = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            data.put(name, link.getQueryParameter(name));
        }
        data.put("link", link.toString());
        listener.onAppOpenAttribution(data);
    }
}
