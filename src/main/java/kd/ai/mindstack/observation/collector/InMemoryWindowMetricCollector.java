/*
 * The metric collector that keeps metrics over a time window in memory; GaiConfiguration wraps it
 * in an AsyncMetricCollector.
 */
package kd.ai.mindstack.observation.collector;

public class InMemoryWindowMetricCollector implements MetricCollector {
}
