// Stand-in for Google Mobile Ads: answers every request on the main looper, with a fill unless a
// test sets noFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static boolean noFill;

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(listener::onInitializationComplete);
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers a load: onFill when filled, else onNoFill with the SDK's no-fill error. */
    public static void answer(Runnable onFill, java.util.function.Consumer<LoadAdError> onNoFill) {
        post(() -> {
            if (noFill) {
                onNoFill.accept(new LoadAdError(3, "No fill."));
            } else {
                onFill.run();
            }
        });
    }
}
