package common;

/**
 * Debug switch for the ad debug panel; the Application turns it on for a debuggable build.
 */
public class DebugConfig {
    /**
     * Off until BaseHSApplication.onCreate sets it from DebugFlags; reads before that see false.
     */
    public static boolean DEBUG = false;
}
