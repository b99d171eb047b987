/*
 * Collector that discards every value and returns Unit at once; it holds no state, so the shared
 * NOP instance serves every caller.
 */
package core.flow;

import core.functional.UnitValue;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class NopCollector implements FlowCollector {
    public static final NopCollector NOP = new NopCollector();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        return UnitValue.UNIT;
    }
}
