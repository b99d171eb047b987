package app.core;

import checks.Checks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import registry.PendingResultTracker;
import remote.CodeCallback;
import results.ResultHandle;
import results.StatusListener;
import tasks.ResultSource;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Status listener with two modes chosen by kind: tracker cleanup (0) or forwarding a result to a
 * task (1).
 */
public final class ResultCallback implements StatusListener {

    public final ResultHandle pendingResult;
    public final Object holder;
    public final int kind;

    public ResultCallback(PendingResultTracker manager, BasePendingResult pendingResult) {
        this.kind = 0;
        this.holder = manager;
        this.pendingResult = pendingResult;
    }

    public ResultCallback(ResultHandle pendingResult, ResultSource taskCompletionSource, CodeCallback apiMethod) {
        this.kind = 1;
        this.pendingResult = pendingResult;
        this.holder = taskCompletionSource;
    }

    @Override
    public final void onComplete(Status status) {
        switch (this.kind) {
            case 0:
                ((Map) ((PendingResultTracker) this.holder).pendingResults).remove((BasePendingResult) this.pendingResult);
                return;
            default:
                if (status.a()) {
                    ResultHandle pendingResult = this.pendingResult;
                    BasePendingResult basePendingResult = (BasePendingResult) pendingResult;

                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    Checks.checkState("Result has already been consumed.", !basePendingResult.i);
                    try {
                        if (!basePendingResult.c.await(0L, timeUnit)) {
                            basePendingResult.d(Status.p);
                        }
                    } catch (InterruptedException e) {
                        basePendingResult.d(Status.n);
                    }

                    // Fails if the result is still not ready after the forced completion above.
                    Checks.checkState("Result is not ready.", basePendingResult.e());
                    basePendingResult.h();
                    ((ResultSource) this.holder).setResult(null);

                    return;
                }
                ((ResultSource) this.holder).setException(Checks.toException(status));
                return;
        }
    }
}
