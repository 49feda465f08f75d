/*
 * Declares a tracker built from a URL and plugin configuration, with start and stop methods.
 */
package tracker;

import java.util.HashMap;

import persist.PluginInfo;

public class Tracker {

    static {
        new HashMap<String, Tracker>();
    }



    public Tracker(String url, PluginInfo pluginConfigItem) {
    }

    public void start(){

    }
    public void stop(){

    }

}
