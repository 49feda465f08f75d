/*
 * Obtains ads query signals from Google Mobile Ads per placement. A request without a placement is
 * refused at once through reportSignalFailure; with a placement, it starts QueryInfo.generate with
 * a default AdRequest and lets QueryInfoCallback and an AdapterListener, which shares the
 * query-info holder, deliver the outcome asynchronously.
 */
package ralsavia;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adtypes.AdFormatType;

import signals.AdapterListener;
import signals.QueryInfoHolder;
import signals.SignalCallback;
import signals.SignalProvider;

public class ScarSignalProvider extends SignalProvider {

	/**
	 * Passed to every AdapterListener this provider creates.
	 */
	private QueryInfoHolder<QueryInfo> queryInfoHolder;

	public ScarSignalProvider(final QueryInfoHolder<QueryInfo> queryInfoHolder) {
		this.queryInfoHolder = queryInfoHolder;
	}

	@Override
	public void collectSignal(
		Context context,
		AdFormatType adFormatType,
		com.unity3d.scar.adapter.common.a_2 result,
		SignalCallback callback
	) {
		// Retrieval is only supported with a specific placementId
		reportSignalFailure(
			"GMA v2000 - SCAR signal retrieval without a placementId not relevant",
			result,
			callback
		);
	}

	@Override
	public void collectSignalForPlacement(
		final Context context,
		final String placementId,
		final AdFormatType adFormatType,
		final com.unity3d.scar.adapter.common.a_2 result,
		final SignalCallback callback
	) {
		// A default request with no extras.
		final AdRequest request = new AdRequest.Builder().build();

		final QueryInfoCallback queryInfoGenerationCallback = new QueryInfoCallback(
			placementId,
			new AdapterListener<QueryInfo>(result, queryInfoHolder, callback)
		);

		// Returns before generation finishes; the callback runs later.
		QueryInfo.generate(context, toAdFormat(adFormatType), request, queryInfoGenerationCallback);
	}

	/**
	 * BANNER, REWARDED and INTERSTITIAL map to their AdFormat values; any other type falls back to
	 * BANNER, and a null type throws from the switch.
	 */
	public AdFormat toAdFormat(AdFormatType adFormatType) {
		switch (adFormatType) {
			case BANNER:
				return AdFormat.BANNER;
			case REWARDED:
				return AdFormat.REWARDED;
			case INTERSTITIAL:
				return AdFormat.INTERSTITIAL;
		}

		return AdFormat.BANNER;
	}
}
