package persist;

/**
 * A plugin's settings as a Tracker is given them; the tracker keeps none yet.
 */
public class PluginInfo {
}
