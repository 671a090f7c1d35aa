/*
 * Collects the metrics of agent runs for reporting; GaiConfiguration creates one through
 * createMetricCollector. It declares no members, as nothing in the library calls one.
 */
package kd.ai.mindstack.observation.collector;

public interface MetricCollector {
}
