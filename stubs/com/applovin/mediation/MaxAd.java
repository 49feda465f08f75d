// Stand-in for the AppLovin MAX loaded ad: what the MAX stand-in's ad objects report.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    String getNetworkName();
    String getNetworkPlacement();
    String getCreativeId();
    String getAdReviewCreativeId();
    double getRevenue();
    MaxAdFormat getFormat();
    MaxAdWaterfallInfo getWaterfall();
}
