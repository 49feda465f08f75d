/*
 * Before a request is served, the router's providers are loaded on first use and
 * PluginRouter.route must accept the request. The implementation is then created or reused by
 * class name. Instances are cached per class name in one map that the instanceOf lock guards, so
 * two requests naming the same class share one object.
 */
package router;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs routed requests. A provider request returns the provider's one instance; a plugin request
 * runs the plugin with the request's parameters and returns its result. Failures throw
 * PluginException.
 */
public class PluginFactory {
    /** What a class registered as a plugin implements. */
    public interface Plugin {
        Object execute(Context context, Map<String, Object> params);
    }

    private static final PluginFactory INSTANCE = new PluginFactory();
    private final Map<String, Object> instances = new HashMap<>();

    public static PluginFactory getInstance() {
        return INSTANCE;
    }

    public Object execute(Context context, PluginRequest request) {
        // Only the first call, while no providers are loaded yet, loads them.
        if (PluginRouter.providers == null) {
            PluginRouter.initProviders(context);
        }
        if (!PluginRouter.route(request)) {
            throw new PluginException("not find plugin: " + request.getPluginName());
        }
        if (!request.isEnabled()) {
            throw new PluginException("plugin disabled: " + request.getPluginName());
        }
        // The instance is created and cached before its type is checked, so a class that is
        // neither kind stays cached even though this call throws.
        Object target = instanceOf(request.getImplClass());
        if (request.getType() == PluginType.PROVIDER) {
            return target;
        }
        if (request.getType() == PluginType.PLUGIN && target instanceof Plugin) {
            // The request's params go to the plugin as they are; its return value becomes this
            // method's result.
            return ((Plugin) target).execute(context, request.params);
        }
        throw new PluginException("not a plugin: " + request.getPluginName());
    }

    private synchronized Object instanceOf(String implClass) {
        Object target = instances.get(implClass);
        if (target == null) {
            try {
                // Uses the class's no-argument constructor; a missing constructor, an inaccessible
                // one or a throwing one all become a PluginException.
                target = Class.forName(implClass).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new PluginException("cannot create " + implClass + ": " + e);
            }
            instances.put(implClass, target);
        }
        return target;
    }
}
