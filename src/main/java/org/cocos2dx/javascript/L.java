package org.cocos2dx.javascript;

import android.util.Log;

/**
 * The shell's log: info and debug lines under one tag.
 */
public class L {
    /**
     * One tag for every shell line, so a logcat filter on HSGame shows them all.
     */
    private static final String TAG = "HSGame";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
