/*
 * A request to look up a plugin or provider by name, together with its call arguments. The name is
 * fixed when the request is built, and the chained put methods fill one parameter map. execute
 * passes the whole request to the PluginFactory singleton, with a null Context when none is given.
 * The inherited descriptor fields start out unset; PluginRouter.route fills them in when it finds
 * a match.
 */
package router;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin request entity
 */
public class PluginRequest extends PluginDescriptor {

    // plugin or provider name
    private String pluginName;
    // parameters list
    public Map<String, Object> params = new HashMap<String, Object>();
     // alias
    private String alias;

    public PluginRequest(String pluginName) {
        this.pluginName = pluginName;
    }


    /**
     * 执行插件
     */
    public Object execute() {
        return executeWithContext(null);
    }


    public Object executeWithContext(Context context) {
        return PluginFactory.getInstance().execute(context, this);
    }



    /**
     * All put methods share one map, so a later put with the same name replaces the earlier value.
     */
    public PluginRequest putInt(String name, int value) {
        params.put(name, value);
        return this;
    }

    public PluginRequest putObject(String name, Object value){
        params.put(name, value);
        return this;
    }

    public PluginRequest putString(String name, String value) {
        params.put(name, value);
        return  this;
    }

    public PluginRequest setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public String getPluginName() {
        return pluginName;
    }

}
