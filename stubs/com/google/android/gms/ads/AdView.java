// Stand-in for Google Mobile Ads' banner view: an empty view that answers each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request, ad size and unit ID are ignored here, while the real AdView throws if size or
     * unit ID is unset.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answer(() -> {
            if (listener != null) listener.onAdLoaded();
            MobileAds.paid(paidListener);
        }, error -> {
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        listener = null;
    }
}
