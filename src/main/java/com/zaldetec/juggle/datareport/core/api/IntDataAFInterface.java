package com.zaldetec.juggle.datareport.core.api;

import java.util.Map;

/**
 * AppsFlyer attribution results, handed on to the app by AppsFlyerMediation.
 */
public interface IntDataAFInterface {
    /**
     * Values arrive untyped; the application reads them with toString and skips the null ones.
     */
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
