/*
 * Identity metric function: casts the argument to Double and returns that same object.
 */
package metrics;

public final class DoubleIdentity implements MetricFunction.DoubleFunction {

    @Override
    public final Object invoke(Object obj) {
        Double double_obj = (Double) obj;
        double_obj.doubleValue();
        return double_obj;
    }
}
