/*
 * Collects ad signals by generating a Google Mobile Ads QueryInfo. collectSignal resolves the
 * placement for the format through placementFor and then delegates to collectSignalForPlacement.
 * That method builds an AdRequest from the injected factory and wraps the result and callback in
 * an AdapterListener inside a QueryInfoCallback. It then calls QueryInfo.generate, so the outcome
 * arrives later through that callback.
 */
package ad.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adtypes.AdFormatType;

import signals.SignalCallback;
import signals.SignalProvider;

public class QueryInfoLoader extends SignalProvider {
    private requests.RequestFactory requestFactory;

    public QueryInfoLoader(requests.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void collectSignal(Context context, AdFormatType format, com.unity3d.scar.adapter.common.a_2 result, SignalCallback callback) {
        this.collectSignalForPlacement(context, placementFor(format), format, result, callback);
    }

    @Override
    public void collectSignalForPlacement(Context context, String placement, AdFormatType format, com.unity3d.scar.adapter.common.a_2 result, SignalCallback callback) {
        AdRequest adRequest = this.requestFactory.buildRequest();
        QueryInfoCallback queryInfoCallback = new QueryInfoCallback(placement, new signals.AdapterListener<>(result, callback));
        QueryInfo.generate(context, this.toAdFormat(format), adRequest, queryInfoCallback);
    }

    /**
     * Maps the three known formats one to one. Any other AdFormatType value falls out of the
     * switch to AdFormat.UNKNOWN, and a null value throws NullPointerException at the switch.
     */
    public AdFormat toAdFormat(AdFormatType formatType) {
        switch (formatType) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
        }
        return AdFormat.UNKNOWN;
    }
}
