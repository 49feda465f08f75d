package app.sysmon;

import android.content.Context;

/**
 * Small persistent cache of device values, one SharedPreferences file per CacheFile.
 */
public class SettingsStore {

    public enum CacheFile { IdfaS }

    public enum StorageType { SP }

    /** Returns "" when the key is absent. */
    public static String readValue(Context context, CacheFile file, String key, StorageType type) {
        // The file is named after the enum constant, so renaming IdfaS loses the values stored so
        // far.
        return context.getSharedPreferences(file.name(), Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writeValue(Context context, CacheFile file, String key, String value, StorageType type) {
        // apply() updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        context.getSharedPreferences(file.name(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
