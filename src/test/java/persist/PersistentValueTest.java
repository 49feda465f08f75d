/*
 * Checks that the SharedPreferences-backed stores return defaults when nothing is stored, keep
 * what is written, create random ids only once, and recover from unreadable JSON. Every read uses
 * a new store object, so a pass shows the value came back from the preferences file and not from
 * the object that wrote it.
 */
package persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentValueTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("td", Context.MODE_PRIVATE);
    /**
     * An already-completed future, so a store never waits when it asks for its preferences.
     */
    private final Future<SharedPreferences> loaded = CompletableFuture.completedFuture(prefs);

    @Test
    public void storesKeepAndReloadTheirValues() throws Exception {
        // Nothing has been written yet, so each store must return its empty default: 0, false and
        // an empty JSON object.
        assertEquals(0, (int) new SessionIdStore(loaded).get());
        assertFalse(new PausePostFlagStore(loaded).get());
        assertEquals(0, new SuperPropertiesStore(loaded).get().length());

        new SessionIdStore(loaded).setValue(7);
        new PausePostFlagStore(loaded).setValue(true);
        new SuperPropertiesStore(loaded).setValue(new JSONObject().put("vip", 2));

        assertEquals(7, (int) new SessionIdStore(loaded).get());
        assertTrue(new PausePostFlagStore(loaded).get());
        assertEquals(2, new SuperPropertiesStore(loaded).get().getInt("vip"));
    }

    @Test
    public void randomIdsAreGeneratedOnceAndKept() {
        String id = new RandomIdStore(loaded).get();
        // A 36-character id is expected, and a second store over the same file must read back that
        // id rather than make a new one.
        assertEquals(36, id.length());
        assertEquals(id, new RandomIdStore(loaded).get());

        String deviceId = new RandomDeviceIdStore(loaded).get();
        assertEquals(16, deviceId.length());
        assertEquals(deviceId, new RandomDeviceIdStore(loaded).get());
        // A different preferences file gets its own id, so the device id is generated per file and
        // not fixed.
        assertNotEquals(deviceId, new RandomDeviceIdStore(CompletableFuture.completedFuture(RuntimeEnvironment
                .getApplication().getSharedPreferences("other", Context.MODE_PRIVATE))).get());
    }

    @Test
    public void corruptSuperPropertiesFallBackToEmpty() {
        // commit writes at once, so the store below reads the unparseable text.
        prefs.edit().putString("superProperties", "{broken").commit();
        assertEquals(0, new SuperPropertiesStore(loaded).get().length());
        // The store writes "{}" back over the broken value, not just returning an empty object.
        assertEquals("{}", prefs.getString("superProperties", null));
    }
}
