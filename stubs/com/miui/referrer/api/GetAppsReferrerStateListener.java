// Stand-in for the Xiaomi GetApps referrer listener type (not served), which the AppsFlyer SDK links against; the client is absent, so the SDK skips it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
