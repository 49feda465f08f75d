// Stand-in for the AppLovin MAX mediated network description.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();
}
