/*
 * Checks that ParamsBuilder chains typed puts into one JSONObject, writing string varargs as a
 * JSON array. It also checks that build() hands back the same live object, so a put made after
 * build still shows in it.
 */
package app.sysmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsBuilderTest {
    @Test
    public void buildsTheLiveJsonObject() throws Exception {
        ParamsBuilder builder = new ParamsBuilder().putInt("level", 3).putString("scene", "end")
                .putBoolean("win", true).putStringArray("units", "a", "b");
        JSONObject json = builder.build();
        // The keys must come out in insertion order.
        assertEquals("{\"level\":3,\"scene\":\"end\",\"win\":true,\"units\":[\"a\",\"b\"]}", json.toString());
        builder.putLong("t", 5L);
        assertSame(json, builder.build());
        assertEquals(5L, json.getLong("t"));
    }
}
