/*
 * Maps integer codes to plugin kinds: 0 is PROVIDER, 1 is PLUGIN, anything else UNKNOWN.
 */
package router;

/**
 * Plugin type
 */
public enum PluginType {
    PROVIDER,
    PLUGIN,
    UNKNOWN;

    public static PluginType fromCode(int code) {
        switch (code) {
            case  0: return PROVIDER;
            case  1: return PLUGIN;
            default:return UNKNOWN;
        }
    }
}
