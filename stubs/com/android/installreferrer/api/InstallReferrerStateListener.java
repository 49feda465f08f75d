// Stand-in for the Play Install Referrer listener type (Google's repository only), which the AppsFlyer SDK links against; the client is absent, so the SDK skips the referrer.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
