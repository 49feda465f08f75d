package common;

import app.sysmon.AdConfig;

/**
 * The ad config a config answer stores for the next start (the ad mode it chose); reset when ads
 * are off, so no ad mode outlives them.
 */
public class ConfigLoader {

    /**
     * Writes both the stored journey and the live ad mode back to normal.
     */
    public static void reset() {
        AdConfig.getInstance().putString("adwaynum_journey", "normal");
        AdConfig.getInstance().setAdMode("normal");
    }
}
