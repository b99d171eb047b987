/*
 * Implements latest-value-wins collection. Each upstream value cancels the producer job started
 * for the previous value and launches a new one in the given scope. The running job is kept in
 * previous, which is shared by all emissions of one invoke.
 */
package core.flow;

import core.functional.UnitValue;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The body of CallbackFlow.collect, run in its own coroutine scope: for each upstream value the
 * previous producer run is cancelled and a new one started (undispatched) for the latest value, so
 * only the latest value's run keeps emitting to the collector.
 */
public final class CallbackCollectBlock implements Function2 {
    public final CallbackFlow flow;
    public final FlowCollector collector;
    public Job previous;

    public CallbackCollectBlock(CallbackFlow flow, FlowCollector collector, Continuation completion) {
        this.flow = flow;
        this.collector = collector;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        FlowCollector latest = (value, emitContinuation) -> {
            // Example: values A then B arrive; B cancels A's job, then starts its own.
            Job running = this.previous;
            if (running != null) {
                running.cancel(new ScopeCancelledException("Child of the scoped flow was cancelled"));
            }
            // UNDISPATCHED runs the producer at once on the current thread until its first
            // suspension, before upstream sends the next value.
            this.previous = BuildersKt.launch((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.UNDISPATCHED,
                    (child, childContinuation) -> ((Function3) flow.producer).invoke(collector, value, childContinuation));
            // Returning without waiting for the child keeps upstream flowing while the producer
            // runs.
            return UnitValue.UNIT;
        };
        return flow.upstream.collect(latest, (Continuation) continuation);
    }
}
