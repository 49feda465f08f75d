package stats;

/**
 * Picks ad unit ids out of a comma-separated list.
 */
public class AdUnitUtils {
    /** "id[first],id[second]" of the list; an index past the end gives an empty part. */
    public static String getAdUnitAndValue(String adUnitIds, int first, int second) {
        // Null input gives null, not an empty pair.
        if (adUnitIds == null) return null;
        // split drops trailing empty strings, so "a,b," has two parts.
        String[] parts = adUnitIds.split(",");
        // "a,b,c" with 0 and 2 gives "a,c"; with 0 and 5 it gives "a,".
        return part(parts, first) + "," + part(parts, second);
    }

    public static boolean isOnline() {
        return NetworkUtils.isConnected();
    }

    private static String part(String[] parts, int index) {
        return index >= 0 && index < parts.length ? parts[index] : "";
    }
}
