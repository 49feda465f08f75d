// Stand-in for Google UMP's consent information (the consent service is not served here): the
// answer comes from the setting ump.status (not_required, required, obtained or error).
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    int status = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // The activity and parameters, the under-age tag included, are ignored; any value of the
        // setting not listed below acts as not_required.
        String setting = System.getProperty("ump.status", "not_required");
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (setting) {
                case "error":
                    failure.onConsentInfoUpdateFailure(new FormError(2, "consent info update failed"));
                    return;
                case "required":
                    status = ConsentStatus.REQUIRED;
                    break;
                case "obtained":
                    status = ConsentStatus.OBTAINED;
                    break;
                default:
                    status = ConsentStatus.NOT_REQUIRED;
            }
            success.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean canRequestAds() {
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (status == ConsentStatus.UNKNOWN) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        // Both required and obtained give REQUIRED here, while the real SDK decides this apart
        // from the consent status.
        return status == ConsentStatus.NOT_REQUIRED
                ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
