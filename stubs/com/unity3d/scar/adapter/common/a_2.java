// Stand-in for the Unity SCAR adapter's signals result: the signal of each placement, or the error.
package com.unity3d.scar.adapter.common;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final Map<String, String> signals = new HashMap<>();
    private String error;

    public void put(String placementId, String signal) {
        signals.put(placementId, signal);
    }

    public void setError(String error) {
        this.error = error;
    }

    public Map<String, String> getSignals() {
        return signals;
    }

    public String getError() {
        return error;
    }
}
