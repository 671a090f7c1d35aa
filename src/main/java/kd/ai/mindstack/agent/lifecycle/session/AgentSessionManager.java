/*
 * Keeps agent sessions. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.agent.lifecycle.session;

public interface AgentSessionManager {
}
