// Stand-in for the AppsFlyer SDK's purchase validation listener (the real SDK cannot run on the JVM, see README).
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
