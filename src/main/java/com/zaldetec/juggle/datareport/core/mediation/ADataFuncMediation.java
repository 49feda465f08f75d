/*
 * Base type for analytics platform adapters: a subclass must supply initSDK, while every other
 * hook defaults to an empty-string getter or a no-op, so a subclass overrides only what its
 * platform supports.
 */
package com.zaldetec.juggle.datareport.core.mediation;

import android.content.Context;

import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;

import java.util.Map;

public abstract class ADataFuncMediation {

    /**
     * The only abstract member, so each concrete adapter has to provide it.
     */
    public abstract void initSDK(Context context, LizDataInitConfig config);

    public String getPlatformName() {
        return "";
    }

    public String getPlatformVersion() {
        return "";
    }

    public void eventTracking(String eventName, Object params) {
    }

    public void clearSuperProperties() {
    }

    public void setSuperProperties(Map<String, Object> superProperties) {
    }

    public void unsetSuperProperty(String key) {
    }

    public void flush() {
    }

    public void invokeMethod(String methodName, Object... args) {
    }

    public void adRevenue(Map<String, String> additionalParameters, String networkName, double revenue) {}


}
