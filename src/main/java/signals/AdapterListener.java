/*
 * Turns a QueryCallback outcome into what SignalProvider callers wait for: the query string or the
 * error goes into the result, the query info goes into the optional QueryInfoHolder, and
 * SignalCallback.onComplete follows.
 */
package signals;

import com.unity3d.scar.adapter.common.a_2;

/** Writes a generated signal (or the error) into the result, keeps the query info if asked, then completes. */
public class AdapterListener<T> implements QueryCallback<T> {
    private final a_2 result;
    private final QueryInfoHolder<T> holder;
    private final SignalCallback callback;

    public AdapterListener(a_2 result, SignalCallback callback) {
        // A null holder means the query info is dropped after a success; only the query string is
        // kept.
        this(result, null, callback);
    }

    public AdapterListener(a_2 result, QueryInfoHolder<T> holder, SignalCallback callback) {
        this.result = result;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String placementId, String query, T queryInfo) {
        if (holder != null) {
            holder.put(placementId, queryInfo);
        }
        result.put(placementId, query);
        callback.onComplete();
    }

    @Override
    public void onFailure(String error) {
        result.setError(error);
        callback.onComplete();
    }
}
