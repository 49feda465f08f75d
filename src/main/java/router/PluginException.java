/*
 * Unchecked exception that carries only a message; callers need not declare it.
 */
package router;

public class PluginException extends RuntimeException{
    public PluginException(String message) {
        super(message);
    }
}
