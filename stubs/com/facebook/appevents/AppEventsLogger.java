// Stand-in for Facebook's AppEventsLogger (facebook-core's dependencies are not served): app events go to the log once the SDK is initialised.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (!FacebookSdk.isInitialized()) {
            Log.w(TAG, "SDK not initialised, dropped " + eventName);
            return;
        }
        StringBuilder line = new StringBuilder(packageName).append(' ').append(eventName).append(" {");
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, line.append(" }").toString());
    }
}
