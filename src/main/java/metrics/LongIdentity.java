/*
 * Identity metric function: casts the argument to Long and returns that same object.
 */
package metrics;

public final class LongIdentity implements MetricFunction.LongFunction {

    @Override
    public final Object invoke(Object obj) {
        Long long_obj = (Long) obj;
        long_obj.longValue();
        return long_obj;
    }
}
