/*
 * Supplies an application Context, fetched by reflection from the current ActivityThread and
 * cached in a static field.
 */
package app.sysmon;

import android.content.Context;
import android.util.Log;

public class AppContextProvider {
    private static Context appContext;

    // Reads the current Application via ActivityThread using reflection.
    public static Object currentApplication() {
        return ReflectHelper.forName("android.app.ActivityThread").method("currentActivityThread").method("getApplication").invoke();
    }

    public static Context getContext() {
        // A null or failed lookup is not cached, so the next call tries again; errors are
        // swallowed and null is returned.
        if (appContext == null) {
            try {
                Object current = currentApplication();
                if (current != null) {
                    appContext = (Context) current;
                }
            } catch (Throwable t) {
                Log.getStackTraceString(t);
            }
        }
        return appContext;
    }
}
