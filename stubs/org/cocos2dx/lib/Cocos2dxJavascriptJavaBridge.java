// Stand-in for the Cocos2d-x engine's Java-to-JS bridge: the game's JS side is not here, so each
// script is logged and kept in order for a run or test to read; returns 1, the engine's success code.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static int evalString(String script) {
        Log.i("JSBridge", script);
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
        return 1;
    }

    /** The scripts sent so far, oldest first. */
    public static List<String> sentScripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }
}
