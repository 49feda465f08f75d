package signals;

/** Told when one signal request has finished, filled or failed. */
public interface SignalCallback {
    /**
     * Called for a filled and a failed request alike, after the result has been written.
     */
    void onComplete();
}
