package org.cocos2dx.javascript;

/**
 * The game's Application, as the manifest names it.
 */
public class App extends BaseHSApplication {
    /** Attribution media source, from the install attribution. */
    public static String mediaSource = "";
    public static boolean l;
}
