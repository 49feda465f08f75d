// Stand-in for ThinkingData's log helper (the SDK is not served): writes through android.util.Log.
package cn.thinkingdata.android.utils;

import android.util.Log;

public class TDLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
