/*
 * Each method tests a build code for exact equality with one fixed code.
 */
package app.ads;

import app.sysmon.StringUtils;

public class BuildVersionChecks {
    public static boolean isBx1403(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1403");
    }

    public static boolean isBx1402(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1402");
    }
}
