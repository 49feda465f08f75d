/*
 * Creates banner, interstitial and rewarded ads for a placement. Each ad is built from the query
 * info that a cache holds for the placement id, and the same cache is handed to the
 * ScarSignalProvider created in the constructor. Every load is wrapped in a Runnable and passed to
 * l_2.a instead of being started directly. Interstitial and rewarded ads are stored under their
 * placement id only after their load listener reports success. The banner is loaded with no
 * listener and is never stored.
 */
package ads.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import admodel.AdLoadListener;
import admodel.AdMetadata;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import gmaads.ScarBannerAd;
import gmaads.ScarInterstitialAd;
import gmaads.ScarRewardedAd;

import ralsavia.ScarSignalProvider;

import signals.QueryInfoHolder;

public class ScarAdapter extends k_2 {

    /**
     * Shared with the ScarSignalProvider built in the constructor; each ad method reads whatever
     * it holds for the placement id at the moment that method is called.
     */
    private QueryInfoHolder<QueryInfo> queryInfoCache = new QueryInfoHolder<>();

    public ScarAdapter(d<m_2> handler) {
        super(handler);
        this.a = new ScarSignalProvider(queryInfoCache);
    }

    @Override
    public void c(Context context, RelativeLayout relativeLayout, AdMetadata metadata, int width, int height, final com.unity3d.scar.adapter.common.g_2 listener) {
        // Built with the caller's width and height; loadAd(null) below gives no load callback, so
        // nothing records this banner after it loads.
        final ScarBannerAd bannerAd = new ScarBannerAd(context,
                queryInfoCache.get(metadata.getPlacementId()),
                relativeLayout,
                metadata,
                width,
                height,
                this.d,
                listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                bannerAd.loadAd(null);
            }
        });
    }

    @Override
    public void e(Context context, final AdMetadata metadata, i_2 listener) {

        final ScarInterstitialAd interstitialAd =
                new ScarInterstitialAd(context,
                        queryInfoCache.get(metadata.getPlacementId()),
                        metadata,
                        this.d,
                        listener);

        l_2.a(new Runnable() {

            @Override
            public void run() {
                interstitialAd.loadAd(new AdLoadListener() {

                    @Override
                    public void onAdLoaded() {
                        // Runs only when the load reports success, so a failed interstitial load
                        // leaves nothing stored for this placement id.
                        ScarAdapter.this.b.put(metadata.getPlacementId(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, final AdMetadata metadata, h_2 listener) {
        final ScarRewardedAd rewardedAd = new ScarRewardedAd(context,
                queryInfoCache.get(metadata.getPlacementId()),
                metadata,
                this.d,
                listener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd(new AdLoadListener() {

                    @Override
                    public void onAdLoaded() {
                        // Same rule as the interstitial path: the rewarded ad is stored under its
                        // placement id only from onAdLoaded.
                        ScarAdapter.this.b.put(metadata.getPlacementId(), rewardedAd);
                    }
                });
            }
        });
    }

}
