package ads.max.interstitial;

import ad.config.AdInfo;

/**
 * Events of one interstitial show. onShowFailed is also called at once when no ad is ready.
 */
public interface InterstitialCallback {
    void onShown(AdInfo adInfo);

    /**
     * adInfo is null when no ad was ready, because nothing was shown.
     */
    void onShowFailed(AdInfo adInfo, String message);

    void onClicked(AdInfo adInfo);

    void onClosed(AdInfo adInfo);
}
