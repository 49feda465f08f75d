// Stand-in for the Unity SCAR adapter's base: the signals collector (a), the loaded ads by placement
// (b) and the error handler (d); the Unity SDK calls c/e/f to load a banner, interstitial or rewarded ad.
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import admodel.AdMetadata;
import signals.SignalProvider;

public abstract class k_2 {
    public SignalProvider a;
    public final Map<String, Object> b = new HashMap<>();
    public final d<m_2> d;

    public k_2(d<m_2> errorHandler) {
        this.d = errorHandler;
    }

    public abstract void c(Context context, RelativeLayout layout, AdMetadata metadata, int width, int height, g_2 listener);

    public abstract void e(Context context, AdMetadata metadata, i_2 listener);

    public abstract void f(Context context, AdMetadata metadata, h_2 listener);
}
