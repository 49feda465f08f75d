// Stand-in for the AppLovin MAX reward handed to onUserRewarded.
package com.applovin.mediation;

public interface MaxReward {
}
