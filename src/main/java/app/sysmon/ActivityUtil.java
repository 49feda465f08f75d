/*
 * Static helpers that read device, app, locale, time zone and network details, each catching its
 * own failures and returning a fallback string, null or -1 instead of throwing. getNetworkState
 * checks permission through hasPermission and prefers Wi-Fi. Otherwise it lets resolveCellularType
 * turn a telephony network code into a generation label. getCpuCount caches its result in a static
 * field, and getAndroidId caches the ID through SettingsStore.
 */
package app.sysmon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class ActivityUtil {
    /**
     * Zero means not yet counted; a -1 failure result is not cached, so a later call scans again.
     */
    private static int cpuCount;
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Accepts names that are "cpu" followed only by digits, e.g. "cpu0" or "cpu12" but not
            // "cpufreq"; a bare "cpu" also passes because the digit loop never runs.
            String name = file.getName();
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); i++) {
                    if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    @SuppressLint({"MissingPermission"})
    static String resolveCellularType(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
        int networkType = 0;
        try {
            if (telephonyManager != null) {
                // On Android R and later the data network type is read only when READ_PHONE_STATE
                // is granted; otherwise the older getNetworkType call is used, and any exception
                // leaves the code at zero.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    networkType = telephonyManager.getDataNetworkType();
                } else {
                    networkType = telephonyManager.getNetworkType();
                }
            }
        } catch (Exception ex) {
        }
        // A zero code from telephony falls back to the subtype of the active network.
        if (networkType == 0 && connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                networkType = activeNetworkInfo.getSubtype();
            }
        }
        switch (networkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return "3G";
            case 13:
            case 18:
            case 19:
                return "4G";
            case 20:
                return "5G";
            default:
                // Codes outside the groups above, including zero, come back as their decimal text,
                // so a code of 0 yields "0".
                return "" + networkType;
        }
    }

    // Checks the permission through whichever ContextCompat is available; assumes granted if none is.
    static boolean hasPermission(Context context, String permission) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception ex) {
        }
        if (clazz == null) {
            try {
                // The androidx class is used only when reading this constant succeeds and gives a
                // nonzero value; otherwise clazz stays null and the permission is assumed granted.
                if (ContextCompat.RECEIVER_VISIBLE_TO_INSTANT_APPS != 0) {
                    clazz = ContextCompat.class;
                }
            } catch (Exception ex) {
            }
        }
        if (clazz == null) {
            return true;
        }
        try {
            int result = (Integer) clazz.getMethod("checkSelfPermission", Context.class, String.class).invoke(null, context, permission);
            // Any result other than PERMISSION_GRANTED is treated as denied. A reflection failure
            // counts as granted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                new StringBuilder().append("You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"").append(permission).append("\" />");

                return false;
            }
        } catch (Exception ex) {
        }
        return true;
    }

    public static String getAndroidId(Context context) {
        try {
            String androidId = SettingsStore.readValue(context, SettingsStore.CacheFile.IdfaS, "androidid", SettingsStore.StorageType.SP);
            // An empty cached value triggers a read from system settings, and the result is stored
            // so later calls skip the lookup. If readValue returns null, equals throws and the
            // catch returns the random fallback.
            if (androidId.equals("")) {
                androidId = Settings.System.getString(context.getContentResolver(), "android_id");
                SettingsStore.writeValue(context, SettingsStore.CacheFile.IdfaS, "androidid", androidId, SettingsStore.StorageType.SP);
            }
            return androidId;
        } catch (Exception ex) {
            // The fallback is not stored, so each failing call can return a different value from
            // "noandroidid0" to "noandroidid9998".
            return "noandroidid" + (new Random()).nextInt(9999);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A failure is logged and mapped to "", while getAppPackageName maps the same failure to
        // null.
        return "";
    }

    /** The application label of the current app, or "" when there is no context yet. */
    public static String getAppName() {
        Context context = AppContextProvider.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static int getCpuCount() {
        if (cpuCount > 0) {
            return cpuCount;
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(cpuDirFilter);
            // listFiles returns null when the directory cannot be read; that lands in the
            // NullPointerException catch and yields -1.
            cpuCount = files.length;
        } catch (SecurityException ex) {
            cpuCount = -1;
        } catch (NullPointerException ex) {
            cpuCount = -1;
        }
        return cpuCount;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getIso3Country() {
        try {
            return Locale.getDefault().getISO3Country();
        } catch (Throwable th) {
            // Returns the text "null", not a null reference, when the locale has no three-letter
            // country code.
            return "null";
        }
    }

    public static String getLanguageTag(Context context) {
        // Delegates to LocaleHelper, which needs API level 21.
        return LocaleHelper.getLanguageTag(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkState(Context context) {
        try {
            // Without ACCESS_NETWORK_STATE no network lookup is made, and any exception during the
            // lookup returns "NULL".
            if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return "NoPermission";
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi wins whenever it is connected or connecting, even if cellular is also
                // active; a null ConnectivityManager skips this check and goes straight to the
                // cellular lookup.
                if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                    return "WIFI";
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return resolveCellularType(context, telephonyManager, connectivityManager);
        } catch (Exception ex) {
            return "NULL";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimeZoneName() {
        TimeZone timeZone = TimeZone.getDefault();
        // Example result: "(Europe/Paris).(CET)".
        return "(" + timeZone.getID() + ").(" + timeZone.getDisplayName(false, TimeZone.SHORT) + ")";
    }
}
