// Stand-in for SafeDK's logger (ad-safety instrumentation, not rebuilt).
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
