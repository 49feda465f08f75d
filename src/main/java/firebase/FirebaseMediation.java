/*
 * Sends analytics events to Firebase Analytics as one of the data-reporting mediations, and keeps
 * Firebase's default event parameters in step with a set of super properties. initSDK initializes
 * the Firebase app, gets the analytics instance and grants all four consent types. Every other
 * method does nothing until then. setSuperProperties converts the map to a Bundle, installs it as
 * default parameters for later events and keeps the map. unsetSuperProperty removes one key from
 * the kept map, clears the defaults and installs the rest again.
 */
package firebase;

import android.content.Context;
import android.os.Bundle;

import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

import app.sysmon.MapJsonConverter;

public class FirebaseMediation extends ADataFuncMediation {

    private FirebaseAnalytics analytics;

    private static class InstanceHolder {
        private static FirebaseMediation instance = new FirebaseMediation();
    }

    public static FirebaseMediation getInstance() {
        return InstanceHolder.instance;
    }

    private FirebaseMediation() {
    }

    private Map<String, Object> superProperties = null;

    /**
     * One status is applied to analytics storage, ad storage, ad user data and ad personalization
     * alike; for example, false denies all four.
     */
    public void updateConsent(boolean grant) {
        if (analytics != null) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consents = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            FirebaseAnalytics.ConsentStatus status = grant ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
            consents.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
            consents.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
            consents.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status);
            consents.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status);
            analytics.setConsent(consents);
        }
    }

    @Override
    public void clearSuperProperties() {
        if (analytics != null) {
            // Passing null clears all default event parameters; the stored map is dropped too.
            analytics.setDefaultEventParameters(null);
            superProperties = null;
        }
    }

    @Override
    public String getPlatformName() {
        return "FireBase";
    }

    @Override
    public String getPlatformVersion() {
        return "FireBaseVersion";
    }

    @Override
    public void eventTracking(String eventName, Object properties) {
        if (analytics != null) {
            if (properties == null) {
                analytics.logEvent(eventName, new Bundle());
                return;
            }
            // Properties must be a Bundle, or null for an empty one; any other type throws
            // ClassCastException here.
            analytics.logEvent(eventName, (Bundle) properties);

        }
    }

    @Override
    public void initSDK(Context context, LizDataInitConfig config) {
        FirebaseApp.initializeApp(context);
        analytics = FirebaseAnalytics.getInstance(context);
        updateConsent(true);
    }

    @Override
    public void setSuperProperties(Map<String, Object> superProperties) {
        if (analytics != null) {
            Bundle bundle = MapJsonConverter.toBundle(superProperties);
            if (bundle != null) {
                analytics.setDefaultEventParameters(bundle);
                // The map is kept only after it converts, so a null Bundle leaves both the
                // Firebase defaults and the kept map unchanged.
                this.superProperties = superProperties;
            }
        }
    }

    @Override
    public void unsetSuperProperty(String key) {
        // Keys that are not present are ignored. The removal changes the same map object the
        // caller passed to setSuperProperties, since that reference is kept rather than copied.
        if (analytics != null && superProperties != null && superProperties.containsKey(key)) {
            superProperties.remove(key);
            // Firebase adds new default parameters to the ones it already holds. Clearing
            // everything first is what drops the removed key; setting the remaining map again
            // without this would leave it in place.
            analytics.setDefaultEventParameters(null);
            setSuperProperties(this.superProperties);
        }
    }

}
