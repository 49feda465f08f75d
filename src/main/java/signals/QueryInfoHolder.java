package signals;

import java.util.HashMap;
import java.util.Map;

/** The latest query info of each placement, kept for the ads loaded later on it. */
public class QueryInfoHolder<T> {
    private final Map<String, T> byPlacement = new HashMap<>();

    public void put(String placementId, T queryInfo) {
        // A later put for the same placement replaces the earlier info.
        byPlacement.put(placementId, queryInfo);
    }

    public T get(String placementId) {
        // Null for a placement that was never put.
        return byPlacement.get(placementId);
    }
}
