/*
 * An unchecked exception carrying a message and its underlying cause.
 */
package app.sync;

/** The event store could not be read or written. */
public class TaskException extends RuntimeException {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
