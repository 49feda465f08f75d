// Stand-in for the Unity SCAR adapter's utilities: runs work on the main looper.
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public class l_2 {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
