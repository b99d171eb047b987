package app.coroutine;

import basics.VoidResult;
import frames.LambdaFrame;
import functions.Call3;
import results.ResultChecks;
import suspension.Resumer;

public final class SessionLambda extends LambdaFrame implements Call3 {
    public SessionLambda(int arity, Resumer completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object position, Object completion) {
        // Each call runs a fresh frame, so no state is shared between invocations.
        new SessionLambda(3, (Resumer) completion).invokeSuspend(VoidResult.INSTANCE);
        return VoidResult.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure passed in on resumption; otherwise the lambda completes with no
        // value.
        ResultChecks.rethrow(obj);
        return VoidResult.INSTANCE;
    }
}
