// Stand-in for SafeDK's brand-safety click detection (ad-safety instrumentation, not rebuilt):
// logs the intent that an ad click may start.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.d("SafeDK", sdkPackage + " starts " + intent);
    }
}
