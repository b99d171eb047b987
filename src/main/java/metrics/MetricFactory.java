/*
 * Builds Metric instances, choosing the value function for each: a MappedFunction wrapping a
 * Kotlin function, a Double identity for durations, or a Long identity.
 */
package metrics;

import kotlin.jvm.functions.Function1;

public abstract class MetricFactory {

    public static Metric createWithMapper(String label, MetricAggregation agg, String domain, Function1 morphism) {
        Metric metric = new Metric(new MappedFunction(morphism), label, agg, domain);
        return metric;
    }

    public static Metric createDuration(String label, MetricAggregation agg, String domain) {
        Metric metric = new Metric(new DoubleIdentity(), label, agg, domain);
        return metric;
    }

    /**
     * The tag is fixed to "bpm", so keys take the form label_bpm_aggregation.
     */
    public static Metric createBpm(String label, MetricAggregation agg) {
        LongIdentity id = new LongIdentity();
        Metric metric = new Metric(id, label, agg, "bpm");
        return metric;
    }
}
