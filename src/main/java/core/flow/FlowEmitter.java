/*
 * Collector that forwards each emitted value to the producer's send channel, suspending while send
 * suspends; it passes the suspension marker through, and otherwise returns Unit.
 */
package core.flow;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

import core.functional.UnitValue;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FlowEmitter implements FlowCollector {
    public final SendChannel channel;

    public FlowEmitter(ProducerScope producer) {
        this.channel = producer;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = this.channel.send(obj, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.UNIT;
    }
}
