package core.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * A continuation with an empty context that ignores any result it is resumed with.
 */
public final class EmptyContinuation implements Continuation {
    /**
     * One shared instance is enough because this continuation holds no state.
     */
    public static final EmptyContinuation EMPTY = new EmptyContinuation();

    @Override
    public final CoroutineContext getContext() {
        // The context is always empty, so no dispatcher or job applies to it.
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        // Intentionally empty
    }
}
