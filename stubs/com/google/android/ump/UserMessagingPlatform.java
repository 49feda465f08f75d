// Stand-in for Google UMP (the consent service is not served here): one consent information per
// process; the consent form, when required, is answered by the setting ump.form (accept, decline
// or error).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static ConsentInformation information;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation();
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        String answer = System.getProperty("ump.form", "accept");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info.status != ConsentInformation.ConsentStatus.REQUIRED) {
                listener.onConsentFormDismissed(null);
            } else if ("error".equals(answer)) {
                listener.onConsentFormDismissed(new FormError(1, "consent form failed to load"));
            } else {
                // Decline keeps status REQUIRED here; in UMP any choice the user makes gives
                // OBTAINED.
                if ("accept".equals(answer)) {
                    info.status = ConsentInformation.ConsentStatus.OBTAINED;
                }
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
