package com.zaldetec.juggle.social.appreview;

/**
 * The result listener under the name the JS bridge uses: a ReviewCallback whose results arrive in
 * onResult.
 */
public interface ShowListener extends ReviewCallback {
    void onResult(String event, String message);

    /**
     * Forwards each review result to onResult unchanged, so implementers override only onResult.
     */
    @Override
    default void onReviewResult(String event, String message) {
        onResult(event, message);
    }
}
