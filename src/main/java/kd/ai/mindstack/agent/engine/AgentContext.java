/*
 * What a built agent runs with: the interrupt that asks its user questions. ofAgent finds the
 * context of an agent through its proxy's handler.
 */
package kd.ai.mindstack.agent.engine;

import java.lang.reflect.Proxy;

import kd.ai.mindstack.agent.lifecycle.interrupt.DefaultInterrupt;
import kd.ai.mindstack.exception.MindStackException;

public class AgentContext {

    private final DefaultInterrupt interrupt;

    AgentContext(DefaultInterrupt interrupt) {
        this.interrupt = interrupt;
    }

    public static AgentContext ofAgent(Object agent) {
        if (agent != null && Proxy.isProxyClass(agent.getClass())
                && Proxy.getInvocationHandler(agent) instanceof AgentProxy handler) {
            return handler.context;
        }
        throw new MindStackException("Not a built agent: " + agent);
    }

    public DefaultInterrupt getInterrupt() {
        return interrupt;
    }
}
