/*
 * Stores one boolean under pausePostFlag, in SharedPreferences delivered through the Future given
 * to PersistentValue; the read default is false.
 */
package persist;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class PausePostFlagStore extends PersistentValue<Boolean> {
    public PausePostFlagStore(Future<SharedPreferences> loadStoredPrefs) {
        super(loadStoredPrefs, "pausePostFlag");
    }

    @Override
    protected void readFromPreferences(SharedPreferences preferences) {
        value = preferences.getBoolean(key, false);
    }

    @Override
    protected void writeToPreferences(SharedPreferences.Editor editor, Boolean value) {
        editor.putBoolean(key, value);
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }
}
