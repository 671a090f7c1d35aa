/*
 * Entry point of the library: builds agents from @Agent interfaces.
 */
package kd.ai.mindstack;

import kd.ai.mindstack.agent.engine.AgentBuilder;

public final class MindStack {

    private MindStack() {
    }

    public static <T> AgentBuilder<T> agentBuilder(Class<T> agentType) {
        return new AgentBuilder<>(agentType);
    }
}
