/*
 * Completes a pending task from the client's connected flag: a null or unconnected client fails
 * the task with IllegalStateException.
 */
package binder;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The app's handle on the cast API: whether it is connected to a receiver. handleResult completes
 * a pending call on it: with no connection the call fails.
 */
public final class CastApiClient {
    public boolean connected;

    public static void handleResult(CastApiClient client, String method, TaskCompletionSource task) {
        if (client != null && client.connected) {
            task.setResult(null);
        } else {
            // The method name leads the message, for example "play: not connected to a cast
            // receiver".
            task.setException(new IllegalStateException(method + ": not connected to a cast receiver"));
        }
    }
}
