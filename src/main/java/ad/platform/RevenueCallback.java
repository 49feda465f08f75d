package ad.platform;

import ad.config.AdInfo;

public interface RevenueCallback {
    /**
     * successed is a boxed Boolean, so it can be null.
     */
    void onResult(Boolean successed, String result);
    void onInitSucceeded(AdInfo adInfo);
    void onInitFailed(AdInfo adInfo);
}
