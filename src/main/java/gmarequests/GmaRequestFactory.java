/*
 * Gives the ad unit id from its AdUnitConfig and builds plain GMA requests for it.
 */
package gmarequests;

import com.google.android.gms.ads.AdRequest;

import adunit.AdUnitConfig;
import requests.RequestFactory;

/** Builds the GMA requests of one ad unit. */
public class GmaRequestFactory implements RequestFactory {
    private final AdUnitConfig adUnitConfig;

    public GmaRequestFactory(AdUnitConfig adUnitConfig) {
        this.adUnitConfig = adUnitConfig;
    }

    public String getAdUnitId() {
        return adUnitConfig.getAdUnitId();
    }

    @Override
    public AdRequest buildRequest() {
        // Each call returns a new AdRequest with no extras, the same for every ad unit.
        return new AdRequest.Builder().build();
    }
}
