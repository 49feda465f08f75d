/*
 * Forwards analytics events to the Facebook app events logger as one of the data-reporting
 * mediations, reached through a singleton. initSDK enables auto init, fully initializes the SDK,
 * and sets up the logger. It also turns on SDK debug output when DebugFlags.isDebug reports true
 * for the context. Events sent before initSDK has run are silently dropped.
 */
package facebook;

import android.content.Context;
import android.os.Bundle;

import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataFuncMediation;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import app.sysmon.DebugFlags;

public class FacebookMediation extends ADataFuncMediation {

    /**
     * Stays null until initSDK; eventTracking checks it to drop events that arrive too early.
     */
    private AppEventsLogger logger;

    
    private static class InstanceHolder {
        private static FacebookMediation instance = new FacebookMediation();
    }

    public static FacebookMediation getInstance() {
        return InstanceHolder.instance;
    }

    private FacebookMediation() {
    }

    private Map<String, Object> superProperties = null;

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public String getPlatformName() {
        return "Facebook";
    }

    @Override
    public String getPlatformVersion() {
        return "FacebookVersion";
    }

    @Override
    public void eventTracking(String eventName, Object properties) {
        if (logger != null) {
            if (properties == null) {
                logger.logEvent(eventName, new Bundle());
                return;
            }
            // Properties must be an Android Bundle; any other type throws ClassCastException here,
            // and nothing catches it.
            logger.logEvent(eventName, (Bundle) properties);

        }
    }

    @Override
    public void initSDK(Context context, LizDataInitConfig config) {
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        if (DebugFlags.isDebug(context)) {
            FacebookSdk.setIsDebugEnabled(true);
        }
        logger = AppEventsLogger.newLogger(context);


    }

    @Override
    public void setSuperProperties(Map<String, Object> superProperties) {

    }

    @Override
    public void unsetSuperProperty(String key) {

    }




}
