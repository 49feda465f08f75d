/*
 * Stores a string under randomDeviceID. When nothing is saved, the read returns getString's empty
 * default. generateDefaultValue supplies a fresh value from r_2.i with the argument 16.
 */
package persist;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class RandomDeviceIdStore extends PersistentValue<String> {

    public RandomDeviceIdStore(Future<SharedPreferences> loadStoredPrefs) {
        super(loadStoredPrefs, "randomDeviceID");
    }

    @Override
    public void readFromPreferences(SharedPreferences preferences) {
        value = preferences.getString(key, "");
    }

    @Override
    public String generateDefaultValue() {
        return cn.thinkingdata.android.utils.r_2.i(16);
    }

    @Override
    public void writeToPreferences(SharedPreferences.Editor editor, String value) {
        editor.putString(key, value);
        editor.apply();
    }
}
