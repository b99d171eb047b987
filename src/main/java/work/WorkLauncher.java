/*
 * Implementors get the completion source itself and settle its task.
 */
package work;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Starts an application on the remote end; the outcome goes to the task. */
public interface WorkLauncher {
    void launchApp(TaskCompletionSource task);
}
