package router;

/**
 * Plugin descriptor
 */
public class PluginDescriptor {

    // plugin type
    private PluginType type;
    // implementation class name
    private String implClass;
    // plugin version;
    private String version;
    // plugin is able to use
    private boolean enabled;


    /**
     * Fields stay null or false until route() fills them for a request.
     */
    public PluginDescriptor() {}

    public PluginDescriptor(PluginType type, String implClass, String version, boolean enabled) {
        this.type = type;
        this.implClass = implClass;
        this.version = version;
        this.enabled = enabled;
    }

    /**
     * Factory equivalent to the four-argument constructor.
     */
    public static PluginDescriptor create(PluginType type, String implClass, String version, boolean enabled) {
        return new PluginDescriptor(type, implClass, version, enabled);
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * These setters let route() copy a registered descriptor's values into a request.
     */
    public void setType(PluginType type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getImplClass() {
        return implClass;
    }

    public void setImplClass(String implClass) {
        this.implClass = implClass;
    }


    /**
     * Gets type
     *
     * @return plugin type
     */
    public PluginType getType() {
        return type;
    }


    /**
     * True if plugin is able to use
     *
     * @return is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

}
