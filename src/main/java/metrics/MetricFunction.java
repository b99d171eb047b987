/*
 * Kotlin one-argument function type for metric values, with subtypes that fix the input to Long or
 * Double.
 */
package metrics;

import kotlin.jvm.functions.Function1;

public interface MetricFunction<T,R> extends Function1<T,R> {

    public interface LongFunction<R> extends MetricFunction<Long,R> {}

    public interface DoubleFunction<R> extends MetricFunction<Double,R> {}
}
