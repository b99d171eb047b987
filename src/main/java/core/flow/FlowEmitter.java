package core.flow;

import channels.ProducerCoroutine;
import channels.SendChannel;

import core.functional.UnitValue;

import kotlin.coroutines.Continuation;

import flows.FlowCollector;

import intrinsics.CoroutineSingletons;

public final class FlowEmitter implements FlowCollector {
    /**
     * The producer coroutine is stored as its send side; emit only ever sends into it.
     */
    public final SendChannel channel;

    public FlowEmitter(ProducerCoroutine producer) {
        this.channel = producer;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Each emitted value is handed to the producer's channel, so emit may suspend while the
        // channel cannot take it.
        Object result = this.channel.send(continuation, obj);
        // COROUTINE_SUSPENDED is passed back as is so the caller suspends too; any finished result
        // is reported as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.UNIT;
    }
}
