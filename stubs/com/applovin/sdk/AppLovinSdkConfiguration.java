// Stand-in for the AppLovin SDK configuration: the country code comes from AppLovinSdk.countryCode.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    public String getCountryCode() {
        return AppLovinSdk.countryCode;
    }

    /**
     * Fixed here; MAX answers by the user's region.
     */
    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.DOES_NOT_APPLY;
    }
}
