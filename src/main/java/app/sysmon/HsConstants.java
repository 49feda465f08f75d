/*
 * Holds a public enabled flag, false by default, and a private array with one plugin that has no
 * methods.
 */
package app.sysmon;

public class HsConstants {
    private static HsConstants.Plugin[] plugins = new HsConstants.Plugin[]{new HsConstants.DefaultPlugin()};

    public static boolean enabled = false;

    private static class DefaultPlugin implements HsConstants.Plugin {
        private DefaultPlugin() {
        }
    }

    public interface Plugin {
    }
}
