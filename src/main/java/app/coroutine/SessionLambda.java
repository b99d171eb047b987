/*
 * Suspending three-argument lambda whose body only rethrows a failed result; calling it runs one
 * fresh copy at once.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class SessionLambda extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public SessionLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object position, Object completion) {
        new SessionLambda(3, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown here; a success ends with Unit and no other work.
        ResultKt.throwOnFailure(obj);
        return Unit.INSTANCE;
    }
}
