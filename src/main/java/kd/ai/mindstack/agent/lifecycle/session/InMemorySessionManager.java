/*
 * The session manager that keeps agent sessions in memory, a singleton.
 */
package kd.ai.mindstack.agent.lifecycle.session;

public final class InMemorySessionManager implements AgentSessionManager {

    public static final InMemorySessionManager INSTANCE = new InMemorySessionManager();

    private InMemorySessionManager() {
    }
}
