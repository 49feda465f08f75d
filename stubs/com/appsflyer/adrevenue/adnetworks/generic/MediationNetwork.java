// Stand-in for the AppsFlyer ad-revenue module's MediationNetwork (not served).
package com.appsflyer.adrevenue.adnetworks.generic;

/**
 * Only two of the module's networks are listed here.
 */
public enum MediationNetwork {
    applovinmax, googleadmob
}
