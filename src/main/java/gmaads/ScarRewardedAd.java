/*
 * Loads a GMA rewarded ad for a SCAR placement through RewardedAd.load and keeps it in ad. The
 * listener hears of success and failure; the optional load listener hears only of success.
 */
package gmaads;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.m_2;

import admodel.AdLoadListener;
import admodel.AdMetadata;
import gmarequests.GmaRequestFactory;

public class ScarRewardedAd extends ScarAd {
    private final h_2 listener;
    /**
     * Null until a load succeeds, overwritten by each later success, and visible within the
     * package.
     */
    RewardedAd ad;

    public ScarRewardedAd(Context context, GmaRequestFactory factory, AdMetadata metadata, d<m_2> errorHandler, h_2 listener) {
        super(context, factory, metadata, errorHandler);
        this.listener = listener;
    }

    public ScarRewardedAd(Context context, QueryInfo queryInfo, AdMetadata metadata, d<m_2> errorHandler, h_2 listener) {
        super(context, queryInfo, metadata, errorHandler);
        this.listener = listener;
    }

    @Override
    void load(AdRequest request, AdLoadListener loadListener) {
        // The load is asynchronous; this method returns before any callback has run.
        RewardedAd.load(context, adUnitId, request, new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd loadedAd) {
                // The ad is stored first, so the listeners called next can already use it.
                ad = loadedAd;
                listener.onAdLoaded();
                loaded(loadListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failure leaves ad unchanged and does not reach the load listener.
                listener.onAdFailedToLoad(error.getMessage());
            }
        });
    }
}
