/*
 * Clears every task older than TaskQueue.MAX_AGE_MS from the shared queue when run, and the same
 * cleanup runs whatever kind was given.
 */
package app.callback2;

import app.store.TaskQueue;

/** Upload-queue housekeeping run on the upload executor; kind 17 drops expired events. */
public final class SyncChannel implements Runnable {
    public final TaskQueue queue;
    public final int kind;

    public SyncChannel(TaskQueue queue, int kind) {
        this.queue = queue;
        this.kind = kind;
    }

    @Override
    public void run() {
        queue.cleanUp(TaskQueue.MAX_AGE_MS);
    }
}
