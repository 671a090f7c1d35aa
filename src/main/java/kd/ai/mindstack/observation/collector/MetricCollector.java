/*
 * Collects metrics for reporting. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.observation.collector;

public interface MetricCollector {
}
