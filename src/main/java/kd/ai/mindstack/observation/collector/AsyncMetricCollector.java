/*
 * Hands metrics on to another collector without blocking the caller. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.observation.collector;

public class AsyncMetricCollector implements MetricCollector {

    private final MetricCollector delegate;

    public AsyncMetricCollector(MetricCollector delegate) {
        this.delegate = delegate;
    }
}
