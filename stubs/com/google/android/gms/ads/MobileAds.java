// Stand-in for Google Mobile Ads: answers every request on the main looper, with a fill unless a
// test sets noFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static boolean noFill;
    /** What each impression earns, in micros of USD. */
    public static long valueMicros = 1000;

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes without the InitializationStatus that the real SDK's listener receives.
        post(listener::onInitializationComplete);
    }

    /** Tells the listener what an impression earned. */
    public static void paid(OnPaidEventListener listener) {
        if (listener != null) listener.onPaidEvent(new AdValue(valueMicros));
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
