// Stand-in for the AppLovin MAX waterfall of one load.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    String getName();
    long getLatencyMillis();
    List<MaxNetworkResponseInfo> getNetworkResponses();
}
