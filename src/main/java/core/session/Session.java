/*
 * Session type with a constructor taking an id and a SessionConfig, plus start and stop, all with
 * empty bodies.
 */
package core.session;

import config.SessionConfig;

import java.util.HashMap;

public class Session {

    static {
        new HashMap<>();
    }

    public Session(String sessionId, SessionConfig config) {}

    public void start() {}

    public void stop() {}
}
