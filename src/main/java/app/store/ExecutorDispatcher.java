/*
 * Adapts a plain Executor to ObservableSource: execute hands each task straight to the executor,
 * which chooses the thread and timing.
 */
package app.store;

import java.util.concurrent.Executor;

import app.sync.ObservableSource;

/** Runs upload work on an executor. */
public final class ExecutorDispatcher implements ObservableSource {
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
