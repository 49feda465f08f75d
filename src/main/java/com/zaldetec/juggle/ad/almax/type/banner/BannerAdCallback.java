/*
 * Receives banner lifecycle events; load failures pass only the ad unit id and message, others
 * pass AdInfo.
 */
package com.zaldetec.juggle.ad.almax.type.banner;

import ad.config.AdInfo;

public interface BannerAdCallback {
    void onLoaded(AdInfo adInfo);
    void onLoadFailed(String adUnitId, String message);
    void onClicked(AdInfo adInfo);
    void onCollapsed(AdInfo adInfo);
    void onDisplayFailed(AdInfo adInfo, String message);
    void onExpanded(AdInfo adInfo);
}
