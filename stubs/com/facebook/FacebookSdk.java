// Stand-in for Facebook's FacebookSdk (facebook-core's dependencies are not served): the init switches.
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled;
    private static boolean fullyInitialized;
    private static boolean debugEnabled;

    private FacebookSdk() {
    }

    public static synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static synchronized void fullyInitialize() {
        fullyInitialized = true;
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized boolean isInitialized() {
        // This also requires auto init, unlike Facebook's, which checks initialisation alone.
        return fullyInitialized && autoInitEnabled;
    }
}
