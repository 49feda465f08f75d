// Stand-in for Firebase Analytics (not served): events with the default parameters and the consent state go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private Bundle defaults = new Bundle();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    /** null clears the defaults; otherwise the given ones are added to them. */
    public synchronized void setDefaultEventParameters(Bundle parameters) {
        if (parameters == null) {
            defaults = new Bundle();
        } else {
            defaults.putAll(parameters);
        }
    }

    /**
     * Events only go to the log, with no check of names or parameters, while real Analytics
     * validates and uploads them.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(defaults);
        if (params != null) {
            event.putAll(params);
        }
        StringBuilder line = new StringBuilder(name).append(" {");
        for (String key : event.keySet()) {
            line.append(' ').append(key).append('=').append(event.get(key));
        }
        Log.i(TAG, line.append(" } consent=").append(consent).toString());
    }
}
