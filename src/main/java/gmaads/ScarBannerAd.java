/*
 * Loads a GMA AdView banner for a SCAR placement, with the request coming from either ScarAd
 * constructor. ScarAd.loadAd calls load only when a request exists. On success the view is added
 * to the layout, then the listener is told, then the optional load listener. On failure only the
 * listener gets the error message.
 */
package gmaads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.m_2;

import admodel.AdLoadListener;
import admodel.AdMetadata;
import gmarequests.GmaRequestFactory;

/** A banner of width x height dp, put into the layout once it has loaded. */
public class ScarBannerAd extends ScarAd {
    /**
     * The container that receives the AdView; addView appends, so each successful load adds one
     * more view to it.
     */
    private final RelativeLayout layout;
    private final int width;
    private final int height;
    private final g_2 listener;

    public ScarBannerAd(Context context, RelativeLayout layout, GmaRequestFactory factory, AdMetadata metadata, int width, int height, d<m_2> errorHandler, g_2 listener) {
        super(context, factory, metadata, errorHandler);
        this.layout = layout;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    public ScarBannerAd(Context context, QueryInfo queryInfo, RelativeLayout layout, AdMetadata metadata, int width, int height, d<m_2> errorHandler, g_2 listener) {
        super(context, queryInfo, metadata, errorHandler);
        this.layout = layout;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    void load(AdRequest request, AdLoadListener loadListener) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        // AdSize takes density-independent pixels, so a width of 320 and a height of 50 gives a
        // 320x50 dp banner on any screen density.
        adView.setAdSize(new AdSize(width, height));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view goes into the layout before either listener is called, so both
                // listeners already find the banner on screen.
                layout.addView(adView);
                listener.onAdLoaded();
                loaded(loadListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The failure reaches neither the load listener nor ScarAd's error handler; only
                // the listener hears of it.
                listener.onAdFailedToLoad(error.getMessage());
            }
        });
        adView.loadAd(request);
    }
}
