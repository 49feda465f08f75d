/*
 * Creates SCAR banner, interstitial and rewarded ads that share one GmaRequestFactory built from
 * the given ad unit id. The constructor also stores a QueryInfoLoader that uses the same factory
 * in the inherited field a. Each create method builds its ad with the inherited d and the caller's
 * callback, then hands l_2.a a Runnable that starts the load. Interstitial and rewarded ads are
 * recorded in the inherited map b by placement id.
 */
package ad.unity.scar;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import admodel.AdLoadListener;
import admodel.AdMetadata;

import adunit.AdUnitConfig;

import gmaads.ScarBannerAd;
import gmaads.ScarInterstitialAd;
import gmaads.ScarRewardedAd;

import gmarequests.GmaRequestFactory;

import ad.query.QueryInfoLoader;

public class ScarAdapter extends k_2 {
    private GmaRequestFactory requestFactory;

    public ScarAdapter(d<m_2> errorHandler, String adUnitId) {
        super(errorHandler);
        // Must be assigned before the next line, since QueryInfoLoader receives this field and
        // would otherwise get null.
        this.requestFactory = new GmaRequestFactory(new AdUnitConfig(adUnitId));
        this.a = new QueryInfoLoader(this.requestFactory);
    }

    @Override
    public void c(Context context, RelativeLayout layout, final AdMetadata adData, final int width, final int height, final g_2 callback) {
        final ScarBannerAd ad = new ScarBannerAd(context, layout, this.requestFactory, adData, width, height, this.d, callback);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Loading starts inside the Runnable, not when the ad object is built, so nothing
                // loads until l_2.a runs it.
                ad.loadAd(null);
            }
        });
    }

    @Override
    public void e(Context context, final AdMetadata adData, i_2 callback) {
        final ScarInterstitialAd ad = new ScarInterstitialAd(context, this.requestFactory, adData, this.d, callback);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // The ad is put into b under adData.getPlacementId() only after it reports loaded. A
                // failed load never adds it.
                ad.loadAd(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdapter.this.b.put(adData.getPlacementId(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, final AdMetadata adData, h_2 callback) {
        final ScarRewardedAd ad = new ScarRewardedAd(context, this.requestFactory, adData, this.d, callback);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // As with interstitials, the ad is stored under adData.getPlacementId() only once loading
                // succeeds.
                ad.loadAd(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdapter.this.b.put(adData.getPlacementId(), ad);
                    }
                });
            }
        });
    }

}
