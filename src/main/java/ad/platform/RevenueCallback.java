/*
 * Reports the init outcome, then the AdInfo for each paid revenue and each load.
 */
package ad.platform;

import ad.config.AdInfo;

public interface RevenueCallback {
    void onInitResult(Boolean successed, String result);
    void onRevenuePaid(AdInfo adInfo);
    void onLoaded(AdInfo adInfo);
}
