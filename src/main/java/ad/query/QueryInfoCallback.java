/*
 * Adapts the Google Mobile Ads query-info generation callback to a signals.QueryCallback. Failures
 * pass through unchanged. On success it passes the placement stored at construction, the query
 * string and the QueryInfo object.
 */
package ad.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private signals.QueryCallback callback;
    private String placement;

    public QueryInfoCallback(String placement, signals.QueryCallback callback) {
        this.placement = placement;
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        callback.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        callback.onSuccess(placement, queryInfo.getQuery(), queryInfo);
    }

}
