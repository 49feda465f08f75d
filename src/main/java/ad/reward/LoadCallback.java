package ad.reward;

import ad.config.AdInfo;

/**
 * Outcome of one rewarded load request: called once per load, also for an ad already loaded and
 * for the rejected calls (loading, no-fill block, timeout).
 */
public interface LoadCallback {
    void onLoaded(AdInfo adInfo);

    void onLoadFailed(String adUnitId, String message);
}
