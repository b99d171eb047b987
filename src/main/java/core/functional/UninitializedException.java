/*
 * Unchecked exception that carries only a message.
 */
package core.functional;

public final class UninitializedException extends RuntimeException {
    public UninitializedException(String message) {
        super(message);
    }
}
