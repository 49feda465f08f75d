package ad.reward;

import ad.config.AdInfo;

/**
 * Events of one rewarded show. onClosed tells whether the user earned the reward during it.
 */
public interface ShowCallback {
    void onShown(AdInfo adInfo);

    /**
     * adInfo is null when no ad was ready, because nothing was shown.
     */
    void onShowFailed(AdInfo adInfo, String message);

    void onClicked(AdInfo adInfo);

    void onClosed(AdInfo adInfo, Boolean rewarded);
}
