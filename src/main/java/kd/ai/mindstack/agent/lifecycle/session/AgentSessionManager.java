/*
 * Keeps agent sessions; GaiConfiguration returns one through sessionManager. It declares no
 * members, as nothing in the library calls one.
 */
package kd.ai.mindstack.agent.lifecycle.session;

public interface AgentSessionManager {
}
