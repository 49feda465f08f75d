/*
 * Exercises PluginRouter's static registry: loading providers, routing a PluginRequest by name,
 * and executing it either as a provider object or as a Plugin run with the request's parameters.
 * Both tests write into the shared static map and the provider field, so the @After method empties
 * them after each test. The second test expects every name that is unknown or cannot run to end in
 * PluginException.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginRouterTest {
    /**
     * Has no execute method, so it serves as a provider object and, registered as a plugin, as one
     * that cannot be run.
     */
    public static class Echo {
    }

    public static class Sum implements PluginFactory.Plugin {
        @Override
        public Object execute(Context context, Map<String, Object> params) {
            // Both parameters are unboxed from Integer, so a request missing "a" or "b" throws
            // instead of summing; with 2 and 3 it returns 5.
            return (Integer) params.get("a") + (Integer) params.get("b");
        }
    }

    @After
    public void clear() {
        // Router state is static and would otherwise carry entries and loaded providers into the
        // next test; clearing providers lets them load again.
        PluginRouter.plugins.clear();
        PluginRouter.providers = null;
    }

    @Test
    public void providersLoadAndRequestsRunTheirPlugin() {
        // Loads the providers up front so route can find "echo" without an execute having run
        // first.
        PluginRouter.initProviders(null);
        PluginRequest request = new PluginRequest("echo");
        assertTrue(PluginRouter.route(request));
        assertEquals(PluginType.PROVIDER, request.getType());
        assertEquals("1.0", request.getVersion());
        Object provider = request.execute();
        assertTrue(provider instanceof Echo);
        // A second request for the same name gets the very same provider instance back.
        assertSame(provider, new PluginRequest("echo").execute());

        // a registered plugin wins over the provider of the same name and runs with the params
        PluginRouter.plugins.put("echo", PluginDescriptor.create(PluginType.fromCode(1), Sum.class.getName(), "2", true));
        // With the plugin entry now under "echo", the request runs Sum with a = 2 and b = 3,
        // giving 5.
        assertEquals(5, new PluginRequest("echo").putInt("a", 2).putInt("b", 3).execute());
    }

    @Test
    public void unknownDisabledOrUnrunnableRequestsFail() {
        PluginRouter.plugins.put("bad", PluginDescriptor.create(PluginType.PLUGIN, Echo.class.getName(), "1", true));
        // The named class does not exist, so creating this provider cannot succeed.
        PluginRouter.plugins.put("gone", PluginDescriptor.create(PluginType.PROVIDER, "router.Missing", "1", true));
        // Each name must fail with PluginException; fail throws AssertionError, which the catch
        // does not swallow.
        for (String name : new String[] {"none", "off", "bad", "gone"}) {
            try {
                new PluginRequest(name).execute();
                fail(name + " executed");
            } catch (PluginException expected) {
            }
        }
        assertFalse(PluginRouter.route(new PluginRequest("none"))); // providers were loaded by execute
    }
}
