/*
 * Exposes a default Interrupt tool that an agent can call to put a clarifying question to the user
 * and wait for the answer. AgentInvoker registers this interface as a tool on every agent it
 * builds.
 */
package kd.ai.mindstack.agent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import kd.ai.mindstack.agent.engine.AgentContext;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.ai.mindstack.agent.spec.annotation.Tool;

/**
 * Interface for universal tools provided to agents.
 */
public interface AgentUniversalTool {

    @Tool(
            name = "Interrupt",
            description = {
                    "Ask the user a clarifying question when essential information is missing or ambiguous.",
                    "Use only if the agent cannot safely proceed with a reasonable assumption.",
                    "Ask for the minimum required info, avoid repeating already provided details, and prefer single-topic questions with options/examples."
            },
            input = @P(name = "query", description = "The question to ask the user"),
            output = @P(name = "response", description = "The clarifying question")
    )
    default String interrupt(String query) throws ExecutionException, InterruptedException {
        // The interrupt comes from the AgentContext of this agent instance, so the question goes
        // out over the channel the agent was built with.
        AgentContext agentContext = AgentContext.ofAgent(this);
        CompletableFuture<String> result = agentContext.getInterrupt().interrupt(query);
        // get() blocks the calling thread until the future completes; a failed future surfaces as
        // ExecutionException.
        return result.get();
    }
}
