/*
 * Suspending one-argument lambda that ends a GestureSession step. Kind 0 sets the session's
 * canceled flag and any other kind sets released; both then call unlock(null) on the session's
 * lock. Invoking it makes a copy bound to the new continuation and runs that copy at once,
 * returning its result.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UpdateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Picks the branch; create maps every non-zero kind to 1, so a lambda built with kind 5 yields
     * copies of kind 1 that set released.
     */
    public final int kind;
    public final GestureSession session;

    public UpdateLambda(GestureSession session, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Both branches run the same steps, since create already carries the kind into the copy.
        switch (this.kind) {
            case 0:
                return ((UpdateLambda) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((UpdateLambda) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (this.kind) {
            case 0:
                return new UpdateLambda(this.session, completion, 0);
            default:
                return new UpdateLambda(this.session, completion, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // The flag is written before unlock(null), so it is already set when the lock is
                // released; the same order holds for released below.
                this.session.canceled = true;
                this.session.lock.unlock(null);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                this.session.released = true;
                this.session.lock.unlock(null);
                return Unit.INSTANCE;
        }
    }
}
