/*
 * get and setValue are synchronized and share one cached value. get reads storage once, and
 * setValue writes through. Subclasses override the read and write pair for types other than
 * String, and generateDefaultValue to supply a default.
 */
package persist;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * A value kept in SharedPreferences under {@code key}. It is read on the first {@link #get()};
 * when nothing usable is stored, the subclass's default is generated and written back.
 */
public abstract class PersistentValue<T> {
    protected final String key;
    protected T value;
    private final Future<SharedPreferences> loadStoredPrefs;
    private boolean loaded;

    PersistentValue(Future<SharedPreferences> loadStoredPrefs, String key) {
        this.loadStoredPrefs = loadStoredPrefs;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    void readFromPreferences(SharedPreferences preferences) {
        // The base class reads a String, so T must be String unless this is overridden; otherwise
        // the unchecked cast fails later, at the caller.
        value = (T) preferences.getString(key, null);
    }

    void writeToPreferences(SharedPreferences.Editor editor, T value) {
        editor.putString(key, (String) value);
        // apply writes in the background; the in-memory value is already set by then.
        editor.apply();
    }

    T generateDefaultValue() {
        return null;
    }

    public synchronized T get() {
        if (!loaded) {
            SharedPreferences prefs = prefs();
            // If the preferences cannot be obtained, loaded stays false and the next get tries
            // again.
            if (prefs != null) {
                readFromPreferences(prefs);
                loaded = true;
            }
            // An empty string counts as missing, just as null does: both lead to a generated
            // default, when there is one.
            if (value == null || "".equals(value)) {
                T def = generateDefaultValue();
                if (def != null) {
                    setValue(def);
                }
            }
        }
        return value;
    }

    public synchronized void setValue(T newValue) {
        value = newValue;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            writeToPreferences(prefs.edit(), newValue);
        }
    }

    private SharedPreferences prefs() {
        try {
            // Blocks until the Future completes; a failure or an interrupt gives null, which
            // callers take to mean there is no storage.
            return loadStoredPrefs.get();
        } catch (Exception e) {
            return null;
        }
    }
}
