package com.zaldetec.juggle.datareport.core.api;

/**
 * Receives the ThinkingData distinct id once ADataSDKContext.initPlatform has started the SDK.
 */
public interface FatDataThinkingInterface {
    /**
     * Called with the id once the SDK has started; despite the name, it returns nothing.
     */
    void getDistinctId(String distinctId);
}
