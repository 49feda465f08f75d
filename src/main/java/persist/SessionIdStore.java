/*
 * Stores an integer under sessionId and reads 0 when it is absent; its constructor is
 * package-private.
 */
package persist;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class SessionIdStore extends PersistentValue<Integer> {

    SessionIdStore(Future<SharedPreferences> loadStoredPrefs) {
        super(loadStoredPrefs, "sessionId");
    }

    @Override
    void readFromPreferences(SharedPreferences preferences) {
        value = preferences.getInt(key, 0);
    }

    @Override
    void writeToPreferences(SharedPreferences.Editor editor, Integer value) {
        // Unboxing a null value here would throw NullPointerException.
        editor.putInt(key, value);
        editor.apply();
    }
}
