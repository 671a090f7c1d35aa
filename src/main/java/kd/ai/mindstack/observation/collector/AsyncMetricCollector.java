/*
 * A metric collector that hands metrics on to the collector it wraps without blocking the caller.
 */
package kd.ai.mindstack.observation.collector;

public class AsyncMetricCollector implements MetricCollector {

    private final MetricCollector delegate;

    public AsyncMetricCollector(MetricCollector delegate) {
        this.delegate = delegate;
    }
}
