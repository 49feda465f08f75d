// Stand-in for Amazon Publisher Services' bid request (an ad service): answers on the main looper
// with a bid for the slots set, or with an error while a test sets noBid or when no slot is set.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    public static boolean noBid;
    private List<DTBAdSize> sizes = List.of();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noBid || sizes.isEmpty()) {
                callback.onFailure(new AdError(sizes.isEmpty() ? "No slot set" : "No bid"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
