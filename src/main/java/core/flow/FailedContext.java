/*
 * Coroutine context that records a failure cause next to a parent context. plus, minusKey, get and
 * fold all delegate to the parent, so lookups behave exactly as the parent's. Combining through
 * plus yields a parent-based context that no longer carries the cause.
 */
package core.flow;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

public final class FailedContext implements CoroutineContext {
    public final Throwable cause;
    public final CoroutineContext parent;

    public FailedContext(CoroutineContext context, Throwable th) {
        this.cause = th;
        this.parent = context;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return this.parent.plus(context);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.parent.minusKey(key);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.parent.get(key);
    }

    @Override
    public final Object fold(Object obj, Function2 operation) {
        return this.parent.fold(obj, operation);
    }
}
