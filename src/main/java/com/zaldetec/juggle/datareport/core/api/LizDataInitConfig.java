package com.zaldetec.juggle.datareport.core.api;

/**
 * What ADataSDKContext.initPlatform starts: the ThinkingData and AppsFlyer app ids, and whether
 * Firebase and AppsFlyer are wanted.
 */
public class LizDataInitConfig {
    public String thinkingAppId;
    public String appsflyerAppId;
    /**
     * Both switches start on, so a new config asks for Firebase and AppsFlyer.
     */
    public boolean isInitFirebase = true;
    public boolean isInitAppsFlyer = true;
}
