/*
 * Callback whose single method receives a Registry as the result.
 */
package app.callback;

public interface Listener {
    void onResult(Registry registry);
}
