// Stand-in for the ironSource SDK's banner view: an empty layout that the SDK fills.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    private IronSource.BannerListener listener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setLevelPlayBannerListener(IronSource.BannerListener listener) {
        this.listener = listener;
    }

    public IronSource.BannerListener getLevelPlayBannerListener() {
        return listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void destroy() {
        destroyed = true;
    }
}
