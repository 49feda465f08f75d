/*
 * Stores a JSONObject under superProperties as its JSON text and parses that text back on read.
 */
package persist;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesStore extends PersistentValue<JSONObject> {
    public SuperPropertiesStore(Future<SharedPreferences> loadStoredPrefs) {
        super(loadStoredPrefs, "superProperties");
    }

    @Override
    void readFromPreferences(SharedPreferences prefs) {
        String valStr = prefs.getString(key, null);
        // When nothing is saved yet, a new empty JSONObject is installed through setValue rather
        // than assigned directly.
        if (valStr == null) {
            setValue(generateDefaultValue());
        } else {
            try {
                // If the saved text does not parse, value keeps its previous contents and the
                // exception is only printed.
                value = new JSONObject(valStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    JSONObject generateDefaultValue() {
        return new JSONObject();
    }

    @Override
    void writeToPreferences(SharedPreferences.Editor editor, JSONObject value) {
        // A null value is written as a null string; otherwise the object's toString text is
        // stored.
        String valStr = value == null ? null : value.toString();
        editor.putString(key, valStr);
        editor.apply();
    }
}
