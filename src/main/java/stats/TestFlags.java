package stats;

import java.util.Arrays;
import java.util.List;

/**
 * The test switch of the A/B groups whose server config turns it on (AdStrategy.onConfigReceived).
 */
public class TestFlags {
    private static final List<String> FLAG_GROUPS = Arrays.asList("bx1803", "bx1902", "bx1903", "bx2002other", "bx2003");
    /**
     * Not stored, so the switch is off again on every process start until set.
     */
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Sets the switch from the current group, so a group change takes effect. */
    public static void applyTestGroup(String group) {
        // Unlike markInterstitialShown, this also turns the switch off for a group outside the
        // list, null included.
        enabled = FLAG_GROUPS.contains(group);
    }

    /** An interstitial shown in one of the switch's groups turns it on. */
    public static void markInterstitialShown(String group) {
        // This never turns the switch off; only applyTestGroup does.
        if (FLAG_GROUPS.contains(group)) enabled = true;
    }
}
