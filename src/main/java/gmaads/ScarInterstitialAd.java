/*
 * Loads a GMA interstitial for a SCAR placement through InterstitialAd.load and keeps the result
 * in ad. Notice goes to the listener on either outcome, and to the optional load listener on
 * success only.
 */
package gmaads;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;

import admodel.AdLoadListener;
import admodel.AdMetadata;
import gmarequests.GmaRequestFactory;

public class ScarInterstitialAd extends ScarAd {
    private final i_2 listener;
    /**
     * Null until a load succeeds, replaced on each later success, and readable within the package.
     */
    InterstitialAd ad;

    public ScarInterstitialAd(Context context, GmaRequestFactory factory, AdMetadata metadata, d<m_2> errorHandler, i_2 listener) {
        super(context, factory, metadata, errorHandler);
        this.listener = listener;
    }

    public ScarInterstitialAd(Context context, QueryInfo queryInfo, AdMetadata metadata, d<m_2> errorHandler, i_2 listener) {
        super(context, queryInfo, metadata, errorHandler);
        this.listener = listener;
    }

    @Override
    void load(AdRequest request, AdLoadListener loadListener) {
        // The load is asynchronous, so this method returns before either callback runs.
        InterstitialAd.load(context, adUnitId, request, new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                // The ad is stored before anyone is notified, so a listener that reacts to
                // onAdLoaded already finds it set.
                ad = loadedAd;
                listener.onAdLoaded();
                loaded(loadListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failure leaves ad as it was: null, or the ad from an earlier successful load.
                listener.onAdFailedToLoad(error.getMessage());
            }
        });
    }
}
