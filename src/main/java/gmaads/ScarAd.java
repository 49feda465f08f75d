package gmaads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d;
import com.unity3d.scar.adapter.common.m_2;

import admodel.AdLoadListener;
import admodel.AdMetadata;
import gmarequests.GmaRequestFactory;

/**
 * A GMA ad that a SCAR adapter loads for one placement: from the adapter's ad unit and request
 * factory, or from the placement's ad unit and the query info collected for it (none is an error).
 */
public abstract class ScarAd {
    protected final Context context;
    protected final AdMetadata metadata;
    protected final String adUnitId;
    private final AdRequest request;
    private final d<m_2> errorHandler;

    /**
     * The factory gives both the ad unit and the request, so this path always has a request.
     */
    ScarAd(Context context, GmaRequestFactory factory, AdMetadata metadata, d<m_2> errorHandler) {
        this(context, factory.getAdUnitId(), factory.buildRequest(), metadata, errorHandler);
    }

    ScarAd(Context context, QueryInfo queryInfo, AdMetadata metadata, d<m_2> errorHandler) {
        // With query info, the ad unit comes from the metadata. Without it the request stays null,
        // and loadAd reports an error instead of loading.
        this(context, metadata.getAdUnitId(), queryInfo == null ? null : new AdRequest.Builder().build(), metadata, errorHandler);
    }

    private ScarAd(Context context, String adUnitId, AdRequest request, AdMetadata metadata, d<m_2> errorHandler) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.metadata = metadata;
        this.errorHandler = errorHandler;
    }

    /** listener may be null; it is told only of a successful load. */
    public void loadAd(AdLoadListener listener) {
        // With no request, the error goes to errorHandler, load never runs and the listener is
        // never called.
        if (request == null) {
            errorHandler.handleError(new m_2("No query info for placement " + metadata.getPlacementId()));
            return;
        }
        load(request, listener);
    }

    abstract void load(AdRequest request, AdLoadListener listener);

    /**
     * Call only after the ad has loaded; a null listener is skipped.
     */
    static void loaded(AdLoadListener listener) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
