package app.sysmon;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Debug switch: on when the app is built debuggable. */
public class DebugFlags {

    public static boolean isDebug(Context context) {
        // A null context counts as not debug, so callers without a context get release behaviour.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled(Context context) {
        return isDebug(context);
    }
}
