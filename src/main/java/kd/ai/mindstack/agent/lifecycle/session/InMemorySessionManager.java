/*
 * Keeps agent sessions in memory. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.agent.lifecycle.session;

public final class InMemorySessionManager implements AgentSessionManager {

    public static final InMemorySessionManager INSTANCE = new InMemorySessionManager();

    private InMemorySessionManager() {
    }
}
