package org.cocos2dx.javascript;

import android.app.Application;

/**
 * Application base: process start times and the global switches that the device rules turn off.
 */
public class BaseHSApplication extends Application {
    public static long appStartTime = System.currentTimeMillis();
    public static long launchTime = appStartTime;
    public static boolean allowAdShow = true;
    public static boolean allowHeavyFeatures = true;
}
