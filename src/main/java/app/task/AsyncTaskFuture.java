/*
 * FutureTask that wraps the runner's background action. When it finishes, it hands the outcome to
 * the owning AsyncTaskRunner, checking the runner's cancelled flag before posting anything.
 */
package app.task;

import android.util.Log;

import com.google.common.util.concurrent.d0_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncTaskFuture extends FutureTask {
    public final AsyncTaskRunner owner;

    public AsyncTaskFuture(AsyncTaskRunner runner, d0_2 action) {
        super(action);
        this.owner = runner;
    }

    @Override
    public final void done() {
        AsyncTaskRunner r = this.owner;
        AtomicBoolean cancelled = r.cancelled;
        try {
            // get() does not block here, because FutureTask calls done() only after the task has
            // completed or been cancelled.
            Object result = this.get();

            // A result that arrives after the cancelled flag was set is dropped rather than
            // posted.
            if (cancelled.get()) {
                return;
            }

            r.postResult(result);
        } catch (InterruptedException e) {
            // An interrupt while reading the result is only logged, and nothing is posted.
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            // A failure inside the action is rethrown with its original cause instead of being
            // posted.
            throw new RuntimeException(
                    "An error occurred while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // A cancelled future posts null, but only while the runner's cancelled flag is still
            // false.
            if (!cancelled.get()) {
                r.postResult(null);
            }
        } catch (Throwable t) {
            throw new RuntimeException(
                    "An error occurred while executing doInBackground()", t);
        }
    }
}
