/*
 * A Callable that runs an AsyncTaskRunner's task and flags the runner's state around it.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

import app.task.AsyncTaskRunner;

/**
 * The background part of an AsyncTaskRunner (kind 2): marks the runner as running and does its
 * work; a failure marks it cancelled before it propagates.
 */
public final class d0_2 implements Callable {
    public final AsyncTaskRunner runner;
    public final int kind;

    public d0_2(AsyncTaskRunner runner, int kind) {
        this.runner = runner;
        this.kind = kind;
    }

    @Override
    public Object call() {
        // Set before the work starts, so running is true even if the task then fails.
        runner.running.set(true);
        try {
            return runner.task.execute();
        } catch (Throwable t) {
            // Set before rethrowing, so a later check of cancelled, like the one c0_2 makes, skips
            // onResult.
            runner.cancelled.set(true);
            throw t;
        }
    }
}
