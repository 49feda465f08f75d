package config;

/**
 * A session's settings as a Session is given them; the session keeps none yet.
 */
public class SessionConfig {
}
