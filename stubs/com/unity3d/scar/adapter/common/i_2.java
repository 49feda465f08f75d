// Stand-in for the Unity SCAR adapter's interstitial listener, handed in by the Unity SDK.
package com.unity3d.scar.adapter.common;

public interface i_2 {
    void onAdLoaded();

    void onAdFailedToLoad(String error);
}
