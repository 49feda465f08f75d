/*
 * A plain object that is passed to Listener.onResult and declares no fields or methods.
 */
package app.callback;

import java.util.HashMap;

public class Registry {
    public Registry() {
        new HashMap();
    }
}
