package metrics;

/** The scope that content code runs in. */
public interface MetricsScope {
}
