/*
 * Stores a random UUID string under randomID; only generateDefaultValue is overridden, so reading
 * and writing come from PersistentValue.
 */
package persist;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.Future;

public class RandomIdStore extends PersistentValue<String> {

    public RandomIdStore(Future<SharedPreferences> loadStoredPrefs) {
        super(loadStoredPrefs, "randomID");
    }

    @Override
    String generateDefaultValue() {
        return UUID.randomUUID().toString();
    }
}
