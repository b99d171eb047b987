/*
 * Delegates invoke straight to the wrapped Kotlin function and returns whatever it returns, null
 * included.
 */
package metrics;

import kotlin.jvm.functions.Function1;

/** A metric function that applies the given mapper to each value. */
public final class MappedFunction implements MetricFunction {
    public final Function1 mapper;

    public MappedFunction(Function1 mapper) {
        this.mapper = mapper;
    }

    @Override
    public final Object invoke(Object value) {
        return this.mapper.invoke(value);
    }
}
