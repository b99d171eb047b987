/*
 * Pairs a BackgroundWork with an AsyncTaskFuture built in the constructor. run executes the work
 * directly, while postResult delivers values to the main thread through one Handler that all
 * runners share. The cancelled flag is shared with the future, which reads it before posting.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.c0_2;
import com.google.common.util.concurrent.d0_2;

import java.util.concurrent.atomic.AtomicBoolean;

import app.callback3.BackgroundWork;

public final class AsyncTaskRunner implements Runnable {
    public final BackgroundWork task;
    public volatile int status;
    public final AtomicBoolean running;
    public final AtomicBoolean cancelled;
    public final AsyncTaskFuture future;

    public AsyncTaskRunner(BackgroundWork bgTask) {
        this.task = bgTask;
        this.status = 1;
        this.running = new AtomicBoolean();
        this.cancelled = new AtomicBoolean();
        this.future = new AsyncTaskFuture(this, new d0_2(this, 2));
    }

    public final void postResult(final Object result) {
        Handler handler;
        // The main-thread handler is shared and created on first use
        synchronized (AsyncTaskRunner.class) {
            // Created lazily under the class lock, so every runner uses one Handler bound to the
            // main looper and its posts run on the UI thread.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }

        final AsyncTaskRunner runner = this;
        // The result is wrapped with this runner and posted, so postResult returns before the
        // result is handled.
        handler.post(new c0_2(23, runner, result, false));
    }

    @Override
    public final void run() {
        task.execute();
    }

    /**
     * Filled in postResult's synchronized block on first use and reused afterwards.
     */
    public static Handler mainHandler;
}
