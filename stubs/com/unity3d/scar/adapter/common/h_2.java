// Stand-in for the Unity SCAR adapter's rewarded listener, handed in by the Unity SDK.
package com.unity3d.scar.adapter.common;

public interface h_2 {
    void onAdLoaded();

    void onAdFailedToLoad(String error);
}
