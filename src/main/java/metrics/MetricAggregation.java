/*
 * Aggregation kinds a metric can use, each with the label that ends its key.
 */
package metrics;

public enum MetricAggregation {
    DURATION("duration"),
    AVERAGE("avg"),
    MINIMUM("min"),
    MAXIMUM("max"),
    TOTAL("total"),
    COUNT("count");

    public final String label;

    MetricAggregation(String label) {
        this.label = label;
    }

}
