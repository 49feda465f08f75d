package signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.a_2;

import java.util.Locale;

import adtypes.AdFormatType;

/** Collects SCAR signals into the result and tells the callback when each request is done. */
public abstract class SignalProvider {
    public abstract void collectSignal(Context context, AdFormatType format, a_2 result, SignalCallback callback);

    public abstract void collectSignalForPlacement(Context context, String placement, AdFormatType format, a_2 result, SignalCallback callback);

    /** The placement a signal asked for by format alone is kept under. */
    protected String placementFor(AdFormatType format) {
        // Locale.ROOT keeps the key the same on every device locale; INTERSTITIAL gives
        // "interstitial".
        return format.name().toLowerCase(Locale.ROOT);
    }

    protected void reportSignalFailure(String error, a_2 result, SignalCallback callback) {
        // The error is set before completion, so the callback sees it.
        result.setError(error);
        callback.onComplete();
    }
}
