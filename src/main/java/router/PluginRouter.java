package router;

import android.content.Context;

import cn.thinkingdata.android.utils.TDLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugins and providers registration
 */
public class PluginRouter {
    // plugins

    public static Map<String, PluginDescriptor> plugins = new HashMap<String, PluginDescriptor>();

    // providers
    public static Map<String, PluginDescriptor> providers;

    /**
     * Replaces the whole provider map; context is not used.
     */
    public static synchronized void initProviders(Context context) {
        providers = ProviderLoader.load();
    }


    /**
     * Plugins win over providers with the same name; on a hit, the type, implementation class, version
     * and enabled flag are copied into the request.
     */
    public static boolean route(PluginRequest request) {
        PluginDescriptor descriptor = plugins.get(request.getPluginName());
            if (descriptor == null) {
                descriptor = providers.get(request.getPluginName());
            }
            if (descriptor == null) {
                TDLog.e("ThinkingAnalytics.TRouter", "not find plugin：" + request.getPluginName());
                return false;
            }
            request.setType(descriptor.getType());
            request.setImplClass(descriptor.getImplClass());
            request.setVersion(descriptor.getVersion());
            request.setEnabled(descriptor.isEnabled());
            return true;
    }

}
