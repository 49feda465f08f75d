package adconfig;

import app.sysmon.StringUtils;

/**
 * Install-age test groups.
 */
public class InstallGroups {

    /** The group whose ad keywords report every install as day 0 (installTime:0). */
    public static boolean isFirstDayGroup(String testGroup) {
        // Only this one group name matches; every other group gives false.
        return StringUtils.isEqual("bx1403", testGroup);
    }
}
