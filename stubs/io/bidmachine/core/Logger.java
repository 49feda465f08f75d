// Stand-in for BidMachine's logger (an ad SDK, not rebuilt): warnings go to the Android log.
package io.bidmachine.core;

import android.util.Log;

public final class Logger {
    private static final String TAG = "BidMachine";

    private Logger() {
    }

    public static void w(Throwable throwable) {
        Log.w(TAG, throwable.toString(), throwable);
    }
}
