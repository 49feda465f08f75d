/*
 * Answers three yes/no questions about connectivity through the ConnectivityManager of the context
 * that AppContextProvider supplies. Each answer is false when that context or manager is missing,
 * so callers get a plain boolean rather than a null.
 */
package stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sysmon.AppContextProvider;

/**
 * Network state of the application context.
 */
public class NetworkUtils {
    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        // A connected Wi-Fi or other non-mobile network gives false here even though isConnected
        // is true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when Data Saver restricts this app's background data. */
    public static boolean isNetworkRestricted() {
        ConnectivityManager manager = manager();
        // Only the ENABLED status counts; the DISABLED and WHITELISTED statuses both return false.
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = manager();
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static ConnectivityManager manager() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
