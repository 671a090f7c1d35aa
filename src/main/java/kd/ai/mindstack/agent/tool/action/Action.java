/*
 * Runs a tool: takes the call's arguments and gives back its result.
 */
package kd.ai.mindstack.agent.tool.action;

import kd.ai.mindstack.agent.engine.AgentContext;

public interface Action {

    String getName();

    InvokeData invoke(Object proxy, InvokeData data, AgentContext context);
}
