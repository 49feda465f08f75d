package network;

/**
 * These fields are public and non-final, so any code can change the endpoint at runtime.
 */
public class ServerConfig {
    public static String scheme = "https://";

    public static String host = "server.example";

    public static String initPath = "/jourgp/init";

    /** Prefix of the feedback pages on host. */
    public static String path = "/jourgp";

    /** Host of the CSR config endpoint. */
    public static String csrHost = "config-api.example";
}
