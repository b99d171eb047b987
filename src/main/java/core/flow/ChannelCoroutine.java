/*
 * Scope coroutine that treats a child failing with ScopeCancelledException as handled, returning
 * true without cancelling itself; any other child failure cancels this coroutine through
 * cancelCoroutine.
 */
package core.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.ScopeCoroutine;

public final class ChannelCoroutine extends ScopeCoroutine {
    public ChannelCoroutine(Continuation continuation, CoroutineContext context) {
        super(context, continuation);
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        if (th instanceof ScopeCancelledException) {
            return true;
        }
        return cancelCoroutine(th);
    }
}
