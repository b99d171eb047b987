/*
 * One StatusListener with two modes, chosen by the constructor and stored in kind. In kind 0, a
 * completed PendingResult is removed from a PendingResultTracker's pendingResults. In kind 1, the
 * result is passed to a Task: on success it goes through the ResultConverter into the
 * TaskCompletionSource, and any other status fails the task.
 */
package app.core;

import checks.Checks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.internal.PendingResultUtil;
import registry.PendingResultTracker;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

public final class ResultCallback implements PendingResult.StatusListener {

    public final PendingResult pendingResult;
    public final Object holder;
    public final int kind;
    private final PendingResultUtil.ResultConverter converter;

    public ResultCallback(PendingResultTracker manager, BasePendingResult pendingResult) {
        // Kind 0 needs no converter, because it only removes the result from the tracker.
        this.kind = 0;
        this.converter = null;
        this.holder = manager;
        this.pendingResult = pendingResult;
    }

    public ResultCallback(PendingResult pendingResult, TaskCompletionSource taskCompletionSource, PendingResultUtil.ResultConverter apiMethod) {
        this.kind = 1;
        this.converter = apiMethod;
        this.pendingResult = pendingResult;
        this.holder = taskCompletionSource;
    }

    @Override
    public final void onComplete(Status status) {
        // Every kind other than 0 takes the task-bridging path.
        switch (this.kind) {
            case 0:
                ((PendingResultTracker) this.holder).pendingResults.remove(this.pendingResult);
                return;
            default:
                if (status.isSuccess()) {
                    BasePendingResult basePendingResult = (BasePendingResult) this.pendingResult;
                    // Takes the finished result without waiting: a result not ready by now is
                    // forced to a timeout failure; a result can be consumed only once.
                    ((TaskCompletionSource) this.holder).setResult(this.converter.convert(basePendingResult.await(0L, TimeUnit.MILLISECONDS)));

                    return;
                }
                ((TaskCompletionSource) this.holder).setException(Checks.toException(status));
                return;
        }
    }
}
