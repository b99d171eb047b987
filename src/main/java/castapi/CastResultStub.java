/*
 * Completes a pending task when the remote service makes any transaction on this binder, whatever
 * the transaction's code or data.
 */
package castapi;

import android.os.Parcel;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The callback binder of one remote cast call: when the service calls back, the pending task
 * completes. kind tells which call it answers.
 */
public final class CastResultStub extends CastCallbackBinder {
    public final int kind;
    public final TaskCompletionSource source;

    public CastResultStub(int kind, TaskCompletionSource source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Every incoming code completes the task with null; trySetResult does nothing on a task
        // already complete, so a second callback leaves the first result in place.
        source.trySetResult(null);
        // Returning true tells Binder the transaction was handled, so the superclass handling is
        // never reached.
        return true;
    }
}
