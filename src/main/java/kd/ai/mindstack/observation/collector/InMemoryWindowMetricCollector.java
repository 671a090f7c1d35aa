/*
 * Collects metrics over a window in memory. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.observation.collector;

public class InMemoryWindowMetricCollector implements MetricCollector {
}
