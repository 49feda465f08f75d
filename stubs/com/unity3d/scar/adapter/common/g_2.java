// Stand-in for the Unity SCAR adapter's banner listener, handed in by the Unity SDK.
package com.unity3d.scar.adapter.common;

public interface g_2 {
    void onAdLoaded();

    void onAdFailedToLoad(String error);
}
