// Stand-in for SafeDK's touch detection (ad-safety instrumentation, not rebuilt): sees the touch
// and lets it through.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
    }
}
