/*
 * Stands in for the host platform: the availability policy of a cache region; the in-memory cache has no replicas to apply it to.
 */
package kd.bos.cache;

public class DistributeCacheHAPolicy {

    public DistributeCacheHAPolicy(boolean first, boolean second) {
    }
}
