package signals;

/** Result of one query info generation for a placement. */
public interface QueryCallback<T> {
    /**
     * queryInfo is what a QueryInfoHolder keeps for later loads on placementId.
     */
    void onSuccess(String placementId, String query, T queryInfo);

    /**
     * Only the message is passed, with no placement.
     */
    void onFailure(String error);
}
