/*
 * Abstract strategy asked for each target whether dispatch is enabled and which continuations to
 * use.
 */
package core.flow;

import kotlin.coroutines.Continuation;

public abstract class DispatchPolicy {

    public abstract boolean isEnabled(DispatchTarget target);

    public abstract Continuation[] getChannels(DispatchTarget target);
}
