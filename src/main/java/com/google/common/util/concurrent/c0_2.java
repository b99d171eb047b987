/*
 * A Runnable that does one of two jobs, picked by kind. For 19 it replays the lifecycle states a
 * registry has already reached onto a newly added helper. For every other kind, owner is read as
 * an AsyncTaskRunner and its result is delivered.
 */
package com.google.common.util.concurrent;

import java.util.Map;

import app.core.ResolutionHelper;
import app.task.AsyncTaskRunner;
import registry.CallbackRegistry;

/**
 * A main-thread task by kind. 19: a ResolutionHelper added to a CallbackFragment after it was
 * created catches up with the lifecycle events it missed. 23: an AsyncTaskRunner's result is
 * delivered (unless the run was cancelled) and the runner is finished.
 */
public final class c0_2 implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;
    public final boolean flag;

    public c0_2(int kind, CallbackRegistry registry, ResolutionHelper callback, boolean flag) {
        this.kind = kind;
        this.owner = registry;
        this.value = callback;
        this.flag = flag;
    }

    public c0_2(int kind, AsyncTaskRunner runner, Object result, boolean flag) {
        this.kind = kind;
        this.owner = runner;
        this.value = result;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19: {
                CallbackRegistry registry = (CallbackRegistry) owner;
                ResolutionHelper helper = (ResolutionHelper) value;
                int state = registry.state;
                // state works as a ladder: each threshold reached adds one more catch-up step. For
                // example, state 3 restores, marks the helper started and flushes twice, without
                // stopping it.
                if (state > 0) {
                    String tag = null;
                    for (Object entry : ((Map) registry.callbacks).entrySet()) {
                        if (((Map.Entry) entry).getValue() == helper) {
                            // There is no break, so if the helper is stored under several tags,
                            // the last one found wins.
                            tag = (String) ((Map.Entry) entry).getKey();
                        }
                    }
                    // The saved bundle is looked up only when both the saved state and a tag
                    // exist; otherwise restoreState gets null.
                    helper.restoreState(registry.savedState != null && tag != null ? registry.savedState.getBundle(tag) : null);
                }
                if (state >= 2) {
                    helper.started = true;
                    helper.flushPending();
                }
                if (state >= 3) {
                    helper.flushPending();
                }
                if (state >= 4) {
                    helper.stop();
                }
                break;
            }
            default: {
                AsyncTaskRunner runner = (AsyncTaskRunner) owner;
                // A cancelled run skips the result but still reaches the status update below.
                if (!runner.cancelled.get()) {
                    runner.task.onResult(value);
                }
                // 3: finished.
                runner.status = 3;
                break;
            }
        }
    }
}
