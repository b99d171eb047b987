/*
 * Declares work whose returned result is passed to onResult, which does nothing unless overridden.
 */
package app.callback3;

/**
 * Work that AsyncTaskRunner runs off the main thread: execute() does it and returns its result,
 * which onResult receives on the main thread unless the run was cancelled.
 */
public interface BackgroundWork {
    Object execute();

    default void onResult(Object result) {
    }
}
