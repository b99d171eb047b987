/*
 * Channel flow operator that collects its upstream directly into the given collector, with no
 * channel of its own in flowCollect. fuse returns a new instance over the same upstream with the
 * new context, capacity and overflow settings, leaving this one unchanged. flowCollect passes the
 * suspension marker through or returns Unit.
 */
package core.flow;

import core.functional.UnitValue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ProducerFlow extends ChannelFlowOperator {

    public ProducerFlow(Flow upstream, CoroutineContext context, int capacity, int onBufferOverflow) {
        super(upstream, context, capacity, onBufferOverflow);
    }

    @Override
    public final Flow upstreamFlow() {
        return upstream;
    }

    @Override
    public final ChannelFlow fuse(CoroutineContext context, int capacity, int onBufferOverflow) {
        ProducerFlow flow = new ProducerFlow(this.upstream, context, capacity, onBufferOverflow);
        return flow;
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation continuation) {
        Object v = upstream.collect(collector, continuation);
        if (v == CoroutineSingletons.COROUTINE_SUSPENDED) return v;
        return UnitValue.UNIT;
    }
}
