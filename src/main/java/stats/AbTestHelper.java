package stats;

import app.sysmon.AdConfig;

/**
 * The ad-unit A/B test of the bx1602 (control) and bx1603 groups: on from the group's config until
 * its first exposure (an interstitial shown), kept in AdConfig.
 */
public class AbTestHelper {
    private static final String KEY_GROUP = "s_ab_unit_group";
    private static final String KEY_EXPOSED = "s_ab_unit_exposed";

    public static void applyGroup(String group) {
        AdConfig.getInstance().putString(KEY_GROUP, group);
    }

    public static boolean isAbTestOn() {
        String group = AdConfig.getInstance().getString(KEY_GROUP, "");
        // A null or empty group means no test. Once exposed, the test stays off, because applying
        // a group again does not clear the mark.
        return group != null && !group.isEmpty() && AdConfig.getInstance().getInt(KEY_EXPOSED, 0) == 0;
    }

    public static void markAbExposed() {
        AdConfig.getInstance().putInt(KEY_EXPOSED, 1);
    }

    /** Every group but the bx1602 control restores the saved interstitial keyword. */
    public static boolean usesInterKeyword(String group) {
        // A null group is not the control, so it also counts as using the keyword.
        return !"bx1602".equals(group);
    }
}
