/*
 * A channel-backed flow whose collection runs the stored producer lambda inside a new coroutine
 * scope with the collector. fuse rebuilds it with the same producer and upstream but a new context
 * and two int settings. flowCollect passes the suspension marker through or returns Unit.
 */
package core.flow;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import core.functional.UnitValue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.jvm.functions.Function3;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScopeKt;

public final class CallbackFlow extends ChannelFlowOperator {
    /**
     * The constructor casts the block to SuspendLambda, so any other Function3 throws
     * ClassCastException.
     */
    public final SuspendLambda producer;

    public CallbackFlow(Function3 block, Flow upstream, CoroutineContext context, int i, int i2) {
        super(upstream, context, i, i2);
        this.producer = (SuspendLambda) block;
    }

    @Override
    public final ChannelFlow fuse(CoroutineContext context, int i, int i2) {
        return new CallbackFlow((Function3) this.producer, this.upstream, context, i, i2);
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation continuation) {
        Object result = CoroutineScopeKt.coroutineScope(new CallbackCollectBlock(this, collector, null), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.UNIT;
    }
}
